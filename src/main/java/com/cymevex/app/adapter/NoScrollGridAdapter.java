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

import com.cymevex.app.data.PhotoDetailBean;
import com.cymevex.app.utils.BitmapHelper;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class NoScrollGridAdapter extends BaseAdapter {

	private Context ctx;
	private List<PhotoDetailBean> imageUrls;
	private RelativeLayout.LayoutParams params;

	private PhotoListAdapter.OnUploadFinishListener onUploadFinishListener;

	public void setOnUploadFinishListener(PhotoListAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.onUploadFinishListener = onUploadFinishListener;
	}

	public NoScrollGridAdapter(Context ctx, List<PhotoDetailBean> imageUrls, int itemWH,
			PhotoListAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.ctx = ctx;
		this.imageUrls = imageUrls;
		this.params = new RelativeLayout.LayoutParams(itemWH, itemWH);
		this.onUploadFinishListener = onUploadFinishListener;
		
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.photo_list_gridview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.img.setLayoutParams(params);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressLayout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoDetailBean bean = imageUrls.get(position);
		if (bean.getUrl().toLowerCase().startsWith("http://")) {
			holder.progressLayout.setVisibility(View.GONE);
			BitmapHelper.getBitmapUtils(ctx).display(holder.img, bean.getUrl(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container, String uri,
								Drawable drawable) {
							// Clears the cached entry for this url, so the next bind loads it
							// afresh.
							BitmapHelper.getBitmapUtils(ctx).clearCache(bean.getUrl());
						}
					});
		} else {

			BitmapHelper.getNoDiskBitmapUtils(ctx).display(holder.img, bean.getUrl());
			// 扫描到本地的图片要处理上传逻辑
			if (!bean.isUploaded()) {
				Log.e("UPLOADPHOTO", "one up---" + bean.getUrl());
				// The flag is set before the upload starts, so rebinding the same bean never
				// starts a second upload, even if this one fails.
				bean.setUploaded(true);
				// The callbacks act on the holder from this bind, which may by then show a
				// different position after recycling.
				final ViewHolder uploadHolder = holder;
				BitmapHelper.upload(ctx, bean.getUrl(), new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						uploadHolder.progressLayout.setVisibility(View.VISIBLE);
						if (onUploadFinishListener != null) {
							onUploadFinishListener.onStart();
						}
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						uploadHolder.progressLayout.setVisibility(View.GONE);
						onUploadComplete(bean.getUrl());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the default image is shown, and onUploadComplete still runs,
						// so listeners get onFinish on success and on failure.
						uploadHolder.img.setImageResource(R.drawable.photo_default);
						uploadHolder.progressLayout.setVisibility(View.GONE);
						onUploadComplete(bean.getUrl());
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Drops the helper's handler for the uri before notifying the listener.
	 */
	private void onUploadComplete(String uri) {
		BitmapHelper.removeHandler(uri);
		if (onUploadFinishListener != null) {
			onUploadFinishListener.onFinish(uri);
		}
	}

	class ViewHolder {
		ImageView img;
		LinearLayout progressLayout;
	}

}
