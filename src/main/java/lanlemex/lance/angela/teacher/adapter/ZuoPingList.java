/*
 * Fills rows of the lv_zuopingji layout from a list of string maps, reading the "Title", "SID" and
 * "CreateTime" keys for each row. getView inflates a new row on every call and does not reuse
 * convertView. The adapter keeps its own reference to the data list, and getItem and getData both
 * read from it.
 */
package lanlemex.lance.angela.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanlemex.lance.angela.teacher.R;

public class ZuoPingList extends SimpleAdapter {

	private Context m_context;

	private List<Map<String, String>> m_data = null;

	@Override
	public Map<String, String> getItem(int position) {
		return m_data.get(position);
	}

	public List<Map<String, String>> getData()
	{
		return m_data;
	}

	public ZuoPingList(Context context, ArrayList<Map<String, String>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		m_context = context;
		m_data = data;
	}

	public ZuoPingList(Context context, List<Map<String, String>> data) {
		// The from and to arrays are null because getView binds the three text views itself
		// instead of using SimpleAdapter's binding.
		super(context, data, R.layout.lv_zuopingji, null, null);
		m_context = context;
		m_data = data;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		LayoutInflater inflater = ((LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View layoutView = inflater.inflate(R.layout.lv_zuopingji, null);
		TextView data_zuopinname = (TextView) layoutView
				.findViewById(R.id.data_zuopinname);
		// A map without one of the keys gives null, which sets empty text.
		data_zuopinname.setText(m_data.get(position).get("Title"));

		TextView data_zuopinertong = (TextView) layoutView
				.findViewById(R.id.data_zuopinertong);
		data_zuopinertong.setText(m_data.get(position).get("SID"));

		TextView data_zuopinshijian = (TextView) layoutView
				.findViewById(R.id.data_zuopinshijian);
		data_zuopinshijian.setText(m_data.get(position).get("CreateTime"));

		return layoutView;
	}
}
