package com.cymevex.app.utils;

import com.landenia.app.cascade.model.SortModel;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序，"#" 排最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel a, SortModel b) {
		String la = a.getSortLetters(), lb = b.getSortLetters();
		if (la.equals(lb)) {
			return 0;
		}
		if ("#".equals(la)) {
			return 1;
		}
		if ("#".equals(lb)) {
			return -1;
		}
		return la.compareTo(lb);
	}
}
