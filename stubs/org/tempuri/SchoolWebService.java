/*
 * Stand-in for the school's SOAP web service (namespace http://tempuri.org/), which can't be had
 * here: a small SOAP 1.1 server on the JDK's HttpServer over an H2 database in memory, loaded
 * from school.sql beside this file. Like an ASMX service it routes by the SOAPAction header and
 * answers a fault when the body names another method. It serves the one school in school.sql.
 */
package org.tempuri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

public class SchoolWebService implements HttpHandler {
	static final String NAMESPACE = "http://tempuri.org/";

	private final Connection db;
	private final HttpServer server;

	/** Starts the service at the address and path of url, on this machine, with the sample school. */
	public static SchoolWebService start(String url) throws Exception {
		return new SchoolWebService(URI.create(url));
	}

	private SchoolWebService(URI uri) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:school" + System.nanoTime()
				+ ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		InputStream sql = SchoolWebService.class.getResourceAsStream("school.sql");
		Statement st = db.createStatement();
		for (String line : new Scanner(sql, "UTF-8").useDelimiter("\\A").next()
				.replaceAll("--[^\n]*", "").split(";")) {
			if (line.trim().length() > 0) {
				st.execute(line);
			}
		}
		st.close();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				uri.getPort()), 0);
		server.createContext(uri.getPath(), this);
		server.start();
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.close();
	}

	/**
	 * Every request is read as a SOAP 1.1 call, so two kinds end in a 500 fault: a GET, such as a
	 * ?WSDL query, and a SOAP 1.2 call, which carries its action in Content-Type rather than a
	 * SOAPAction header. An ASMX service instead serves its WSDL or help page on GET and answers
	 * SOAP 1.2 calls too.
	 */
	@Override
	public void handle(HttpExchange exchange) {
		int status = 200;
		String reply;
		try {
			String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"))
					.replace("\"", "");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstElement(body.getFirstChild());
			if (!action.equals(NAMESPACE + call.getLocalName())) {
				throw new IllegalArgumentException("Server did not recognize the value of HTTP"
						+ " Header SOAPAction: " + action + ".");
			}
			Map<String, String> args = new HashMap<String, String>();
			for (Element p = firstElement(call.getFirstChild()); p != null;
					p = firstElement(p.getNextSibling())) {
				args.put(p.getLocalName(), p.getTextContent());
			}
			String method = call.getLocalName();
			reply = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
					+ escape(answer(method, args)) + "</" + method + "Result></" + method
					+ "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		try {
			byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
					+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply
					+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private String answer(String method, Map<String, String> a) throws Exception {
		if (method.equals("TeacherLogin")) {
			try {
				String account = teacher("GotyeAccount", a.get("sysid"), a.get("uid"),
						a.get("pwd"));
				return account == null ? "0" : account;
			} catch (SQLException e) {
				return "-1";
			}
		} else if (method.equals("SyncRelationTeacher") || method.equals("SyncGroups")) {
			// these command the IM cloud, which the IM stand-in plays: acknowledged
			return "1";
		} else if (method.equals("CowaLogs")) {
			return cowaLogs(a);
		}
		if (value("SELECT SysID FROM school WHERE SysID=?", a.get("sysid")) == null) {
			throw new IllegalArgumentException("unknown school " + a.get("sysid"));
		}
		if (method.equals("GetDatasetBySql")) {
			return dataSet(a.get("sql"));
		} else if (method.equals("GetStuInfoByCowacode")) {
			return dataSet("SELECT s.ID, s.Name FROM students s, cowano c WHERE c.uid=s.ID"
					+ " AND c.`Status`=1 AND c.cowano=?", a.get("cowacode"));
		} else if (method.equals("GetCardInfo")) {
			String card = value("SELECT CONCAT(s.Name, '，', COALESCE(c.Code, '未分班'),"
					+ " CASE WHEN n.`Status`=1 THEN '' ELSE '（已停用）' END) FROM cowano n"
					+ " JOIN students s ON s.ID=n.uid LEFT JOIN classes c ON c.ID=s.cid"
					+ " WHERE n.cowano=?", a.get("cardno"));
			return card == null ? "没有卡号为" + a.get("cardno") + "的卡"
					: "卡号" + a.get("cardno") + "：" + card;
		} else if (method.equals("SetCowaOther")) {
			update("INSERT INTO cowaother (Teacher, ChildID, Msg) VALUES (?, ?, ?)",
					a.get("username"), a.get("childid"), a.get("msg"));
			return "1";
		} else if (method.equals("GetArticeleByTeacher")) {
			return dataSet("SELECT ID, Title, SID, CreateTime, dbname FROM article WHERE"
					+ " Teacher=? AND Title LIKE CONCAT('%', ?, '%') ORDER BY ID",
					a.get("username"), a.get("title"));
		}
		throw new IllegalArgumentException("Server did not recognize method " + method + ".");
	}

	/** Logs is "id|time|type", id a card number or a student ID. */
	private String cowaLogs(Map<String, String> a) {
		try {
			String[] log = a.get("Logs").split("\\|");
			int type = Integer.parseInt(log[2]);
			if (type < 1 || type > 7) {
				return "wrongtype";
			}
			if (teacher("ID", a.get("sysid"), a.get("username"), a.get("password")) == null) {
				return "-1";
			}
			String student = value("SELECT uid FROM cowano WHERE cowano=? AND `Status`=1", log[0]);
			if (student == null) {
				student = value("SELECT ID FROM students WHERE CAST(ID AS VARCHAR)=?", log[0]);
			}
			if (student == null) {
				return "0";
			}
			update("INSERT INTO cowalogs (StudentID, CowaTime, CowaType, LogType, Teacher)"
					+ " VALUES (?, ?, ?, ?, ?)", student, log[1], type, a.get("logType"),
					a.get("username"));
			return dataSet("SELECT Name CName FROM students WHERE ID=?", student);
		} catch (Exception e) {
			return "err";
		}
	}

	/** The column of the teacher who logs in with these, or null when none does. */
	private String teacher(String column, String sysid, String name, String password)
			throws SQLException {
		return value("SELECT t." + column + " FROM teacher t, school s WHERE s.SysID=?"
				+ " AND t.LoginName=? AND t.Password=?", sysid, name, password);
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	private synchronized String value(String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			ps.close();
		}
	}

	private synchronized void update(String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** The rows as a data set's XML: NewDataSet, a Table a row, an element a non-null column. */
	private synchronized String dataSet(String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			StringBuilder sb = new StringBuilder("<NewDataSet>");
			while (rs.next()) {
				sb.append("<Table>");
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String v = rs.getString(i);
					if (v != null) {
						String col = md.getColumnLabel(i);
						sb.append('<').append(col).append('>').append(escape(v))
								.append("</").append(col).append('>');
					}
				}
				sb.append("</Table>");
			}
			return sb.append("</NewDataSet>").toString();
		} finally {
			ps.close();
		}
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
