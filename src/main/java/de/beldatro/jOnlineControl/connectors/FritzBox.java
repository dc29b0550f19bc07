package de.beldatro.jOnlineControl.connectors;

import de.beldatro.jOnlineControl.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connector for the AVM Fritz Box router series.
 */
public class FritzBox extends AddressConnector implements Connector
{
	/** Port of the UPnP service */
	protected static final int port =  49000;
	
	/** Default host name of the router */
	protected static final String defaultIp = "fritz.box"; 

	/**
	 * Number of milliseconds to wait for a successful connection
	 * to the router
	 */
	protected static int nTimeout = 500;
	
	/** Timeout in ms */
	protected static int nConnectTimeout = 500;
	
	/**
	 * Asks the router by UPnP to establish the internet connection.
	 * 
	 * @return boolean true if the router answered the request
	 */
	public boolean connect()
	{
		return sendUPnPRequest("urn:schemas-upnp-org:service:WANIPConnection:1",
				"RequestConnection") != null;
	}
	
	/**
	 * Asks the router by UPnP to end the internet connection.
	 *
	 * @return boolean true if the router answered the request
	 */
	public boolean disconnect()
	{
		return sendUPnPRequest("urn:schemas-upnp-org:service:WANIPConnection:1",
				"ForceTermination") != null;
	}
	
	/**
	 * Fetches the current status from the router
	 * 
	 * @return Status object filled with the current status
	 */
	public Status getStatus()
	{
		// Both requests are always sent, even when the first one returned nothing.
		String res = sendUPnPRequest("urn:schemas-upnp-org:service:WANIPConnection:1",
				"GetExternalIPAddress");
		String wanip = extractValueFromTag(res, "NewExternalIPAddress");
		
		res = sendUPnPRequest("urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1",
				"GetAddonInfos");
		String dnsip1 = extractValueFromTag(res, "NewDNSServer1");
		String dnsip2 = extractValueFromTag(res, "NewDNSServer2");

		// Only a missing WAN IP yields null. Missing DNS values just leave those fields unset.
		if (wanip == null) {
			return null;
		}
		Status s = new Status();
		if (wanip.equals("0.0.0.0")) {
			s.setConnected(false);
		} else {
			s.setConnected(true);
		}
		try {
			// A value that fails to resolve drops the whole status, not just that field.
			s.setWanIp(InetAddress.getByName(wanip));
			if (dnsip1 != null) {
				s.setPrimaryDns(InetAddress.getByName(dnsip1));
			}
			if (dnsip2 != null) {
				s.setSecondaryDns(InetAddress.getByName(dnsip2));
			}
		} catch (UnknownHostException e) {
			return null;
		}
		
		return s;
	}
	
	/**
	 * Sends a UPnP request to the FritzBox and returns the returned data
	 * @param service UPnP service name
	 * @param request UPnP action name
	 * @return string HTTP response data, null on error
	 */
	protected String sendUPnPRequest(String service, String request)
	{
		// host stays null until setAddress() has resolved a name at least once.
		if (host == null) {
			return null;
		}
		
		// The request path is the control path of the service: /upnp/control/WANIPConn1 for
		// WANIPConnection, /upnp/control/WANCommonIFC1 otherwise. The SOAPACTION header and the
		// body element change with service and request.
		String path = service.endsWith(":WANIPConnection:1") ? "WANIPConn1" : "WANCommonIFC1";
		String body =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
			"<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
			"s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
			"<s:Body><u:" + request + " xmlns:u=\"" + service + 
			"\" /></s:Body>\n" +
			"</s:Envelope>\n";
		// "Connection: close" asks the router to close after its answer, which is read to its end.
		String cmd = 
			"POST /upnp/control/" + path + " HTTP/1.1\n" +
			"Content-Type: text/xml; charset=\"utf-8\"\n" +
			"HOST: " + host.getHostAddress() + ":" + port + "\n" +
			"Content-Length: " + body.getBytes().length + "\n" +
			"Connection: close\n" +
			"SOAPACTION: \"" + service + "#" + request + "\"\n" + 
			"\n" +
			body;
		
		
		InputStream fromRouter;
		OutputStream toRouter;
		Socket socket;
		try {
			socket = new Socket();
			// The same nTimeout (500 ms) limits both the connect and each blocking read.
			socket.setSoTimeout(nTimeout);
			socket.connect(new InetSocketAddress(host, port), nTimeout);
			fromRouter = socket.getInputStream();
			toRouter = socket.getOutputStream();
		} catch (NoRouteToHostException e) {
			// host offline - catch silently
			return null;
		} catch (SocketException e) {
			return null;
		} catch (SocketTimeoutException e) {
			// request timeout
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			// getBytes() encodes with the platform default charset.
			toRouter.write(cmd.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		BufferedReader bR = new BufferedReader(new InputStreamReader(fromRouter));
		StringBuffer sBuffer = new StringBuffer(500);
		String strRead;
		try {
			// The response is collected until the router closes the stream, and each line gets a
			// "\n". A read stalling past nTimeout throws SocketTimeoutException, an IOException,
			// so the result is null.
			while ((strRead = bR.readLine()) != null) {
				sBuffer.append(strRead).append("\n");
			}
			socket.close();
		} catch (IOException e) {
			return null;
		}
		return sBuffer.toString();
	}

	/**
	 * Returns the text between <strTag> and </strTag>, or null if strSoap is null or no match is
	 * found.
	 */
	protected String extractValueFromTag(String strSoap, String strTag)
	{
		if (strSoap == null) {
			return null;
		}
		Pattern p;
		Matcher m;
		// The tag goes into the regex unescaped. The greedy (.*) with find() spans from the first
		// opening tag to the last closing tag on one line, e.g. "<A>1</A><A>2</A>" gives
		// "1</A><A>2".
		p = Pattern.compile("<" + strTag + ">(.*)</" + strTag + ">");
		m = p.matcher(strSoap);
		if (m != null && m.find()) {
			return m.group(1);
		}
		return null;
	}
	
	/**
	 * Method that returns the default hostname or IP that is used by the driver
	 * So at the first start this host will be used as the initial value
	 * @return String defaultIp
	 */
	public String getDefaultIp()
	{
		return (defaultIp);
	}
}
