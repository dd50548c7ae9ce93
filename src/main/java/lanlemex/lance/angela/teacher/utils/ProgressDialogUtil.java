/*
 * Keeps at most one progress dialog in a static field. showProgress dismisses the previous one
 * first, and dismiss always clears the field, even when the dialog is no longer showing.
 */
package lanlemex.lance.angela.teacher.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows one progress dialog at a time.
 */
public class ProgressDialogUtil {
	private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String message) {
		dismiss();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
