/*
 * Drives the login screen through Robolectric: a saved login prefilling the form, a missing
 * password stopping the submit, a correct password leading to the main menu and being kept for
 * auto-login, and a wrong one giving only a toast. The submit helper fills every field, ticks
 * auto-login, clicks and idles before returning, so the tests assert only after the click's work
 * has run on the main looper.
 */
package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void startShowsTheSavedLogin() {
		saveLogin("wang", "123456", "t_wang");
		LoginActivity login = launch(LoginActivity.class, null);
		assertEquals("wang", login.et_login_username.getText().toString());
		assertEquals("123456", login.et_login_password.getText().toString());
		// The school ID is expected as 1001 even though saveLogin is given only the user, the
		// password and the IM account.
		assertEquals("1001", login.et_login_sysid.getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.ckb_login_remember)).isChecked());
	}

	@Test
	public void anEmptyFieldIsToldAndNothingIsSent() {
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_login_username)).setText("wang");
		// Only the user name is filled, so the empty password must be reported, and the null
		// latest dialog checks that nothing went on past that toast.
		login.btn_login_submit.performClick();
		idle();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	private LoginActivity submit(String user, String password) {
		LoginActivity login = launch(LoginActivity.class, null);
		login.et_login_sysid.setText("1001");
		login.et_login_username.setText(user);
		login.et_login_password.setText(password);
		login.ckb_login_autologin.setChecked(true);
		login.btn_login_submit.performClick();
		idle();
		return login;
	}

	@Test
	public void aLoginReachesTheMainMenuThroughTheImAndIsKeptForAutoLogin() {
		LoginActivity login = submit("wang", "123456");
		// The started services are run before the next activity is read, because the main menu is
		// reached through the IM login.
		runStartedServices();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), started.getComponent().getClassName());
		assertEquals("t_wang", login.getLoginConfig().getGotye_account());
		assertTrue(login.getLoginConfig().isAutoLogin());
		assertTrue(login.isFinishing());

		// A fresh LoginActivity, with auto-login kept from the first one, must go on to MainMenu
		// with no click.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		runStartedServices();
		assertEquals(MainMenu.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordIsToldByToast() {
		// With 654321 instead of the 123456 the other tests accept, the reply is the
		// wrong-password toast, and no activity is started even after the services run.
		LoginActivity login = submit("wang", "654321");
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		runStartedServices();
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
