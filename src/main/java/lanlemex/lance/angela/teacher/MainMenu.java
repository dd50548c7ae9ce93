/*
 * Teacher's main menu screen. It wires six buttons to their feature screens and warns once at
 * creation when the stored password equals a fixed default. It also goes through unread messages
 * in the conversation with user "admin": each one is passed to AddMessage and then marked read.
 * AddMessage turns messages from the notice account into saved notices via AddNotice and
 * everything else into text for notify, which posts one system notification. A GotyeDelegate
 * registered in initControls and removed in onDestroy sends the user back to login on logout, and
 * onResume asks GotyeService to log in again when the chat API is not online.
 */
package lanlemex.lance.angela.teacher;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;
import java.util.List;

import lanlemex.lance.angela.teacher.activity.DayLifeActiviry;
import lanlemex.lance.angela.teacher.activity.MorningCheckActivity;
import lanlemex.lance.angela.teacher.activity.NotifyListPage;
import lanlemex.lance.angela.teacher.cowa.CowaTypeActivity;
import lanlemex.lance.angela.teacher.manager.NoticeManager;
import lanlemex.lance.angela.teacher.model.Notice;
import lanlemex.lance.angela.teacher.services.GotyeService;
import lanlemex.lance.angela.teacher.utils.AppUtil;
import lanlemex.lance.angela.teacher.utils.DateUtil;
import lanlemex.lance.angela.teacher.utils.StringUtil;
import lanlemex.lance.angela.teacher.zuopin.zuopinglist;

