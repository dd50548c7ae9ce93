/*
 * Calls View.postOnAnimation, which needs API level 16 or higher.
 */
package lanlemex.lance.angela.teacher.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
