/*
 * Treats null and zero-length strings as empty; whitespace counts as content.
 */
package lanlemex.lance.angela.teacher.utils;

public class StringUtil {
	/**
	 * null或空字符串
	 */
	public static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
