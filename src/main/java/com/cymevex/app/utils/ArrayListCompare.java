package com.cymevex.app.utils;

import com.cymevex.app.data.RemindBean;

import java.util.Comparator;

/**
 * 提醒排序：普通提醒在前，生日提醒在后，各自按时间先后
 */
public class ArrayListCompare implements Comparator<RemindBean> {

	@Override
	public int compare(RemindBean a, RemindBean b) {
		int c = a.getFutureRemind().compareTo(b.getFutureRemind());
		if (c != 0) {
			return c;
		}
		return Long.valueOf(a.getTime()).compareTo(Long.valueOf(b.getTime()));
	}
}
