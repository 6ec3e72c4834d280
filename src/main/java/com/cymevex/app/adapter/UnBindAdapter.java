/*
 * Shows bind requests as list rows and passes the user's answer to a ConfirmOnClickListener. For
 * each item, getView picks one of two row states: an outgoing request waiting on the other side,
 * with a cancel button, or an incoming request, with an agree button. Both buttons call the
 * listener registered through ConfirmBtnClick with the item's account and bind phone, plus true
 * for agree or false for cancel, so that listener must be set before any button is tapped. The
 * head image is fetched through xUtils BitmapUtils when the photo value is an http or https URL;
 * otherwise a placeholder drawable is shown.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class UnBindAdapter extends ArrayListAdapter<BindUserBean> {

	private BindUserBean[] list;
	private boolean isRequestBind;// 是否是被邀请绑定，被邀请绑定为true
	private boolean isEdit;
	private boolean isNotifiIncoming;
	private String bindPhone;// 绑定对方手机号码

	Context context;

	private ConfirmOnClickListener confirm;

	/**
	 * Receives the row's account, its bind phone, and true when the agree button was tapped or
	 * false for the cancel button.
	 */
	public interface ConfirmOnClickListener {

		public void confirm(String name, String bindPhone, Boolean confirm);
	}

	onDeleteListener onDel;

	public static interface onDeleteListener {

		public void notifyRefresh();// 刷新数据

		public void notifyDelete(String childID, int position);
	}

	public void setOnDeleteListener(onDeleteListener l) {
		this.onDel = l;
	}

	public UnBindAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final ViewHolder holder;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_unbind_list, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) row.findViewById(R.id.disname_tv);// 名字
			holder.cancelbtn = (Button) row.findViewById(R.id.cancel_btn);// 取消绑定
																			// 请求
			holder.agreeBtn = (Button) row.findViewById(R.id.agree_btn);// 同意绑定
			holder.hintBindTV = (TextView) row.findViewById(R.id.hint_bind_tv);// 提示绑定请求
			holder.bindItem = (RelativeLayout) row.findViewById(R.id.item_bind);// item
			holder.headImage = (ImageView) row.findViewById(R.id.leftImgHead);// 头像
			holder.arrow = (ImageView) row.findViewById(R.id.arrow);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// A row counts as waiting when its bind request flag is "child" or when the stored user id
		// equals the item's apply_id; for example, an item whose flag is not "child" but whose
		// apply_id matches the current user still gets the cancel button and the bind name.
		if ("child".equals(mList.get(position).getBindRequestFlag())
				|| PreferenceUtil.getId(mContext).equals(
						mList.get(position).getApply_id())) {
			holder.cancelbtn.setVisibility(View.VISIBLE);
			holder.agreeBtn.setVisibility(View.GONE);
			holder.hintBindTV.setText("等待对方绑定中");
			holder.nameTV.setText(mList.get(position).getBindName());
		} else {
			if (PreferenceUtil.getId(mContext).equals(
					mList.get(position).getApply_id())
					&& "child".equals(mList.get(position).getBindRequestFlag())) {
				holder.cancelbtn.setVisibility(View.VISIBLE);
				holder.agreeBtn.setVisibility(View.GONE);
				holder.hintBindTV.setText("等待对方绑定中");
				holder.nameTV.setText(mList.get(position).getBindName());
			} else {
				// Incoming requests show the requester's account rather than the bind name.
				holder.nameTV.setText(mList.get(position).getAccount());
				holder.agreeBtn.setVisibility(View.VISIBLE);
				holder.cancelbtn.setVisibility(View.GONE);
				holder.hintBindTV.setText("请求与你绑定成为家庭成员");
			}
		}

		holder.headImage.setVisibility(View.VISIBLE);
		// Click listeners are set again on every bind because rows are recycled; each one captures
		// the current final position, so a reused row reports its new item, not the one it first
		// showed.
		holder.agreeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirm.confirm(mList.get(position).getAccount(), mList
						.get(position).getBindPhone(), true);
			}
		});

		holder.cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirm.confirm(mList.get(position).getAccount(), mList
						.get(position).getBindPhone(), false);
			}
		});
		Log.d("ygl",
				"mList.get(position).getHeadPhoto() +++++=="
						+ mList.get(position).getHeadPhoto());
		if (mList.get(position).getHeadPhoto().toLowerCase()
				.startsWith("http://")
				|| mList.get(position).getHeadPhoto().toLowerCase()
						.startsWith("https://")) {
			BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils(this.context);
			bitmapUtils.display(holder.headImage, mList.get(position)
					.getHeadPhoto(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						// On failure the cached entry for that URI is dropped, so a later bind
						// fetches it again instead of reusing the failed result.
						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							BitmapUtils bitmapUtils = BitmapHelper
									.getBitmapUtils(UnBindAdapter.this.context);
							bitmapUtils.clearCache(uri);
						}
					});
		} else {
			holder.headImage.setImageResource(R.drawable.unknown_heard);
		}

		Log.d("ygl", "ParentID" + PreferenceUtil.getParentID(mContext));
		Log.d("ygl", "getBindID" + mList.get(position).getBindID());
		return row;
	}

	public void ConfirmBtnClick(ConfirmOnClickListener comfirmOnClickListener) {
		confirm = comfirmOnClickListener;
	}

	static class ViewHolder {
		RelativeLayout bindItem;
		TextView nameTV;
		ImageView arrow;
		Button cancelbtn;
		TextView hintBindTV;
		Button agreeBtn;
		ImageView headImage;
	}
}
