/*
 * Binds DisOtherOrderBean items to ambitus_lv rows that show a nickname, an order name, a short
 * service time and a head photo loaded through BitmapHelper. Rows are recycled through a
 * ViewHolder stored in the view tag, so each bind overwrites every field. setOtherDataBeans only
 * swaps the list reference, and the rows refresh only after notifyDataSetChanged.
 */
package com.belmenex.shopwall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenex.shopwall.data.DisOtherOrderBean;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.StrUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zhibao.store.R;

import java.util.ArrayList;

public class AmbitusAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DisOtherOrderBean> otherDataBeans;
	private LayoutInflater inflater;
	/**
	 * Month, day, hour and minute only, with no year, for a compact time column.
	 */
	private String dateFormat="MM-dd HH:mm";
	public AmbitusAdapter(Context context,ArrayList<DisOtherOrderBean> otherDataBeans) {
		this.context = context;
		this.otherDataBeans = otherDataBeans;
	}
	
	public void setOtherDataBeans(ArrayList<DisOtherOrderBean> otherDataBeans) {
		this.otherDataBeans = otherDataBeans;
	}

	@Override
	public int getCount() {
		return otherDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled view; otherwise the cached holder is
		// reused.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ambitus_lv, null);
		    holder = new ViewHolder();
		    holder.ambitus_im = (ImageView)convertView.findViewById(R.id.ambitus_im);
		    holder.ambitus_tv1 = (TextView)convertView.findViewById(R.id.ambitus_tv1);
		    holder.ambitus_tv2 = (TextView)convertView.findViewById(R.id.ambitus_tv2);
		    holder.ambitus_tv3 = (TextView)convertView.findViewById(R.id.ambitus_tv3);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// bean is final, so the failure callback clears the photo URL of the item bound at that
		// moment, even if the row is later reused.
		final DisOtherOrderBean bean = otherDataBeans.get(position);
		String strTime = "";
		String serverTime = bean.getServiceTime();
		// An empty service time leaves the time label blank. A non-empty value must parse as a
		// long, or Long.parseLong throws.
		if(!StrUtils.isTextEmpty(serverTime)){
			strTime = DateUtil.longToDate(dateFormat, Long.parseLong(serverTime))+"";
		}
		holder.ambitus_tv1.setText(bean.getNick());
		holder.ambitus_tv2.setText(bean.getOrderName());
		holder.ambitus_tv3.setText(strTime);
		/*
		 * "ambitus_im" 用来接收服务端所承载的图片 ↓↓↓
		 */
		BitmapHelper.getBitmapUtils(context).display(holder.ambitus_im, bean.getHeadPhoto(), new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);	
				container.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				BitmapHelper.getBitmapUtils(context).clearCache(bean.getHeadPhoto());
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView ambitus_im;
		private TextView ambitus_tv1;
		private TextView ambitus_tv2;
		private TextView ambitus_tv3;
		
	}

}
