/*
 * Lets the user review photos passed in as file paths, remove some, add a caption and publish them
 * as one upload. onCreate reads the "uris" extra into the static uris array along with a parallel
 * isDel flag array. setImage then decodes the kept files into the grid, and delImg flips one flag
 * and rebuilds it. Publishing compresses each kept file to a temporary JPEG, then a
 * PhotoCompressTask runs sharePic off the main thread to post the caption fields and files. The
 * caption is saved as a draft under "contentString" on each edit and is removed on exit or after a
 * successful upload.
 */
package com.cymevex.app.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.MyNoScrollGridAdapterTwo;
import com.cymevex.app.adapter.MyPhotoViewAdapter;
import com.cymevex.app.db.Access;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.BitmapUtil;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ToastUtils;
import com.ijiakj.child.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 分享照片到时光的Activity
 * 
 *
 */
public class MyShareActivity extends BaseActivity {

	private static final String TAG = MyShareActivity.class.getSimpleName();
	private static Context context;
	private static GridView gridView;
	private EditText et_myshare_comment;
	/**
	 * Grid cell side in pixels, computed once in onCreate and handed to every adapter that
	 * setImage builds.
	 */
	private static int itemWH;
	/**
	 * uris and isDel are parallel arrays of the same length; isDel[i] marks uris[i] as removed
	 * without shrinking either array. They are static, as are context and gridView, so the static
	 * delImg and setImage can reach them without an instance.
	 */
	public static String uris[];
	public static boolean isDel[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_share);
		setLeftTitleText(R.string.cancel);
		setRightTitleText(R.string.publish);
		context = this;
		
		// Cell size is w minus two 25dp margins, split three ways. If w is 1080 and 25dp is 75px,
		// (1080 - 150) / 3 = 310.
		int w = ScreenMgr.getScreenSize(mContext)[1];
		int horizontalSpacing = ScreenMgr.dip2px(mContext, 25.0F) * 2;
		itemWH = (w - horizontalSpacing) / 3;
		
