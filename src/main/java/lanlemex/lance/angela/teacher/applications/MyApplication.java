/*
 * On start, hands crash handling to CrashApplication. loadSelectedKey copies the gotye_appkey
 * string into the static APPKEY, which stays null until it is called.
 */
package lanlemex.lance.angela.teacher.applications;

import android.app.Application;
import android.content.Context;

import lanlemex.lance.angela.teacher.R;

public class MyApplication extends Application {
	/** IM的AppKey */
	public static String APPKEY;

	public static void loadSelectedKey(Context context) {
		APPKEY = context.getResources().getString(R.string.gotye_appkey);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashApplication.getInstance(this).onCreate();
	}
}
