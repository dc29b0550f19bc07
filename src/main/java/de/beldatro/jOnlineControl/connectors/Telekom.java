/*
 * Controls a router over plain HTTP on port 80, using the address resolved by the inherited
 * setAddress. connect and disconnect each open a socket, send a GET for a CGI page and close it
 * without reading any answer. getStatus sends a GET for the status page and reads the reply line
 * by line, filling a Status from the lines its patterns recognise. The static timeouts are shared
 * by all instances.
 */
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connector class for Deutsche Telekom routers.
 *
 */
public class Telekom extends AddressConnector implements Connector
{
	/**
	 * This is a small website that has the status of the router.
	 */
	protected static final String strPageStatus = "/hcti_status_ocontrol.htm";
	
	/**
	 * Activates the internet connection on the router
	 */
	protected static final String strPageConnect = "/cgi-bin/connect.exe";
	
	/**
	 * Disables the internet connection on the router
	 */
	protected static final String strPageDisconnect = "/cgi-bin/disconnect.exe";
	
	/** Timeout in ms */
	protected static int nTimeout = 100;
	
	/** Timeout in ms */
	protected static int nConnectTimeout = 500;
	
	/** Default IP of the router */
	protected static final String defaultIp = "192.168.2.1"; 

	/**
	 * Connects the router to the internet.
	 * Activates the internet connection on the router.
	 *
	 */
	public boolean connect()
	{
		Socket socket;
		OutputStream oS;
		try {
			// This constructor connects with no connect timeout; setSoTimeout below only bounds
			// reads, and no read happens here.
			socket = new Socket(host, 80);
			socket.setSoTimeout(nTimeout);
			oS = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		String strCommand = "GET " + strPageConnect + " HTTP/1.1\r\n" +
				"Host: " + host.getHostAddress() + "\r\n" +
				"Connection: Close\r\n" + "\r\n";
		try {
			oS.write(strCommand.getBytes());
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// True only means the request was written; the router's reply is never read.
		return true;
	}
	
	/**
	 * Disconnects the router from the internet.
	 * Disables the internet connection on the router.
	 *
	 */
	public boolean disconnect()
	{
		Socket socket;
		OutputStream oS;
		try {
			socket = new Socket(host, 80);
			// Here the read timeout is nConnectTimeout (500 ms), while connect uses nTimeout (100
			// ms).
			socket.setSoTimeout(nConnectTimeout);
			oS = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		String strCommand = "GET " + strPageDisconnect + " HTTP/1.1\r\n" +
				"Host: " + host.getHostAddress() + "\r\n" +
				"Connection: Close\r\n" + "\r\n";
		try {
			oS.write(strCommand.getBytes());
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Parse the status page of the router.
	 * 
	 * @return status object with the status information
	 */
	public Status getStatus()
	{
		if (host == null) {
			return null;
		}
		
		InputStream fromRouter;
		OutputStream toRouter;
		Socket socket;
		try {
			socket = new Socket();
			socket.setSoTimeout(nTimeout);
			// The connect wait and each later read are both bounded by nTimeout, so a router
			// slower than 100 ms yields null.
			socket.connect(new InetSocketAddress(host, 80), nTimeout);
			fromRouter = socket.getInputStream();
			toRouter = socket.getOutputStream();
		} catch (NoRouteToHostException e) {
			// host offline - catch silently
			return null;
		} catch (SocketException e) {
			// NoRouteToHostException must be caught before this, because it is a subclass of
			// SocketException; SocketTimeoutException is not a SocketException, so it needs its
			// own clause.
			return null;
		} catch (SocketTimeoutException e) {
			// request timeout
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		String cmd = "GET " + strPageStatus + " HTTP/1.1\r\n" +
				"Host: " + host.getHostAddress() + "\r\n" +
				"Connection: Close\r\n" + "\r\n";
		try {
			toRouter.write(cmd.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		BufferedReader bR = new BufferedReader(new InputStreamReader(fromRouter));
		String strRead;
		
		Status s = new Status();
		try {
			// Each pattern must match a whole line, so a line such as "var bWanConnected=1;" sets
			// connected to true. Because of continue, a line feeds at most one field, and a later
			// matching line overwrites an earlier value.
			Pattern p1 = Pattern.compile(".*bWanConnected=(0|1).*");
			Pattern p2 = Pattern.compile(".*wan_ip=\"([0-9\\.]+)\".*");
			Pattern p3 = Pattern.compile(".*wan_subnet_mask=\"([0-9\\.]+)\".*");
			Pattern p4 = Pattern.compile(".*wan_gateway=\"([0-9\\.]+)\".*");
			Pattern p5 = Pattern.compile(".*primary_dns=\"([0-9\\.]+)\".*");
			Pattern p6 = Pattern.compile(".*secondary_dns=\"([0-9\\.]+)\".*");
			// Lines are read until the router closes the connection; a read that waits longer than
			// nTimeout throws, and the method returns null.
			while ((strRead = bR.readLine()) != null) {
				Matcher m;
	           	m = p1.matcher(strRead);
	           	if (m.matches()) {
	           	   s.setConnected(m.group(1).equals("1"));
	           	   continue;
	           	}
	           	m = p2.matcher(strRead);
	           	if (m != null && m.matches()) {
	           		s.setWanIp(InetAddress.getByName(m.group(1)));
	           		continue;
	           	}
	           	m = p3.matcher(strRead);
	           	if (m != null && m.matches()) {
	           		s.setWanSubnetMask(InetAddress.getByName(m.group(1)));
	           		continue;
	           	}
	           	m = p4.matcher(strRead);
	           	if (m != null && m.matches()) {
	           		s.setWanGateway(InetAddress.getByName(m.group(1)));
	           		continue;
	           	}
	           	m = p5.matcher(strRead);
	           	if (m != null && m.matches()) {
	           		s.setPrimaryDns(InetAddress.getByName(m.group(1)));
	           		continue;
	           	}
	           	m = p6.matcher(strRead);
	           	if (m != null && m.matches()) {
	           		s.setSecondaryDns(InetAddress.getByName(m.group(1)));
	           		continue;
	           	}
			}
			socket.close();
		} catch (IOException e) {
			return null;
		}
		return s;
	}
	
	/**
	 * Return the default ip (192.168.2.1)
	 */
	public String getDefaultIp() 
	{
		return (defaultIp);
	}

}
