/*
 * Displays the comma-separated photo URLs of a MyPhotoBean as zoomable pages in a HackyViewPager,
 * with the owner's head image above them and a "current/total" counter in the title. pagerPosition
 * starts from the intent or the saved state and is updated by the page listener; the save menu
 * uses it to pick which URL's disk-cached bitmap to copy into the public Pictures folder. Leaving
 * through the back key or the exit button goes through back(), which sets a result only when
 * delPhotoId holds IDs. The Volley error callback shows a delete-failure message and closes the
 * progress indicator.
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
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.data.PhotoDetailBean;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.FileUtil;
import com.cymevex.app.utils.MenuUtils;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class MyPhotoImageShowActivity extends BaseActivity implements View.OnClickListener,Response.Listener<String>,Response.ErrorListener{

	final String tag = getClass().getSimpleName();

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Read from the intent and returned unchanged in back()'s result.
	 */
	public static final String EXTRA_WALL_INDEX = "wall_index";

	private HackyViewPager mViewPager;
	private int pagerPosition;
	private int wallIndex;
	private TextView timeTV;
	private ImageView headIV;
	private MyPhotoBean bean;
	private Context mContext;
	private MyDialog confirmDialog;
	/**
	 * Photo IDs handed back to the caller under "photos"; back() sets a result only when this list
	 * is non-empty.
	 */
	private ArrayList<String> delPhotoId = new ArrayList<String>();

	private Button menuBtn;
	private MenuUtils menuUtils;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_act);
		
		setTitleText(R.string.trajectory);
		mContext = this;
		// bean must be present: getHead_photo and getPhoto_urls are read from it below without a
		// null check.
		bean = (MyPhotoBean)getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		wallIndex = getIntent().getIntExtra(EXTRA_WALL_INDEX, 0);

		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.title_layout).setBackgroundResource(android.R.color.black);
		headIV = (ImageView) findViewById(R.id.head_iv);
		timeTV = (TextView) findViewById(R.id.time_tv);

		
		setRightTitleBgTwo(R.drawable.menu_photo_wall_icon);
		
		// The default head drawable covers both the loading and the failed states.
		BitmapDisplayConfig headConfig = new BitmapDisplayConfig();
		headConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.photo_head_default));
		headConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.photo_head_default));
		BitmapHelper.getBitmapUtils(this).display(headIV, bean.getHead_photo(),headConfig);
		
		// The class [,] matches a single comma, so "a.jpg,b.jpg,c.jpg" gives three pages and size
		// 3; the save handler repeats the same split, so its indexes line up with pagerPosition.
		String photos[] = bean.getPhoto_urls().split("[,]");
		final List<PhotoDetailBean> list = new ArrayList<PhotoDetailBean>();
		for (int i = 0; i < photos.length; i++) {
			PhotoDetailBean p = new PhotoDetailBean();
			p.setUrl(photos[i]);
			list.add(p);
		}
		final int size = photos.length;

		mViewPager.setAdapter(new ImagePagerAdapter(list));
		title.setText("1/"+size);
		// Keeps pagerPosition in step with the visible page and shows it 1-based, so position 2 of
		// 5 reads "3/5".
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pagerPosition = position;
				title.setText((position + 1) + "/" + size);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A restored position takes precedence over EXTRA_IMAGE_INDEX, so recreation keeps the
		// page that was showing.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mViewPager.setCurrentItem(pagerPosition);
		
		initMenu();
	}

	/**
	 * 初始化右上角的菜单处理类和菜单文字
	 */
	private void initMenu() {
		String menuItems[] = {// 菜单项
			"保存",//保存
		};
		int menuIcons [] = {// 菜单项对应的id
			268435474,
		};

		menuUtils = new MenuUtils(this, menuItems, menuIcons, new MenuClickListener());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			menuUtils.showMenu();
			break;
		case R.id.exit:// 返回
			back();
			break;
		}
	}

	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event is handled, so holding the key does not call back()
		// repeatedly; returning true consumes the event so no other back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setRightTitleGone();
	}
	
	// 返回是为了删除照片刷新数据
	private void back() {
		// With nothing deleted the caller gets no result; otherwise RESULT_OK carries wallIndex
		// and the deleted IDs so the caller can refresh.
		if (delPhotoId.size() <= 0) {
			finish();// 没有删除不返回
			return;
		} 
		else {

			Intent resultIntent = new Intent();
			resultIntent.putExtra(EXTRA_WALL_INDEX, wallIndex);
			
			resultIntent.putStringArrayListExtra(
					"photos", delPhotoId);
			setResult(RESULT_OK, resultIntent);
			finish();
		}

	}

	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup is hidden before the item is handled, whatever the outcome.
			menuUtils.hideMenu();
			switch (v.getId()) {
			case 268435474:
				try {
					// Saves the current page by creating the public Pictures folder if needed and
					// naming the copy after the current millisecond time. It copies the file
					// xUtils already cached for photos[pagerPosition], then runs a media scan so
					// galleries list the new file. Any exception in these steps only shows the
					// failure toast.
					File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (!file.exists())	file.mkdirs();
					 file = new File(file, System.currentTimeMillis() + ".jpg");
					 String photos[] = bean.getPhoto_urls().split("[,]");
					 File cacheFile =BitmapHelper.getBitmapUtils(getApplicationContext()).getBitmapFileFromDiskCache(photos[pagerPosition]);	//取出缓存文件
					 FileUtil.copyFiles(cacheFile, file);
					 Toast.makeText(mContext, "照片保存至"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					 MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.toString() }, null, null);
				} catch (Exception e) {
					Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				}
				
				break;

			}
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		List<PhotoDetailBean> photos;

		public ImagePagerAdapter(List<PhotoDetailBean> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each page gets a fresh PhotoView that shows the placeholder until BitmapUtils
			// delivers the image.
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageResource(R.drawable.photo_default);
			BitmapHelper.getBitmapUtils(container.getContext()).display(
					photoView, photos.get(position).getUrl(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							// On failure the cache entry for that URI is cleared and flushed, so a
							// later attempt fetches it again instead of reading the cache.
							BitmapHelper.getBitmapUtils(container.getContext()).clearCache(uri);
							BitmapHelper.getBitmapUtils(container.getContext()).flushCache();
						}
					});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity is the match test.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be recreated on notifyDataSetChanged.
			return POSITION_NONE;
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		showMessage(getResources().getString(R.string.delete_fail));
		closeProgress();
	}

	@Override
	public void onResponse(String response) {
		
	}
}
