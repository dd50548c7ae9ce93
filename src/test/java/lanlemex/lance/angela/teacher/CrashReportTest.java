/*
 * Checks that an exception escaping a thread leaves one report file containing its message under
 * gotye.cache/log. After the "acra.enable" preference is set to false, a second crash must add no
 * file.
 */
package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CrashReportTest extends AppTestBase {

	private static void crash() throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		thread.start();
		// join returns only after the uncaught handler has run in the dying thread, so the report
		// exists before the directory is listed.
		thread.join();
	}

	@Test
	public void anUncaughtExceptionIsWrittenUntilReportsAreTurnedOff() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "gotye.cache/log");
		crash();
		File[] reports = dir.listFiles();
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("boom"));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("acra.enable", false).commit();
		crash();
		assertEquals(1, dir.listFiles().length);
	}
}
