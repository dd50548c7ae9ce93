/*
 * Checks a teacher's credentials with the TeacherLogin SOAP method off the UI thread, then hands
 * over to LoginActivity.Connect. login maps the reply: "0" becomes 0, "-1" becomes -1, and any
 * other string is kept as account and becomes 1. Any exception also becomes -1. onPostExecute
 * shows a toast for 0 or -1; otherwise it shows the login dialog again and calls Connect with the
 * stored account. Only the constructor values are used; arguments to execute are ignored.
 */
package lanlemex.lance.angela.teacher;

import android.os.AsyncTask;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;

public class LoginTask extends AsyncTask<String, Integer, Integer> {
	private LoginActivity activitySupport;
	String username;
	String password;
	String sysid;
	/**
	 * Written only inside login on the background thread and read in onPostExecute; AsyncTask
	 * makes that write visible on the UI thread.
	 */
	String account;
	String url;

	/**
	 * Note the argument order: sysid comes before the user name.
	 */
	public LoginTask(LoginActivity activitySupport, String sysid,
			String UserName, String password) {
		this.activitySupport = activitySupport;
		this.username = UserName;
		this.password = password;
		this.sysid = sysid;
	}

	@Override
	// 将要执行,在doinbackground前执行
	protected void onPreExecute() {
		ProgressDialogUtil.showProgress(this.activitySupport, "正在连接服务器...");
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		return this.login();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		ProgressDialogUtil.dismiss();
		// 0 means the service rejected the user name or password.
		if (resultCode == 0) {
			ProgressDialogUtil.dismiss();
			Toast.makeText(activitySupport, "用户名或密码错误！", Toast.LENGTH_SHORT)
					.show();
		} else if (resultCode == -1) {
			ProgressDialogUtil.dismiss();
			Toast.makeText(activitySupport, "服务器繁忙请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else {
			// Reached only for 1, so account has been set. Connect shows the same dialog again.
			ProgressDialogUtil.showProgress(this.activitySupport, "正在登录...");
			activitySupport.Connect(username, password, sysid, account);
			super.onPostExecute(resultCode);
		}
	}

	/**
	 * 调用webservice
	 */
	private Integer login() {
		String namespace = "http://tempuri.org/";
		String methodName = "TeacherLogin";
		SoapObject soapObject = new SoapObject(namespace, methodName);
		// 需要添加一些参数
		soapObject.addProperty("sysid", sysid);
		soapObject.addProperty("uid", username);
		soapObject.addProperty("pwd", password);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		HttpTransportSE httpTransportSE = new HttpTransportSE(
				activitySupport.getResources()
						.getString(R.string.webservice));
		try {
			/*
			 * 传入参数是：命名空间 + 方法名
			 */
			httpTransportSE
					.call("http://tempuri.org/TeacherLogin", envelope);
			// For example, a reply of "abc" is stored as account and login returns 1.
			String ret = envelope.getResponse().toString();
			if (ret.equals("0")) {
				return 0;
			} else if (ret.equals("-1")) {
				return -1;
			} else {
				account = ret;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network and parsing failures are reported like the server's -1, so the user sees the
			// "server busy" toast.
			return -1;
		}
	}
}
