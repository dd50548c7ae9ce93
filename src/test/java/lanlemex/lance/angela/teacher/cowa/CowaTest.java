/*
 * Tests the attendance screens against the school web service stub. It covers a scanned card
 * logged under one attendance type, students picked from a class and logged together, a card
 * lookup, a note sent to parents, and the messages that CowaTask, CowaTaskMuti and XmlDocHelper
 * make of replies. Each test starts from CowaTypeActivity with the login saved in openAttendance.
 * Results are read back from the service's tables through serviceRows, while holdTasks and
 * runTasks let a test look at a screen before its background work has finished.
 */
package lanlemex.lance.angela.teacher.cowa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lanlemex.lance.angela.teacher.AppTestBase;
import lanlemex.lance.angela.teacher.CaptureActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

public class CowaTest extends AppTestBase {
	private CowaTypeActivity cowa;

	@Before
	public void openAttendance() {
		saveLogin("wang", "123456", "t_wang");
		cowa = launch(CowaTypeActivity.class, null);
	}

	/**
	 * The intent of the latest startActivityForResult call, which is how a new scan is started;
	 * when none was started, the null result makes reading intent throw a NullPointerException.
	 */
	private Intent nextScan() {
		return shadowOf(cowa).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aScannedCardIsLoggedAndTheNextScanStarts() throws Exception {
		// The in_1 button gives type 1, which must reach both the next scan's cowatype extra and
		// the CowaType column; card 10000001 must log student 1.
		cowa.btn_cowatype_in_1.performClick();
		scan(cowa, qrPicture("10000001"));
		assertEquals("打卡成功！", ShadowToast.getTextOfLatestToast());
		Intent next = nextScan();
		assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("cowatype", 0));
		List<Map<String, String>> logs = serviceRows("SELECT StudentID, CowaType FROM cowalogs");
		assertEquals("1", logs.get(0).get("StudentID"));
		assertEquals("1", logs.get(0).get("CowaType"));
	}

