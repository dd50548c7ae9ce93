/*
 * Login screen. It fills the fields and checkboxes from the saved LoginConfig, then validates
 * input and the network and runs LoginTask to check the credentials with the web service. On
 * success LoginTask calls Connect, which copies the entered values into loginConfig and sends
 * ACTION_LOGIN with the returned account to GotyeService. The outcome arrives through
 * delegate.onLogin; delegate is registered with GotyeAPI in initControl and removed in onDestroy.
 * When onLogin accepts the code, it starts GotyeService, opens MainMenu, saves loginConfig and
 * finishes. If auto-login was saved, DoLogin already runs during onCreate.
 */
package lanlemex.lance.angela.teacher;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.umeng.update.UmengUpdateAgent;

import lanlemex.lance.angela.teacher.services.GotyeService;
import lanlemex.lance.angela.teacher.utils.DisplayUtil;
import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;
import lanlemex.lance.angela.teacher.utils.ValidateUtil;

public class LoginActivity extends BaseActivity implements
		GestureOverlayView.OnGestureListener {

	EditText et_login_username, et_login_password, et_login_sysid;
	CheckBox ckb_login_remember, ckb_login_autologin, ckb_login_hidden;
	Button btn_login_submit;

	GotyeDelegate delegate = new GotyeDelegate() {
		@Override
		public void onLogin(int code, GotyeUser me) {
			// The "正在登录" dialog shown by Connect is closed first, whatever the code.
			ProgressDialogUtil.dismiss();
			// 0: 成功, 6: 离线, 5: 登录成功的另一种状态
			if (code == 0
					|| code == 6
					|| code == 5) {
				GotyeUser user = GotyeAPI.getInstance().getLoginUser();
				if (code == 6) {
					Toast.makeText(LoginActivity.this, "您当前处于离线状态", Toast.LENGTH_SHORT).show();
				} else if (code == 0) {
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (code == 5) {
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				}

				Intent service = new Intent();
				service.setClass(LoginActivity.this, GotyeService.class);
				// Started without an action, unlike the ACTION_LOGIN and ACTION_INIT intents used
				// elsewhere.
				startService(service);

				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainMenu.class);
				
				// CLEAR_TOP removes any activities above an existing MainMenu in the task rather
				// than stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Saving happens only here, after an accepted login, so a rejected attempt leaves
				// the stored preferences as they were; the values come from Connect.
				saveLoginConfig(loginConfig);// 把用户信息记录下来

				// Inside the anonymous class, this is the delegate itself, so no further callbacks
				// reach a finishing activity; onDestroy removes it again.
				GotyeAPI.getInstance().removeListener(this);
				finish();
			} else if (code == 400) {
				Toast.makeText(LoginActivity.this, "验证失败，请稍后再试"
						, Toast.LENGTH_SHORT).show();
			} else {
				Log.v("login_err", "登录失败 code=" + code);
				Toast.makeText(LoginActivity.this, "登录失败 code=" + code,
						Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		public void onLogout(int code) {
		}

		@Override
		public void onReconnecting(int code, GotyeUser me) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initControl();
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提示更新。如要在任意网络环境下都进行更新自动提示，则请调用该函数
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onDestroy() {
		api.removeListener(delegate);
		super.onDestroy();
	}

	/**
	 * 初始化登录页面的控件
	 */
	private void initControl() {
		// Registered before the auto-login below can call DoLogin, so the onLogin callback is not
		// missed.
		api.addListener(delegate);

		et_login_username = (EditText) findViewById(R.id.et_login_username);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_sysid = (EditText) findViewById(R.id.et_login_sysid);

		SetDrawableLeft(et_login_username, R.drawable.ico_user);
		SetDrawableLeft(et_login_password, R.drawable.ico_pwd);
		SetDrawableLeft(et_login_sysid, R.drawable.xxm_icon);

		ckb_login_remember = (CheckBox) findViewById(R.id.ckb_login_remember);
		ckb_login_autologin = (CheckBox) findViewById(R.id.ckb_login_autologin);
		ckb_login_hidden = (CheckBox) findViewById(R.id.ckb_login_hidden);
		btn_login_submit = (Button) findViewById(R.id.btn_login_submit);

		et_login_username.setText(loginConfig.getUsername());
		et_login_password.setText(loginConfig.getPassword());

		et_login_sysid.setText(loginConfig.getSysid());

		ckb_login_remember.setChecked(loginConfig.isRemember());
		ckb_login_remember
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking "remember" also clears auto-login. Without a remembered
						// password, saveLoginConfig removes it, and an automatic attempt would
						// then fail checkData on the empty password field.
						if (!isChecked) {
							ckb_login_autologin.setChecked(false);
						}
					}
				});
		ckb_login_autologin.setChecked(loginConfig.isAutoLogin());
		ckb_login_hidden.setChecked(loginConfig.isNovisible());
		btn_login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoLogin();
			}
		});
		// This runs inside onCreate, so validateInternet's dialog can appear as the screen first
		// opens.
		if (loginConfig.isAutoLogin()) {// 如果是自动登录
			DoLogin();
		}
	}

	private void SetDrawableLeft(EditText et, int resid) {
		Drawable d = getResources().getDrawable(resid);
		int width = DisplayUtil.dip2px(this, 16);
		int height = DisplayUtil.dip2px(this, 16);
		// setCompoundDrawables draws nothing unless bounds are set, hence the explicit 16dp
		// square.
		d.setBounds(0, 0, width, height);
		et.setCompoundDrawables(d, null, null, null);
	}

	/**
	 * 检查数据
	 */
	private boolean checkData() {
		boolean result = true;
		// The || stops at the first empty field, so at most one field is reported per attempt.
		if (ValidateUtil.isEmpty(et_login_username, "登录名")
				|| ValidateUtil.isEmpty(et_login_password, "密码")
				|| ValidateUtil.isEmpty(et_login_sysid, "学校码")) {
			result = false;
		}
		return result;
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	private void DoLogin() {
		// Input is checked first, so the network dialog appears only for a complete form.
		if (checkData() && validateInternet()) {
			final String username = et_login_username.getText().toString();
			final String password = et_login_password.getText().toString();
			final String sysid = et_login_sysid.getText().toString();

			LoginTask lt = new LoginTask(this, sysid, username, password);
			lt.execute();
		}
	}

	/**
	 * Called by LoginTask on the UI thread after the web service accepted the credentials; account
	 * is the string the service returned.
	 */
	public void Connect(String username, String password, String sysid,
			String account) {
		loginConfig.setPassword(password);
		loginConfig.setUsername(username);
		loginConfig.setSysid(sysid);
		loginConfig.setRemember(ckb_login_remember.isChecked());
		loginConfig.setAutoLogin(ckb_login_autologin.isChecked());
		loginConfig.setNovisible(ckb_login_hidden.isChecked());
		// The login to GotyeService below uses this account, not the typed username.
		loginConfig.setGotye_account(account);

		Intent login = new Intent(LoginActivity.this, GotyeService.class);
		login.setAction(GotyeService.ACTION_LOGIN);
		login.putExtra("name", account);
		if (TextUtils.isEmpty(password)) {

			login.putExtra("pwd", "");
		} else {
			login.putExtra("pwd", "");
		}
		startService(login);
		// Stays visible until delegate.onLogin dismisses it.
		ProgressDialogUtil.showProgress(LoginActivity.this, "正在登录...");
	}

}
