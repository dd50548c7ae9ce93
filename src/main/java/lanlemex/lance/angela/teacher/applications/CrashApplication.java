/*
 * Decides from a boolean in the app's default shared preferences whether crash reporting runs, and
 * starts or stops the ErrorReporter singleton to match. getInstance(Context) stores the context in
 * a static field that both singleton instances read. onCreate registers the instance as a
 * preference listener and then reads the flag, treating a missing or unreadable value as enabled.
 * Once registered, a change to the flag, such as one written by setCrashReportEnable, reaches
 * onSharedPreferenceChanged, which calls init again or disable on ErrorReporter.
 * getCrashReportFile builds a timestamped .txt path under external storage for reports.
 */
package lanlemex.lance.angela.teacher.applications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

import lanlemex.lance.angela.teacher.reporters.ErrorReporter;
import lanlemex.lance.angela.teacher.utils.TimeUtil;

public class CrashApplication implements OnSharedPreferenceChangeListener {
	protected static final String LOG_TAG = "ACRA";

	/**
	 * Two independent lazily created instances, one per getInstance overload; the only state they
	 * share is the static mContext.
	 */
	private static CrashApplication sInstanceHasContext = null;
	private static CrashApplication sInstanceNoContext = null;

	/**
	 * Static, so the context from the latest getInstance(Context) call is the one every instance
	 * uses.
	 */
	private static Context mContext;

	public static final String PREF_ENABLE_ACRA = "acra.enable";

	public static final String RES_EMAIL_TEXT = "RES_EMAIL_TEXT";
	public static final String RES_EMAIL_SUBJECT = "RES_EMAIL_SUBJECT";
	public static final String RES_DIALOG_TEXT = "RES_DIALOG_TEXT";
	public static final String RES_DIALOG_TITLE = "RES_DIALOG_TITLE";
	public static final String RES_DIALOG_ICON = "RES_DIALOG_ICON";
	public static final String RES_BUTTON_RESTART = "RES_BUTTON_RESTART";
	public static final String RES_BUTTON_CANCEL = "RES_BUTTON_CANCEL";
	public static final String RES_BUTTON_REPORT = "RES_BUTTON_REPORT";

	public static CrashApplication getInstance(Context context) {

		if (sInstanceHasContext == null) {
			sInstanceHasContext = new CrashApplication(context);
		}
		// This runs on every call, not only on creation, so a later caller replaces the context
		// that the existing instance already uses.
		mContext = context;
		return sInstanceHasContext;
	}

	/**
	 * The instance made here never receives a context, so onCreate and getACRASharedPreferences on
	 * it depend on an earlier getInstance(Context) call.
	 */
	public static CrashApplication getInstance() {
		if (sInstanceNoContext == null) {
			sInstanceNoContext = new CrashApplication();
		}
		return sInstanceNoContext;
	}

	private CrashApplication() {
	}

	private CrashApplication(Context context) {
		mContext = context;
	}

	public Bundle getCrashResources() {
		return new Bundle();
	}

	public void onCreate() {
		SharedPreferences prefs = getACRASharedPreferences();
		// Registering before the read means any later write of the flag is delivered to
		// onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);

		boolean enableAcra = true;
		// getBoolean throws ClassCastException if the key holds a non-boolean value, and the catch
		// then leaves the default of true in place.
		try {
			enableAcra = prefs.getBoolean(PREF_ENABLE_ACRA,
					isCrashReportEnableByDefault());
		} catch (Exception e) {
		}

		if (enableAcra) {
			initAcra();
		} else {
			Log.d(LOG_TAG, "ACRA is disabled for " + mContext.getPackageName()
					+ ".");
		}
	}

	private void initAcra() {
		Log.d(LOG_TAG, "ACRA is enabled for " + mContext.getPackageName()
				+ ",intializing...");

		ErrorReporter errorReporter = ErrorReporter.getInstance();
		errorReporter.init(mContext);
	}

	public static File getCrashReportFile() {
		File reportDir = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/gotye.cache/log/");
		// The result of mkdirs is not checked. Only the directory is created here; the returned
		// report file is not.
		if (!reportDir.exists()) {
			reportDir.mkdirs();
		}

		// The name comes from the current local time string, so two calls that get the same string
		// return the same path.
		return new File(reportDir.getAbsoluteFile() + "/"
				+ TimeUtil.currentLocalTimeString() + ".txt");
	}

	public void onRestart() {
	}

	public void onCrashed(Thread t, Throwable e) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any other key is ignored. Re-enabling calls initAcra again, so ErrorReporter.init can
		// run more than once in a process.
		if (PREF_ENABLE_ACRA.equals(key)) {
			Boolean enableAcra = true;
			try {
				enableAcra = sharedPreferences.getBoolean(key,
						isCrashReportEnableByDefault());
			} catch (Exception e) {
			}
			if (enableAcra) {
				initAcra();
			} else {
				// disable acra
				ErrorReporter.getInstance().disable();
			}
		}
	}

	public void setCrashReportEnable(boolean enable) {
		SharedPreferences prefs = getACRASharedPreferences();
		Editor editor = prefs.edit();
		editor.putBoolean(PREF_ENABLE_ACRA, enable);
		// commit writes synchronously.
		editor.commit();
	}

	public SharedPreferences getACRASharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public boolean isCrashReportEnableByDefault() {
		return true;
	}
}
