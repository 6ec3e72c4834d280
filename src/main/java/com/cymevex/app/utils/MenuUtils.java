package com.cymevex.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ijiakj.child.R;

/**
 * 底部弹出菜单：每项一个按钮（id 由调用者给出），最后是取消
 */
public class MenuUtils {
	private Dialog mDialog;

	public MenuUtils(Context context, String[] titles, int[] ids, View.OnClickListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < titles.length; i++) {
			layout.addView(item(context, titles[i], ids[i], listener));
		}
		layout.addView(item(context, context.getString(R.string.utils_cancel), View.NO_ID, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		}));
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static Button item(Context context, String text, int id, View.OnClickListener listener) {
		Button b = new Button(context);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}

	public void showMenu() {
		mDialog.show();
	}

	public void hideMenu() {
		mDialog.dismiss();
	}
}
