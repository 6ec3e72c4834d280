package com.cymevex.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymevex.app.utils.ImageLoader;
import com.ijiakj.child.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;

/**
 * 本地相册
 * 
 */
public class PhotoAddAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private Cursor cursor;

	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig config;
	private RelativeLayout.LayoutParams params;
	
	/**
	 * Selected file paths; each bind derives the checkbox state from this list.
	 */
	public ArrayList<String> selList;

	public PhotoAddAdapter(Context context, Cursor cursor, int gridItemWidth, int gridItemHeight) {
		this.mContext = context;
		this.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.params.width = gridItemWidth;
		this.params.height = gridItemHeight;
		selList = new ArrayList<String>();
		this.cursor = cursor;
		bitmapUtils = new BitmapUtils(context);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.photo_default));
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.photo_default));
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	/**
	 * Only replaces the reference; the old cursor is neither closed nor the view refreshed here.
	 */
	public void swapCursor(Cursor c) {
		this.cursor = c;
	}

	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public int getCount() {
		// One extra item for the camera tile, so a null cursor still yields 1 item.
		return getCursor() == null ? 1 : getCursor().getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.photo_add_gridview_item, null);
			holder.photoImg = (ImageView) convertView.findViewById(R.id.photo_iv);
			holder.photoImg.setLayoutParams(params);
			holder.photoCB = (CheckBox) convertView.findViewById(R.id.photo_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.photoImg.setImageResource(R.drawable.photo_add_camera);
			holder.photoCB.setVisibility(View.GONE);
		} else {
			// Positions are shifted by one for the camera tile: item 3 reads cursor row 2. The
			// cursor must carry the _ID and DATA columns.
			cursor.moveToPosition(position - 1);
			final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			holder.photoCB.setVisibility(View.VISIBLE);
			// A placeholder is set before the asynchronous load so a recycled view does not keep
			// its previous image meanwhile.
			holder.photoImg.setImageResource(R.drawable.photo_default);
			mImageLoader.loadImage(path, holder.photoImg, false);
			// Both states are set on every bind because a recycled checkbox would otherwise keep
			// another photo's state.
			if(selList.contains(path)){
				holder.photoCB.setChecked(true);
			}else{
				holder.photoCB.setChecked(false);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView photoImg;
		CheckBox photoCB;
	}

}
