/*
 * Posts a free-text note about each child in a list to the SetCowaOther SOAP operation on a
 * background thread. sendNotes builds each note from the child's "Name", one shared timestamp and
 * the msg given to the constructor, and sends it with the child's "ID". The first failed call ends
 * the loop with -1; otherwise it returns 1. onPostExecute dismisses the progress dialog and shows
 * a failure toast, or a success toast followed by finish().
 */
package lanlemex.lance.angela.teacher.cowa;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.model.LoginConfig;
import lanlemex.lance.angela.teacher.utils.DateUtil;
import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;

public class CowaTastOther1 extends AsyncTask<String, Integer, Integer>{

    String res = "";
    String dateStr = "";
    /**
     * Same object as activitySupport, held as a Context for the toasts and for the resource lookup
     * in UploadCowa.
     */
    private Context context;
    private BaseActivity activitySupport;
    private LoginConfig loginConfig;
	/**
	 * Each map needs "Name" for the note text and "ID" for the childid parameter.
	 */
	List<Map<String, String>> datalist;
	String msg;
    
    public CowaTastOther1(final BaseActivity activitySupport, LoginConfig loginConfig,List<Map<String, String>> datalist, String msg) {
        this.loginConfig = loginConfig;
        this.activitySupport = activitySupport;
        this.context = activitySupport;
        this.datalist = datalist;
        this.msg=msg;
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	ProgressDialogUtil.showProgress(this.activitySupport, "正在处理...");
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        return sendNotes();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    	
    }

    @Override
    protected void onPostExecute(Integer result) {
        ProgressDialogUtil.dismiss();
        switch (result) {
        // On failure the activity stays open; children earlier in the list were already posted
        // before the failing call.
        case -1:
            Toast.makeText(this.context, "发送不成功，请稍后再试！", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            Toast.makeText(this.context, "发送成功！", Toast.LENGTH_SHORT).show();
            this.activitySupport.finish();
            break;
        }
        super.onPostExecute(result);
    }
    
    private Integer sendNotes() {
		// Computed once before the loop, so every note in the batch carries the same time string,
		// down to milliseconds.
		String time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss SSS");

    	for (Map<String, String> data:datalist) {
    		// The teacher's text goes inside the brackets.
    		String text = "您好，您的宝贝" + data.get("Name") + "于" + time +"[" + this.msg + "]";
    	    SoapObject soapObject = new SoapObject("http://tempuri.org/", "SetCowaOther");
    	    soapObject.addProperty("username", loginConfig.getUsername());
    	    soapObject.addProperty("childid", data.get("ID"));
    	    // Unlike the CowaLogs request, no password is sent with this one.
    	    soapObject.addProperty("sysid", loginConfig.getSysid());
    	    soapObject.addProperty("msg", text);
    	    
    	    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
    	            SoapEnvelope.VER11);
    	    soapEnvelope.bodyOut = soapObject;
    	    soapEnvelope.dotNet = true;
    	    
    	    HttpTransportSE transport = new HttpTransportSE(
    	    		this.activitySupport.getResources().getString(R.string.webservice));
    	    try {
    	        transport.call("http://tempuri.org/SetCowaOther", soapEnvelope);
    	        // Reading the response means an exception there also counts as a failure; the text
    	        // itself is not used.
    	        soapEnvelope.getResponse().toString();
    	    } catch (Exception e) {
    	    	e.printStackTrace();
    			return -1;
    		}
    	}
    	// An empty list skips the loop and still reports success.
    	return 1;
    }

	/**
	 * Posts a CowaLogs entry as "id|timestamp|type" without sysid, returning the reply or the
	 * exception's message.
	 */
	public String UploadCowa(int type,String date,String cowaid) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "CowaLogs");
        soapObject.addProperty("username", loginConfig.getUsername());
        soapObject.addProperty("password", loginConfig.getPassword());
        soapObject.addProperty("Logs", cowaid + "|" + date + "|" + type);
        soapObject.addProperty("logType", 1);
        
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        soapEnvelope.bodyOut = soapObject;
        soapEnvelope.dotNet = true;
        
        HttpTransportSE transport = new HttpTransportSE(
                this.context.getResources().getString(R.string.webservice));

        String str;
        try {
            transport.call("http://tempuri.org/CowaLogs", soapEnvelope);
            str = soapEnvelope.getResponse().toString();
        } catch (IOException e) {
        	e.printStackTrace();
            str = e.getMessage();
        } catch (XmlPullParserException e) {
        	e.printStackTrace();
            str = e.getMessage();
        }
        return str;
    	
    }
}
