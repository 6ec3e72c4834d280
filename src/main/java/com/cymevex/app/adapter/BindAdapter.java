/*
 * Renders each BindUserBean row of a bind list with these parts: a name or account, a bind-status
 * hint, a fraud mark, a row of heart icons built from love_star, a head image and an arrow. When
 * bind state is displayed and no parent ID is stored yet, rendering a bound row writes that row's
 * id through PreferenceUtil, so drawing can change stored settings. Head photos with http or https
 * URLs load through BitmapHelper; all others get a placeholder. setEdit changes what the next
 * getView call shows.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BindAdapter extends ArrayListAdapter<BindUserBean> implements  Response.ErrorListener{
	
	private ConfirmOnClickListener confirm;
	/**
	 * When false, getView skips the whole status block, so it sets neither the name text nor the
	 * hint text.
	 */
	private boolean isDisplayBindState;
	/**
	 * Edit mode; getView shows the hint and the arrow while it is true.
	 */
	private boolean isEdit;
	Context context;
	public BindAdapter(Context context,boolean isDisplayBindState) {
		super(context);
		this.isDisplayBindState=isDisplayBindState;
		this.context=context;
	}
	public void setOnDeleteListener(onDeleteListener l) {
		this.onDel = l;
	}

	onDeleteListener onDel;

	/**
	 * Callback type kept by setOnDeleteListener; this class only stores it.
	 */
	public static interface onDeleteListener {
		public void notifyDelete(String bindId,int i);
		public void notifyRefresh();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View row = convertView;

		// Child views are looked up only for a new row and cached as the tag; recycled rows reuse
		// that holder, so every per-row setting below must be set again on each call.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_bind_list, null);
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) row.findViewById(R.id.add_imageview);
			
			holder.nameTV = (TextView) row.findViewById(R.id.disname_tv);
			holder.fraud_mark=(ImageView) row.findViewById(R.id.fraud_mark);
			holder.hintTV = (TextView) row.findViewById(R.id.bind_hint);
			holder.hintTV.setVisibility(View.VISIBLE);
			holder.bindItem = (RelativeLayout) row.findViewById(R.id.item_bind);
			holder.headImage = (ImageView) row.findViewById(R.id.leftImgHead);
			holder.arrow = (ImageView) row.findViewById(R.id.arrow);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Reset to fraud_no first, because a recycled row may still show fraud_yes from an earlier
		// item; only callremind_status "1" switches it.
		holder.fraud_mark.setBackgroundResource(R.drawable.fraud_no);
		if ("1".equals(mList.get(position).getCallremind_status())) {
			holder.fraud_mark
					.setBackgroundResource(R.drawable.fraud_yes);
		}
		DisplayStar(position,holder.mLayout);
	
		if (isDisplayBindState) {//需要显示绑定状态时
				if ("1".equals(mList.get(position).getBindStatus())) {
					holder.hintTV.setText(mContext.getResources()
							.getString(R.string.hasbind));// 设置“已绑定字样”
					
					holder.hintTV.setTextColor(Color.rgb(36, 157, 45));
					// While the stored parent ID is empty, the first bound row drawn stores its
					// getId(); later rows see a non-empty value and leave it, so which row becomes
					// the default depends on draw order.
					if ("".equals(PreferenceUtil.getParentID(mContext))
							&& "1".equals(mList.get(position).getBindStatus())) {// 如果没有设置默认照看人时，则第一条初始化为默认绑定
						PreferenceUtil.setParentID(mContext,
								mList.get(position).getId());
					}
					holder.hintTV.setVisibility(View.GONE);
					// 绑定成功后，有名字时显示名字，没有名字的时候显示账号
					if ("".equals(mList.get(position).getBindName())) {
						holder.nameTV.setText(mList.get(position).getAccount());
					} else {
						holder.nameTV.setText(mList.get(position).getBindName());
					}
				} else if ("0".equals(mList.get(position).getBindStatus())) {
					// 子女端新添加的人显示,自己发的请求，长者确认中
					if (("child".equals(mList.get(position).getBindRequestFlag()) || PreferenceUtil
							.getId(mContext)
							.equals(mList.get(position).getApply_id()))) {
						// A pending request that this side sent, marked by bindRequestFlag "child"
						// or by an apply_id equal to the stored id, shows the grey wait_ok hint.
						holder.hintTV
								.setText(mContext.getResources().getString(R.string.wait_ok));
						holder.hintTV.setTextColor(Color.rgb(118, 118, 118));
						holder.hintTV.setVisibility(View.VISIBLE);
						holder.nameTV.setText(mList.get(position).getBindName());
					} else {
						// 长者发起的绑定申请
						holder.nameTV.setText(mList.get(position).getAccount());
						// A pending request from the other side shows the account and hides the
						// hint.
						holder.hintTV.setVisibility(View.GONE);
					}
				}
				holder.headImage.setVisibility(View.VISIBLE);
		}
		Log.d("ygl", "mList.get(position).getHeadPhoto() +++++=="
				+ mList.get(position).getHeadPhoto());
		
		if (mList.get(position).getHeadPhoto().toLowerCase().startsWith("http://")
				|| mList.get(position).getHeadPhoto().toLowerCase().startsWith("https://")) {
			BitmapHelper.getBitmapUtils(context).display(holder.headImage,mList.get(position).getHeadPhoto(),new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container,
						String uri, Bitmap bitmap,
						BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView container,
						String uri,
						Drawable drawable) {
					// On failure the cached entry for that uri is dropped and the view keeps its
					// current image.
					BitmapHelper.getBitmapUtils(BindAdapter.this.context).clearCache(uri);
				}
			});
		}else{
			holder.headImage.setImageResource(R.drawable.unknown_heard);
		}

		Log.d("ygl",
				"ParentID" + PreferenceUtil.getParentID(mContext) + "");
		Log.d("ygl", "getBindID" + mList.get(position).getBindID() + "");
		// The arrow stays only for the row whose bindID equals the stored, non-empty parent ID and
		// whose defaultBind is "1", outside edit mode.
		if ("".equals(PreferenceUtil.getParentID(mContext)) || !mList.get(position).getBindID()
				.equals(PreferenceUtil.getParentID(mContext))
				|| !mList.get(position).getDefaultBind().equals("1")
				|| isEdit) {
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
		}
		// This runs after the check above, and both branches set the arrow VISIBLE, so that is its
		// final state; edit mode also forces the hint visible.
		if (isEdit) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.hintTV.setVisibility(View.VISIBLE);
		}else {
			holder.arrow.setVisibility(View.VISIBLE);
		}
		return row;
	}
	
	static class ViewHolder {
		TextView nameTV;
		TextView hintTV;
		ImageView headImage; // 头像
		RatingBar star_count;
		ImageView fraud_mark;
		LinearLayout mLayout;
		RelativeLayout bindItem;
		ImageView arrow;
	}
	
	/*
	 * 判断是否为编辑状态
	 */
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	/**
	 * Stores the confirm callback; nothing in this class calls it.
	 */
	public void ConfirmBtnClick(
			ConfirmOnClickListener comfirmOnClickListener) {
		this.confirm = comfirmOnClickListener;
	}
	
	public interface ConfirmOnClickListener {
		public void confirm(String id, String bindState);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		
	}
	/**
	 * Clears lay, adds one full heart per whole unit of love_star, then one extra icon from the
	 * first decimal digit: above 4 gives a full heart, 1 to 4 a half heart, 0 none. For example
	 * "3.5" gives part 3 and num 35 − 30 = 5, so four full hearts; "2.3" gives num 3, so two full
	 * and one half.
	 */
	private void DisplayStar(int i, LinearLayout lay) {
		   lay.removeAllViews();
		   // When love_star is empty num stays 4, so exactly one half heart is drawn.
		   float num = 4;
		   String mark = mList.get(i).getLove_star();
		   LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		     LinearLayout.LayoutParams.WRAP_CONTENT);
		   if (!TextUtils.isEmpty(mark)) {
		    // A non-numeric love_star makes parseFloat throw NumberFormatException;
		    // Float.parseFloat accepts the appended "f" suffix.
		    int part = (int) Float.parseFloat(mark);
		    // 小数部分乘以 10，决定是否追加整颗或半颗
		    num =  Float.parseFloat(mark + "f") * 10
		      - Float.valueOf(mark).intValue() * 10;
		    for (int j = 0; j < part; j++) {
		     ImageView stariv = new ImageView(context);
		     stariv.setLayoutParams(p);
		     stariv.setImageResource(R.drawable.love_yellow_full);
		     lay.addView(stariv);
		    }
		   }
		   if (num > 4) {
		    ImageView stariv = new ImageView(context);
		    stariv.setLayoutParams(p);
		    stariv.setImageResource(R.drawable.love_yellow_full);
		    lay.addView(stariv);
		   } else if (0 < num && num <= 4) {
		    ImageView stariv = new ImageView(context);
		    stariv.setLayoutParams(p);
		    stariv.setImageResource(R.drawable.love_yellow_half);
		    lay.addView(stariv);
		   }
		  }
}
