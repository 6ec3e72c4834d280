/*
 * Lists family members from the inherited mList, with one row per BindUserBean. Each row shows a
 * name, an optional bind-state hint or button, and a head photo. The name is the bind name when
 * that is non-empty and the account otherwise. A tap on the bind button passes the row's account
 * and bind phone to the listener set with ConfirmBtnClick, so that listener must be registered
 * before a button can be pressed. Drawing a bound row may also store the member's id as the parent
 * ID in PreferenceUtil.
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
import android.widget.TextView;

import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class MyFamilyMemberAdapter extends ArrayListAdapter<BindUserBean> {
	/**
	 * When false, getView leaves the hint and button exactly as the layout or a recycled row left
	 * them.
	 */
	private boolean isDisplayBindState;
	private LayoutInflater inflater;
	Context context;
	public MyFamilyMemberAdapter(Context context, boolean isDisplayBindState) {
		super(context);
		this.context=context;
		this.isDisplayBindState = isDisplayBindState;
	}
	 onDeleteListener onDel;
	    public void setOnDeleteListener(onDeleteListener listener) {
	        this.onDel = listener;
	    }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.family_list, null); 
			viewHolder.family_tv = (TextView) convertView
					.findViewById(R.id.shortcut_tv);
			viewHolder.family_image = (ImageView) convertView
					.findViewById(R.id.shortcut_image);
			viewHolder.bind_hint = (TextView) convertView
					.findViewById(R.id.bind_hint);

			viewHolder.bind_btn = (TextView) convertView
					.findViewById(R.id.bind_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The account is the fallback label and is overwritten whenever a bind name is present;
		// each status branch below repeats this same rule.
		viewHolder.family_tv.setText(mList.get(position).getAccount());
		if(!TextUtils.isEmpty(mList.get(position).getBindName())){
			viewHolder.family_tv.setText(mList.get(position).getBindName());
		}
		// When the bind state is not displayed, the hint and button are not touched here.
		// They keep whatever the layout or a recycled row last set.
		if (isDisplayBindState) {
			// Status "0" is a pending request. The row shows a gray waiting hint when the request
			// was flagged "child" or was made by the stored user id. Otherwise it shows the bind
			// button.
			if ("0".equals(mList.get(position).getBindStatus())) {
				if ("child".equals(mList.get(position).getBindRequestFlag()) || PreferenceUtil.getId(mContext).equals(mList.get(position).getApply_id())) {
					viewHolder.bind_hint.setText(mContext.getResources().getString(R.string.wait_ok));
					viewHolder.bind_hint.setTextColor(Color.rgb(118, 118, 118));
					viewHolder.bind_hint.setVisibility(View.VISIBLE);
					viewHolder.bind_btn.setVisibility(View.GONE);
				}else if(!PreferenceUtil.getId(mContext).equals(mList.get(position).getApply_id()) || !"child".equals(mList.get(position).getBindRequestFlag())){
					viewHolder.bind_btn.setVisibility(View.VISIBLE);
					viewHolder.bind_hint.setVisibility(View.GONE);
				}
				viewHolder.family_tv.setText(mList.get(position).getAccount());
				if(!TextUtils.isEmpty(mList.get(position).getBindName())){
					viewHolder.family_tv.setText(mList.get(position).getBindName());
				}
			} else if ("1".equals(mList.get(position).getBindStatus())) {
				// The hint text and color set here are not seen, because both the hint and the
				// button are hidden at the end of this branch.
				viewHolder.bind_hint.setText(mContext.getResources().getString(R.string.hasbind));
				viewHolder.bind_hint.setTextColor(Color.rgb(36, 157, 45));
				// While no parent ID is stored, the first bound row to be drawn stores its member
				// id. Rows are drawn as they scroll into view, so the stored id depends on draw
				// order. The second test repeats the branch condition.
				if ("".equals(PreferenceUtil.getParentID(mContext))
						&& "1".equals(mList.get(position).getBindStatus())) {
					PreferenceUtil.setParentID(mContext, mList.get(position).getId());

				}
				if ("".equals(mList.get(position).getBindName())) {
					viewHolder.family_tv.setText(mList.get(position).getAccount());
				}else {
					viewHolder.family_tv.setText(mList.get(position).getBindName());
				}

				Log.d("ygl", "BindIDAD====" + mList.get(position).getBindID());
				// This resets the label by the same rule as above, so the bind-name check just
				// before it has no lasting effect.
				viewHolder.family_tv.setText(mList.get(position).getAccount());
				if(!TextUtils.isEmpty(mList.get(position).getBindName())){
					viewHolder.family_tv.setText(mList.get(position).getBindName());
				}

				viewHolder.bind_hint.setVisibility(View.GONE);
				viewHolder.bind_btn.setVisibility(View.GONE);
			} else if ("2".equals(mList.get(position).getBindStatus())) {
				viewHolder.family_tv.setText(mList.get(position).getAccount());
				Log.d("ygl", "BindIDAD====" + mList.get(position).getBindID());
				if(!TextUtils.isEmpty(mList.get(position).getBindName())){
					viewHolder.family_tv.setText(mList.get(position).getBindName());
				}

				viewHolder.bind_hint.setVisibility(View.GONE);
				viewHolder.bind_btn.setVisibility(View.VISIBLE);
			}
		}

		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was created for.
		viewHolder.bind_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm.confirm(mList.get(position).getAccount(), mList.get(position).getBindPhone());
			}
		});
		
		/**
		 * 设置头像
		 */
		Log.d("ygl", "mList.get(position).getHeadPhoto() +++++=="+mList.get(position).getHeadPhoto());
		// The scheme test is case-insensitive because the photo string is lowercased first; only
		// http and https values are loaded over the network.
		if (mList.get(position).getHeadPhoto().toLowerCase().startsWith("http://")
				|| mList.get(position).getHeadPhoto().toLowerCase().startsWith("https://")) {
			BitmapHelper.getBitmapUtils(context).display(viewHolder.family_image,
					mList.get(position).getHeadPhoto(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							// Clears the failed uri from the cache so a later display does not
							// reuse that entry.
							BitmapHelper.getBitmapUtils(context).clearCache(uri);
						}
					});
			
		} else {
			// Non-URL values get the default head image, which also replaces any photo left on a
			// recycled row.
			viewHolder.family_image.setImageResource(R.drawable.unknown_heard);
		}
		return convertView;
	}

	
	private class ViewHolder {
		private TextView family_tv;
		private ImageView family_image;
		private TextView bind_hint;
		private TextView bind_btn;
	}


	public interface onDeleteListener{
		void notifyRefresh();
		void notifyRefresh1();
	}
	
	private ConfirmOnClickListener confirm;

	/**
	 * Receives the account and the bind phone of the row whose bind button was tapped.
	 */
	public interface ConfirmOnClickListener {
		public void confirm(String bintname, String phones);
	}

	public void ConfirmBtnClick(ConfirmOnClickListener confirmclick) {
		this.confirm = confirmclick;
	}
}
