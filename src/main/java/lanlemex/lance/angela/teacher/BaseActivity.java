/*
 * Base class for the app's activities; onCreate sets up shared state: the "angela_login_set"
 * preference file, the notification manager, the application object, a LoginConfig snapshot and
 * the GotyeAPI singleton. Subclasses must call super.onCreate before using these fields.
 * getLoginConfig and saveLoginConfig copy login settings between LoginConfig and those
 * preferences. validateInternet checks for a connected network and offers the wireless settings
 * when there is none. On every resume, GotyeService is started with ACTION_INIT if it is not among
 * the running services.
 */
package lanlemex.lance.angela.teacher;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.gotye.api.GotyeAPI;

import java.util.List;

import lanlemex.lance.angela.teacher.applications.MyApplication;
import lanlemex.lance.angela.teacher.model.LoginConfig;
import lanlemex.lance.angela.teacher.services.GotyeService;

public class BaseActivity extends FragmentActivity {
	protected SharedPreferences preferences;
	/**
	 * A snapshot read once in onCreate; later changes to the preferences are not seen until
	 * getLoginConfig is called again.
	 */
	protected LoginConfig loginConfig;
	protected NotificationManager notificationManager;

	protected MyApplication myApplication;

	public MyApplication getMyApplication() {
		return myApplication;
	}

	public GotyeAPI api;
	protected Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must be assigned before getLoginConfig runs below, since that method reads from it.
		preferences = getSharedPreferences("angela_login_set", Context.MODE_PRIVATE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		myApplication = (MyApplication)super.getApplication();
		loginConfig = getLoginConfig();
		api = GotyeAPI.getInstance();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取登录配置
	 */
	public LoginConfig getLoginConfig() {
		// Builds a new object on each call. Host, port, service name and the three flags fall back
		// to resource defaults. Username and password default to null, sysid and account to an
		// empty string, and isFirstStart to true.
		LoginConfig loginConfig = new LoginConfig();
		loginConfig.setXmppHost(preferences.getString("xmpp_host",
				getResources().getString(R.string.xmpp_host)));
		loginConfig.setXmppPort(preferences.getInt("xmpp_port",
				getResources().getInteger(R.integer.xmpp_port)));
		loginConfig.setUsername(preferences.getString("username", null));
		loginConfig.setPassword(preferences.getString("password", null));
		loginConfig.setXmppServiceName(preferences.getString(
				"xmpp_service_name", getResources().getString(
						R.string.xmpp_service_name)));
		loginConfig.setAutoLogin(preferences
				.getBoolean("isAutoLogin", getResources().getBoolean(
						R.bool.is_autologin)));
		loginConfig.setNovisible(preferences.getBoolean("isNovisible",
				getResources().getBoolean(R.bool.is_novisible)));
		loginConfig.setRemember(preferences.getBoolean("isRemember",
				getResources().getBoolean(R.bool.is_remember)));
		loginConfig.setFirstStart(preferences.getBoolean("isFirstStart", true));
		loginConfig.setSysid(preferences.getString("sysid", ""));
		loginConfig.setGotye_account(preferences.getString("Gotye_Account", ""));
		return loginConfig;
	}

	/**
	 * 保存登录配置
	 */
	public void saveLoginConfig(LoginConfig loginConfig) {
		// Each key is written in its own edit and commit, so every line is a separate synchronous
		// write.
		preferences.edit().putString("xmpp_host", loginConfig.getXmppHost())
				.commit();
		preferences.edit().putInt("xmpp_port", loginConfig.getXmppPort())
				.commit();
		preferences.edit()
				.putString("xmpp_service_name", loginConfig.getXmppServiceName())
				.commit();
		preferences.edit().putString("username", loginConfig.getUsername())
				.commit();
		// The password is stored only when "remember" is set; otherwise it is removed, so the next
		// getLoginConfig returns null for it.
		if (loginConfig.isRemember()) {
			preferences.edit().putString("password", loginConfig.getPassword())
					.commit();
		} else {
			preferences.edit().remove("password").commit();
		}
		preferences.edit().putBoolean("isAutoLogin", loginConfig.isAutoLogin())
				.commit();
		preferences.edit().putBoolean("isNovisible", loginConfig.isNovisible())
				.commit();
		preferences.edit().putBoolean("isRemember", loginConfig.isRemember())
				.commit();
		preferences.edit().putBoolean("is_online", loginConfig.isOnline())
				.commit();
		preferences.edit()
				.putBoolean("isFirstStart", loginConfig.isFirstStart()).commit();
		preferences.edit().putString("Gotye_Account",
				loginConfig.getGotye_account()).commit();
		preferences.edit().putString("sysid", loginConfig.getSysid()).commit();
	}

	/**
	 * 判断网络
	 */
	public boolean validateInternet() {
		// 验证网络是否连接
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		if (manager == null) {
			openWirelessSet();
			return false;
		} else {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns as soon as any one network is CONNECTED; its type does not matter.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			// Reached when the array is null or no entry is connected: the settings dialog is
			// shown and false returned.
			openWirelessSet();
			return false;
		}

	}

	/**
	 * Both buttons close the dialog; the positive one also opens the system wireless settings
	 * through context.
	 */
	private void openWirelessSet() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder
				.setTitle(R.string.prompt)
				.setMessage(context.getString(R.string.check_connection))
				.setPositiveButton(R.string.menu_settings,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								context.startActivity(intent);
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
		dialogBuilder.show();
	}

	/**
	 * 判断服务是否开启
	 */
	public boolean isServiceRunning(String ServiceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(99);
		// An empty list means the service cannot be running.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(ServiceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 在每个子Activity Resume时，判断通讯服务是否停止，如果停止则重新启动
	 */
	protected void onResume() {
		super.onResume();
		// Only started when missing, so an already running GotyeService does not receive
		// ACTION_INIT again on each resume.
		if (!isServiceRunning(GotyeService.class.getName())) {
			Log.d("resume", "baseactivity_resume");
			Intent toService = new Intent(this, GotyeService.class);
			toService.setAction(GotyeService.ACTION_INIT);
			startService(toService);
		}
	}

}
