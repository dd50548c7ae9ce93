/*
 * Sends the same attendance type for a list of children, one SOAP call per child, on a background
 * thread, then shows one summary toast and closes the calling activity. uploadAll() stamps a
 * single timestamp, calls UploadCowa with each map's "ID" and hands each reply to CheckResult.
 * CheckResult adds the child's map to m_faillist when the reply contains "err", and an exception
 * thrown by either call adds it as well. The summary, which names every failed child by "Name", is
 * kept in m_msg for onPostExecute to display.
 */
package lanlemex.lance.angela.teacher.cowa;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
import lanlemex.lance.angela.teacher.utils.ProgressDialogUtil;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

public class CowaTaskMuti extends AsyncTask<String, Integer, Integer>{

    String res = "";
    String dateStr = "";
    private BaseActivity activitySupport;
    private LoginConfig loginConfig;
    int _type;
    /**
     * Each map needs "ID", which is sent in Logs, and "Name", which is listed in the summary if
     * that child fails.
     */
    List<Map<String, String>> m_data;
    /**
     * Filled during the loop with copies of failed children's maps and read only to build the
     * summary.
     */
    List<Map<String, String>> m_faillist;
    String m_msg;
    public CowaTaskMuti(final BaseActivity activitySupport, LoginConfig loginConfig,List<Map<String, String>> datalist,int _type) {
        this.activitySupport = activitySupport;
        this.loginConfig = loginConfig;
        this.m_data=datalist;
        this._type=_type;
        m_faillist = new ArrayList<Map<String, String>>();
    }
    
    @Override
    protected void onPreExecute() {
		ProgressDialogUtil.showProgress(this.activitySupport, "正在处理...");
    	super.onPreExecute();
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        return uploadAll();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    	
    }

    @Override
    protected void onPostExecute(Integer result) {
        ProgressDialogUtil.dismiss();
        // uploadAll() only returns 1, so this branch always runs.
        switch (result) {
        case 1:
            Toast.makeText(this.activitySupport, this.m_msg, Toast.LENGTH_SHORT).show();
            // Closes the calling activity after the summary toast, whether or not any child
            // failed.
            this.activitySupport.finish();
            break;
        }
        super.onPostExecute(result);
    }
    
    private Integer uploadAll() {
   	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date curDate = new Date(System.currentTimeMillis());
	    // Taken once before the loop, so every child in the batch is logged with the same time.
	    dateStr = formatter.format(curDate);

	    String msg="考勤资料处理完成";
    	// Children are sent one after another; a failure for one is recorded and the loop goes on
    	// to the next.
    	for (Map<String, String> data:m_data) {
    		try {
        		this.res = UploadCowa(_type,dateStr,data.get("ID"));
        		CheckResult(this.res,data);
        	} catch (Exception e) {
        		Map<String, String> failed = new HashMap<String, String>();
        		failed.putAll(data);
        		this.m_faillist.add(failed);
        	}
    	}
    	// Every failed name is appended with a trailing comma and the last comma is cut. Failures
    	// A and B therefore give the base text, the separator, "A,B", the failure phrase and a
    	// final "!"; with no failures only "!" is added.
    	if (this.m_faillist.size() !=0) {
    		msg = msg + ",其中";
    		for (Map<String, String>failed:m_faillist) {
    			msg=msg+failed.get("Name")+",";
    		}
    		if (msg.endsWith(",")) msg=msg.substring(0, msg.length()-1);
    		msg=msg+"处理失败";
    	}
    	msg = msg + "!";
    	this.m_msg=msg;
    	return 1;
    }
    
    public void CheckResult(String res,Map<String, String> data) {
        // A contains test, so any reply with "err" anywhere in it marks the child as failed.
        if (res.contains("err")) {
        	Map<String, String> map = new HashMap<String, String>();
    		map.putAll(data);
    		this.m_faillist.add(map);
    	} else if (res.equals("0") || res.equals("-1") || res.equals("-99")) {
    		
    	} else {
    		// Replies "0", "-1" and "-99" skip this and count as success; other text is parsed as
    		// XML, and a null data list makes the loop throw, which uploadAll records as a
    		// failure.
    		String msg="";
    		XmlDocHelper xdh =  new XmlDocHelper(res);
    		List<Map<String, String>> list = xdh.getDataList();
    		for (Map<String, String> map : list) {
        		switch (this._type) {
        		case 1: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "进入幼儿园!";break;
        		case 2: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "进入教室!";break;
        		case 4: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "离开教室!";break;
        		case 6: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "上了校车!";break;
        		case 7: msg = "您的宝贝"+map.get("CName")+"于" + dateStr + "下了校车!";break;
        		default: break;
        		}
        	}
    	}
    }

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
        soapEnvelope.dotNet = true;
        
        HttpTransportSE transport = new HttpTransportSE(
                this.activitySupport.getResources().getString(R.string.webservice));

        String str;
        try {
            transport.call("http://tempuri.org/CowaLogs", soapEnvelope);
            str = soapEnvelope.getResponse().toString();
        } catch (IOException e) {
        	e.printStackTrace();
            str = e.getMessage();
        } catch (XmlPullParserException e) {
            str = e.getMessage();
        }
        return str;
    	
    }
}
