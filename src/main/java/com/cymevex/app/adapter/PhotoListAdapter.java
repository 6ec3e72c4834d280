package com.cymevex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevex.app.customview.MyGridView;
import com.cymevex.app.data.PhotoBean;
import com.cymevex.app.utils.BitmapHelper;
import com.ijiakj.child.R;

import java.util.List;

/**
 * Photo wall: one row per uploader (head, name, time) with a grid of the uploaded photos.
 */
public class PhotoListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhotoBean> photoList;
	private int itemWH;
	private OnUploadFinishListener onUploadFinishListener;
	private PhotoClickListener photoClickListener;

	public PhotoListAdapter(Context context, List<PhotoBean> photoList, OnUploadFinishListener onUploadFinishListener) {
		this.mContext = context;
		this.photoList = photoList;
		this.onUploadFinishListener = onUploadFinishListener;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.itemWH = (int) ((dm.widthPixels - 100 * dm.density) / 3);
	}

	public void setPhotoList(List<PhotoBean> photoList) {
		this.photoList = photoList;
	}

	public void setPhotoClickListener(PhotoClickListener photoClickListener) {
		this.photoClickListener = photoClickListener;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.views_photo_list_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.views_image);
			holder.name = (TextView) convertView.findViewById(R.id.views_name);
			holder.time = (TextView) convertView.findViewById(R.id.views_time);
			holder.grid = (MyGridView) convertView.findViewById(R.id.views_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoBean bean = photoList.get(position);
		if (!TextUtils.isEmpty(bean.getHeadURL())) {
			BitmapHelper.getBitmapUtils(mContext).display(holder.head, bean.getHeadURL());
		}
		holder.name.setText(bean.getName());
		holder.time.setText(bean.getTime());
		holder.grid.setAdapter(new NoScrollGridAdapter(mContext, bean.getPhotos(), itemWH, onUploadFinishListener));
		holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int photoPosition, long id) {
				if (photoClickListener != null) {
					photoClickListener.onClick(position, photoPosition);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		MyGridView grid;
	}

	/** 与MyPhotoViewAdapter的监听器是同一个 */
	public interface OnUploadFinishListener extends MyPhotoViewAdapter.OnUploadFinishListener {
	}

	public interface PhotoClickListener extends MyPhotoViewAdapter.PhotoClickListener {
	}
}
