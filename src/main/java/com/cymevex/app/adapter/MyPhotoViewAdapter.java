package com.cymevex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymevex.app.customview.MyGridView;
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.data.PhotoDetailBean;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.LogUtils;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册相册
 * 
 */
public class MyPhotoViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyPhotoBean> list;
	private int itemWH;
	List<PhotoDetailBean> photoUrls;
	private PhotoClickListener photoClickListener;

	private OnUploadFinishListener onUploadFinishListener = null;


	/**
	 * 构造方法
	 * @param context
	 * @param objects
	 */
	public MyPhotoViewAdapter(Context context,
			ArrayList<MyPhotoBean> objects,
			OnUploadFinishListener onUploadFinishListener) {
		this.mContext = context;
		this.list = objects;
		// The item side is a third of (element [1] of getScreenSize minus 130 px) less two 25dp
		// gaps. For example, 1080 with density 3 gives (950 - 150) / 3 = 266.
		int screenWidth = ScreenMgr.getScreenSize(mContext)[1] - 130;
		int gwidth = ScreenMgr.dip2px(mContext, 25) * 2;
		this.itemWH = (screenWidth - gwidth) / 3;
		this.onUploadFinishListener = onUploadFinishListener;
	}
	public void setPhotoClickListener(PhotoClickListener photoClickListener){
		this.photoClickListener = photoClickListener;
	}
	/**
	 * 更新数据（更新list，并且刷新adapter）
	 * @param objects
	 */
	public void setData(ArrayList<MyPhotoBean> objects) {
		this.list = objects;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = View.inflate(mContext, R.layout.my_photo_view_item, null);
			holder.dayTV = (TextView) convertView.findViewById(R.id.day_tv);
			holder.monthTV = (TextView) convertView.findViewById(R.id.month_tv);
			holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyPhotoBean photoBean = list.get(position);
		// create_time must be at least 10 characters in "yyyy-MM-dd..." form, else substring
		// throws; month comes from 5-7, day from 8-10.
		String month = photoBean.getCreate_time().substring(5,7);
		String create_day = photoBean.getCreate_time().substring(8,10);
		// replace drops every "0", so "03" becomes "3"; months 10-12 never start with "0" and are
		// left alone.
		if(month.startsWith("0")){
			month = month.replace("0", "");
		}
		LogUtils.d("11111Position == " + position + "  create_day == " + list.get(position).getCreate_day());
		// A row on the same create_day as the one above still gets its text but is INVISIBLE,
		// which keeps its space so the grids stay aligned.
		if(position>0){
			if(photoBean.getCreate_day().equals(list.get(position-1).getCreate_day())){
				holder.monthTV.setText(DateUtil.monthToZh(month));
				holder.dayTV.setText(create_day);
				holder.monthTV.setVisibility(View.INVISIBLE);
				holder.dayTV.setVisibility(View.INVISIBLE);
			}else{
				holder.monthTV.setVisibility(View.VISIBLE);
				holder.dayTV.setVisibility(View.VISIBLE);
				holder.monthTV.setText(DateUtil.monthToZh(month));
				holder.dayTV.setText(create_day);
			}
		}else{
			holder.monthTV.setVisibility(View.VISIBLE);
			holder.dayTV.setVisibility(View.VISIBLE);
			holder.monthTV.setText(DateUtil.monthToZh(month));
			holder.dayTV.setText(create_day);
		}
		
		// getTitle must not be null; an empty title hides the view.
		if(photoBean.getTitle().equals("")){
			holder.titleTV.setVisibility(View.GONE);
		}else{
			holder.titleTV.setVisibility(View.VISIBLE);
			holder.titleTV.setText(photoBean.getTitle());
		}
		// Every bind overwrites the field with a one-element list built from getPhoto_urls, so the
		// nested grid shows one item.
		photoUrls = new ArrayList<PhotoDetailBean>(); 
		PhotoDetailBean photoDetailBean = new PhotoDetailBean();
		photoDetailBean.setUrl(photoBean.getPhoto_urls());
		photoUrls.add(photoDetailBean);

		holder.gridview.setAdapter(new MyNoScrollGridAdapter(mContext, photoUrls, itemWH,
				onUploadFinishListener));
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int photoPosition,
					long arg3) {
				if(photoClickListener != null){
					// The callback gets the outer row position and the index inside that row's
					// grid.
					photoClickListener.onClick(position, photoPosition);
				}
			}

		});
		holder.gridview.setClickable(false);
		holder.gridview.setPressed(false);
		holder.gridview.setEnabled(false);
		return convertView;
	}

	class ViewHolder {
		TextView dayTV;
		TextView monthTV;
		TextView titleTV;
		MyGridView gridview;
	}

	public interface OnUploadFinishListener {
		public void onFinish(String uri);

		public void onStart();
	}
	
	public interface PhotoClickListener{
		public void onClick(int groupPosition , int position);
	}

}
