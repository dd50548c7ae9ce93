/*
 * Checks the contacts screen and GotyeUserProxy equality. The first test logs in to the IM client,
 * adds two friends, saves a matching login and opens MainActivity, then expects the sync toast and
 * the friend names.
 */
package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lanlemex.lance.angela.teacher.bean.GotyeUserProxy;

public class ContactsTest extends AppTestBase {

	@Test
	public void theImFriendsAreListedAfterTheSync() {
		GotyeAPI api = GotyeAPI.getInstance();
		api.login("t_wang", null);
		api.addFriend("t_li", "李老师");
		api.addFriend("t_zhao", null);
		saveLogin("wang", "123456", "t_wang");
		MainActivity contacts = launch(MainActivity.class, null);
		assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
		// 李老师 is t_li's nickname; t_zhao has none, so its account name is shown.
		assertEquals(Arrays.asList("李老师", "t_zhao"),
				texts(contacts.findViewById(R.id.lv_contacts)));
	}

	@Test
	public void proxiesOfOneUserAreEqual() {
		// Proxies of users with the same name must be equal and share a hash code, while a
		// different name must not be equal.
		GotyeUserProxy li = new GotyeUserProxy(new GotyeUser("t_li"));
		GotyeUserProxy again = new GotyeUserProxy(new GotyeUser("t_li"));
		assertEquals(li, again);
		assertEquals(li.hashCode(), again.hashCode());
		assertNotEquals(li, new GotyeUserProxy(new GotyeUser("t_zhao")));
	}
}
