/*
 * Parses a dataset reply with a pull parser, going by element depth. Depth 1 starts the row list,
 * depth 2 starts a row map, and depth 3 adds a column name and its text. Any parse error gives
 * null.
 */
package lanlemex.lance.angela.teacher.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析webservice返回的数据集:
 * &lt;NewDataSet&gt;&lt;Table&gt;&lt;列名&gt;值&lt;/列名&gt;...&lt;/Table&gt;...&lt;/NewDataSet&gt;
 */
public class XmlDocHelper {
	private final String xml;

	public XmlDocHelper(String xml) {
		this.xml = xml;
	}

	/**
	 * 每行一个Map(列名->值)；不是数据集时返回null
	 */
	public List<Map<String, String>> getDataList() {
		List<Map<String, String>> rows = null;
		Map<String, String> row = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getDepth() == 1) {
					rows = new ArrayList<Map<String, String>>();
				} else if (parser.getDepth() == 2) {
					row = new HashMap<String, String>();
					// The row is added before its columns are filled, so a row with no columns
					// stays as an empty map.
					rows.add(row);
				} else if (parser.getDepth() == 3) {
					// nextText moves past the end tag, and a repeated column name in one row keeps
					// the last value.
					row.put(parser.getName(), parser.nextText());
				}
			}
		} catch (Exception e) {
			return null;
		}
		return rows;
	}
}
