/*
 * Shows a grid of service categories and, above it, the first order returned for the user's
 * surroundings, and fetches both again on every resume. onResume sends two independent POST
 * requests. The category reply comes to this activity's own onResponse, which replaces
 * serviceTypes and refreshes the grid adapter. The nearby-order reply goes to inline listeners,
 * which store the first order in bean and post message 1 or 2 to mHandler, and the handler fills
 * or resets the header views. Tapping a category image opens another screen with that category's
 * name, and the title's right text opens the user's order list.
 */
package com.cymevex.app.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.landenia.app.param.UserRequestParamenter;
import com.belmenex.shopwall.data.DisOtherOrderBean;
import com.belmenex.shopwall.data.ServiceBean;
import com.belmenex.shopwall.utils.ResultPaser;
import com.cymevex.app.customview.MyGridView;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zhibao.store.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DisServerSortActivity extends BaseActivity implements Response.Listener<String>, Response.ErrorListener {

	private MyGridView mGridView;
	private MyAdapter mAdapter;
	/**
	 * This is the adapter's only data source. setServiceBean replaces the whole list rather than
	 * changing it, and the adapter reads the field on each call, so it sees the new list after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ServiceBean> serviceTypes = new ArrayList<ServiceBean>();
	private ImageView headImage;
	private TextView serverTime;
	private TextView nickName;
	private TextView serverName;
	/**
	 * Starts empty and is overwritten only when the nearby-order reply holds at least one order;
	 * the handler reads it when it gets message 1.
	 */
	private DisOtherOrderBean bean=new DisOtherOrderBean();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dis_server_sort);
		setTitleText(R.string.ambitus);
		setRightTitleText(R.string.my_order);
		findView();
	}

	private void findView() {
		this.mGridView = (MyGridView) findViewById(R.id.sort);
		mAdapter = new MyAdapter(this);
		this.mGridView.setAdapter(mAdapter);
		findViewById(R.id.mScrollView).scrollTo(0, 20);
		this.headImage=(ImageView) findViewById(R.id.leftImage);
		this.serverTime=(TextView) findViewById(R.id.servecieTime);
		this.nickName=(TextView) findViewById(R.id.nickName);
		this.serverName=(TextView) findViewById(R.id.serverName);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so coming back from another screen fetches the data
		// again; their replies may arrive in either order.
		loadServiceType();
		loadNewOrderNear();
	}
	private void loadServiceType(){
		// Only this activity's own onResponse and onErrorResponse close this dialog; the
		// nearby-order request never touches it.
		showProgress("正在获取数据。。。");
		Map<String, String> map=UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.disServerTpye, map, this, this, null);
	}
	private void loadNewOrderNear(){
		Map<String, String> map = UserRequestParamenter.getFavoritParams(PreferenceUtil.getId(mContext));
		map.put("userId", PreferenceUtil.getId(mContext));
		// Location is optional, and without a fix the request is sent with no lat or lon entries.
		if (MyApplication.getInstance().location != null) {
			map.put("lat", MyApplication.getInstance().location.getLatitude()+"");
			map.put("lon", MyApplication.getInstance().location.getLongitude()+"");
		}
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(Constant.ShopConstant.disOtherNewOder, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.d("ygl", "result==" + result);
						// A null reply is ignored, and a parse error is only printed, so in both
						// cases no message is sent and the header keeps its previous content.
						if (result != null)
							try {
								JSONObject obj = new JSONObject(result);
								int code = obj.getInt("ret_code");
								if (code == 0) {
									ArrayList< DisOtherOrderBean> beans = (ArrayList< DisOtherOrderBean>) ResultPaser
											.paserCollection(
													obj.get("o2oOrder"),
													new TypeToken<ArrayList<DisOtherOrderBean>>() {
													}.getType());
									// Only the first element is used. An empty list and a non-zero
									// ret_code both send message 2, which shows the placeholder
									// header.
									if(beans.size()>0){
										DisServerSortActivity.this.bean=beans.get(0);
										// The message carries no data; the handler reads the order
										// from the bean field.
										mHandler.sendEmptyMessage(1);
									}else{
										mHandler.sendEmptyMessage(2);
									}
								}else{
									mHandler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showMessage(error.getMessage());
						// A network failure also resets the header to the placeholder, after
						// showing the error text.
						mHandler.sendEmptyMessage(2);
					}
				}, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exit) {
			finish();
		} else if (v.getId() == R.id.server) {
			jumpToPage(DisAmbitusActivity.class, null, false, 0);
		}else if(v.getId() == R.id.title_right_text){
			jumpToPage(MyOrderActivity.class, null, false, 0);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage(error.getMessage());
	}

	@Override
	public void onResponse(String result) {
		// closeProgress runs only for a non-null reply, whether it succeeds, carries a server
		// error, or fails to parse.
		if (result != null) {
			Log.d("ygl", "result==" + result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("ret_code");
				// ret_msg is read before the code is checked, so a reply without it throws here
				// and the list is not updated even when ret_code is 0.
				String msg = jsonObject.getString("ret_msg");
				if (code == 0) {
					setServiceBean(jsonObject);
				} else
					showMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			closeProgress();
		}
	}

	public void setServiceBean(JSONObject obj) {
		try {
			// If o2oOrder is missing, the exception is printed and serviceTypes keeps its previous
			// list, but the grid is still refreshed.
			serviceTypes = (ArrayList<ServiceBean>) ResultPaser
					.paserCollection(obj.get("o2oOrder"),
							new TypeToken<ArrayList<ServiceBean>>() {
							}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return serviceTypes.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the bean; to get the item, index serviceTypes with
			// it.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates and tags a Holder only for a new view; a recycled view reuses its Holder
			// and gets its contents rebound below.
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_image, null);
				holder.image = (ImageView) convertView.findViewById(R.id.imageHead);
				holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();
			
			asyncLoadImage(serviceTypes.get(position).getServicePic(), holder.image);
			// The listener is set again on every bind because a recycled view would otherwise keep
			// the listener, and so the position, of an earlier row.
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					// The next screen gets the category name under the key "type", not an id.
					b.putString("type", serviceTypes.get(position).getServiceName());
					jumpToPage(AmbitusServreActivity.class, b, false, 0);
					
				}
			});
			holder.typeName.setText(serviceTypes.get(position).getServiceName());
			return convertView;
		}

		class Holder {
			public ImageView image;
			public TextView typeName;
		}
	}
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can update
	 * views posted from network callbacks.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 fills the header from bean: the photo, nickname, order name and, when
			// present, the service time.
			case 1:
				serverName.setVisibility(View.VISIBLE);
				BitmapHelper.getBitmapUtils(mContext).display(headImage,
						bean.getHeadPhoto(),
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(
									ImageView container, String uri,
									Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								container.setImageBitmap(bitmap);
								container.setBackgroundColor(Color.TRANSPARENT);
							}
							@Override
							public void onLoadFailed(
									ImageView container, String uri,
									Drawable drawable) {
								// Drops the cached entry for this URL so a later display downloads
								// it again; the view keeps whatever it already showed.
								BitmapHelper.getBitmapUtils(mContext).clearCache(
										bean.getHeadPhoto());
							}
						});
				nickName.setText(bean.getNick());
				serverName.setText(bean.getOrderName());
				// The time must be a numeric string, which is parsed as a long and formatted by
				// DateUtil; a null or empty value leaves the previous text in place.
				if(bean.getServiceTime()!=null&&!bean.getServiceTime().isEmpty()){
					serverTime.setText(DateUtil.getDateLocal(Long.parseLong(bean.getServiceTime())));
				}
				break;
			// Message 2 hides the order name and shows the default avatar with a "no one nearby
			// has requested a service" note.
			case 2:
				serverName.setVisibility(View.GONE);
				headImage.setImageResource(R.drawable.unknown_heard);
				serverTime.setText("");
				nickName.setText("您的周边暂时没人叫过服务");
				break;
			default:
				break;
			}
		};
	};
}
