/*
 * Backs a family member list with a list of string maps and shows each map's "name" entry.
 * setButtonVisibility switches an edit mode that shows a delete button and an arrow icon. In that
 * mode, tapping the arrow opens AddFamilyACtivity, and delete asks for confirmation through
 * MyDialog before removing the entry. The list given to the constructor is kept by reference, so a
 * delete changes the caller's list too.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.me.AddFamilyACtivity;
import com.ijiakj.child.R;

import java.util.List;
import java.util.Map;

public class FamilyLvAdapter extends BaseAdapter {

	/**
	 * Edit mode flag; it is read both when a row is bound and again when its arrow is clicked.
	 */
	private boolean isVisiable = false;
	LayoutInflater inflater;
	private MyDialog mAlertDailog;

	Context context;
	private List<Map<String, String>> data;

	public FamilyLvAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The tag set here is null, so recycled views also get a new holder and fresh findViewById
		// lookups on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.family_lv, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder = new ViewHolder();
		holder.family_lv_im1 = (ImageView) convertView
				.findViewById(R.id.family_lv_im1);
		holder.family_lv_tv = (TextView) convertView
				.findViewById(R.id.family_lv_tv);
		holder.family_lv_im2 = (ImageView) convertView
				.findViewById(R.id.family_lv_im2);
		holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
		holder.family_lv_tv.setText(data.get(position).get("name"));
		setData2UI(holder, position);
		return convertView;
	}

	/**
	 * Refreshes the list so every visible row is rebound with the new mode.
	 */
	public void setButtonVisibility(boolean visibility) {
		isVisiable = visibility;
		notifyDataSetChanged();
	}

	private class ViewHolder {

		private ImageView family_lv_im1;
		private TextView family_lv_tv;
		private ImageView family_lv_im2;
		private Button delete_btn;
	};

	/**
	 * Click listeners are attached again on every bind, so they always capture the row's current
	 * position and holder.
	 */
	private void setData2UI(final ViewHolder holder, final int position) {
		holder.family_lv_tv.setText(data.get(position).get("name"));
		if (isVisiable) {
			holder.delete_btn.setVisibility(View.VISIBLE);
			holder.family_lv_im2.setVisibility(View.VISIBLE);
			holder.family_lv_im2.setBackgroundResource(R.drawable.arrow);
		} else {
			holder.delete_btn.setVisibility(View.GONE);
			holder.family_lv_im2.setVisibility(View.GONE);
		}
		holder.family_lv_im2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isVisiable is checked at click time, not at bind time, so it reflects the mode
				// in force when the arrow is tapped.
				if (isVisiable) {
					Intent intent = new Intent(context,
							AddFamilyACtivity.class);
					context.startActivity(intent);
				} else {
					holder.family_lv_im2
							.setBackgroundResource(R.drawable.choose);
				}
			}
		});

		holder.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first callback is the cancel button and does nothing; the second is the
				// confirm button.
				mAlertDailog = new MyDialog(context, "确定要移除该家庭成员吗？", "取消",
						"确定", new MyDialog.OnUnbindDialogListener() {

							@Override
							public void execute() {

							}
						}, new MyDialog.OnUnbindDialogListener() {

							@Override
							public void execute() {
								// position is the one captured at the last bind;
								// notifyDataSetChanged rebinds the rows, so later rows pick up
								// their shifted indexes.
								data.remove(position);
								notifyDataSetChanged();
							}
						});
				mAlertDailog.show();
			}
		});
	}
}
