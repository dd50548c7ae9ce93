/*
 * Screen for collecting students by scanning their cards and then sending them a message. The scan
 * button opens CaptureActivity with cowatype 8, and its result returns through onActivityResult.
 * There the code is looked up with the GetStuInfoByCowacode SOAP call in the background. Each
 * returned row not already present is appended to datalist, the list is rebound, and a dialog
 * offers another scan. The send button passes datalist and the typed message to CowaTastOther1.
 */
package lanlemex.lance.angela.teacher.cowa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.CaptureActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.model.LoginConfig;
import lanlemex.lance.angela.teacher.utils.SoapCallTask;
import lanlemex.lance.angela.teacher.utils.ToastUtil;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

public class CowaOtherActivity extends BaseActivity {
	EditText et_cowaother_msg;
	Button title_back, btn_cowaother_send, btn_cowaother_qrcode;
	ListView lv_cowaother_list;

	LoginConfig loginConfig;
	/**
	 * This one list object backs the list adapter, receives each lookup result, and is handed by
	 * reference to CowaTastOther1.
	 */
	List<Map<String, String>> datalist; // 定义一个list用来保存信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cowa_other);
		init();
	}

	private void init() {
		datalist = new ArrayList<Map<String, String>>();
		et_cowaother_msg = (EditText) findViewById(R.id.et_cowaother_msg);
		loginConfig = getLoginConfig();
		btn_cowaother_qrcode = (Button) findViewById(R.id.btn_cowaother_qrcode);

		btn_cowaother_qrcode
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(); // 生成一个Intent对象
						Bundle bundle = new Bundle();
						// Request code 1 is the value onActivityResult checks for. The dialog's
						// scan-again path sends the same cowatype 8 extras.
						bundle.putInt("cowatype", 8);

						intent.setClass(CowaOtherActivity.this,
								CaptureActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				});

		btn_cowaother_send = (Button) findViewById(R.id.btn_cowaother_send);
		btn_cowaother_send
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 提交数据，通过CowaTastOther1进行异步操作，将数据提交到服务器
						CowaTastOther1 cto = new CowaTastOther1(
								CowaOtherActivity.this, loginConfig, datalist,
								et_cowaother_msg.getText().toString());
						cto.execute();
						// The message was read into the task's constructor before this line, so
						// clearing the field does not change what is sent.
						et_cowaother_msg.setText("");
					}
				});

		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				CowaOtherActivity.this.finish();
			}
		});

		lv_cowaother_list = (ListView) findViewById(R.id.lv_cowaother_list);
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				datalist, R.layout.binder_cowaother_list,
				new String[] { "Name" },
				new int[] { R.id.tv_binder_cowaother_list });
		lv_cowaother_list.setAdapter(adapter);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans and other request codes skip the lookup but still reach super below.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String qrcode = data.getExtras().getString("qrcode");

			SoapObject request = new SoapObject(
					"http://tempuri.org/", "GetStuInfoByCowacode");
			request.addProperty("sysid", loginConfig.getSysid());
			request.addProperty("cowacode", qrcode);

			// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// 设置是否调用的是.Net开发的WebService
			envelope.bodyOut = request;
			envelope.dotNet = true;
			// 实例化HttpTransportSE，传入WebService的地址
			HttpTransportSE se = new HttpTransportSE(context.getResources()
					.getString(R.string.webservice));
			// 在后台调用WebService
			new SoapCallTask(se, "http://tempuri.org/GetStuInfoByCowacode", envelope) {
				@Override
				protected void onPostExecute(String reply) {
					if (reply == null) {
						ToastUtil.show(CowaOtherActivity.this, "查询学生不成功，请稍后再试！");
					} else {
						XmlDocHelper xdh = new XmlDocHelper(reply);
						if (xdh.getDataList().size() > 0) {
							for (Map<String, String> item : xdh.getDataList()) {
								// Each row is copied into a HashMap so that contains compares maps
								// by their entries. For example, scanning the same card twice
								// gives an equal map the second time, and no duplicate row is
								// added.
								Map<String, String> newMap = new HashMap<String, String>();
								newMap.putAll(item);

								if (!datalist.contains(newMap))
									datalist.add(newMap);
							}
						}
					}

					// A new adapter is set even when the reply was null; the list then shows
					// datalist unchanged.
					SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
							datalist, R.layout.binder_cowaother_list,
							new String[] { "Name" },
							new int[] { R.id.tv_binder_cowaother_list });
					lv_cowaother_list.setAdapter(adapter);

					// The "是" (yes) choice sits on the negative button and starts another scan
					// with request code 1, which loops back into onActivityResult. "否" only closes
					// the dialog.
					new AlertDialog.Builder(CowaOtherActivity.this) // 弹出警示窗
							.setTitle("提示").setMessage("是否继续？")
							.setNegativeButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent intent = new Intent(); // 生成一个Intent对象
									Bundle bundle = new Bundle();
									bundle.putInt("cowatype", 8);

									intent.setClass(CowaOtherActivity.this,
											CaptureActivity.class);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}
							}).setPositiveButton("否", null).show();
				}
			}.execute();

		}
		// Called for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
