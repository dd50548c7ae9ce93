/*
 * Lets a teacher choose a class in a spinner, tick students of that class in a grid, and submit
 * the ticked rows to CowaTaskMuti together with the cowatype taken from the launching intent. Both
 * the class list and the student list come from the GetDatasetBySql SOAP call, which is sent an
 * SQL string built here. Any value inserted into that string first goes through escapeSql.
 * Choosing a spinner entry calls BindStudents with the entry's value. The leading placeholder
 * entry has an empty value, which clears the grid. Ticks are kept by row position in the grid's
 * StudentAdapter and read back on submit.
 */
package lanlemex.lance.angela.teacher.cowa;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.model.SpinnerItem;
import lanlemex.lance.angela.teacher.utils.SoapCallTask;
import lanlemex.lance.angela.teacher.utils.ToastUtil;
import lanlemex.lance.angela.teacher.utils.XmlDocHelper;

public class CowaSelectStudents extends BaseActivity {
	Spinner spn_cowa_select_classes;
	GridView lv_cowa_select_students;
	Button btn_cowa_select_submit, title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cowa_select);
		InitControls();
	}

	/**
	 * BindClasses only starts a background call. The spinner adapter, and any selection callback
	 * that uses the grid, therefore arrive after this method has assigned lv_cowa_select_students.
	 */
	private void InitControls() {
		spn_cowa_select_classes = (Spinner) findViewById(R.id.spn_cowa_select_classes);
		spn_cowa_select_classes
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						SpinnerItem spi = (SpinnerItem) spn_cowa_select_classes
								.getItemAtPosition(position);
						BindStudents(spi.getValue());
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						BindStudents("");
					}

				});
		BindClasses();
		lv_cowa_select_students = (GridView) findViewById(R.id.lv_cowa_select_students);
		btn_cowa_select_submit = (Button) findViewById(R.id.btn_cowa_select_submit);

		btn_cowa_select_submit
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						StudentAdapter sa = (StudentAdapter) lv_cowa_select_students
								.getAdapter();
						List<Map<String, String>> selectedData = new ArrayList<Map<String, String>>();
						// sa is null when no class is chosen, and the selection is then empty.
						// Rows are collected in grid order, one per ticked position.
						for (int i = 0; sa != null && i < sa.getCount(); i++) {
							if (sa.m_checked.contains(i)) {
								Map<String, String> data = sa.getItem(i);
								selectedData.add(data);
							}
						}

						// cowatype is read from the extras that launched this screen;
						// Bundle.getInt gives 0 if the key is absent.
						Bundle bundle = getIntent().getExtras();// 得到传过来的bundle

						CowaTaskMuti ctm = new CowaTaskMuti(
								CowaSelectStudents.this, getLoginConfig(),
								selectedData, bundle.getInt("cowatype"));
						ctm.execute();
					}
				});
		
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 转义SQL字符串字面量中的反斜杠和单引号
	private static String escapeSql(String value) {
		// A null value is returned as null, and string concatenation then inserts the text "null"
		// into the SQL.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes, so the quote step adds no backslash that could be
		// doubled again. For example, O'Neil becomes O''Neil and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	private void BindStudents(String ClassID) {

		// An empty ID comes from the placeholder entry or from onNothingSelected, and setting a
		// null adapter empties the grid.
		if (ClassID.equals("")) {
			lv_cowa_select_students.setAdapter(null);
		} else {
			// The LEFT JOIN keeps students who have no cowano row (Status IS NULL) as well as
			// those whose card row has Status 1, and exposes the card number as CowaCardNo.
			String sql = "select s.*,c.cowano CowaCardNo From students s "
					+ "LEFT JOIN cowano c ON s.id = c.uid where "
					+ "(c.`Status`=1 or c.`Status` IS NULL) AND "
					+ "s.cid='" + escapeSql(ClassID) + "'";
			SoapObject request = new SoapObject("http://tempuri.org/",
					"GetDatasetBySql");
			request.addProperty("sysid", getLoginConfig().getSysid());
			request.addProperty("sql", sql);

			// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			// 实例化HttpTransportSE，传入WebService的地址
			HttpTransportSE se = new HttpTransportSE(context.getResources()
					.getString(R.string.webservice));

			new SoapCallTask(se, "http://tempuri.org/GetDatasetBySql", envelope) {
				@Override
				protected void onPostExecute(String reply) {
					// On a failed call the grid keeps whatever adapter it had before, and no
					// message is shown.
					if (reply == null) {
						return;
					}
					XmlDocHelper xdh = new XmlDocHelper(reply);
					List<Map<String, String>> data = xdh.getDataList();

					StudentAdapter sa = new StudentAdapter(CowaSelectStudents.this, data);
					lv_cowa_select_students.setAdapter(sa);
				}
			}.execute();
		}
	}

	private void BindClasses() {
		String sql = "select * From classes where EXISTS( select * FROM teacher where LoginName='"
				+ escapeSql(getLoginConfig().getUsername())
				+ "' AND classes.`Master` LIKE CONCAT('%,',ID,',%'))";
		SoapObject request = new SoapObject("http://tempuri.org/",
				"GetDatasetBySql");
		request.addProperty("sysid", getLoginConfig().getSysid());
		request.addProperty("sql", sql);

		// 实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		// 实例化HttpTransportSE，传入WebService的地址
		HttpTransportSE se = new HttpTransportSE(context.getResources()
				.getString(R.string.webservice));

		new SoapCallTask(se, "http://tempuri.org/GetDatasetBySql", envelope) {
			@Override
			protected void onPostExecute(String reply) {
				if (reply == null) {
					ToastUtil.show(CowaSelectStudents.this, "获取班级不成功，请稍后再试！");
					return;
				}
				XmlDocHelper xdh = new XmlDocHelper(reply);
				List<Map<String, String>> data = xdh.getDataList();
				List<SpinnerItem> sis = new ArrayList<SpinnerItem>();
				// The placeholder entry at position 0 carries the empty value that BindStudents
				// treats as no class. Each class is shown by its Code and carries its ID as the
				// value.
				sis.add(new SpinnerItem("请选择班级", ""));
				if (data != null) {
					for (Map<String, String> map : data) {
						sis.add(new SpinnerItem(map.get("Code"), map.get("ID")));
					}
				}
				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
						CowaSelectStudents.this, android.R.layout.simple_spinner_item, sis);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spn_cowa_select_classes.setAdapter(adapter);
			}
		}.execute();

	}

	/**
	 * Ticks are stored as row positions in m_checked rather than in row views, so they survive as
	 * rows are rebuilt. A new adapter, made for each class query, starts with no ticks.
	 */
	class StudentAdapter extends BaseAdapter {
		List<Map<String, String>> m_data;
		Context m_context;
		// 勾选的学生位置，行视图重建后仍保留
		Set<Integer> m_checked = new HashSet<Integer>();

		public StudentAdapter(Context context, List<Map<String, String>> data) {
			m_data = data;
			m_context = context;
		}

		public int getCount() {
			return m_data.size();
		}

		public Map<String, String> getItem(int position) {
			return m_data.get(position);
		}

		public long getItemId(int position) {
			// The ID is the map's hashCode, so two rows with identical content share an ID.
			return m_data.get(position).hashCode();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Map<String, String> data = getItem(position);
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// its own checkbox and listeners.
			View view = LayoutInflater.from(m_context).inflate(
					R.layout.item_cowa_select_students, null);

			final CheckBox ckb = (CheckBox) view
					.findViewById(R.id.ckb_cowa_select_student);
			final TextView tv = (TextView) view
					.findViewById(R.id.tv_cowa_select_student);

			tv.setText(data.get("Name"));
			// The state is restored before the listener is attached, so this call does not write
			// to m_checked.
			ckb.setChecked(m_checked.contains(position));
			ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						m_checked.add(position);
					} else {
						// Set has only remove(Object), so the position is boxed to an Integer and
						// removed as a value, not as an index.
						m_checked.remove(position);
					}
				}
			});

			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the name toggles the checkbox, which updates m_checked through the
					// same listener.
					ckb.setChecked(!ckb.isChecked());
				}
			});
			return view;
		}

	}

}
