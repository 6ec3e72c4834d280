/*
 * Renders BindUserBean rows for a popup bind list. A bound row (bindStatus "1") shows its name, or
 * bindPhone when the name is empty, with its head image; other rows hide the name, the head image
 * and the indicators. The tick indicator then marks only the row whose bindID equals the parent ID
 * stored through PreferenceUtil and whose defaultBind is "1".
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

public class BindWindowAdapter extends ArrayListAdapter<BindUserBean> {
	Context context;
	private boolean isRequestBind;// 是否为请求后绑定
	private boolean isDisplayBindState;
	private boolean isNotifiIncoming;// 是否提示有长者的请求
	/**
	 * When true, the tick is hidden on every row no matter which bind is the default.
	 */
	private boolean isEdit;// 是否编辑
	public BindWindowAdapter(Context context, boolean isDisplayBindState) {
		super(context);
		this.isDisplayBindState = isDisplayBindState;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View row = convertView;
		// The tick image and the hidden arrow are set once here at inflation; getView never shows
		// the arrow again.
		if (row == null) {
			LayoutInflater mLendingListLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mLendingListLayoutInflater.inflate(
					R.layout.item_popwindow_bind_list, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) row.findViewById(R.id.disname_tv);
			holder.hintTV = (TextView) row.findViewById(R.id.bind_hint);
			holder.deleteIV = (ImageView) row.findViewById(R.id.leftImg_IV);
			holder.stateIV = (ImageView) row.findViewById(R.id.indicate);
			holder.stateIV.setImageResource(R.drawable.tick_indicant_icon);
			holder.bindBtn = (TextView) row.findViewById(R.id.bind_btn);
			holder.hintBindTV = (TextView) row
					.findViewById(R.id.hint_bind_tv);
			holder.bindItem = (RelativeLayout) row.findViewById(R.id.item_bind);
			holder.headImage = (ImageView) row.findViewById(R.id.leftImgHead);
			holder.arrow = (ImageView) row.findViewById(R.id.arrow);
			holder.arrow.setVisibility(View.GONE);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		BindUserBean bean = mList.get(position);
		//设置是否显示
		Log.d("ygl", "bean.getBindStatus()=="+bean.getBindStatus());
		
			// Set first for every row, then replaced in the bound branch by the bind name or
			// phone.
			holder.nameTV.setText(bean.getBindName());
			// getBindStatus must not be null, because equals is called on it.
			if (bean.getBindStatus().equals("1")) {
				holder.nameTV.setVisibility(View.VISIBLE);
				holder.headImage.setVisibility(View.VISIBLE);
				holder.stateIV.setVisibility(View.VISIBLE);
				holder.bindBtn.setVisibility(View.GONE);
				holder.hintBindTV.setVisibility(View.GONE);
				if("".equals(mList.get(position).getBindName())){
					holder.nameTV.setText(mList.get(position).getBindPhone());
				}else{
					holder.nameTV.setText(mList.get(position).getBindName());
				}
			}else{//绑定审核没通过时
				// A row that is not bound hides every part except the hint text, which is never
				// set here.
				holder.nameTV.setVisibility(View.GONE);
				holder.stateIV.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.GONE);
				holder.headImage.setVisibility(View.GONE);
				holder.hintBindTV.setVisibility(View.GONE);
				holder.bindBtn.setVisibility(View.GONE);
			}
			// This runs after the status branch and decides the tick alone: it is visible only
			// when the stored parent ID is non-empty, equals this row's bindID, defaultBind is "1"
			// and edit mode is off, even for a row hidden above.
			if ("".equals(PreferenceUtil.getParentID(mContext))
					|| !mList.get(position).getBindID()
							.equals(PreferenceUtil.getParentID(mContext))
					|| !mList.get(position).getDefaultBind().equals("1")
					|| isEdit) {
				holder.stateIV.setVisibility(View.GONE);
			} else {
				holder.stateIV.setVisibility(View.VISIBLE);
			}
		return row;
	}

	static class ViewHolder {
		TextView nameTV;
		TextView hintTV;
		ImageView deleteIV;
		ImageView headImage; // 头像
		TextView bindBtn;// 绑定按钮
		TextView hintBindTV; // 提示用户绑定
		RelativeLayout bindItem;
		ImageView stateIV;
		ImageView arrow;
	}
}
