/*
 * Covers the works list and its adapter. Wang's works are fetched in the background, narrowed by a
 * title search and opened in ZuoPingView. A failed fetch must be told by a toast, and ZuoPingList
 * must also work when built with its five-argument constructor.
 */
package lanlemex.lance.angela.teacher.zuopin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lanlemex.lance.angela.teacher.AppTestBase;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.adapter.ZuoPingList;

public class ZuoPingListTest extends AppTestBase {

	@Test
	public void theTeachersWorksAreListedSearchedAndOpened() {
		saveLogin("wang", "123456", "t_wang");
		zuopinglist works = launch(zuopinglist.class, null);
		// Each work is expected as three texts, its title, ID and creation time, in ID order.
		assertEquals(Arrays.asList("春天的画", "1", "2026-03-02 10:00:00", "手工小船", "2",
				"2026-04-11 09:30:00"), texts(works.lvzuopinji));
		// Searching for 船 must keep only 手工小船, which leaves three texts.
		works.zuopinname.setText("船");
		works.btn_searchzuopin.performClick();
		idle();
		assertEquals("手工小船", texts(works.lvzuopinji).get(0));
		assertEquals(3, texts(works.lvzuopinji).size());

		// Position 0 is now work 2, and its ID and database name must travel in the intent.
		works.lvzuopinji.performItemClick(null, 0, 0);
		Intent open = shadowOf(works).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("ID"));
		assertEquals("works2026", open.getStringExtra("dbname"));
		ZuoPingView view = launch(ZuoPingView.class, open);
		// The opened view is expected to show the ID it was given.
		assertTrue(texts(view.findViewById(R.id.tv_zuoping)).get(0).contains("2"));
	}

	@Test
	public void theListIsFetchedOffTheMainThreadAndAFailureIsTold() throws Exception {
		saveLogin("wang", "123456", "t_wang");
		// Holding tasks shows that no adapter is set at launch, and stopping the service before
		// running them makes the fetch fail, so no adapter is ever set.
		List<Runnable> held = holdTasks();
		zuopinglist works = launch(zuopinglist.class, null);
		assertNull(works.lvzuopinji.getAdapter());
		stopSchool();
		runTasks(held);
		assertEquals("获取作品不成功，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertNull(works.lvzuopinji.getAdapter());
	}

	@Test
	public void theFiveArgumentAdapterShowsItsRows() {
		Map<String, String> row = new HashMap<String, String>();
		row.put("Title", "春天的画");
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>(Arrays.asList(row));
		// Only the rows and the layout are given, with the last two arguments null, and the first
		// row must still show its Title.
		ZuoPingList list = new ZuoPingList(app, rows, R.layout.lv_zuopingji, null, null);
		assertEquals("春天的画", ((TextView) list.getView(0, null, null)
				.findViewById(R.id.data_zuopinname)).getText().toString());
	}
}
