package com.landenia.side.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.ijiakj.child.R;

/**
 * 过滤表情及特殊字符
 */
public class EmojiFilter {

	private static final String SPECIAL = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]";

	/** 去掉特殊字符 */
	public static String stringFilter(String str) {
		return str.replaceAll(SPECIAL, "");
	}

	/** 输入框禁止输入表情 */
	public static void setEditTextNoSpecialText(final Context context, EditText editText) {
		InputFilter emoji = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						Toast.makeText(context, R.string.not_special_char, Toast.LENGTH_SHORT).show();
						return "";
					}
				}
				return null;
			}
		};
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = emoji;
		editText.setFilters(filters);
	}
}
