/*
 * Runs two SOAP calls on a background thread to sync a teacher's relationships and then groups
 * with the web service, with a progress dialog around them on the UI thread. The caller must pass
 * the account name as the first argument to execute, because both sync methods read params[0].
 * doInBackground returns 1 only when both calls finish without throwing, and 0 otherwise.
 * onPostExecute then refreshes the contacts fragment, closes the dialog, asks GotyeAPI for the
 * friend list and shows a toast chosen by that result; the server responses themselves are never
 * read.
 */
package lanlemex.lance.angela.teacher;

import android.os.AsyncTask;
import android.util.Log;

import com.gotye.api.GotyeAPI;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import lanlemex.lance.angela.teacher.fragment.ContactsFragment;
import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;
import lanlemex.lance.angela.teacher.utils.ToastUtil;

public class AsyncFriendTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * Used on both threads: the background methods take the service URL from its resources, and
	 * the UI callbacks use its activity for the dialog and toast.
	 */
	ContactsFragment m_contactsFragment;

	public AsyncFriendTask(ContactsFragment fragment) {
		m_contactsFragment = fragment;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// Order matters: if the relationship sync throws, the group sync is skipped and the
			// task reports 0.
			SyncRelationships(params);

			SyncGroups(params);

		} catch (Exception ex) {
			Log.v("err", ex.toString());
			return 0;
		}
		return 1;
	}

	private void SyncRelationships(String... params) throws Exception {
		// If execute was called with no arguments, this throws ArrayIndexOutOfBoundsException,
		// which doInBackground catches and turns into 0.
		String UserName = params[0];
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/",
				"SyncRelationTeacher");
		soapObject.addProperty("account", UserName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		// dotNet makes ksoap2 encode the body in the form .NET web services expect; LoginTask sets
		// it the same way.
		envelope.dotNet = true;
		HttpTransportSE httpTransportSE = new HttpTransportSE(
				m_contactsFragment
						.getResources()
						.getString(R.string.webservice));
		try {
			httpTransportSE
					.call("http://tempuri.org/SyncRelationTeacher",
							envelope);
		} catch (Exception e) {
			Log.v("err", e.toString());
			// Rethrown after logging so that doInBackground's catch turns the failure into result
			// 0.
			throw e;
		}
	}

	private void SyncGroups(String... params) throws Exception {
		String UserName = params[0];
		SoapObject soapObject = new SoapObject(
				"http://tempuri.org/", "SyncGroups");
		soapObject.addProperty("account", UserName);
		// The group type is always sent as 0.
		soapObject.addProperty("type", 0);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		HttpTransportSE httpTransportSE = new HttpTransportSE(
				m_contactsFragment
						.getResources()
						.getString(R.string.webservice));
		try {
			httpTransportSE.call("http://tempuri.org/SyncGroups",
					envelope);
		} catch (Exception e) {
			Log.v("err", e.toString());
			throw e;
		}
	}

	@Override
	protected void onPreExecute() {
		// 弹出提示
		super.onPreExecute();
		ProgressDialogUtil.showProgress(
				m_contactsFragment.getActivity(),
				"正在同步...");
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The refresh runs for both results, so the list is reloaded even after a failed sync.
		m_contactsFragment.refresh();
		ProgressDialogUtil.dismiss();
		GotyeAPI.getInstance().reqFriendList();
		ToastUtil.show(
				m_contactsFragment.getActivity(),
				result == 1 ? "同步完成" : "同步不成功，请稍后再试！");
	}
}