public class MainMenu  extends BaseActivity {
	/**
	 * Each button is looked up and given its click handler in initControls; the fields are not
	 * used elsewhere.
	 */
	Button btn_main_contacter,btn_main_cowa,btn_main_mymessage,btn_main_zuopinji,btn_main_daylife,btn_main_morning;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back sends the user to the home screen instead of closing the menu
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// Returning true consumes the back key, so the default handling, which would finish
			// this activity, never runs; every other key falls through to the base class.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		// The check uses the password saved in the inherited login config; the dialog only
		// informs, and its button has no handler.
		if ("123456".equals(loginConfig.getPassword())) {
			new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setMessage("检测到您的密码还是系统默认密码，请尽快修改")
			.setPositiveButton("确定",null)
			.show();
		}
		// Besides binding the buttons, initControls registers the logout delegate that onDestroy
		// later removes.
		initControls();
		try {
			GotyeUser gu = new GotyeUser("admin");
			List<GotyeMessage> list = api.getMessageList(gu, true);
			if (list != null) {
				// Walks from the last element to the first; each unread message is handled, then
				// marked read, so the unread check filters it out on the next pass.
				for (int i = list.size() - 1; i >= 0; i--) {
					GotyeMessage gotyeMessage = list.get(i);
					GotyeMessageStatus s = gotyeMessage.getStatus();
					if (s == GotyeMessageStatus.GotyeMessageStatusUnread) {
						AddMessage(gotyeMessage);
						api.markOneMessageAsRead(gotyeMessage, true);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception from the lookup, from AddMessage or from marking read ends the loop
			// and is only logged, so the failing message and all remaining ones stay unread.
			Log.d("err", ex.toString());
		}

		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with addListener at the end of initControls, so the finished activity stops
		// receiving logout callbacks.
		api.removeListener(delegate);
		super.onDestroy();
	}

	/**
	 * Code 600 shows the other-device toast. It then returns to LoginActivity if the app is in the
	 * foreground, and kills the process if it is in the background or the check throws. Code 700
	 * is ignored. Any other code shows a logout toast and returns to LoginActivity, killing the
	 * process only if that start throws.
	 */
	GotyeDelegate delegate = new GotyeDelegate() {
		@Override
		public void onLogout(int code) {
			// 600: the account was logged in on another device
			if (code == 600) {
				Toast.makeText(MainMenu.this, "您的账号在另外一台设备上登录了！",
						Toast.LENGTH_SHORT).show();
				try {
					if (!AppUtil.isBackground(MainMenu.this)) {

						Intent intent = new Intent(getBaseContext(),
								LoginActivity.class);
						intent.putExtra("logoutQuit", 100);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}

				} catch (Exception e) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} else {
				if (code != 700) {
					Toast.makeText(MainMenu.this, "退出登陆！",
							Toast.LENGTH_SHORT).show();

					try {
						Intent i = new Intent(MainMenu.this,
								LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("logoutQuit", 100);
						startActivity(i);
						finish();

					} catch (Exception e) {
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}
			}

		}

	};

	/**
	 * Messages whose sender name equals the notice_account string become notices. Their extra
	 * data, decoded with the platform default charset, picks the type: "NoneReceive" gives 4,
	 * "CowaSys" gives 5, and "leaveInfo" or any other tag gives 2. For other senders only
	 * notification text is built: the nickname, or the account name when the nickname is empty,
	 * plus the text or a fixed phrase for the message type. Any unlisted type gets the
	 * group-invitation phrase.
	 */
	private void AddMessage(GotyeMessage message) {
		if (message.getSender().getName()
				.equals(getResources().getString(R.string.notice_account))) {
			byte[] eds = message.getExtraData();
			String ed;
			if (eds != null) {
				ed = new String(message.getExtraData());
			} else {
				// Missing extra data counts as no tag, so the checks below fall through to type 2.
				ed = "";
			}
			GotyeChatTarget gct = message.getSender();
			if (ed.equals("NoneReceive")) {
				AddNotice(gct.getName(), message.getReceiver().getName(), "",
						message.getText(), 4);
			} else {
				if (ed.equals("CowaSys")) {
					AddNotice(gct.getName(), message.getReceiver().getName(),
							"", message.getText(), 5);
				} else {
					if (ed.equals("leaveInfo")) {
						AddNotice(gct.getName(), message.getReceiver()
								.getName(), "", message.getText(), 2);
					} else {

						AddNotice(gct.getName(), message.getReceiver()
								.getName(), "", message.getText(), 2);
					}
				}
			}
		} else {
			GotyeUser u = GotyeAPI.getInstance().getUserDetail(
					message.getSender(), false);
			String name = u.getNickname();
			if (StringUtil.empty(name))
				name = u.getName();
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
				msg = name + "发来了一条群邀请信息";
			}
			notify(msg);
		}
	}

	/**
	 * The title argument is not used; the stored title comes from the msg_title resource. The
	 * notice is saved with status 1, the given type and a timestamp down to milliseconds.
	 */
	private void AddNotice(String from, String to, String title,
			String content, int type) {
		NoticeManager nm = NoticeManager.getInstance(this);
		Notice n = new Notice();
		n.setTitle(getResources().getString(R.string.msg_title));
		n.setNoticeType(2);
		n.setFrom(from);
		n.setContent(content);
		n.setNoticeTime(DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS"));
		n.setTo(to);
		n.setStatus(1);
		n.setNoticeType(type);
		// Only a save result other than -1 leads to a notification.
		long flag = nm.saveNotice(n);
		if (flag != -1) {

			String msg = "";
			if (type == 4) {
				// pipe-separated content; the third field is the text to show
				String[] s = content.split("\\|");
				msg = s[2];
			} else {
				msg = content;
			}
			notify(msg);
		}
	}

	/**
	 * Every notification uses id 0, and cancel(0) removes the previous one first, so this method
	 * keeps at most one visible. Tapping it opens MainActivity with notify set to 1, and
	 * FLAG_AUTO_CANCEL then dismisses it.
	 */
	private void notify(String msg) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
		Notification notify = new Notification(R.drawable.ic_launcher, msg,
				System.currentTimeMillis());
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("notify", 1);
		// With request code 0 and no flags, an existing matching PendingIntent is returned
		// unchanged and its extras are not replaced; here the extra is always 1.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		notify.icon = R.drawable.icon;
		notify.setLatestEventInfo(this, "示例公司提醒您:", msg, pi);
		notify.defaults = Notification.DEFAULT_SOUND;
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		nm.notify(0, notify);
	}
	/**
	 * Each handler starts one screen with an explicit intent and no extras: contacter opens
	 * MainActivity, cowa opens CowaTypeActivity, and mymessage opens NotifyListPage. The remaining
	 * buttons open zuopinglist, DayLifeActiviry and MorningCheckActivity.
	 */
	private void initControls() {
		btn_main_contacter = (Button) findViewById(R.id.btn_main_contacter);
		
		btn_main_contacter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(MainMenu.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		
		btn_main_cowa = (Button) findViewById(R.id.btn_main_cowa);
		btn_main_cowa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(MainMenu.this, CowaTypeActivity.class);
				startActivity(intent);
			}
		});
		
		
		btn_main_mymessage = (Button) findViewById(R.id.btn_main_mymessage);
		btn_main_mymessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(MainMenu.this, NotifyListPage.class);
				startActivity(intent);
			}
		});
		
		
		btn_main_zuopinji = (Button) findViewById(R.id.btn_main_zuopinji);
		btn_main_zuopinji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(MainMenu.this, zuopinglist.class);
				startActivity(intent);
			}
		});
		
		
		btn_main_daylife = (Button) findViewById(R.id.btn_main_daylife);
		btn_main_daylife.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(MainMenu.this, DayLifeActiviry.class);
				startActivity(intent);
			}
		});
		
		
		btn_main_morning = (Button) findViewById(R.id.btn_main_morning);
		btn_main_morning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				intent.setClass(MainMenu.this, MorningCheckActivity.class);
				startActivity(intent);
			}
		});
		
		
		// Registered once per creation; keep it paired with removeListener in onDestroy if moved.
		api.addListener(delegate);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Any value other than 1 sends a login request to GotyeService with the saved chat
		// account. This check runs on every resume, including the first one after onCreate.
		if (GotyeAPI.getInstance().isOnline() != 1) {
			Log.d("onresume", "relogin@" + loginConfig.getGotye_account());
			Intent login = new Intent(this, GotyeService.class);
			login.setAction(GotyeService.ACTION_LOGIN);
			login.putExtra("name", loginConfig.getGotye_account());
			login.putExtra("pwd", "");
			startService(login);
		}
	}
}
