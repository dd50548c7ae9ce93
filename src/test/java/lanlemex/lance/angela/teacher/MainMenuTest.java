/*
 * Checks the main menu: the default-password warning, the return to login when the IM delegate
 * reports a logout, and that each of its six buttons starts its own screen. Each started screen is
 * then launched with the same intent to check that it does not finish at once.
 */
package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMenuTest extends AppTestBase {

	@Test
	public void onlyTheDefaultPasswordIsWarnedOf() {
		// A saved login with a null password must raise no dialog; only 123456 brings the warning.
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
		// The delegate's onLogout is called directly, so only the menu's reaction is tested, not
		// the IM stub.
		menu.delegate.onLogout(600);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachButtonOpensItsScreen() throws Exception {
		saveLogin("wang", "abc", "t_wang");
		MainMenu menu = launch(MainMenu.class, null);
		Button[] buttons = { menu.btn_main_contacter, menu.btn_main_cowa, menu.btn_main_mymessage,
				menu.btn_main_zuopinji, menu.btn_main_daylife, menu.btn_main_morning };
		List<String> opened = new ArrayList<String>();
		for (Button button : buttons) {
			button.performClick();
			// Each click's intent is launched as its own activity, loaded by class name, and that
			// activity must not be finishing.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			opened.add(intent.getComponent().getShortClassName());
			assertTrue(!launch((Class<Activity>) Class.forName(intent.getComponent()
					.getClassName()), intent).isFinishing());
		}
		// The short class names are relative to the app package, hence the leading dot, and are in
		// the order of the buttons array.
		assertEquals(Arrays.asList(".MainActivity", ".cowa.CowaTypeActivity",
				".activity.NotifyListPage", ".zuopin.zuopinglist", ".activity.DayLifeActiviry",
				".activity.MorningCheckActivity"), opened);
	}
}
