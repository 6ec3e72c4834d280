/*
 * Shows a paged photo wall backed by the shared list MyApplication.photoList, which the adapter
 * displays and every load path rewrites. A pull down resets to page 1 and a pull up asks for the
 * next page. loadData either posts a page request, whose JSON reply onResponse parses into
 * PhotoBean and PhotoDetailBean objects and mirrors into two SQLite tables, or falls back to
 * getPhotoFromDb when offline or on failure. Picked images are compressed in PhotoCompressTask,
 * uploaded, then followed by a page 1 reload. Deletions made in the image viewer come back through
 * onActivityResult and are applied to the shared list in place.
 */
package com.cymevex.app.family;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.PhotoListAdapter;
import com.cymevex.app.data.PhotoBean;
import com.cymevex.app.data.PhotoDetailBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.DBOpenHelper;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.BitmapUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ijiakj.child.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener and as the Volley success and error callback for the
 * photo wall page request.
 */
public class PhotoViewActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, Response.Listener<String>, Response.ErrorListener {
	private View convertView;
	private final String tag = this.getClass().getSimpleName();
	private PullToRefreshListView mListView;
	/**
	 * URLs whose adapter upload is still pending; the list is refreshed only once onFinish has
	 * emptied it.
	 */
	private List<String> uploadList = new ArrayList<String>();
	private PhotoListAdapter mAdapter;
	/**
	 * One-based page sent as cur_page; every failed load rolls it back, but never below 1.
	 */
	private int curPage = 1;
	/**
	 * Page size sent as page_record.
	 */
	private final int pageCount = 20;
	private View emptyView;
	private SQLiteDatabase db;
	private DBOpenHelper openHelper;
	/**
	 * Intent extra keys read by the image viewer started from a photo click.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_WALL_INDEX = "wall_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_photo_wall);
		setRightTitleBg(R.drawable.add);
		setTitleText(R.string.photo_wall);
		// The database is opened for writing here and is closed only in onDestroy; getPhotoFromDb
		// checks that it is still open before querying.
		openHelper = new DBOpenHelper(mContext);
		db = openHelper.getWritableDatabase();
		findView();
		initData();
		setListener();
		mContext = this;
		IntentFilter filter = new IntentFilter();
		// The receiver is unregistered in onDestroy, so each onCreate registration is paired with
		// exactly one removal.
		filter.addAction("com.clear.photo.action");
		mContext.registerReceiver(clearReceiver, filter);
	}

	private void findView() {
		mListView = (PullToRefreshListView) findViewById(R.id.prfListView);
	}

	private void setListener() {
		// A photo click passes the whole wall entry plus both positions; request code 2 routes the
		// viewer's deletions back into onActivityResult.
		mAdapter.setPhotoClickListener(new PhotoListAdapter.PhotoClickListener() {
			@Override
			public void onClick(int wall_pos, int photo_pos) {
				Intent intent = new Intent(mContext, PhotoImageShowActivity.class);
				intent.putExtra(EXTRA_IMAGE_URLS, MyApplication.photoList.get(wall_pos));
				intent.putExtra(EXTRA_IMAGE_INDEX, photo_pos);
				intent.putExtra(EXTRA_WALL_INDEX, wall_pos);
				startActivityForResult(intent, 2);
			}
		});
		mListView.setOnRefreshListener(this);
		// The first load runs 1.5 s after creation: the refresh header is shown and the pull-down
		// handler is called, since setRefreshing alone does not call the refresh listener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pulling in both directions is enabled only now, so no pull can start a load
				// before this first refresh.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mListView.setRefreshing(true);
				onPullDownToRefresh(mListView);
			}
		}, 1500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// Request code 1 brings the chosen image URIs back to onActivityResult for compression
			// and upload.
			Intent intent = new Intent(mContext, PhotoAddActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.exit:
			finish();
			break;
		}
	}

	/**
	 * Runs before setListener, which relies on mAdapter already existing to attach the click
	 * listener.
	 */
	private void initData() {
		mAdapter = new PhotoListAdapter(mContext, MyApplication.photoList,
				new PhotoListAdapter.OnUploadFinishListener() {
					@Override
					public void onStart() {
						// Pulling is disabled while an adapter upload runs, so no page load can
						// replace the list in the middle of it.
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}

					@Override
					public void onFinish(String url) {
						uploadList.remove(url);
						if (uploadList.size() <= 0) {
							// onRefreshComplete followed by setRefreshing resets the header before
							// the forced page 1 reload.
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
							mListView.onRefreshComplete();
							mListView.setRefreshing(true);
							onPullDownToRefresh(mListView);
						}
					}
				});

		mAdapter.setPhotoList(MyApplication.photoList);

		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		// Pending bitmap loads are cancelled before the cache is cleared, so none of them can
		// repopulate it afterwards.
		BitmapHelper.cancel();
		BitmapHelper.clear();
		super.onDestroy();

		mContext.unregisterReceiver(clearReceiver);

		openHelper.close();
		openHelper = null;
		db.close();
		db = null;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mListView.onRefreshComplete();
		// An error leaves the list showing the cached wall instead of an empty or partly paged
		// list.
		if (curPage > 1) {
			curPage--;
		}
		Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
		getPhotoFromDb();
		if (MyApplication.photoList.size() <= 0) {
			emptyView = this.getLayoutInflater().inflate(R.layout.photo_list_empty, null);
			mListView.setEmptyView(emptyView);
		}
	}

