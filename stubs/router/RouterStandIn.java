/*
 * Stand-in for the home router, for running and testing jOnlineControl where no router exists.
 * It listens on 127.0.0.1 and serves what the connectors ask for: the Telekom status and
 * connect/disconnect pages over HTTP on port 80, the FritzBox UPnP actions on port 49000, and the
 * keep-alive answers on port 29166 that de.beldatro.jHomeNetControl.ConnectionTest reads.
 * Start it as root, since port 80 is fixed in the Telekom connector:
 *   java stubs/router/RouterStandIn.java WANIP MASK GATEWAY DNS1 DNS2
 */
package router;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The router's state is whether it is connected and its WAN values; every answer is rendered
 * from that state, and the connect and disconnect requests change it.
 */
public class RouterStandIn
{
	/** True while the router is connected to the internet. */
	public volatile boolean connected = true;

	/** WAN IP, subnet mask, gateway, primary and secondary DNS. */
	protected String[] wan;

	protected List<ServerSocket> servers = new ArrayList<ServerSocket>();

	/** The threads that accept on the ports, one a port. */
	protected List<Thread> acceptors = new ArrayList<Thread>();

	/** Serves one connection. */
	interface Handler
	{
		void serve(Socket socket) throws IOException;
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 5) {
			System.err.println("Usage: java stubs/router/RouterStandIn.java WANIP MASK GATEWAY DNS1 DNS2");
			System.exit(1);
		}
		new RouterStandIn(args);
		System.out.println("Router stand-in on 127.0.0.1, ports 80, 49000 and 29166, connected.");
	}

	/**
	 * Starts to listen on all three ports.
	 *
	 * @param wan WAN IP, subnet mask, gateway, primary and secondary DNS
	 */
	public RouterStandIn(String... wan) throws IOException
	{
		this.wan = wan;
		listen(80, this::serveTelekom);
		listen(49000, this::serveFritzBox);
		listen(29166, this::serveKeepAlive);
	}

	/**
	 * Closes all ports. A port is free only once its thread has left accept, so it waits for them.
	 */
	public void stop() throws IOException, InterruptedException
	{
		for (ServerSocket server : servers) {
			server.close();
		}
		for (Thread acceptor : acceptors) {
			acceptor.join();
		}
	}

	protected void listen(int port, Handler handler) throws IOException
	{
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		servers.add(server);
		// One connection after the other, so each answer shows the requests made before it.
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					socket.setSoTimeout(2000);
					handler.serve(socket);
				} catch (IOException e) {
					// A client that went away ends only its own connection.
				}
			}
		});
		acceptors.add(acceptor);
		acceptor.start();
	}

	/**
	 * The Telekom router's status page, and its pages to connect and disconnect.
	 */
	protected void serveTelekom(Socket socket) throws IOException
	{
		BufferedReader in = reader(socket);
		String request = in.readLine();
		for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
			// The headers are read to their end, so that the socket closes without a reset.
		}
		String path = request == null ? "" : request.split(" ")[1];
		if (path.equals("/cgi-bin/connect.exe")) {
			connected = true;
		} else if (path.equals("/cgi-bin/disconnect.exe")) {
			connected = false;
		} else if (!path.equals("/hcti_status_ocontrol.htm")) {
			answer(socket, "404 Not Found", "", true);
			return;
		}
		answer(socket, "200 OK",
			"<html><script>\n" +
			"var bWanConnected=" + (connected ? 1 : 0) + ";\n" +
			"var wan_ip=\"" + wanIp() + "\";\n" +
			"var wan_subnet_mask=\"" + wan[1] + "\";\n" +
			"var wan_gateway=\"" + wan[2] + "\";\n" +
			"var primary_dns=\"" + wan[3] + "\";\n" +
			"var secondary_dns=\"" + wan[4] + "\";\n" +
			"</script></html>\n", true);
	}

	/**
	 * The FritzBox's UPnP actions. The action is named by the SOAPACTION header and must be posted
	 * to its service's control path with the announced body. Like an HTTP/1.1 server, it keeps the
	 * connection open for the next request unless the client asks it to close.
	 */
	protected void serveFritzBox(Socket socket) throws IOException
	{
		BufferedReader in = reader(socket);
		for (String request = in.readLine(); request != null; request = in.readLine()) {
			String service = "";
			String action = "";
			int length = 0;
			boolean close = false;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				String header = line.toUpperCase();
				if (header.startsWith("SOAPACTION:")) {
					service = line.substring(line.indexOf('"') + 1, line.indexOf('#'));
					action = line.substring(line.indexOf('#') + 1).replace("\"", "").trim();
				} else if (header.startsWith("CONTENT-LENGTH:")) {
					length = Integer.parseInt(line.substring(15).trim());
				} else if (header.equals("CONNECTION: CLOSE")) {
					close = true;
				}
			}
			char[] body = new char[length];
			for (int n = 0, read = 0; read != -1 && n < length; n += read) {
				read = in.read(body, n, length - n);
			}
			String path = service.endsWith(":WANIPConnection:1") ? "/upnp/control/WANIPConn1"
				: "/upnp/control/WANCommonIFC1";
			String values = "";
			// A request on another path, or a body that does not name the action, is refused.
			if (!request.startsWith("POST " + path + " ") ||
					!new String(body).contains("<u:" + action + " xmlns:u=\"" + service + "\"")) {
				action = "";
			}
			if (action.equals("GetExternalIPAddress")) {
				values = "<NewExternalIPAddress>" + wanIp() + "</NewExternalIPAddress>\n";
			} else if (action.equals("GetAddonInfos")) {
				values = "<NewDNSServer1>" + wan[3] + "</NewDNSServer1>\n" +
					"<NewDNSServer2>" + wan[4] + "</NewDNSServer2>\n";
			} else if (action.equals("RequestConnection")) {
				connected = true;
			} else if (action.equals("ForceTermination")) {
				connected = false;
			} else {
				answer(socket, "500 Internal Server Error", "", close);
				continue;
			}
			answer(socket, "200 OK",
				"<?xml version=\"1.0\"?>\n" +
				"<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<s:Body>\n" +
				"<u:" + action + "Response>\n" + values + "</u:" + action + "Response>\n" +
				"</s:Body>\n</s:Envelope>\n", close);
			if (close) {
				return;
			}
		}
	}

	/**
	 * Sends every keep-alive packet back, and closes after half a second of silence.
	 */
	protected void serveKeepAlive(Socket socket) throws IOException
	{
		socket.setSoTimeout(500);
		InputStream in = socket.getInputStream();
		byte[] buffer = new byte[64];
		try {
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				socket.getOutputStream().write(buffer, 0, n);
			}
		} catch (SocketTimeoutException e) {
			// Silence ends the connection.
		}
	}

	protected String wanIp()
	{
		return connected ? wan[0] : "0.0.0.0";
	}

	protected static BufferedReader reader(Socket socket) throws IOException
	{
		return new BufferedReader(
			new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
	}

	/**
	 * @param close whether the connection ends after this answer
	 */
	protected static void answer(Socket socket, String status, String body, boolean close)
		throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\n" +
			"Content-Type: text/html\r\n" +
			"Content-Length: " + bytes.length + "\r\n" +
			"Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		socket.getOutputStream().write(bytes);
	}
}
