/*
 * Keeps the Gotye IM client running in the background and turns incoming traffic into status-bar
 * notifications and stored notices. onCreate sets up the API and registers the delegate.
 * onStartCommand then logs in: with the account name from an ACTION_LOGIN intent, or with the
 * account saved in preferences when the intent is null. The delegate sends messages from the
 * notice account to AddNotice, which saves them through NoticeManager and then notifies. Other
 * chat messages and group invites go straight to notify. Notifications all share id 0, so only the
 * latest one is visible.
 */
package lanlemex.lance.angela.teacher.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;

import java.util.Calendar;

import lanlemex.lance.angela.teacher.MainActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.applications.MyApplication;
import lanlemex.lance.angela.teacher.manager.NoticeManager;
import lanlemex.lance.angela.teacher.model.Notice;
import lanlemex.lance.angela.teacher.utils.DateUtil;
import lanlemex.lance.angela.teacher.utils.StringUtil;

public class GotyeService extends Service {
	// Service Action
	public static final String ACTION_INIT = "gotyeim.init";
	public static final String ACTION_LOGIN = "gotyeim.login";

	private GotyeAPI api;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// init must come before the speech, offline-message and listener calls below, which all
		// use the initialised API.
		this.api = GotyeAPI.getInstance();

		MyApplication.loadSelectedKey(this);
		api.init(getBaseContext(), MyApplication.APPKEY);
		api.initIflySpeechRecognition();
		api.beginReceiveOfflineMessage();
		api.addListener(delegate);
		Log.d("gotye_service", "onCreate--------");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("gotye_service", "onStartCommand--------");
		Log.d("login", "flags=" + flags);
		// A null intent is what the system delivers when it restarts a sticky service. In that
		// case the service logs in again with the stored IM account.
		if (intent != null) {
			// A login always starts by logging out an existing session (isOnline() == 1), so the
			// new account replaces any old one.
			if (ACTION_LOGIN.equals(intent.getAction())) {
				// 自动登录之前，保证当前处于未登录状态
				int nowcode = api.isOnline();
				// 如果已经登录，则注销
				if (nowcode == 1) {
					api.logout();
				}
				String name = intent.getStringExtra("name");
				// 自动登录，传入null密码
				int code = api.login(name, null);
				Log.d("login", code + "");
			} else if (ACTION_INIT.equals(intent.getAction())) {
				api.init(getBaseContext(), MyApplication.APPKEY);
			}
		} else {
			// The stored account is read before the logout so it can be reused for the relogin.
			String[] user = getUser(this);
			if (api.isOnline() == 1) {
				int code = api.logout();
				Log.d("logout", code + "");
			}
			// With no stored IM account, no login is attempted.
			if (!TextUtils.isEmpty(user[0])) {

				api.login(user[0], null);
			}
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		Log.d("gotye_service", "onDestroy");
		// The listener is removed before the restart so the old instance's delegate is not left
		// registered.
		GotyeAPI.getInstance().removeListener(delegate);

		// 服务被销毁后重新启动自身
		Intent intent = new Intent();
		intent.setClass(this, GotyeService.class);
		startService(intent);
		super.onDestroy();
	}

