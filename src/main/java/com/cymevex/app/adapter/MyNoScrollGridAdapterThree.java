/*
 * Shows a grid of photo groups, one cell per MyPhotoBean. Each bean's comma-joined photo_urls
 * become the url of a new PhotoDetailBean. A cell shows the first photo as a cover, plus a count
 * badge when the group holds more than one photo. A local cover is uploaded once per bean, with
 * progress shown in an overlay. Upload callbacks compare holder.url with their own cover so they
 * do not change a cell that has been recycled for another group. setData rebuilds the beans and
 * the counts, then refreshes the grid.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.data.PhotoDetailBean;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.LogUtils;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyNoScrollGridAdapterThree extends BaseAdapter {
	private Context ctx;
	private List<PhotoDetailBean> imageUrls;
	/**
	 * Photo count per bean, taken from the number of comma-separated pieces in its url.
	 */
	private int[] counts;
	private RelativeLayout.LayoutParams params;
	private MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener;

	public void setOnUploadFinishListener(
			MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.onUploadFinishListener = onUploadFinishListener;
	}

	/**
	 * Leaves every field unset; setData later fills imageUrls and counts but not ctx or params.
	 */
	public MyNoScrollGridAdapterThree() {

	}

	/**
	 * 
	 * @param ctx
	 * @param MyPhotoBean_s
	 *            url
	 * @param itemWH
	 *            grideview中item的宽高
	 */
	public MyNoScrollGridAdapterThree(Context ctx,
			ArrayList<MyPhotoBean> MyPhotoBean_s, int itemWH, MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.ctx = ctx;
		// Fresh PhotoDetailBean objects are built, so upload flags set on an earlier list are not
		// carried over.
		List<PhotoDetailBean> imageUrls = new ArrayList<PhotoDetailBean>();
		for (MyPhotoBean myPhotoBean : MyPhotoBean_s) {
			String photo_urls = myPhotoBean.getPhoto_urls();
			PhotoDetailBean photoDetailBean = new PhotoDetailBean();
			photoDetailBean.setUrl(photo_urls);
			imageUrls.add(photoDetailBean);
		}
		this.imageUrls = imageUrls;
		counts = new int[imageUrls.size()];
		for (int i = 0; i < counts.length; i++) {
			// For example, "a,b,c" splits into three pieces, so counts[i] is 3.
			counts[i] = imageUrls.get(i).getUrl().split("[,]").length;
			LogUtils.d("counts["+i+"] == " + counts[i]);
		}
		LogUtils.d("imageUrls.size == " + imageUrls.size());
		params = new RelativeLayout.LayoutParams(itemWH, itemWH);
		this.onUploadFinishListener = onUploadFinishListener;
	}

	public void setData(List<MyPhotoBean> MyPhotoBean_s) {
		List<PhotoDetailBean> imageUrls = new ArrayList<PhotoDetailBean>();
		for (MyPhotoBean myPhotoBean : MyPhotoBean_s) {
			String photo_urls = myPhotoBean.getPhoto_urls();
			PhotoDetailBean photoDetailBean = new PhotoDetailBean();
			photoDetailBean.setUrl(photo_urls);
			imageUrls.add(photoDetailBean);
		}
		this.imageUrls = imageUrls;
		counts = new int[imageUrls.size()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = imageUrls.get(i).getUrl().split("[,]").length;
			LogUtils.d("counts["+i+"] == " + counts[i]);
		}
		// Tells the grid to rebind, so cells are redrawn from the new beans.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx,
					R.layout.photo_list_gridview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.img.setLayoutParams(params);
			holder.icon_rlt = (RelativeLayout) convertView
					.findViewById(R.id.icon_rlt);
			holder.count_tv = (TextView) convertView
					.findViewById(R.id.count_tv);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressLayout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhotoDetailBean photoDetailBean = imageUrls.get(position);
		String photos = photoDetailBean.getUrl();
		LogUtils.d("photos == \n" + photos);
		final String[] photosString = photos.split("[,]");
		// Records which cover this holder now shows; upload callbacks compare against it before
		// touching the views.
		holder.url = photosString[0];
		LogUtils.d(" 999999"+"position == " + position + "   photosString.length == "
				+ photosString.length);
		// One piece hides the badge; INVISIBLE keeps its space so covers stay aligned. For "a,b,c"
		// the badge reads "3". An empty url still splits into one piece.
		if (photosString.length == 1) {
			holder.icon_rlt.setVisibility(View.INVISIBLE);
		} else {
			holder.icon_rlt.setVisibility(View.VISIBLE);
			holder.count_tv.setText(photosString.length+"");
		}

		if (photosString[0].startsWith("http://")) {
			holder.progressLayout.setVisibility(View.GONE);
			BitmapHelper.getBitmapUtils(ctx).display(holder.img,
					photosString[0], new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							// Clears the cache entry for the cover whose load failed.
							BitmapHelper.getBitmapUtils(ctx).clearCache(photosString[0]);
						}
					});
		} else {
			// The overlay starts hidden and is shown only when this cell's upload actually begins.
			holder.progressLayout.setVisibility(View.GONE);

			BitmapHelper.getNoDiskBitmapUtils(ctx).display(holder.img, photosString[0]);

			// Each bean has its own flag, so at most one upload runs per group, and only the cover
			// photo is uploaded.
			if (!photoDetailBean.isUploaded()) {
				Log.e("UPLOADPHOTO","one up---" + photosString[0]);
				photoDetailBean.setUploaded(true);
				BitmapHelper.upload(ctx, photosString[0],
						new RequestCallBack<Object>() {
                            @Override
                            public void onStart() {
								// If the cell has been recycled for another group, holder.url
								// differs and the overlay is left alone; the listener is still
								// notified.
								if (photosString[0].equals(holder.url)) {
									holder.progressLayout.setVisibility(View.VISIBLE);
								}
								if(onUploadFinishListener!=null){
									onUploadFinishListener.onStart();
								}
                                super.onStart();
                            }

                            @Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								if (photosString[0].equals(holder.url)) {
									holder.progressLayout.setVisibility(View.GONE);
								}
								// Called whether or not the cell still shows this cover, so the
								// listener always gets onFinish for the url.
								onUploadComplete(photosString[0]);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								if (photosString[0].equals(holder.url)) {
									holder.img.setImageResource(R.drawable.photo_default);
									holder.progressLayout.setVisibility(View.GONE);
								}
								onUploadComplete(photosString[0]);
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * Removes BitmapHelper's handler for the url, then reports the url to the listener if one is
	 * set.
	 */
	private void onUploadComplete(String url){
		BitmapHelper.removeHandler(url);
		if(onUploadFinishListener!=null){
			onUploadFinishListener.onFinish(url);
		}
	}

	class ViewHolder {
		ImageView img;
		LinearLayout progressLayout;
		RelativeLayout icon_rlt;
		TextView count_tv;
		/**
		 * The first photo of the group this cell was last bound to.
		 */
		String url;
	}
}
