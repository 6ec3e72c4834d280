/*
 * Shows a set of photos full screen in a swipeable pager, with the poster's head image, a
 * "n/total" title and the upload time of the current photo. The photo set arrives as a serialized
 * PhotoBean in the launching intent, and pagerPosition tracks the shown page for the title, time,
 * delete and save actions. A menu offers delete, which posts a request only for the user's own
 * photos and removes the photo from the shared list on success, and save, which copies the cached
 * image file into the public Pictures folder. On exit, the ids of photos deleted during the visit
 * are returned with the wall index, so the caller can update its own list.
 */
package com.cymevex.app.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.data.PhotoBean;
import com.cymevex.app.data.PhotoDetailBean;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.FileUtil;
import com.cymevex.app.utils.MenuUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class PhotoImageShowActivity extends BaseActivity implements View.OnClickListener, Response.Listener<String>,
		Response.ErrorListener {

	/**
	 * Despite its name, this key carries a serialized PhotoBean, not a list of URLs.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Read from the intent and only echoed back in the result, so the caller knows which wall the
	 * deletions belong to.
	 */
	public static final String EXTRA_WALL_INDEX = "wall_index";

	private final static String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mViewPager;
	/**
	 * Index of the shown photo. The page listener, saved state and the delete response update it,
	 * and the menu actions read it.
	 */
	private int pagerPosition;
	private int wallIndex;

	private TextView timeTV;

	private Context mContext;
	private ImageView headIV;

	private Button menuBtn;
	private MenuUtils menuUtils;
	final String  tag = getClass().getSimpleName();
	
	private MyDialog confirmDialog;
	private PhotoBean bean;
	
	/**
	 * 已删除的照片
	 */
	private ArrayList<String> delPhotoId = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_act);
		mContext = this;

		// 传进来的照片集合
		bean = (PhotoBean) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		// 当前显示第几张
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		wallIndex = getIntent().getIntExtra(EXTRA_WALL_INDEX, 0);

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.title_layout).setBackgroundResource(android.R.color.black);
		headIV = (ImageView) findViewById(R.id.head_iv);
		timeTV = (TextView) findViewById(R.id.time_tv);
		setRightTitleBg(R.drawable.menu_photo_wall_icon);

		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.photo_head_default));
		displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.photo_head_default));
		BitmapHelper.getBitmapUtils(this).display(headIV, bean.getHeadURL(),displayConfig);
		mViewPager.setAdapter(new ImagePagerAdapter(bean.getPhotos()));
		// Provisional title; setShowTime on the next line rewrites it using the index from the
		// intent.
		title.setText("1/" + bean.getPhotos().size());
		setShowTime();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pagerPosition = position;
				title.setText(position + 1 + "/" + bean.getPhotos().size());
				setShowTime();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// After a recreation, the saved page overrides the index from the intent before the pager
		// is moved there.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mViewPager.setCurrentItem(pagerPosition);

		initMenu();
	}

	private void initMenu() {
		String[] strs = { "删除", "保存" };
		// 菜单项 id：删除、保存
		int[] ids = { 268435473, 268435474 };

		menuUtils = new MenuUtils(this, strs, ids, new MenuClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			menuUtils.showMenu();
			break;
		case R.id.exit:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// A repeat count of 0 makes a held back key call back() once. Every other key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			onKeyDown = true;
		}
		return onKeyDown;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setRightTitleGone();
	}

	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			menuUtils.hideMenu();
			switch (v.getId()) {
			case 268435473:
				// The dialog is built once and reused. Its delete callback reads pagerPosition
				// when confirmed, so it acts on the page shown at that moment.
				if (confirmDialog == null) {
					confirmDialog = new MyDialog(PhotoImageShowActivity.this,
							getResources().getString(R.string.confim_delete_photo),
							getResources().getString(R.string.cancel),
							getResources().getString(R.string.delete),
							new MyDialog.OnUnbindDialogListener() {
								@Override
								public void execute() {
								}
							}, new MyDialog.OnUnbindDialogListener() {
								@Override
								public void execute() {
									// Deletion is sent only when the photo set's owner id equals
									// the stored user id; otherwise a message is shown and nothing
									// is posted.
									if (bean.getId().equals(PreferenceUtil.getId(PhotoImageShowActivity.this))) {
										deletePhoto(pagerPosition);
									}else{
										showMessage("不能删除别人上传的照片");
									}
								}
							});
				}
				confirmDialog.show();
				break;

			case 268435474:
				try {
					// Saving copies the file already held in the image disk cache rather than
					// downloading again. The target name comes from the current time in
					// milliseconds.
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (!path.exists()) {
						path.mkdirs();
					}
					File file = new File(path, System.currentTimeMillis() + ".jpg");
					File f = BitmapHelper.getBitmapUtils(PhotoImageShowActivity.this.getApplicationContext())
							.getBitmapFileFromDiskCache(bean.getPhotos().get(pagerPosition).getUrl());
					// Any exception in this block, including a missing cache file, ends in the
					// failure toast instead of the saved path.
					FileUtil.copyFiles(f, file);
					Toast.makeText(mContext, "照片保存至" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					// Scanning the new file makes it visible to media apps right away.
					MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.toString() }, null,
							null);
				} catch (Exception e) {
					Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	}

	private void deletePhoto(int i) {
		// The progress shown here is closed by whichever response callback runs.
		showProgress("正在删除...");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(mContext));
		map.put("photo_id", bean.getPhotos().get(i).getId());
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal("http://photo-service.example:8090/app//api/photo_wall/delete.do", map, this, this,tag);
	}
	
	private void back(){
		// With no deletions, no result is set, so the caller receives the default cancelled
		// result.
		if (delPhotoId.size() > 0) {
			Intent it = new Intent();
			it.putExtra(EXTRA_WALL_INDEX, wallIndex);
			it.putStringArrayListExtra("photos", delPhotoId);
			setResult(RESULT_OK, it);
		}
		finish();
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		showMessage(getResources().getString(R.string.delete_fail));
		closeProgress();
	}

	@Override
	public void onResponse(String response) {
		// A ret_code of "0" means success and "100" is passed to mProcessBusy. Any other code is
		// thrown so the catch shows the failure message. The finally block closes the progress on
		// every path.
		try {
			JSONObject jo = new JSONObject(response);
			String retCode = jo.getString("ret_code");
			if("0".equals(retCode)){
				
				// The id is recorded before removal because removing shifts the later photos down
				// one index.
				delPhotoId.add(bean.getPhotos().get(pagerPosition).getId());
				showMessage(getResources().getString(R.string.delete_succ));
				bean.getPhotos().remove(pagerPosition);
				// Deleting the last remaining photo leaves nothing to show, so the screen closes
				// and reports the deletions.
				if (bean.getPhotos().size()<=0) {
					back();
				}else {
					mViewPager.setCurrentItem(pagerPosition);
					// Because getItemPosition returns POSITION_NONE, this rebuilds every page and
					// drops the removed photo's view.
					mViewPager.getAdapter().notifyDataSetChanged();
					// Clamp after removing the last page. With 3 photos and index 2 deleted, the
					// size becomes 2 and pagerPosition becomes 1.
					if (pagerPosition>=bean.getPhotos().size()) {
						pagerPosition =  bean.getPhotos().size()-1;
					}
					setShowTime();
				}
			}else if ("100".equals(retCode)) {
				mProcessBusy.processReturn100(retCode);
			} else {
				throw new Exception("error");
			}
		} catch (Exception e) {
			showMessage(getResources().getString(R.string.delete_fail));
		} finally {
			closeProgress();
		}
	}
	
	/**
	 * Requires a non-empty list and a pagerPosition within it. A time string of 19 characters
	 * keeps its first 16; shorter strings are shown whole.
	 */
	private void setShowTime(){
		title.setText(pagerPosition + 1 + "/" + bean.getPhotos().size());
		String time = bean.getPhotos().get(pagerPosition).getTime();
		if(time.length()>=16){
			timeTV.setText("上传于"+time.substring(0, 16));
		}else{
			timeTV.setText("上传于"+time);
		}
	}

	/**
	 * Holds the same list object as the bean, so removals made in onResponse show up in getCount.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		List<PhotoDetailBean> photos;

		public ImagePagerAdapter(List<PhotoDetailBean> urlList) {
			this.photos = urlList;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			// The default picture stays visible until the bitmap arrives, and it remains there if
			// loading fails.
			photoView.setImageResource(R.drawable.photo_default);
			BitmapHelper.getBitmapUtils(container.getContext()).display(photoView, photos.get(position).getUrl(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);

						}

						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
							// A failed URI is cleared from the cache and the cache flushed, so a
							// later attempt loads it afresh instead of reusing a bad entry.
							BitmapHelper.getBitmapUtils(container.getContext()).clearCache(uri);
							BitmapHelper.getBitmapUtils(container.getContext()).flushCache();
						}

					});

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own view, which is the object that instantiateItem
			// returns.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged recreates all pages after a
			// deletion.
			return POSITION_NONE;
		}

	}

}