	// 接收消息与通知的监听器
	@SuppressWarnings("static-access")
	GotyeDelegate delegate = new GotyeDelegate() {

		@Override
		public void onSendMessage(int code, GotyeMessage message) {
		}

		/**
		 * 收到群邀请通知时，提示用户
		 */
		@Override
		public void onReceiveNotify(GotyeNotify notification) {
			// Builds "sender + text + [group]", falling back to the group id when the group has no
			// name, e.g. "[1024]".
			String msg = notification.getSender().getName() + "邀请您加入群[";
			if (!TextUtils.isEmpty(notification.getFrom().getName())) {
				msg = msg + notification.getFrom().getName();
				msg = msg + "]";
			} else {
				msg = msg + notification.getFrom().getId();
				msg = msg + "]";
			}

			GotyeService.this.notify(msg);
		}

		@Override
		public void onReceiveMessage(GotyeMessage message) {
			// A sender whose name equals the notice_account resource is treated as a system notice
			// and stored; every other sender produces only a chat notification.
			if (message.getSender().getName()
					.equals(getResources().getString(R.string.notice_account))) {// 通知
				String ed = "";
				// Extra data is decoded with the platform default charset; when it is absent ed
				// stays "" and falls into the default branch.
				byte[] eds = message.getExtraData();
				if (eds != null) {
					ed = new String(message.getExtraData());
				}
				GotyeChatTarget gct = message.getSender();

				// Tag mapping: "NoneReceive" gives type 4, "CowaSys" gives 5, and "leaveInfo" or
				// any other tag gives 2.
				if (ed.equals("NoneReceive")) {
					AddNotice(gct.getName(), message.getReceiver().getName(),
							"", message.getText(), 4);
				} else if (ed.equals("CowaSys")) {
					AddNotice(gct.getName(), message.getReceiver().getName(),
							"", message.getText(), 5);
				} else if (ed.equals("leaveInfo")) {
					AddNotice(gct.getName(), message.getReceiver().getName(),
							"", message.getText(), 2);
				} else {
					AddNotice(gct.getName(), message.getReceiver().getName(),
							"", message.getText(), 2);
				}
			} else {// 聊天
				// Looks up the sender's details to prefer the nickname, and uses the account name
				// when the nickname is empty.
				GotyeUser u = GotyeAPI.getInstance().getUserDetail(
						message.getSender(), false);

				String name = u.getNickname();

				if (StringUtil.empty(name)) {
					name = u.getName();
				}

				String msg = "";
				if (message.getType() == GotyeMessageType.GotyeMessageTypeText) {
					msg = name + ":" + message.getText();
				} else if (message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
					msg = name + "发来了一条图片消息";
				} else if (message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
					msg = name + "发来了一条语音消息";
				} else if (message.getType() == GotyeMessageType.GotyeMessageTypeUserData) {
					msg = name + "发来了一条自定义消息";
				} else {
					// Any message type not matched above, not just invites, gets the invitation
					// wording.
					msg = name + "发来了一条群邀请信息";
				}
				GotyeService.this.notify(msg);
			}

			// Runs after both branches, so each received message is marked read once it has been
			// notified or stored.
			api.markOneMessageAsRead(message, true);
		}
	};

	/**
	 * Returns {IM account, password} as the login saved them. Either entry is null when nothing
	 * is stored.
	 */
	public static String[] getUser(Context context) {
		// Reads the same preference file and keys that the login flow writes; both keys default to
		// null when unset.
		SharedPreferences sp = context.getSharedPreferences("angela_login_set",
				Context.MODE_PRIVATE);
		String name, password;
		name = sp.getString("Gotye_Account", null);
		password = sp.getString("password", null);
		String[] user = { name, password };

		return user;
	}

	@SuppressWarnings("deprecation")
	private void notify(String msg) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 取消更早一次的通知，以防止多个通知的积累
		manager.cancel(0);
		// 新建状态栏通知
		Notification notification = new Notification(R.drawable.ic_launcher,
				msg, System.currentTimeMillis());
		// 点击通知打开主界面
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity can read this extra to tell that it was opened from a notification.
		intent.putExtra("notify", 1);
		PendingIntent pended = PendingIntent
				.getActivity(this, 0, intent, 0);
		notification.icon = R.drawable.icon;// 通知的icon
		notification.setLatestEventInfo(this, "安琪拉卫士提醒您:", msg, pended);
		notification.defaults = Notification.DEFAULT_SOUND;// 声音默认
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击通知后消除通知消息
		// The fixed id 0 matches the cancel above, so each new message replaces the previous
		// notification instead of adding one.
		manager.notify(0, notification);
	}

	private void AddNotice(String from, String to, String title,
			String content, int type) {
		NoticeManager nm = NoticeManager.getInstance(this);

		Notice notice = new Notice();
		notice.setTitle(getResources().getString(R.string.msg_title));
		notice.setNoticeType(2);
		notice.setFrom(from);
		notice.setContent(content);
		// The timestamp includes milliseconds, e.g. "2000-01-01 08:30:15 042", so notices saved in
		// the same second are still told apart.
		notice.setNoticeTime(DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS"));
		notice.setTo(to);
		notice.setStatus(1);
		// This overwrites the 2 set above, so the stored type is always the argument (2, 4 or 5).
		notice.setNoticeType(type);

		// A -1 return from saveNotice means the notice was not stored, and then no notification is
		// shown.
		if (nm.saveNotice(notice) != -1) {
			String tempContent = "";
			if (type == 4) {
				// Type-4 content is split on a literal '|' and only the third field is shown, e.g.
				// "a|b|c" shows "c"; fewer than three fields throws
				// ArrayIndexOutOfBoundsException.
				String[] _content = content.split("\\|");
				tempContent = _content[2];
			} else {
				tempContent = content;
			}
			notify(tempContent);
		}
	}
}
