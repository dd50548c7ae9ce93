package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;

import com.gotye.api.GotyeAPI;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
		assertEquals(Arrays.asList("李老师", "t_zhao"),
				texts(contacts.findViewById(R.id.lv_contacts)));
	}
}
