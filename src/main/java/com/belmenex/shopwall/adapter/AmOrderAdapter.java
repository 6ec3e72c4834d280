/*
 * Binds a list of DisOrderDetails to order_item rows, reusing rows through a ViewHolder kept in
 * each view's tag. getView fills the name, status label, price and formatted service time, and
 * picks the action button from the status code. Taps on the button and on the row both forward the
 * raw status and the position to the AmOrderListener, which must be set through setAmOrderListener
 * before any tap. setDetails only swaps the list reference, so the view changes only after
 * notifyDataSetChanged.
 */
package com.belmenex.shopwall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.shopwall.data.DisOrderDetails;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.StrUtils;
import com.zhibao.store.R;

import java.util.ArrayList;

public class AmOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DisOrderDetails> details;
	/**
	 * Pattern for the service time shown in order_tv4, with minute precision.
	 */
	private String dateFormat="yyyy-MM-dd HH:mm";
	private AmOrderListener amOrderListener;
	public AmOrderAdapter(Context context,ArrayList<DisOrderDetails> details) {
		this.context = context;
		this.details = details;
	}
	
	public void setAmOrderListener(AmOrderListener amOrderListener) {
        this.amOrderListener = amOrderListener;
	}
	
	public void setDetails(ArrayList<DisOrderDetails> details) {
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and cached in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holder.order_tv1 = (TextView)convertView.findViewById(R.id.order_tv1);
			holder.order_tv2 = (TextView)convertView.findViewById(R.id.order_tv2);
			holder.order_tv3 = (TextView)convertView.findViewById(R.id.order_tv3);
			holder.order_tv4 = (TextView)convertView.findViewById(R.id.order_tv4);
			holder.order_btn = (Button)convertView.findViewById(R.id.order_btn);
			holder.mOrderItem = (LinearLayout)convertView.findViewById(R.id.mOrderItem);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final DisOrderDetails detail = details.get(position);
		
		// Visibility is reset first because a recycled row may still have its button hidden from
		// an earlier item.
		holder.order_btn.setVisibility(View.VISIBLE);
		//判断订单是否完成、已评价或有评价；已完成但没有评价则显示"评价"，完成并有评价或其他状态则隐藏按钮
		if (detail.getStatus().equals("7")) {
			holder.order_btn.setText("评价");
			holder.order_btn.setBackgroundResource(R.drawable.btn_bg);
			holder.order_btn.setTextColor(0xFFFE794B);
			// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
			// shift.
			if (!StrUtils.isTextEmpty(detail.getGrade())) {
				holder.order_btn.setVisibility(View.INVISIBLE);
			}
			//判断订单是否为待支付
		}else if(detail.getStatus().equals("2") || detail.getStatus().equals("0")){
			holder.order_btn.setText("支付");
			holder.order_btn.setBackgroundResource(R.drawable.btn_bg);
			holder.order_btn.setTextColor(0xFFFE794B);
		}else{
			holder.order_btn.setVisibility(View.INVISIBLE);
		}
		
		
		// The listeners are set again on every bind, so a recycled row reports the current item's
		// status and position, not those of the item it showed before.
		holder.order_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				amOrderListener.onNotifyClick(detail.getStatus() ,position);
			}
		});
		holder.mOrderItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				amOrderListener.onNotifyItemClick(detail.getStatus(),position);
			}
			
		});
		holder.order_tv2.setText(getTypeStatus(detail.getStatus()));
		holder.order_tv1.setText(detail.getOrderName());
		holder.order_tv3.setText(detail.getSumPrice()+"元");
		String strTime = "";
		String sendTime = detail.getServiceTime();
		if(!StrUtils.isTextEmpty(sendTime)){
			// The service time string is parsed as a long for DateUtil.longToDate, and a
			// non-numeric value makes Long.parseLong throw. An empty value leaves strTime empty,
			// so only the label prefix shows.
			strTime = DateUtil.longToDate(dateFormat, Long.parseLong(sendTime))+"";
		}
		holder.order_tv4.setText("叫服务时间   "+strTime);
		
		return convertView;
	}
	
	
	/**
	 * Maps codes 0 to 7 to display labels by overwriting the parameter. Any other integer, such as
	 * "9", comes back unchanged as "9", and a non-numeric string makes parseInt throw
	 * NumberFormatException.
	 */
	private String getTypeStatus(String Statue){
		
		int type = Integer.parseInt(Statue);
		switch (type) {
		case 0:
			Statue = "待处理";
			break;
		case 1:
			Statue = "已取消";
			break;
		case 2:
			Statue = "待支付";
			break;
		case 3:
			Statue = "待分配";
			break;
		case 4:
			Statue = "已接单";
			break;
		case 5:
			Statue = "派送中";
			break;
		case 6:
			Statue = "派送完成";
			break;
		case 7:
			Statue = "已完成";
		    break;
		}
		return Statue;
		
	}
	
	/**
	 * Callbacks for a tap on the whole row and on its action button. Each one receives the item's
	 * raw status string and its row position.
	 */
	public interface AmOrderListener{
		
		public void onNotifyItemClick(String status,int position);
		public void onNotifyClick(String tag,int position);
		
	}
	
	private class ViewHolder{
		private TextView order_tv1;
		private TextView order_tv2;
		private TextView order_tv3;
		private TextView order_tv4;
		private Button order_btn;
		private LinearLayout mOrderItem;
	}

}
