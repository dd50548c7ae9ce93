/*
 * Checks an input box for empty text and, when it is empty, shows "<name>不能为空" as a toast;
 * whitespace-only text passes.
 */
package lanlemex.lance.angela.teacher.utils;

import android.widget.EditText;

public class ValidateUtil {
	/**
	 * 输入框为空时提示"<name>不能为空"并返回true
	 */
	public static boolean isEmpty(EditText editText, String name) {
		if (StringUtil.empty(editText.getText().toString())) {
			ToastUtil.show(editText.getContext(), name + "不能为空");
			return true;
		}
		return false;
	}
}