	@Override
	public void onResponse(String response) {
		mListView.onRefreshComplete();
		Log.d("dev", "response=onResponse=" + response);
		try {
			JSONObject obj = new JSONObject(response);
			String retCode = obj.getString("ret_code");
			if ("0".equals(retCode)) {
				// Page 1 replaces the shared list, while later pages append to it; entries missing
				// id, name, headphoto or time are skipped.
				if (curPage == 1) {
					MyApplication.photoList.clear();
				}
				JSONArray arr = obj.getJSONArray("photo_wall");
				for (int m = 0; m < arr.length(); m++) {
					JSONObject photoObj = arr.getJSONObject(m);
					PhotoBean bean = new PhotoBean();
					if (photoObj.has("id")) {
						bean.setId(photoObj.getString("id"));
						// The nickname is looked up in the local binder table by the wall entry
						// id, not taken from the response.
						bean.setNickName(getNickName(photoObj.getString("id")));
					} else {
						continue;
					}
					if (photoObj.has("name")) {
						bean.setName(photoObj.getString("name"));
					} else {
						continue;
					}
					if (photoObj.has("headphoto")) {
						bean.setHeadURL(photoObj.getString("headphoto"));
					} else {
						continue;
					}
					if (photoObj.has("time")) {
						bean.setTime(photoObj.getString("time"));
					} else {
						continue;
					}
					if (photoObj.has("photos")) {
						JSONArray detailArr = photoObj.getJSONArray("photos");
						// An entry is added only when its photos array is non-empty; details
						// without an id are dropped, so an entry can still be added with no
						// photos.
						if (detailArr.length() > 0) {
							for (int n = 0; n < detailArr.length(); n++) {
								JSONObject detailObj = detailArr.getJSONObject(n);
								PhotoDetailBean detail = new PhotoDetailBean();
								if (detailObj.has("id")) {
									detail.setId(detailObj.getString("id"));
									detail.setTime(detailObj.getString("time"));
									detail.setUrl(detailObj.getString("url"));
									bean.getPhotos().add(detail);
								}
							}
							MyApplication.photoList.add(bean);
						}
					}
				}
				mAdapter.setPhotoList(MyApplication.photoList);
				mAdapter.notifyDataSetChanged();

				if (MyApplication.photoList.size() <= 0) {
					emptyView = this.getLayoutInflater().inflate(R.layout.photo_list_empty, null);
					mListView.setEmptyView(emptyView);
				} else {
					if (null != emptyView) {
						mListView.removeView(emptyView);
					}
				}
				// Both cache tables are wiped for the current user and rewritten from the whole
				// in-memory list. After loading page 2, the cache therefore holds pages 1 and 2.
				db.delete("T_PHOTO_UPLOADER", "UER_ID"
						+ "=?", new String[] { PreferenceUtil.getId(mContext) });
				db.delete("T_PHOTO_DETAIL", "UER_ID"
						+ "=?", new String[] { PreferenceUtil.getId(mContext) });
				for (int i = 0; i < MyApplication.photoList.size(); i++) {
					PhotoBean photoBean = MyApplication.photoList.get(i);
					ContentValues values = new ContentValues();
					values.put("UER_ID", PreferenceUtil.getId(mContext));
					values.put("PHOTO_ID", photoBean.getId());
					values.put("UPLOADER_NAME", photoBean.getName());
					values.put("UPLOADER_HEAD", photoBean.getHeadURL());
					values.put("UPLOAD_TIME", photoBean.getTime());
					db.insert("T_PHOTO_UPLOADER", null, values);

					List<PhotoDetailBean> photoDList = new ArrayList<PhotoDetailBean>();
					photoDList.addAll(photoBean.getPhotos());
					for (int j = 0; j < photoDList.size(); j++) {
						PhotoDetailBean detailBean = photoDList.get(j);
						ContentValues detailValues = new ContentValues();
						detailValues.put("PHOTO_DETAIL_ID", detailBean.getId());
						detailValues
								.put("PHOTO_URL", detailBean.getUrl());
						detailValues.put("TIME", detailBean.getTime());
						detailValues.put("PHOTO_ID", photoBean.getId());
						detailValues.put("UER_ID",
								PreferenceUtil.getId(mContext));
						db.insert("T_PHOTO_DETAIL", null, detailValues);
					}
				}
			} else {
				if (curPage > 1) {
					curPage--;
				}
				// Code 100 is handed to the base class's processReturn100; other non-zero codes
				// only roll back the page.
				if ("100".equals(retCode)) {
					mProcessBusy.processReturn100(retCode);
				}
			}

		} catch (Exception e) {
			// A reply that fails to parse falls back to the cache, and the toast appears only if
			// the cache is empty too.
			getPhotoFromDb();
			if (MyApplication.photoList.size() <= 0) {
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void loadData() {
		// Offline, the cache replaces the list whatever page was requested. The header is closed
		// at once when nothing is cached, and after a one-second delay otherwise.
		if (!checkInternet()) {
			if (curPage > 1) {
				curPage--;
			}
			getPhotoFromDb();
			if (MyApplication.photoList.size() <= 0) {
				mListView.setRefreshing(true);
				mListView.onRefreshComplete();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
			}
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// The request is keyed by parent_id, while the cache tables are keyed by the user id
			// from PreferenceUtil.getId.
			map.put("parent_id", PreferenceUtil.getParentID(mContext));
			map.put("cur_page", String.valueOf(curPage));
			map.put("page_record", String.valueOf(pageCount));
			HttpClientUtil.addVolComm(mContext, map);
			HttpClientUtil.httpPostForNormal("http://photo-api.example:8090/yunTP//api/photo_wall/get.do",
					map, this, this, tag);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		curPage = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page number is advanced before the request and is rolled back if the load fails
		// (offline, error response or non-zero ret_code).
		curPage++;
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				// The URI array is compressed off the main thread before the upload begins.
				String[] uris = data.getStringArrayExtra("uris");
				new PhotoCompressTask().execute(uris);
				break;
			case 2:
				ArrayList<String> delPhotos = data.getStringArrayListExtra("photos");
				// Defaults to wall 0 when the viewer did not set the index.
				int wallIndex = data.getIntExtra("wall_index", 0);
				PhotoBean photo = MyApplication.photoList.get(wallIndex);
				// The index advances only when nothing was removed, because removal shifts the
				// next item into slot i. With ids a, b, c and b deleted: i=0 keeps a, i=1 removes
				// b, c moves to 1 and is kept, and the loop ends.
				for (int i = 0; i < photo.getPhotos().size();) {
					if (delPhotos.contains(photo.getPhotos().get(i).getId())) {
						photo.getPhotos().remove(i);
					} else {
						i++;
					}
				}
				if (photo.getPhotos().size() == 0) {// 删除完这张所有照片则删除这张
					MyApplication.photoList.remove(photo);
				}
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Compresses each selected image in the background, then posts all of them as one multipart
	 * upload.
	 */
	class PhotoCompressTask extends AsyncTask<String[], Integer, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("图片上传中...");
		}

		@Override
		protected String[] doInBackground(String[]... params) {
			String[] uris = params[0];
			// Results keep the input's length and order, so file N in the upload matches URI N.
			String[] results = new String[uris.length];
			for (int i = 0; i < uris.length; i++) {
				// Each output gets a fresh UUID name under the photo wall temp directory, so files
				// from one batch never overwrite each other.
				String savePath = BitmapHelper.getPhotoWallTempPath(PhotoViewActivity.this)
						+ Access.getUUID() + ".jpg";

				try {

					// The image is bounded by the screen's width and height, together with the
					// 1024 argument, as BitmapUtil defines it.
					BitmapUtil.compressFileToFile(uris[i], savePath,
							ScreenMgr.getScreenWidth(PhotoViewActivity.this),
							ScreenMgr.getScreenHeight(PhotoViewActivity.this), 1024);
					results[i] = savePath;
				} catch (IOException e) {
					// If compression fails, the original path is uploaded in its place, so one bad
					// image does not drop the rest.
					results[i] = uris[i];
				}
			}
			return results;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			final Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", PreferenceUtil.getId(mContext));
			map.put("upload_type", "0");
			map.put("title", "");
			map.put("address", "");
			map.put("latitude", "");
			map.put("longitude", "");
			map.put("open_type", "1");
			Map<String, File> fileMap = new HashMap<String, File>();
			for (int i = 0; i < result.length; i++) {
				// Files are keyed file1 through fileN, one-based, in the same order as the
				// compressed results.
				fileMap.put("file" + (i + 1), new File(result[i]));
			}
			HttpClientUtil.addVolComm(mContext, map);
			HttpClientUtil.httpPostUploadFileRequest("http://photo-api.example:8090/yunTP//api/userDynamic/upload.do",
					fileMap, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("dev", "api/userDynamic/upload.do=== " + response);
							closeProgress();
							showMessage("上传成功!");
							mListView.setRefreshing(true);
							// A successful upload reloads from page 1, so the new photos appear at
							// the top.
							onPullDownToRefresh(mListView);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.i("dev", "api/userDynamic/onErrorResponse=== " + arg0);
							showMessage("网络异常");
							closeProgress();
						}
					}, tag);
		}
	}

	/**
	 * Rebuilds the shared list from the cache for the current user and runs one detail query per
	 * cached entry. Detail rows are matched by PHOTO_ID only. If the database is closed, the list
	 * stays as it was.
	 */
	private void getPhotoFromDb() {
		String[] strs = new String[] { PreferenceUtil.getId(mContext) };

		if (null != db && db.isOpen()) {
			Cursor cursor = db.query("T_PHOTO_UPLOADER", null,
					"UER_ID" + "=?", strs, null, null, null, null);
			// moveToFirst on an empty cursor leaves it after the last row, so the loop is skipped
			// and the list ends up empty.
			cursor.moveToFirst();
			MyApplication.photoList.clear();
			while (!cursor.isAfterLast()) {
				String id = cursor.getString(cursor.getColumnIndex("PHOTO_ID"));
				String name = cursor.getString(cursor
						.getColumnIndex("UPLOADER_NAME"));
				String head = cursor.getString(cursor
						.getColumnIndex("UPLOADER_HEAD"));
				String up_time = cursor.getString(cursor
						.getColumnIndex("UPLOAD_TIME"));
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(id);
				photoBean.setName(name);
				photoBean.setHeadURL(head);
				photoBean.setTime(up_time);

				String[] detailStrs = new String[] { id };
				Cursor detailCursor = db.query("T_PHOTO_DETAIL", null,
						"PHOTO_ID" + "=?", detailStrs, null, null, null, null);
				detailCursor.moveToFirst();
				List<PhotoDetailBean> photos = new ArrayList<PhotoDetailBean>();
				while (!detailCursor.isAfterLast()) {
					String detailId = detailCursor.getString(detailCursor
							.getColumnIndex("PHOTO_DETAIL_ID"));
					String photoUrl = detailCursor.getString(detailCursor
							.getColumnIndex("PHOTO_URL"));
					String detailTime = detailCursor.getString(detailCursor
							.getColumnIndex("TIME"));
					PhotoDetailBean photoDetailBean = new PhotoDetailBean();
					photoDetailBean.setId(detailId);
					photoDetailBean.setUrl(photoUrl);
					photoDetailBean.setTime(detailTime);
					photos.add(photoDetailBean);

					detailCursor.moveToNext();
				}
				detailCursor.close();
				// 照片集
				photoBean.setPhotos(photos);
				MyApplication.photoList.add(photoBean);

				cursor.moveToNext();
			}
			mAdapter.notifyDataSetChanged();
			cursor.close();
		}
	}

	/**
	 * On the clear broadcast, cached bitmaps and the shared list are dropped and paging restarts
	 * at page 1 without a reload.
	 */
	private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.clear.photo.action")) {
				BitmapHelper.clear();
				BitmapHelper.cancel();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				if (null != MyApplication.photoList) {
					MyApplication.photoList.clear();
					if (null != mAdapter) {
						mAdapter.setPhotoList(MyApplication.photoList);
						mAdapter.notifyDataSetChanged();
					}
				}
				curPage = 1;
			}
		}
	};

	private static final String STATE_POSITION = "STATE_POSITION";

	/**
	 * Returns the BINDER_NAME of the first matching binder row, or an empty string when there is
	 * none. For the id o'b the query ends in 'o''b'.
	 */
	private String getNickName(String bindId) {
		// quotes are doubled so the id stays inside the SQL literal
		String sql = "select * from " + "T_BINDER" + " where "
				+ "BINDER_ID" + " = " + "'" + bindId.replace("'", "''") + "'";
		List<Map<String, String>> data = Access.getListMap(sql);
		if (data != null) {
			int size = data.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Map<String, String> userMap = data.get(i);
					return userMap.get("BINDER_NAME");
				}
			}
		}
		return "";
	}
}
