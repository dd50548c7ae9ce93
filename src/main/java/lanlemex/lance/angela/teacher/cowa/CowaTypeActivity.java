/*
 * Lets the user pick an attendance or card action and starts the matching flow. Each button in
 * init either launches CaptureActivity for a scan, opens a CowaMethodSelector popup anchored to
 * itself, or opens CowaOtherActivity. Scan results come back through onActivityResult, where the
 * request code picks the next step. Request code 1 hands the scanned code and its type to CowaTask
 * with the login config. Request code 2 runs GetCardInfoTask, which queries a SOAP web service and
 * shows the reply in a dialog.
 */
package lanlemex.lance.angela.teacher.cowa;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.CaptureActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;
import lanlemex.lance.angela.teacher.widget.CowaMethodSelector;

public class CowaTypeActivity extends BaseActivity {

	/**
	 * Every button field is assigned once in init, so they are null until onCreate has set the
	 * content view.
	 */
	Button btn_cowatype_in_1;
	Button btn_cowatype_in_2;
	Button btn_cowatype_out_1;
	Button btn_cowatype_out_2;
	Button btn_cowatype_out_3;
	Button btn_cowatype_traffic_1;
	Button btn_cowatype_traffic_2;
	Button btn_cowatype_other;

	Button btn_cowatype_cardinfo;

	Button title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cowa_type);
		// init must run after setContentView, because findViewById only finds views in the
		// inflated layout.
		init();
	}

	private void init() {

		btn_cowatype_in_1 = (Button) this.findViewById(R.id.btn_cowatype_in_1);
		btn_cowatype_in_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Types 1, 3 and 5 share request code 1, so onActivityResult can tell them apart
				// only by the cowatype the capture screen returns.
				bundle.putInt("cowatype", 1);
				intent.setClass(CowaTypeActivity.this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

		btn_cowatype_in_2 = (Button) this.findViewById(R.id.btn_cowatype_in_2);
		btn_cowatype_in_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Types 2, 4, 6 and 7 go through the selector instead of scanning directly, and
				// the clicked button is passed as the popup's anchor.
				CowaMethodSelector cms = new CowaMethodSelector(
						CowaTypeActivity.this, 2);
				cms.Show(btn_cowatype_in_2);
			}
		});

		btn_cowatype_out_1 = (Button) this
				.findViewById(R.id.btn_cowatype_out_1);
		btn_cowatype_out_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("cowatype", 3);
				intent.setClass(CowaTypeActivity.this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

		btn_cowatype_out_2 = (Button) this
				.findViewById(R.id.btn_cowatype_out_2);
		btn_cowatype_out_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CowaMethodSelector cms = new CowaMethodSelector(
						CowaTypeActivity.this, 4);
				cms.Show(btn_cowatype_out_2);
			}
		});

		btn_cowatype_out_3 = (Button) this
				.findViewById(R.id.btn_cowatype_out_3);
		btn_cowatype_out_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("cowatype", 5);
				intent.setClass(CowaTypeActivity.this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

		btn_cowatype_traffic_1 = (Button) this
				.findViewById(R.id.btn_cowatype_traffic_1);
		btn_cowatype_traffic_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CowaMethodSelector cms = new CowaMethodSelector(
						CowaTypeActivity.this, 6);
				cms.Show(btn_cowatype_traffic_1);
			}
		});

		btn_cowatype_traffic_2 = (Button) this
				.findViewById(R.id.btn_cowatype_traffic_2);
		btn_cowatype_traffic_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CowaMethodSelector cms = new CowaMethodSelector(
						CowaTypeActivity.this, 7);
				cms.Show(btn_cowatype_traffic_2);
			}
		});

		btn_cowatype_other = (Button) this.findViewById(R.id.btn_cowatype_other);
		btn_cowatype_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CowaTypeActivity.this, CowaOtherActivity.class);
				// Started without a request code, so nothing from this screen ever reaches
				// onActivityResult.
				startActivity(intent);
			}
		});

		btn_cowatype_cardinfo = (Button) this
				.findViewById(R.id.btn_cowatype_cardinfo);
		btn_cowatype_cardinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The bundle stays empty, so no cowatype is sent; request code 2 alone routes the
				// scanned code to the card lookup.
				Bundle bundle = new Bundle();
				intent.setClass(CowaTypeActivity.this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			}
		});

		title_back = (Button) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Both branches read the returned extras; a result without "cowatype" gives 0,
				// because Bundle.getInt falls back to 0 for a missing key.
				Bundle bundle = data.getExtras();
				CowaTask ct = new CowaTask(CowaTypeActivity.this,
						getLoginConfig(), bundle.getString("qrcode"),
						bundle.getInt("cowatype"));
				ct.execute();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				GetCardInfoTask gcit = new GetCardInfoTask();
				gcit.execute(bundle.getString("qrcode"));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs one card lookup: onPreExecute shows a progress dialog, doInBackground does the network
	 * call off the UI thread, and onPostExecute closes the dialog and shows the text.
	 */
	class GetCardInfoTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogUtil.showProgress(CowaTypeActivity.this, "正在查询中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null only if the response is null; a failed call returns the exception message
			// instead, so the dialog always has something to show.
			String result = null;

			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"GetCardInfo");
			// Uses the sysid from the login config inherited from BaseActivity, with the scanned
			// code sent as the card number.
			soapObject.addProperty("sysid", loginConfig.getSysid());
			soapObject.addProperty("cardno", params[0]);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			// Sets the envelope up for a .NET-style service, which expects the namespace-qualified
			// parameters that ksoap2 sends in this mode.
			envelope.dotNet = true;
			HttpTransportSE se = new HttpTransportSE(getResources().getString(
					R.string.webservice));

			try {
				// The SOAPAction is the namespace plus the method name, matching the SoapObject
				// built above; the endpoint URL comes from the webservice string resource.
				se.call("http://tempuri.org/GetCardInfo", envelope);
				result = envelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
				// Network and parse errors are not rethrown; their message becomes the result and
				// is shown to the user like a normal reply.
				result = e.getMessage();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				result = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The progress dialog is closed before the result dialog opens, on the UI thread where
			// onPostExecute runs.
			ProgressDialogUtil.dismiss();

			new AlertDialog.Builder(CowaTypeActivity.this).setTitle("查询结果")
					.setMessage(result).setNegativeButton("确定", null).show();

		}

	}
}
