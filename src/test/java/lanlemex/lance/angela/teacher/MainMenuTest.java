package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMenuTest extends AppTestBase {

	@Test
	public void onlyTheDefaultPasswordIsWarnedOf() {
		saveLogin("wang", null, "t_wang");
		launch(MainMenu.class, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		saveLogin("wang", "123456", "t_wang");
		launch(MainMenu.class, null);
		assertEquals("检测到您的密码还是系统默认密码，请尽快修改",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aLoginOnAnotherDeviceGoesBackToLogin() {
		saveLogin("wang", "abc", "t_wang");
		MainMenu menu = launch(MainMenu.class, null);
		menu.delegate.onLogout(600);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
