/*
 * Checks that SDK16.postOnAnimation runs its Runnable once the main looper has been idled for 50
 * ms, using the login button as the view.
 */
package lanlemex.lance.angela.teacher.photoview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;

import lanlemex.lance.angela.teacher.AppTestBase;
import lanlemex.lance.angela.teacher.LoginActivity;
import lanlemex.lance.angela.teacher.R;

public class SDK16Test extends AppTestBase {

	@Test
	public void postOnAnimationRunsOnTheNextFrame() {
		View view = launch(LoginActivity.class, null).findViewById(R.id.btn_login_submit);
		// A one-element array, because the anonymous class can only capture a final local and
		// still has to report back.
		final boolean[] ran = { false };
		SDK16.postOnAnimation(view, new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(ran[0]);
	}
}