		// Must be assigned before setImage runs, because setImage passes this listener to the grid
		// adapter; both callbacks do nothing.
		onUploadFinishListener = new MyPhotoViewAdapter.OnUploadFinishListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish(String url) {

			}
		};
		
		// findView must run before setListener and the restore block, which both use the views it
		// looks up.
		findView();
		initData();
		setListener();
		
		if (getIntent() != null) {
			// 恢复上次未发布的文字内容
			String hintString = PreferenceUtil.getStringValue(this, "contentString");
			et_myshare_comment.setText(hintString);
			// Puts the cursor at the end of the restored draft.
			et_myshare_comment.setSelection(hintString.length());
			uris = getIntent().getStringArrayExtra("uris");
			// isDel is sized from uris so their indexes line up, and every photo starts as kept.
			isDel = new boolean[uris.length];
			LogUtils.d("传递过来的有关图片的数据如下所示：\n");
			for (int i = 0; i < uris.length; i++) {
				LogUtils.d(uris[i]);
				isDel[i] = false;
				LogUtils.d(String.valueOf(isDel[i]));
			}
			setImage();
		}
	}
	
	private void initData(){
		
	}
	
	private void findView(){
		gridView = (GridView) findViewById(R.id.gridview);
		et_myshare_comment = (EditText) findViewById(R.id.et_myshare_comment);
	}
	
	private void setListener(){
		et_myshare_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				PreferenceUtil.setStringValue(MyShareActivity.this, "contentString", s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.title_right_text:
			                // Two passes: the first counts kept photos to size the array, the
			                // second copies kept paths in their original order.
			                int length = 0;
			                for (int i = 0; i < isDel.length; i++) {
		                  		if (!isDel[i]) {
		                  			length++;
		                  		}
		                  	}
		                          
		                  	String[] notDelUris = new String[length];
		                  	for (int i = 0, j = 0; i < uris.length; i++) {
			                   		if (!isDel[i]) {
			                   			notDelUris[j] = uris[i];
			                   			j++;
			                  		}
			                 	}
			                
				                  // Stops with a toast when every photo has been removed, before
				                  // any progress dialog is shown.
				                  if(notDelUris.length<=0){
				                	  	ToastUtils.showTip(this, "您还没有选择图片！");
				                	  	return;
				                  }
				                  showProgress("图片上传中...");
				                     PhotoCompressTask task = new PhotoCompressTask();
				                  String[] result = new String[notDelUris.length];
				                  for (int index = 0; index < notDelUris.length; index++) {
					                   // Each kept file gets a fresh UUID-named JPEG in the
					                   // photo-wall temp folder, scaled against half the screen
					                   // width and height.
					                   String path = BitmapHelper.getPhotoWallTempPath(this) + Access.getUUID() + ".jpg";
					                   try {
						                    BitmapUtil.compressFileToFile(notDelUris[index], path,
						                      ScreenMgr.getScreenWidth(this) / 2, ScreenMgr
						                        .getScreenHeight(this) / 2, 1024);
						                    result[index] = path;
					                   } catch (IOException e) {
						                    // 压缩失败时上传原图
						                    result[index] = notDelUris[index];
					                   }
					                  
				                  }
					                  // Wrapped in a two-level array because the task's varargs
					                  // parameter is String[]...; doInBackground reads it back as
					                  // params[0].
					                  String[][] params = new String[][] { result };
					                  
					                  // The thread pool executor lets this task run alongside
					                  // other AsyncTasks instead of queueing behind them on the
					                  // default serial executor.
					                  task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			                  
			                        break;
			                        
			                case R.id.exit:
				                  // Dropping the draft here means the next open does not restore
				                  // this caption.
				                  PreferenceUtil.removeValue(this, "contentString");
				                  finish();
				                  break;

		default:
			break;
		}

	}
	
	/**
	 * Stays null until onCreate assigns it.
	 */
	private static MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener = null ;


	/**
	 * Rebuilds the whole grid: every kept file is decoded again and a new adapter replaces the old
	 * one. inSampleSize 4 decodes at a quarter of each side, which is a sixteenth of the pixels.
	 */
	private static void setImage() {
		List<Bitmap> bmpList = new ArrayList<Bitmap>();
		for (int i = 0; i < uris.length; i++) {
			if (isDel[i] == false) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(uris[i],options);
				bmpList.add(bitmap);
			}
			
		}
		gridView.setAdapter(new MyNoScrollGridAdapterTwo(context, bmpList, itemWH , onUploadFinishListener));
	}

	/**
	 * position counts kept photos from 1, and j grows only on kept entries. With isDel {false,
	 * true, false} and position 2: i=0 gives j=1, i=1 is skipped, i=2 gives j=2 and is marked. A
	 * position of 0, or one past the kept count, marks nothing, but the grid is still rebuilt.
	 */
	public static void delImg(int position) {
		for (int i = 0, j = 0; i < isDel.length; i++) {
			if (!isDel[i] && ++j == position) {
				isDel[i] = true;
			}
		}
		MyShareActivity.setImage();
	}
	
	/**
	 * Same two-pass filter as the publish branch of onClick, returning the kept paths in their
	 * original order.
	 */
	public String[] getNotDelUris(){
		int length = 0;
		for (int i = 0; i < isDel.length; i++) {
			if (!isDel[i]) {
				length++;
			}
		}
		String[] notDelUris = new String[length];
	
		for (int i = 0, j = 0; i < uris.length; i++) {
			if (!isDel[i]) {
				notDelUris[j] = uris[i];
				j++;
			}
		}
		return notDelUris;
	}
	
	/**
	 * Receives the already compressed paths as params[0] and only calls sharePic; the compression
	 * itself happens on the main thread in onClick.
	 */
	class PhotoCompressTask extends AsyncTask<String[], Integer, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(String[]... params) {
			final String[] uris = params[0];
			sharePic(uris);
			// Returns null, so onPostExecute receives null and ignores it.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Sent as soon as sharePic returns, whatever the upload's outcome; the success
			// callback sends the same action again.
			sendBroadcast(new Intent("action.data.changed"));
		}
	}
	
	/**
	 * Posts fixed form fields, with the caption as "title" and the current time in milliseconds as
	 * "upload_stamp", plus each file under the keys file1, file2 and so on in array order. On
	 * success it closes the progress dialog, broadcasts, drops the draft and finishes. On error it
	 * only reports the failure and closes the dialog, so the draft and this screen remain.
	 */
	private void sharePic(String[] uris){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreferenceUtil.getId(mContext));
		map.put("upload_type", "0");
		map.put("title", et_myshare_comment.getText().toString());
		map.put("address", "");
		map.put("latitude", "");
		map.put("longitude", "");
		map.put("open_type", "1");
		map.put("upload_stamp", System.currentTimeMillis()+"");
		
		Map<String, File> fileMap =new HashMap<String, File>();
		for (int i = 0; i < uris.length; i++) {
			fileMap.put("file" + (i+1), new File(uris[i]));
		}
		HttpClientUtil.addVolComm(mContext, map);
		HttpClientUtil.httpPostUploadFileRequest("http://desktop.server.example:8090/yunTP/api/userDynamic/upload.do", fileMap, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("dev", "api/userDynamic/upload.do=== " + response);
				MyShareActivity.this.closeProgress();
				showMessage("上传成功!");
				sendBroadcast(new Intent("action.data.changed"));
				PreferenceUtil.removeValue(MyShareActivity.this, "contentString");
				finish();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("dev", "api/userDynamic/onErrorResponse=== " + error);
				showMessage("网络异常");
				MyShareActivity.this.closeProgress();
			}
		}, TAG
		);
		
	}

}
