package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void startShowsTheSavedLogin() {
		saveLogin("wang", "123456", "t_wang");
		LoginActivity login = launch(LoginActivity.class, null);
		assertEquals("wang", login.et_login_username.getText().toString());
		assertEquals("123456", login.et_login_password.getText().toString());
		assertEquals("1001", login.et_login_sysid.getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.ckb_login_remember)).isChecked());
	}

	@Test
	public void anEmptyFieldIsToldAndNothingIsSent() {
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_login_username)).setText("wang");
		login.btn_login_submit.performClick();
		idle();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
