package lanlemex.lance.angela.teacher.utils;

import android.os.AsyncTask;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls the web service off the UI thread. onPostExecute gets the text of the reply, or null when
 * the call failed.
 */
public class SoapCallTask extends AsyncTask<Void, Void, String> {
	private final HttpTransportSE transport;
	private final String soapAction;
	private final SoapSerializationEnvelope envelope;

	public SoapCallTask(HttpTransportSE transport, String soapAction,
			SoapSerializationEnvelope envelope) {
		this.transport = transport;
		this.soapAction = soapAction;
		this.envelope = envelope;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			transport.call(soapAction, envelope);
			return envelope.getResponse().toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
