package com.cymevex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymevex.app.family.MyPhotoAddActivity;
import com.cymevex.app.family.MyShareActivity;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.List;

/**
 * Grid of bitmaps that, when given fewer than 9, appends an "add" tile as its last item.
 */
public class MyNoScrollGridAdapterTwo extends BaseAdapter {

	private Context ctx;
	private List<Bitmap> imageBitmaps;
	private RelativeLayout.LayoutParams params;
	private int size = 0;
	private MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener;
	MyShareActivity myShareActivity;

	public void setOnUploadFinishListener(MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener) {
		this.onUploadFinishListener = onUploadFinishListener;
	}

	public MyNoScrollGridAdapterTwo(Context ctx, List<Bitmap> imageBitmaps, int itemWH, 
			MyPhotoViewAdapter.OnUploadFinishListener onUploadFinishListener) {
		
		this.ctx = ctx;
		// size is taken before the add tile is appended, so later checks against 9 count only the
		// caller's photos.
		this.size = imageBitmaps.size();
		if(size < 9){
			Bitmap return_value = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.compose_pic_add_highlighted);
			// This appends to the caller's list, which must be modifiable: 4 photos become 5
			// items, with the add tile at position 4.
			imageBitmaps.add(return_value);
		}
		this.imageBitmaps = imageBitmaps;
		this.params = new RelativeLayout.LayoutParams(itemWH, itemWH);
		this.onUploadFinishListener = onUploadFinishListener;
		myShareActivity = new MyShareActivity();
	}

	@Override
	public int getCount() {
		return imageBitmaps == null ? 0 : imageBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return imageBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.photo_list_gridview_item_two, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.img.setLayoutParams(params);
			holder.delImg = (ImageView) convertView.findViewById(R.id.del_img);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressLayout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Bitmap bitmap = imageBitmaps.get(position);
		// A null bitmap leaves a recycled view showing its previous image and progress state.
		if(bitmap != null){
			holder.progressLayout.setVisibility(View.GONE);
			holder.img.setImageBitmap(bitmap);
		}
		
		if(size < 9){//当不为9张消息照片时，显示“添加按钮”
			// Only the last position is the add tile. It hides the delete icon and opens the
			// picker, then casts ctx to MyShareActivity to finish it, so ctx must be one.
			if (position == imageBitmaps.size()-1) {
				holder.delImg.setVisibility(View.GONE);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳到图片选择添加界面
						Intent photoAddIntent = new Intent(ctx, MyPhotoAddActivity.class);
						photoAddIntent.putExtra("uris", myShareActivity.getNotDelUris());
						photoAddIntent.putExtra("content", PreferenceUtil.getStringValue(ctx, "contentString"));
						LogUtils.d("content == " + PreferenceUtil.getStringValue(ctx, "contentString"));
						ctx.startActivity(photoAddIntent);
						((MyShareActivity) ctx).finish();
					}
				});
			} else {
				holder.delImg.setVisibility(View.VISIBLE);
				holder.img.setOnClickListener(null);
			}
		}
		
		// MyShareActivity.delImg gets a 1-based index: grid position 0 is passed as 1.
		holder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除该图片
				MyShareActivity.delImg(position+1);
				
			}
		});
		
		return convertView;
	}

	private void onUploadComplete(String uri) {
		BitmapHelper.removeHandler(uri);
		if (onUploadFinishListener != null) {
			onUploadFinishListener.onFinish(uri);
		}
	}

	class ViewHolder {
		ImageView img;
		ImageView delImg;
		LinearLayout progressLayout;
	}

}
