/*
 * Stand-in for the ksoap2-android SOAP client: writes the request envelope and reads the
 * reply's result, or its fault as an IOException.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public Object bodyOut;
	/** Parameters qualified by the method's namespace, as an ASP.NET service expects. */
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the reply's result element, or null when it has none. */
	public Object getResponse() {
		return response;
	}

	public String toXml() {
		SoapObject body = (SoapObject) bodyOut;
		String p = dotNet ? "n0:" : "";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Body><n0:" + body.name
				+ " xmlns:n0=\"" + body.namespace + "\">");
		for (Map.Entry<String, Object> e : body.properties.entrySet()) {
			sb.append('<').append(p).append(e.getKey()).append('>')
					.append(escape(String.valueOf(e.getValue())))
					.append("</").append(p).append(e.getKey()).append('>');
		}
		return sb.append("</n0:").append(body.name).append("></v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		response = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "utf-8");
		boolean fault = false;
		for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getDepth() == 3 && "Fault".equals(parser.getName())) {
				fault = true;
			} else if (fault && "faultstring".equals(parser.getName())) {
				throw new IOException(parser.nextText());
			} else if (!fault && parser.getDepth() == 4) {
				response = parser.nextText();
				return;
			}
		}
		if (fault) {
			throw new IOException("SOAP fault");
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
