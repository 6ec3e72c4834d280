/*
 * Shows favorite goods with a name, price, image and an optional selection check box, and removes
 * the selected goods from favorites on the server. setCheckBoxVisibility toggles the check-box
 * mode and redraws, and setData2UI applies that mode and each item's selected flag on every bind.
 * deleteSelected posts the comma-joined ids of the selected goods with the member id.
 * FavouriteResponse drops the selected items locally only after ret_code "0", and MyError shows a
 * toast for each known failure type. The response removes whatever is selected when it arrives, so
 * the selection should not change while the request is pending.
 */
package com.belmenex.shopwall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belmenex.shopwall.data.FavGoodsData;
import com.belmenex.shopwall.utils.ShopWallHttpUtil;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FavGoodsData> datas;
	/**
	 * Mode flag read by setData2UI; it starts false, so check boxes are hidden until
	 * setCheckBoxVisibility(true).
	 */
	private boolean isVisiable;
	public CollectAdapter(ArrayList<FavGoodsData> datas, Context context) { 
		this.datas = datas;
		this.context = context;
	}
	

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return  datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.collect_adapter, null);
			holder.collect_im = (ImageView)convertView.findViewById(R.id.collect_im);
			holder.collect_tv1 = (TextView)convertView.findViewById(R.id.collect_tv1);
			holder.collect_tv2 = (TextView)convertView.findViewById(R.id.collect_tv2);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The name and price come from the nested goods object, and the price gets the yuan string
		// resource appended.
		holder.collect_tv1.setText(datas.get(position).getGoods().getGoodsName());
		holder.collect_tv2.setText(datas.get(position).getGoods().getPrice()+context.getString(R.string.yuan));
		/*
		 * "collect_im" 用来接收服务端所承载的图片 ↓↓↓
		 */
		BitmapHelper.getBitmapUtils(context).display(holder.collect_im,datas.get(position).getGoods().getGoodsImg(), new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);	
				container.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				// Clears the cache entry of the uri that failed to load.
				BitmapHelper.getBitmapUtils(context).clearCache(uri);
			}
		});
		// Runs on every bind so a recycled row picks up the current mode and the current item's
		// checked state.
		setData2UI(holder,position);
		return convertView;
	}
	
	
	final class  ViewHolder{
		ImageView collect_im;
		TextView collect_tv1;
		TextView collect_tv2;
		CheckBox checkBox;
	}
	
	  
	  public  void  setCheckBoxVisibility(boolean visibility) {
	        isVisiable=visibility;
			notifyDataSetChanged();
		}
	  
	  private void setData2UI(ViewHolder holder,int position){
		  FavGoodsData data = datas.get(position);
		  // GONE takes the check box out of the layout in normal mode, so the row content uses its
		  // space.
		  if (isVisiable) {
			  holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		  // The checked state is read from the data on each bind, so a reused row does not keep
		  // another item's tick.
		  holder.checkBox.setChecked(data.isSelected());
	  }
	  
	  
	  /**
	   * Only the flags are cleared; rows show the change at their next bind or after
	   * notifyDataSetChanged.
	   */
	  public void clearSelectStatus(){
		  for(FavGoodsData data : datas){
			  data.setSelected(false);
		  }
	  }
	  
	  /**
	   * Ids are joined without a leading comma: selected ids a, b, c give "a,b,c". With nothing
	   * selected, goodsIds stays empty and the request is still sent.
	   */
	  public void deleteSelected(){
		  String goodsIds="";
		  for(int i=0;i<datas.size();i++){
			  if (datas.get(i).isSelected()) {
				  if (TextUtils.isEmpty(goodsIds)) {
					  goodsIds=datas.get(i).getGoods().getId();
				}else {
					  goodsIds=goodsIds+","+datas.get(i).getGoods().getId();
				}
				  
			  }
		  }
		  
		  // The request carries goodsIds and memberId, with the member id read from
		  // PreferenceUtil.
		  Map<String, String> map = new HashMap<String, String>();
		  map.put("goodsIds", goodsIds);
		  map.put("memberId", PreferenceUtil.getId(context));
		  String str = map.get("ids");
		  System.out.println("====== "+str);
		  // The map goes through ShopWallHttpUtil.addVolComm before the POST sends that same map.
		  ShopWallHttpUtil.addVolComm(context, map);
		 
		  // The reply arrives in FavouriteResponse on success or in MyError on a Volley error.
		  HttpClientUtil.httpPostForNormal(Constant.ShopConstant.ShopCancelFavoriteURL, map, new FavouriteResponse(), new MyError(), "CollectAdapter");
		  
		  
		  
	  }
	  
	  class FavouriteResponse implements Response.Listener<String>{
			@Override
			public void onResponse(String mainContent) {
				JSONObject main;
				try {
					main = new JSONObject(mainContent);
					String retCode= main.getString("ret_code");
					// Only ret_code "0" counts as success, and any other code leaves the list as
					// it is. A body without ret_code throws JSONException, which is only printed.
					if ("0".equals(retCode)) {
						String strConFime=context.getResources().getString(R.string.production_cancel_favorite);
						Toast toast = Toast.makeText(context,strConFime, Toast.LENGTH_SHORT);
					 	toast.setGravity(Gravity.CENTER, 0, 0);
					 	toast.show();
					 	 // Items are removed through the Iterator so they can be dropped during
					 	 // the loop without a ConcurrentModificationException.
					 	 Iterator<FavGoodsData> it = datas.iterator();
					 	 while(it.hasNext()){
						 	  FavGoodsData data = it.next();
							  if (data.isSelected()) {
								  it.remove();
							  }
						  }
					 	// The redraw follows the removal so getCount and getView see the shorter
					 	// list.
					 	notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
	 }
	  class MyError implements ErrorListener{
			@Override
			public void onErrorResponse(VolleyError error) {
				// NoConnectionError is a subclass of NetworkError, so it is checked first to get
				// its own message. Errors that match none of these types show no toast.
				if (error instanceof NoConnectionError) {
					Toast.makeText(context, R.string.noconnection_error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof ServerError) {
					Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof AuthFailureError) {
					Toast.makeText(context, R.string.authfailure_error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof ParseError) {
					Toast.makeText(context, R.string.parse_error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof NetworkError) {
					Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_error, Toast.LENGTH_SHORT).show();
				} 
				
			}
					 
		 }  
}
