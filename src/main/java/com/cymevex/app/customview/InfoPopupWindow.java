/*
 * Popup that shows a name, location, date and time in a full-width panel over a translucent dark
 * background. It takes focus and uses the menu_style animation. The touch listener closes it when
 * the finger is lifted at a point above the top of the pop_layout view, and it consumes every
 * touch on the content view.
 */
package com.cymevex.app.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ijiakj.child.R;

public class InfoPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView name_tv;
	private TextView pos_tv;
	private TextView date_tv;
	private TextView time_tv;

	public InfoPopupWindow(Activity context, String name, String location,
			String date, String time) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.show_info, null);
		name_tv = (TextView) mMenuView.findViewById(R.id.name_tv);
		pos_tv = (TextView) mMenuView.findViewById(R.id.pos_tv);
		date_tv = (TextView) mMenuView.findViewById(R.id.date_tv);
		time_tv = (TextView) mMenuView.findViewById(R.id.time_tv);
		name_tv.setText(name);
		pos_tv.setText(location);
		date_tv.setText(date);
		time_tv.setText(time);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.menu_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 添加触摸监听器
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout within the content view marks where the panel begins;
				// touches with smaller y lie above it.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// 如果点击的位置是popwindow以上，就关闭弹窗
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: if pop_layout starts at y=400, lifting the finger at y=150
					// dismisses the popup, but lifting it at y=500 does not.
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch, including touches inside the panel.
				return true;
			}
		});
	}
}
