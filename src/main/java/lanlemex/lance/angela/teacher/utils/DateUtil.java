/*
 * Formats a Calendar with the given pattern through a fresh SimpleDateFormat in the default
 * locale.
 */
package lanlemex.lance.angela.teacher.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	public static String date2Str(Calendar calendar, String format) {
		return new SimpleDateFormat(format).format(calendar.getTime());
	}
}
