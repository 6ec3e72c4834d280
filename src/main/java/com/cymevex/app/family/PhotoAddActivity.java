/*
 * Picks photos for upload, either several from the device's image store or one new camera shot,
 * and returns their file paths as a "uris" String array extra with RESULT_OK. A CursorLoader feeds
 * image rows, newest modified first, to the grid adapter. Grid position 0 is a camera cell, so
 * cursor row n sits at grid position n + 1. Taps toggle paths in the adapter's selList up to
 * MAX_SEL, and the upload button returns that list. The camera's target path survives recreation
 * through onSaveInstanceState, so a photo taken while this screen was destroyed is still returned.
 */
package com.cymevex.app.family;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.PhotoAddAdapter;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.ToastUtils;
import com.ijiakj.child.R;

import java.io.File;

public class PhotoAddActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	protected static final int REQCAMERA = 11;

	private PhotoAddAdapter adapter;
	private GridView photoGV;
	private int columnNum = 3, horizontalSpacing = 5;
	private int gridItemWidth, gridItemHeight;
	private Button uploadBtn;
	
	private final String[] PHOTO_PROJECTION = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA};
	
	/**
	 * Absolute path of the file handed to the camera; it stays empty until the camera cell is
	 * tapped.
	 */
	private String cameraPhotoName = "" ;
	
	private final int MAX_SEL = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// After recreation, if the camera file exists and is not empty, its path is returned as
		// a one-element "uris" result and this screen closes.
		if(savedInstanceState != null){
			cameraPhotoName = savedInstanceState.getString("cameraPhotoName");
			LogUtils.d("123---savedInstanceState  cameraPhotoName == " + cameraPhotoName);
			File mFile = new File(cameraPhotoName);
			// The file is created empty before the camera starts, so a nonzero length is what
			// shows that a photo was written.
			if(mFile.exists() && mFile.length() > 0){
				LogUtils.d("123---savedInstanceState   图片拍摄成功");
				Intent mIntent = new Intent();
				mIntent.putExtra("uris", new String[]{cameraPhotoName});
				ToastUtils.showTip(this, "cameraPhotoName == " + cameraPhotoName);
				this.setResult(RESULT_OK, mIntent);
				// finish() does not end onCreate, so the layout and loader setup below still run.
				this.finish();
			}else {
				LogUtils.d("123---savedInstanceState   图片拍摄失败");
			}
		}
		
		setContentView(R.layout.family_add_photo);
		setTitleText(R.string.upload_photo);
		findView();
		initData();
		setListener();
	}

	private void findView(){
		photoGV = (GridView) findViewById(R.id.photo_gridview);
		uploadBtn = (Button) findViewById(R.id.upload_btn);
		uploadBtn.setOnClickListener(this);
	}
	
	private void setListener() {
		final String text = getResources().getString(R.string.upload_select_photo);
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera cell, not an image row.
				if (position == 0) {
					
					try {
						//调用系统相机拍照
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File dir  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// The file is named by the current time in milliseconds under the
							// public DCIM folder and is created empty now, so it exists before the
							// camera writes to it.
							cameraPhotoName = dir + File.separator + System.currentTimeMillis() + ".jpg";
							File file = new File(cameraPhotoName);
							file.createNewFile();
							
							// Writable by all users, not just the owner, because the camera app
							// writes the photo into it through EXTRA_OUTPUT.
							file.setWritable(true, false);
							
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(intent, 100);
						} else {
							showMessage(getString(R.string.call_insert_sdcard));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("无法打开相机");
					}
				} else {
					Cursor c = adapter.getCursor();
					// Shifted by one to skip the camera cell; if the move fails, the selection is
					// left untouched.
					if (c != null && c.moveToPosition(position-1)) {
						String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						// Selection is keyed by file path, so tapping a selected photo deselects
						// it. The tapped view's checkbox is set directly, alongside selList.
						if (adapter.selList.contains(path)) {
							adapter.selList.remove(path);
							CheckBox checkBox = (CheckBox) view.findViewById(R.id.photo_cb);
							checkBox.setChecked(false);
						} else {
							// At 9 selected, adding is refused, but deselecting still works
							// because that branch is checked first.
							if (adapter.selList.size() >= MAX_SEL) {
								showMessage("一次最多只能上传"+MAX_SEL+"张图片");
								return;
							}
							adapter.selList.add(path);
							CheckBox checkBox = (CheckBox) view.findViewById(R.id.photo_cb);
							checkBox.setChecked(true);
						}
						// The button is enabled, with the count appended to its label such as "
						// (3)", only while something is selected.
						int size = adapter.selList.size();
						if (size > 0) {
							uploadBtn.setEnabled(true);
							uploadBtn.setText(text + " (" + size + ")");
						} else {
							uploadBtn.setEnabled(false);
							uploadBtn.setText(R.string.upload_select_photo);
						}
					}
				}

			}
		});
	}
	
	private void initData(){
		
		int width = ScreenMgr.getScreenSize(this)[1];
		// Three columns share two 10dp gaps, replacing the initial spacing of 5. With a width of
		// 1080 and 10dp at 30px, (1080 - 60) / 3 = 340, and the cells are square.
		horizontalSpacing = ScreenMgr.dip2px(this, 10) * (columnNum - 1);
		gridItemWidth = (width - horizontalSpacing) / columnNum;
		gridItemHeight = gridItemWidth;

		// Starts with no cursor; onLoadFinished swaps in the loaded one.
		adapter = new PhotoAddAdapter(this, null, gridItemWidth, gridItemHeight);
		photoGV.setAdapter(adapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.upload_btn:
				// Nothing is returned unless checkInternet() passes and at least one photo is
				// selected; the paths go out in selList order.
				if (checkInternet() && adapter.selList.size() > 0) {
					String uris[] = new String[adapter.selList.size()];
					adapter.selList.toArray(uris);
					Intent mIntent = new Intent();
					mIntent.putExtra("uris", uris);
					setResult(RESULT_OK, mIntent);
					PhotoAddActivity.this.finish();
				}
				break;
			case R.id.exit:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	/**保存数据*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Keeps the camera path so onCreate can find the photo if this screen is destroyed while
        // the camera is open.
        outState.putString("cameraPhotoName", cameraPhotoName);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	 /**恢复数据*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK for request 100 deletes the empty placeholder from DCIM; the
		// length check skips the case where no path was ever set.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 100:
				Intent mIntent = new Intent();
				mIntent.putExtra("uris", new String[]{cameraPhotoName});
				ToastUtils.showTip(this, "cameraPhotoName == " + cameraPhotoName);
				setResult(RESULT_OK, mIntent);
				PhotoAddActivity.this.finish();
				break;
			}
		} else if (requestCode == 100 && cameraPhotoName != null && cameraPhotoName.length() > 0) {
			new File(cameraPhotoName).delete();
		}
	}

}
