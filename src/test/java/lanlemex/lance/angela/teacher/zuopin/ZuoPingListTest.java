package lanlemex.lance.angela.teacher.zuopin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

import lanlemex.lance.angela.teacher.AppTestBase;
import lanlemex.lance.angela.teacher.R;

public class ZuoPingListTest extends AppTestBase {

	@Test
	public void theTeachersWorksAreListedSearchedAndOpened() {
		saveLogin("wang", "123456", "t_wang");
		zuopinglist works = launch(zuopinglist.class, null);
		assertEquals(Arrays.asList("春天的画", "1", "2026-03-02 10:00:00", "手工小船", "2",
				"2026-04-11 09:30:00"), texts(works.lvzuopinji));
		works.zuopinname.setText("船");
		works.btn_searchzuopin.performClick();
		assertEquals("手工小船", texts(works.lvzuopinji).get(0));
		assertEquals(3, texts(works.lvzuopinji).size());

		works.lvzuopinji.performItemClick(null, 0, 0);
		Intent open = shadowOf(works).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("ID"));
		assertEquals("works2026", open.getStringExtra("dbname"));
		ZuoPingView view = launch(ZuoPingView.class, open);
		assertTrue(texts(view.findViewById(R.id.tv_zuoping)).get(0).contains("2"));
	}
}
