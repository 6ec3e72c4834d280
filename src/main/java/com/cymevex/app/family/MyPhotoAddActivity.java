/*
 * Shows the device's images in a three-column grid with a camera tile first, lets the user tick up
 * to MAX_SEL file paths, and forwards the selection to MyShareActivity. onCreate wires the views,
 * then initData builds the adapter, seeds its selList from an incoming "uris" extra and starts
 * loader 0; onLoadFinished hands the MediaStore cursor to the adapter. Grid taps and the camera
 * result both edit adapter.selList, the single store of selection state. The title's right text is
 * shown only while that list is non-empty.
 */
package com.cymevex.app.family;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.PhotoAddAdapter;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.utils.LogUtils;
import com.ijiakj.child.R;

public class MyPhotoAddActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Column count is used both to split the grid width and to count the gaps between columns.
	 */
	private int columnNum = 3;// 每行多少个
	private int horizontalSpacing = 5;// dip
	private int gridItemWidth, gridItemHeight;
	private PhotoAddAdapter adapter;
	private GridView photoGV;
	/**
	 * Only the row ID and the file path are queried; the DATA path is the value stored in the
	 * selection.
	 */
	private final String[] PHOTO_PROJECTION = new String[] {
			MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, };

	private String cameraPhotoName = "";
	protected static final int REQCAMERA = 11;// 拍照
	/**
	 * The cap is checked both on grid taps and on the camera result.
	 */
	private final int MAX_SEL = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_add_photo);
		setTitleText(R.string.phone_photo);// 手机相册
		findView();
		initData();
		setListener();
	}

	private void findView() {
		photoGV = (GridView) findViewById(R.id.photo_gridview);

	}

	private void setListener() {
		final String addPhoto = getResources().getString(
				R.string.upload_select_photo);
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the camera tile, so it opens MyUseCameraActivity instead of
				// toggling a selection; the photo comes back through onActivityResult with
				// REQCAMERA.
				if(position==0){
					try {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// 進入拍照
							Intent it = new Intent(MyPhotoAddActivity.this,
									MyUseCameraActivity.class);
							startActivityForResult(it, REQCAMERA);
						} else {
							showMessage(getString(R.string.call_insert_sdcard));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				
				// 第0项是拍照入口，相册数据从第1项开始
				Cursor c = adapter.getCursor();
				// The cursor row is one behind the grid position, so tapping position 4 reads row
				// 3. The CheckBox is flipped directly on the tapped view so the tile updates
				// without redrawing the grid.
				if (c != null && c.moveToPosition(position-1)) {
						String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						if (adapter.selList.contains(path)) {
							adapter.selList.remove(path);
							((CheckBox) view.findViewById(R.id.photo_cb))
									.setChecked(false);
						} else {
							// Removing a path is always allowed, but adding is refused once the
							// list already holds MAX_SEL paths, and the box stays unchecked.
							if(adapter.selList.size()>=MAX_SEL) {
								showMessage("一次最多只能上传"+MAX_SEL+"张图片");
								return;
							}
							adapter.selList.add(path);
							((CheckBox) view.findViewById(R.id.photo_cb))
									.setChecked(true);
						}
						// Keeps the Next button in step with the selection: shown for one or more
						// paths, hidden at zero.
						int sum = adapter.selList.size();
						if (sum > 0) {
							setRightTitleText(R.string.next);
						} else
							setRightTitleGone();
					}
			}
		});
	}

	private void initData() {
		int screenWidth = ScreenMgr.getScreenSize(this)[1];// 获取屏幕宽度
		// If ScreenMgr.dip2px returns 30 for 10 dip, three columns give 30 * 2 = 60 px of gaps;
		// with index 1 of getScreenSize at 1080, tiles are (1080 - 60) / 3 = 340 px square.
		horizontalSpacing = ScreenMgr.dip2px(this, 10)// 将dip转化成对应px单位
				* (columnNum - 1);// 间隔之和

		gridItemWidth = (screenWidth - horizontalSpacing) / columnNum;
		gridItemHeight = gridItemWidth;

		// The adapter starts with no cursor; rows arrive later through onLoadFinished.
		adapter = new PhotoAddAdapter(this, null, gridItemWidth, gridItemHeight);
		photoGV.setAdapter(adapter);

		// set data
		if (getIntent() != null) {
			// Paths passed in under "uris" are pre-selected so their boxes start checked; they are
			// added without the MAX_SEL check.
			if(getIntent().getStringArrayExtra("uris")!=null){
				String[] uris = getIntent().getStringArrayExtra("uris");
				LogUtils.d("传递过来的有关图片的数据如下所示：\n");
				for(int i=0;i<uris.length;i++){
					LogUtils.d(uris[i]);
					adapter.selList.add(uris[i]);
				}
				int sum = adapter.selList.size();
				if (sum > 0) {
					setRightTitleText(R.string.next);
				} else
					setRightTitleGone();
			}
		}

		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_text:// 下一步=分享
			// Acts only when at least one path is chosen; the selection goes as a String array
			// under "uris", and this screen finishes after starting MyShareActivity.
			if(adapter.selList.size()>0){
				String[] uris = adapter.selList.toArray(new String[adapter.selList.size()]);
				Intent mIntent = new Intent(MyPhotoAddActivity.this,MyShareActivity.class);
				mIntent.putExtra("uris",uris);
				startActivity(mIntent);
				finish();
			}
			break;
		case R.id.exit:// 取消
			finish();
			break;

		}
	}

	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		return cursorLoader;
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// swapCursor installs the loaded cursor in the adapter; the click handler reads paths from
		// this same cursor.
		adapter.swapCursor(cursor);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the current selection is kept.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQCAMERA:
			String photo_path = data.getStringExtra("image_path");
			Intent mIntent = new Intent(MyPhotoAddActivity.this,MyShareActivity.class);
			// Unless MAX_SEL photos are already selected, the camera result is appended to the
			// current selection and goes straight to MyShareActivity. This screen then finishes.
			if(adapter.selList.size()>=MAX_SEL) {
				showMessage("一次最多只能上传"+MAX_SEL+"张图片");
				break;
			}
			adapter.selList.add(photo_path);
			String[] uris = adapter.selList.toArray(new String[adapter.selList.size()]);
			mIntent.putExtra("uris",uris);
			startActivity(mIntent);
			finish();
			break;
		}
		

	}
}
