/*
 * Sends one attendance record for a single id to a SOAP web service on a background thread and
 * reports the outcome with toasts. upload() stamps the current time into dateStr and keeps the
 * reply from UploadCowa in res. onPostExecute, back on the UI thread, then dismisses the progress
 * dialog and reads res to pick a message. A result of 1 goes on to start CaptureActivity for a
 * result with the same type, while -1 only shows a failure toast.
 */
package lanlemex.lance.angela.teacher.cowa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.CaptureActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.model.LoginConfig;
import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

public class CowaTask extends AsyncTask<String, Integer, Integer>{

    /**
     * Holds the raw reply, or "err" when the call failed. It is written in doInBackground and read
     * on the UI thread in onPostExecute.
     */
    String res = "";
    /**
     * Timestamp set by upload() just before the call; the same string goes into Logs and into the
     * per-child text built in onPostExecute.
     */
    String dateStr = "";
    private BaseActivity activitySupport;
    private LoginConfig loginConfig;
    String _id;
    /**
     * Sent as the last Logs field, selects the per-child wording and is passed on to
     * CaptureActivity as "cowatype".
     */
    int _type;
    
    public CowaTask(final BaseActivity activitySupport, LoginConfig loginConfig, String _id,int _type) {
        this.activitySupport = activitySupport;
        this.loginConfig = loginConfig;
        this._id=_id;
        this._type=_type;
    }
    
    @Override
    protected void onPreExecute() {
		// Shown on the UI thread before the background work; onPostExecute dismisses it first,
		// whichever result arrives.
		ProgressDialogUtil.showProgress(this.activitySupport, "正在处理...");
    	super.onPreExecute();
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        // The params are ignored; the id and type come from the constructor.
        return upload();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    	
    }

    @Override
    protected void onPostExecute(Integer result) {
        ProgressDialogUtil.dismiss();
        // upload() returns only -1 or 1: -1 for an exact "err" reply or any exception it catches,
        // and 1 for every other reply.
        switch (result) {
        case -1:
            Toast.makeText(this.activitySupport, "打卡不成功，请稍后再试！", Toast.LENGTH_SHORT).show();
            break;
        case 1:
        	// Checked before the exact matches, so any reply containing "err" counts as a failure.
        	if (res.contains("err")) {
                Toast.makeText(this.activitySupport,"打卡不成功，请稍后再试！", Toast.LENGTH_SHORT).show();
        	} else if (res.equals("wrongtype")) {
                Toast.makeText(this.activitySupport,"打卡不成功，打卡类型错误！", Toast.LENGTH_SHORT).show();
        	} else if (res.equals("0") || res.equals("-1") || res.equals("-99")) {
        		
        	} else {
        		// Other replies are parsed as XML; a null data list gets the wrong-type toast,
        		// otherwise the success toast is shown once after the loop.
        		String msg="";
        		XmlDocHelper xdh =  new XmlDocHelper(res);
        		List<Map<String, String>> list = xdh.getDataList();
        		if (list != null) {
            		for (Map<String, String> map : list) {
                		switch (this._type) {
                		// Each row overwrites msg, so with several rows only the last child's text
                		// remains; types other than 1, 2, 4, 6 and 7 leave it empty.
                		case 1: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "进入幼儿园!";break;
                		case 2: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "进入教室!";break;
                		case 4: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "离开教室!";break;
                		case 6: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "上了校车!";break;
                		case 7: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "下了校车!";break;
                		default: break;
                		}
                		
            		}
                    Toast.makeText(this.activitySupport,"打卡成功！", Toast.LENGTH_SHORT).show();
        		} else {
                    Toast.makeText(this.activitySupport,"打卡不成功，打卡类型错误！", Toast.LENGTH_SHORT).show();
        		}
        	}

			// Runs for every case-1 reply, including the "0", "-1" and "-99" replies that show no
			// toast, so CaptureActivity opens again even after a failure that still got a reply;
			// request code 1 comes back to the activity's onActivityResult.
			Intent intent = new Intent();
			Bundle bundle=new Bundle();
		    bundle.putInt("cowatype",this._type);
 			intent.setClass(this.activitySupport, CaptureActivity.class);
			intent.putExtras(bundle);
	    	this.activitySupport.startActivityForResult(intent,1);
            break;
        }
        super.onPostExecute(result);
    }
    
    private Integer upload() {
   	    // Formats in the device's default time zone, so the logged time is local time.
   	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date curDate = new Date(System.currentTimeMillis());
	    dateStr = formatter.format(curDate);
    	try {
    		this.res = UploadCowa(_type,dateStr,_id);
    		// An exact match is needed here; a reply that merely contains "err" returns 1 and is
    		// turned into a failure toast by onPostExecute.
    		if (this.res.equals("err")) {
    			return -1;
    		} else {
    			return 1;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return -1;
    	}
    }

	/**
	 * Logs is sent as "id|timestamp|type", so id "A1" with type 2 gives "A1|<timestamp>|2".
	 * logType is always 1. Returns the reply text, or "err" after a network or parse failure.
	 */
	public String UploadCowa(int type,String date,String cowaid) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "CowaLogs");
        soapObject.addProperty("username", this.loginConfig.getUsername());
        soapObject.addProperty("password", this.loginConfig.getPassword());
        soapObject.addProperty("Logs", cowaid + "|" + date + "|" + type);
        soapObject.addProperty("logType", 1);
        soapObject.addProperty("sysid", this.loginConfig.getSysid());
        
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        soapEnvelope.bodyOut = soapObject;
        // Makes ksoap2 write the parameters in the namespace-qualified form that .NET web services
        // expect.
        soapEnvelope.dotNet = true;
        
        HttpTransportSE transport = new HttpTransportSE(
                this.activitySupport.getResources().getString(R.string.webservice));
        // Starting at "err" means an XmlPullParserException, whose catch leaves str untouched,
        // also returns "err".
        String str = "err";
        try {
            transport.call("http://tempuri.org/CowaLogs", soapEnvelope);
            str = soapEnvelope.getResponse().toString();
        } catch (IOException e) {
            str = "err";
        } catch (XmlPullParserException e) {
        }
        return str;
    	
    }
}
