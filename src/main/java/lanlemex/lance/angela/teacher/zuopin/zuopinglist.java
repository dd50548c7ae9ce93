/*
 * Lists the logged-in user's works, fetched from the web service method GetArticeleByTeacher with
 * the username, sysid and a title filter. The list loads once when the screen is created, with an
 * empty title, and again with the typed text each time the search button is pressed. Every
 * successful reply replaces the list's adapter with a new ZuoPingList built from the reply rows.
 * Tapping a row opens ZuoPingView with that row's ID and dbname values.
 */
package lanlemex.lance.angela.teacher.zuopin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.adapter.ZuoPingList;
import lanlemex.lance.angela.teacher.utils.SoapCallTask;
import lanlemex.lance.angela.teacher.utils.ToastUtil;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

public class zuopinglist extends BaseActivity {

    ListView lvzuopinji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zuopinlist);

        initControls();
    }

    EditText zuopinname;

    Button btn_searchzuopin;
    /**
     * The web service is called off the UI thread. On success the list's adapter is replaced. A
     * failed call or a reply that is no data set leaves the current adapter in place and is told.
     */
    private void bindZuoPingList(String username, String sysid,String title){

        // Namespace and method name; the SOAP action passed to SoapCallTask is these two joined,
        // so a change here must be made there too.
        SoapObject request = new SoapObject("http://tempuri.org/",
                "GetArticeleByTeacher");

        request.addProperty("username", username);
        request.addProperty("sysid",sysid);
        request.addProperty("title",title);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.bodyOut = request;

        // Set so ksoap2 encodes the request in the form a .NET web service expects.
        envelope.dotNet = true;

        // The endpoint URL comes from a string resource, so switching servers needs no code
        // change.
        HttpTransportSE transport = new HttpTransportSE(context.getResources().getString(R.string.webservice));

        new SoapCallTask(transport, "http://tempuri.org/GetArticeleByTeacher", envelope) {
            @Override
            protected void onPostExecute(String s) {
                XmlDocHelper doc = new XmlDocHelper(s);
                List<Map<String,String>> data = doc.getDataList();
                // Only a null data set is treated as a failure; an empty list still replaces the
                // adapter and simply shows no rows.
                if (data == null) {
                    ToastUtil.show(context, "获取作品不成功，请稍后再试！");
                    return;
                }

                // A new adapter is built for each reply, so each search shows only its own
                // results.
                ZuoPingList zpl = new ZuoPingList(context,data);

                lvzuopinji.setAdapter(zpl);
            }
        }.execute();
    }

    Button title_back;
    private void initControls(){

        title_back = (Button)findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zuopinglist.this.finish();
            }
        });

        zuopinname = (EditText)findViewById(R.id.zuopinname);
        btn_searchzuopin = (Button)findViewById(R.id.btn_searchzuopin);
        btn_searchzuopin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is sent as typed, so a blank search asks for the same thing as the
                // first load.
                String title = zuopinname.getText().toString();
                String username = getLoginConfig().getUsername();
                String sysid = getLoginConfig().getSysid();
                bindZuoPingList(username,sysid,title);
            }
        });

        // The list is looked up before the first load, because the reply handler sets the adapter
        // on this field.
        lvzuopinji = (ListView)findViewById(R.id.lvzuopinji);
        String username = getLoginConfig().getUsername();
        String sysid = getLoginConfig().getSysid();
        // The first load sends no title filter text.
        String title = "";
        bindZuoPingList(username,sysid,title);

        lvzuopinji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Row clicks can only happen once an adapter has been set by a successful reply,
                // so the cast finds the ZuoPingList placed there.
                ZuoPingList zpl = (ZuoPingList)adapterView.getAdapter();

                Map<String,String> item = zpl.getItem(position);
                // These keys must match column names in the reply rows; a row lacking one puts
                // null into the extras.
                String ID = item.get("ID");
                String dbname = item.get("dbname");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("ID",ID);
                bundle.putString("dbname",dbname);
                intent.putExtras(bundle);
                intent.setClass(zuopinglist.this, ZuoPingView.class);
                // A plain start, not for a result, so returning from the detail screen does not
                // reload this list.
                startActivity(intent);
            }
        });
    }
}
