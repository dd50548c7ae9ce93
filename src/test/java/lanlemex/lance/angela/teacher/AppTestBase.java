/*
 * Sets up every Robolectric test. resetApp clears the GotyeAPI and NoticeManager singletons, makes
 * AsyncTasks run inline and starts SchoolWebService at R.string.webservice, and stopSchool stops
 * it. The helpers drive the app from outside: saveLogin writes login preferences, launch builds an
 * activity and drains the main looper, answerCamera and scan play the camera and capture flow,
 * runStartedServices feeds started intents to one GotyeService, and texts collects shown strings.
 */
package lanlemex.lance.angela.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gotye.api.GotyeAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.tempuri.SchoolWebService;

import lanlemex.lance.angela.teacher.manager.NoticeManager;
import lanlemex.lance.angela.teacher.services.GotyeService;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

/** Shared set-up: a fresh IM stand-in, notice store and school web service; AsyncTasks run inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context app;
	protected GotyeService service;
	private SchoolWebService school;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the singletons makes each test start with a fresh IM client and notice store
		// instead of state left by an earlier test.
		clearStatic(GotyeAPI.class, "instance");
		clearStatic(NoticeManager.class, "noticeManager");
		// Inline execution runs background work inside execute, so a test never waits on other
		// threads.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		school = SchoolWebService.start(app.getString(R.string.webservice));
	}

	@After
	public void stopSchool() throws Exception {
		school.stop();
	}

	/** Rows of the school's database, asked through the web service. */
	protected List<Map<String, String>> serviceRows(String sql) throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", "GetDatasetBySql");
		request.addProperty("sysid", "1001").addProperty("sql", sql);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		new HttpTransportSE(app.getString(R.string.webservice))
				.call("http://tempuri.org/GetDatasetBySql", envelope);
		// Goes through the same parser the app uses, so rows are maps from column name to text, or
		// null when the reply is not a dataset.
		return new XmlDocHelper(envelope.getResponse().toString()).getDataList();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A value that can be closed is closed before it is dropped, releasing what the old
		// instance held.
		if (field.get(null) instanceof AutoCloseable) {
			((AutoCloseable) field.get(null)).close();
		}
		field.set(null, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The AsyncTasks started from here on wait in the list that runTasks runs. */
	protected static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Each executed task is appended to the list instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	protected static void runTasks(List<Runnable> held) {
		// Inline execution is restored first, so tasks that the held ones start run at once
		// instead of joining the list being iterated.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		for (Runnable task : held) {
			task.run();
		}
		idle();
	}

	/** Saves a login the way LoginActivity does after the IM login. */
	protected void saveLogin(String user, String password, String account) {
		app.getSharedPreferences("angela_login_set", 0).edit().putString("username", user)
				.putString("password", password).putString("sysid", "1001")
				.putString("Gotye_Account", account).commit();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Drains the looper so work posted during setup has finished before the test looks.
		idle();
		return activity;
	}

	/** Runs the GotyeService intents that the app started, in one service. */
	protected void runStartedServices() {
		Intent intent;
		// Started intents are only recorded, so each is taken in order and delivered to one lazily
		// created service, which keeps its state across intents.
		while ((intent = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(GotyeService.class).create().get();
			}
			service.onStartCommand(intent, 0, 1);
		}
		idle();
	}

	protected static Bitmap qrPicture(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		int[] pixels = new int[120 * 120];
		for (int i = 0; i < pixels.length; i++) {
			// Index i maps to x = i % 120 and y = i / 120, so i = 121 is (1, 1). Set modules
			// become opaque black and the rest opaque white.
			pixels[i] = m.get(i % 120, i / 120) ? 0xff000000 : 0xffffffff;
		}
		return Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888);
	}

	/** The camera that CaptureActivity started answers with this result and picture. */
	protected static void answerCamera(CaptureActivity capture, int resultCode, Bitmap picture) {
		// Takes the camera intent that CaptureActivity started in onCreate. The picture goes back
		// under "data", where CaptureActivity reads it, even with a cancelled result.
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).receiveResult(camera, resultCode, new Intent().putExtra("data", picture));
	}

	/** Takes the scan that the activity started: CaptureActivity gets this picture. */
	protected static CaptureActivity scan(Activity from, Bitmap picture) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		CaptureActivity capture = launch(CaptureActivity.class, started.intent);
		answerCamera(capture, Activity.RESULT_OK, picture);
		// Hands the capture's result code and result intent to the starting activity, as the
		// system would deliver them.
		shadowOf(from).receiveResult(started.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
		idle();
		return capture;
	}

	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A ListView's rows are built from its adapter with one getView per item, not taken from
		// its attached children, so items are read even without layout.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				out.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		} else if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		return out;
	}
}
