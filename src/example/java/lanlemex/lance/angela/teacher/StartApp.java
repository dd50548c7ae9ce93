package lanlemex.lance.angela.teacher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tempuri.SchoolWebService;

/**
 * The start: runs the school web service's stand-in with its sample school at the address in
 * R.string.webservice, launches LoginActivity under MyApplication in Robolectric, the Android
 * part only, and prints the texts on its screen.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void show() throws Exception {
			SchoolWebService school = SchoolWebService.start(RuntimeEnvironment.getApplication()
					.getString(R.string.webservice));
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			print(login.getWindow().getDecorView());
			school.stop();
		}
	}

	static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
	}
}
