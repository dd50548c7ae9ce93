/*
 * Sends IM traffic through the Gotye stub and checks what the app makes of it. An admin message
 * with extra data becomes a stored notice and a notification, while chat messages and group
 * invites become only notifications. Unread admin messages turn into notices when the main menu
 * opens, and the IM service logs in again when it is restarted without an intent. The stub posts
 * every event to the main looper, so each test idles before reading results.
 */
package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeUser;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import lanlemex.lance.angela.teacher.activity.NotifyListPage;
import lanlemex.lance.angela.teacher.manager.NoticeManager;
import lanlemex.lance.angela.teacher.model.Notice;
import lanlemex.lance.angela.teacher.services.GotyeService;

public class NoticeTest extends AppTestBase {

	/**
	 * Every notification posted to the notification manager, read through Robolectric's shadow.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void aNoticeReachingTheServiceIsStoredNotifiedAndListed() {
		Robolectric.buildService(GotyeService.class).create();
		GotyeAPI.getInstance().login("t_wang", null);
		// With NoneReceive as extra data, this admin message is expected as notice type 4, and
		// only the text after the second bar shows as the ticker.
		GotyeAPI.getInstance().deliverMessage("admin", "0|0|明天放假", "NoneReceive".getBytes());
		idle();
		List<Notice> notices = NoticeManager.getInstance(app).getNoticeList();
		assertEquals(1, notices.size());
		assertEquals(4, notices.get(0).getNoticeType());
		assertEquals("明天放假", notifications().get(0).tickerText.toString());

		NotifyListPage page = launch(NotifyListPage.class, null);
		assertTrue(texts(page.findViewById(R.id.lv_notify_list)).contains("明天放假"));
	}

	@Test
	public void chatMessagesAndGroupInvitesAreNotifiedOnly() {
		Robolectric.buildService(GotyeService.class).create();
		GotyeAPI api = GotyeAPI.getInstance();
		api.login("t_wang", null);
		api.addFriend("t_li", "李老师");
		// The ticker must show the nickname that addFriend set, not the account name.
		api.deliverMessage("t_li", "你好", null);
		idle();
		assertEquals("李老师:你好", notifications().get(0).tickerText.toString());
		// With an empty group name, the ticker is expected to show the group ID 42 in brackets.
		api.deliverGroupInvite("t_li", 42, "");
		idle();
		assertEquals("t_li邀请您加入群[42]", notifications().get(0).tickerText.toString());
		// Neither kind of event may be stored as a notice.
		assertEquals(0, NoticeManager.getInstance(app).getNoticeList().size());
	}

	@Test
	public void mainMenuTurnsUnreadNoticesIntoNotices() {
		GotyeAPI api = GotyeAPI.getInstance();
		api.login("t_wang", null);
		// No service is created here, so the message only waits, unread, in the stub's list until
		// the menu fetches it with getMessageList.
		api.deliverMessage("admin", "张小明已入园", "CowaSys".getBytes());
		idle();
		saveLogin("wang", "abc", "t_wang");
		launch(MainMenu.class, null);
		Notice notice = NoticeManager.getInstance(app).getNoticeList().get(0);
		assertEquals(5, notice.getNoticeType());
		assertEquals("张小明已入园", notice.getContent());
		// The menu must also mark the message as read, which the stub does only in
		// markOneMessageAsRead.
		assertEquals(GotyeMessageStatus.GotyeMessageStatusRead,
				api.getMessageList(new GotyeUser("admin"), true).get(0).getStatus());
	}

	@Test
	public void aRestartWithNoIntentLogsInAgainWithTheSavedAccount() {
		saveLogin("wang", null, "t_wang");
		// A null intent is what the system passes when it restarts a sticky service, so the login
		// must come from the saved account t_wang.
		Robolectric.buildService(GotyeService.class).create().get().onStartCommand(null, 0, 1);
		assertEquals("t_wang", GotyeAPI.getInstance().getLoginUser().getName());
	}
}
