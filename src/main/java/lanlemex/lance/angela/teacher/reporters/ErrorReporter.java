/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it prints the
 * stack trace to CrashApplication.getCrashReportFile(), then passes the exception to the handler
 * that was in place before init. disable puts that handler back.
 */
package lanlemex.lance.angela.teacher.reporters;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;

import lanlemex.lance.angela.teacher.applications.CrashApplication;

/**
 * 未捕获异常写入CrashApplication.getCrashReportFile()，再交给原来的处理者
 */
public class ErrorReporter implements UncaughtExceptionHandler {
	private static ErrorReporter instance;
	private UncaughtExceptionHandler previousHandler;

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	public void init(Context context) {
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps previousHandler from pointing at this object,
		// which would make uncaughtException call itself.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void disable() {
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			// Restores only while still installed, so a handler set later by other code is left
			// alone.
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter writer = new PrintWriter(CrashApplication.getCrashReportFile());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only logged; the previous handler still runs below.
			Log.e("ACRA", "crash report not written", e);
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
