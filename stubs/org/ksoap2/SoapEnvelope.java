/*
 * Stand-in for the ksoap2-android SOAP client (not served by a registry reachable here):
 * a small SOAP 1.1 client over real HTTP, with only the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
