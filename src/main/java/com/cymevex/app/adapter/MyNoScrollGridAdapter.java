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
import com.cymevex.app.utils.LogUtils;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class MyNoScrollGridAdapter extends BaseAdapter {
	private Context ctx;
	private List<PhotoDetailBean> imageUrls;
	private String photos;
	private String[] photosString;
	private RelativeLayout.LayoutParams params;
	private MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener;
	
	
	public void setOnUploadFinishListener(
			MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.onUploadFinishListener = onUploadFinishListener;
	}



	/**
	 * 
	 * @param ctx
	 * @param urls
	 * @param itemWH item_gridview 的宽\高
	 * @param onUploadFinishListener
	 */
	public MyNoScrollGridAdapter(Context ctx, List<PhotoDetailBean> urls, int itemWH,MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.ctx = ctx;
		this.imageUrls = urls;
		// Only element 0 is read, so an empty list throws here and any later beans are ignored.
		PhotoDetailBean photoDetailBean = imageUrls.get(0);
		photos = photoDetailBean.getUrl();
		LogUtils.d("photos == \n" + photos);
		// Splits on commas; String.split drops trailing empty pieces, so "a,b," gives two cells
		// while "a,,b" gives three with an empty middle one.
		photosString = photos.split("[,]");
		// One square params object is shared by the image and the progress overlay of every cell.
		params = new RelativeLayout.LayoutParams(itemWH, itemWH);
		this.onUploadFinishListener = onUploadFinishListener;
	}

	@Override
	public int getCount() {
		return photosString.length;
	}

	@Override
	public Object getItem(int position) {
		return photosString[position];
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
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressLayout.setLayoutParams(params);
			holder.icon_rlt = (RelativeLayout) convertView.findViewById(R.id.icon_rlt);
			// The count badge is always hidden here; each cell shows a single photo.
			holder.icon_rlt.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every cell reads bean 0, so all cells share one uploaded flag.
		final PhotoDetailBean photoDetailBean = imageUrls.get(0);
		if (photosString[position].startsWith("http://")) {
			holder.progressLayout.setVisibility(View.GONE);
			BitmapHelper.getBitmapUtils(ctx).display(holder.img,
					photosString[position], new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							BitmapHelper.getBitmapUtils(ctx).clearCache(photosString[position]);
						}
					});
		} else {

			BitmapHelper.getNoDiskBitmapUtils(ctx).display(holder.img, photosString[position]);

			if (!photoDetailBean.isUploaded()) {
				Log.e("UPLOADPHOTO","one up---" + photosString[position]);
				// The flag is set before the request starts, so a rebind of this cell while the
				// upload runs does not start it again. Because the flag is shared, local pieces in
				// later cells are displayed but not uploaded.
				photoDetailBean.setUploaded(true);
				BitmapHelper.upload(ctx, photosString[position],
						new RequestCallBack<Object>() {
                            @Override
                            public void onStart() {
								// The holder captured here may by now belong to a recycled cell,
								// since nothing checks which photo it currently shows.
								holder.progressLayout.setVisibility(View.VISIBLE);
								if(onUploadFinishListener!=null){
									onUploadFinishListener.onStart();
								}
                                super.onStart();
                            }

                            @Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								holder.progressLayout.setVisibility(View.GONE);
								onUploadComplete(photosString[position]);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// On failure the default photo replaces the local preview. The
								// listener is still told the upload finished, through the same
								// path as success.
								holder.img.setImageResource(R.drawable.photo_default);
								holder.progressLayout.setVisibility(View.GONE);
								onUploadComplete(photosString[position]);
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * Removes BitmapHelper's handler for this url, then reports the url to the listener if one is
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
	}
}
