package com.cymevex.app.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts between solar dates and lunar dates (1900-2100) with the ChinaDate table, counting days
 * from 1900-01-31, the first day of lunar year 1900. Months are 1-based on both sides.
 */
public class LunarSolarConverter {

	private static Calendar utc() {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		return c;
	}

	private static int days(int y, int m, int d) {
		Calendar c = utc();
		c.set(y, m - 1, d);
		return (int) (c.getTimeInMillis() / 86400000L);
	}

	public static Lunar solarToLunar(Solar solar) {
		int offset = days(solar.solarYear, solar.solarMonth, solar.solarDay) - days(1900, 1, 31);
		int y = 1900;
		int n;
		while (offset >= (n = ChinaDate.yearDays(y))) {
			offset -= n;
			y++;
		}
		int leap = ChinaDate.leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		while (offset >= (n = isLeap ? ChinaDate.leapDays(y) : ChinaDate.monthDays(y, m))) {
			offset -= n;
			if (!isLeap && m == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		Lunar lunar = new Lunar();
		lunar.lunarYear = y;
		lunar.lunarMonth = m;
		lunar.lunarDay = offset + 1;
		lunar.isleap = isLeap;
		return lunar;
	}

	public static Solar lunarToSolar(Lunar lunar) {
		int offset = lunar.lunarDay - 1;
		for (int y = 1900; y < lunar.lunarYear; y++) {
			offset += ChinaDate.yearDays(y);
		}
		int leap = ChinaDate.leapMonth(lunar.lunarYear);
		for (int m = 1; m < lunar.lunarMonth; m++) {
			offset += ChinaDate.monthDays(lunar.lunarYear, m);
			if (m == leap) {
				offset += ChinaDate.leapDays(lunar.lunarYear);
			}
		}
		if (lunar.isleap && lunar.lunarMonth == leap) {
			offset += ChinaDate.monthDays(lunar.lunarYear, leap);
		}
		Calendar c = utc();
		c.setTimeInMillis((days(1900, 1, 31) + offset) * 86400000L);
		Solar solar = new Solar();
		solar.solarYear = c.get(Calendar.YEAR);
		solar.solarMonth = c.get(Calendar.MONTH) + 1;
		solar.solarDay = c.get(Calendar.DAY_OF_MONTH);
		return solar;
	}
}
