/*
 * Gives the current local time as yyyyMMdd_HHmmss_SSS, which sorts as text in time order.
 */
package lanlemex.lance.angela.teacher.utils;

import java.util.Calendar;

public class TimeUtil {
	/**
	 * 当前本地时间，可作文件名，如 20261217_093005_123
	 */
	public static String currentLocalTimeString() {
		return DateUtil.date2Str(Calendar.getInstance(), "yyyyMMdd_HHmmss_SSS");
	}
}