	/**
	 * Clicks an attendance type, chooses the select method in its dialog, and launches the student
	 * picker with the intent that this started.
	 */
	private CowaSelectStudents selectStudents(Button type) {
		type.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cowamethod_select)
				.performClick();
		return launch(CowaSelectStudents.class, nextScan());
	}

	@Test
	public void selectedStudentsAreLoggedTogether() throws Exception {
		List<Runnable> held = holdTasks();
		CowaSelectStudents select = selectStudents(cowa.btn_cowatype_in_2);
		Spinner classes = (Spinner) select.findViewById(R.id.spn_cowa_select_classes);
		// While tasks are held the class spinner is empty; running them must fill it with three
		// entries.
		assertEquals(0, classes.getCount());
		runTasks(held);
		assertEquals(3, classes.getCount());
		// Entry 2 holds one student, and the log asserted below expects that student to have ID 3.
		classes.setSelection(2);
		idle();
		GridView students = (GridView) select.findViewById(R.id.lv_cowa_select_students);
		assertEquals(1, students.getCount());
		// The grid has no child views until it is measured and laid out, so getChildAt(0) would
		// give null without these two calls.
		students.measure(0, 0);
		students.layout(0, 0, 480, 800);
		((CheckBox) students.getChildAt(0).findViewById(R.id.ckb_cowa_select_student)).setChecked(true);
		select.findViewById(R.id.btn_cowa_select_submit).performClick();
		idle();
		assertEquals("考勤资料处理完成!", ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
		assertEquals("3", serviceRows("SELECT StudentID FROM cowalogs WHERE CowaType=2").get(0)
				.get("StudentID"));
	}

	@Test
	public void theCheckedStudentsOfAScrolledClassAreTheOnesLogged() throws Exception {
		CowaSelectStudents select = selectStudents(cowa.btn_cowatype_traffic_1);
		((Spinner) select.findViewById(R.id.spn_cowa_select_classes)).setSelection(1);
		idle();
		GridView students = (GridView) select.findViewById(R.id.lv_cowa_select_students);
		// In a 480 by 60 grid only the first row is laid out, so after scrollListBy(100) child 0
		// is a different student, 周小文; the two checks must log students 1 and 6.
		students.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		students.layout(0, 0, 480, 60);
		((CheckBox) students.getChildAt(0).findViewById(R.id.ckb_cowa_select_student)).setChecked(true);
		students.scrollListBy(100);
		((CheckBox) students.getChildAt(0).findViewById(R.id.ckb_cowa_select_student)).setChecked(true);
		select.findViewById(R.id.btn_cowa_select_submit).performClick();
		idle();
		assertEquals("周小文", ((TextView) students.getChildAt(0)
				.findViewById(R.id.tv_cowa_select_student)).getText().toString());
		List<Map<String, String>> logs = serviceRows(
				"SELECT StudentID FROM cowalogs WHERE CowaType=6 ORDER BY StudentID");
		assertEquals(2, logs.size());
		assertEquals("1", logs.get(0).get("StudentID"));
		assertEquals("6", logs.get(1).get("StudentID"));
		// Scrolling back must show the first student still checked, so the checked state has to be
		// kept apart from the row views.
		students.scrollListBy(-100);
		assertTrue(((CheckBox) students.getChildAt(0).findViewById(R.id.ckb_cowa_select_student))
				.isChecked());
	}

	@Test
	public void aCardIsLookedUp() throws Exception {
		cowa.btn_cowatype_cardinfo.performClick();
		// Card 10000002 is expected as 李小红 of class 大一班.
		scan(cowa, qrPicture("10000002"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("卡号10000002：李小红，大一班", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aNoteReachesTheParentsOfTheScannedChildren() throws Exception {
		cowa.btn_cowatype_other.performClick();
		// The other-notes screen is launched by hand with the intent that CowaTypeActivity
		// started.
		CowaOtherActivity other = launch(CowaOtherActivity.class,
				shadowOf(cowa).getNextStartedActivity());
		other.btn_cowaother_qrcode.performClick();
		List<Runnable> held = holdTasks();
		scan(other, qrPicture("10000002"));
		// The list stays empty until the held card lookup runs.
		assertEquals(0, other.lv_cowaother_list.getCount());
		runTasks(held);
		assertEquals(Arrays.asList("李小红"), texts(other.lv_cowaother_list));
		other.et_cowaother_msg.setText("明天带水彩笔");
		other.btn_cowaother_send.performClick();
		idle();
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> note = serviceRows("SELECT ChildID, Msg FROM cowaother").get(0);
		assertEquals("2", note.get("ChildID"));
		// The stored row must carry child ID 2 and a message holding both the child's name and the
		// note in brackets.
		assertTrue(note.get("Msg").contains("李小红") && note.get("Msg").contains("[明天带水彩笔]"));
	}

	/**
	 * Runs one CowaTask for a card or ID and an attendance type, and returns the latest toast, or
	 * null when none was shown; the reset keeps an earlier toast from being read.
	 */
	private String cowaReply(String id, int type) {
		ShadowToast.reset();
		new CowaTask(cowa, cowa.getLoginConfig(), id, type).execute();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void cowaTaskTellsEachReply() throws Exception {
		// Type 9 is outside the service's range of 1 to 7, so it gets the type-error toast, and
		// the scan started anyway is taken off by nextScan.
		assertEquals("打卡不成功，打卡类型错误！", cowaReply("10000001", 9));
		nextScan();
		// An unknown card shows no toast but still starts the next scan.
		assertNull(cowaReply("99999999", 1));
		assertEquals(CaptureActivity.class.getName(), nextScan().getComponent().getClassName());
		// The bar in 1|x shifts the fields of the id|time|type log, so the service answers err,
		// which must give the retry toast and start no scan.
		assertEquals("打卡不成功，请稍后再试！", cowaReply("1|x", 1));
		assertNull(shadowOf(cowa).getNextStartedActivityForResult());
		stopSchool();
		// With the service stopped, a valid card must also get the retry toast and start no scan.
		assertEquals("打卡不成功，请稍后再试！", cowaReply("10000001", 1));
		assertNull(shadowOf(cowa).getNextStartedActivityForResult());
	}

	@Test
	public void cowaTaskMutiNamesTheFailedRows() {
		// Two rows, the second with the ID 1|x that the service rejects; the toast must name only
		// that row, by its Name.
		List<Map<String, String>> rows = new XmlDocHelper("<NewDataSet><Table><ID>1</ID><Name>张小明"
				+ "</Name></Table><Table><ID>1|x</ID><Name>坏卡</Name></Table></NewDataSet>").getDataList();
		new CowaTaskMuti(cowa, cowa.getLoginConfig(), rows, 4).execute();
		idle();
		assertEquals("考勤资料处理完成,其中坏卡处理失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyThatIsNoDataSetReadsAsNoRows() {
		// A reply that is not XML and one with an element inside a field both give null, while an
		// empty data set gives an empty list.
		assertNull(new XmlDocHelper("wrongtype").getDataList());
		assertNull(new XmlDocHelper("<NewDataSet><Table><Name>a<b/></Name></Table></NewDataSet>")
				.getDataList());
		assertEquals(0, new XmlDocHelper("<NewDataSet />").getDataList().size());
	}
}
