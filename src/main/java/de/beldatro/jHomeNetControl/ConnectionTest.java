/*
 * Opens a TCP connection to the router's fixed port, writes the same three-byte packet four times,
 * then prints each byte the router returns until the stream ends or a read times out. setAddress
 * must run before connect, because connect reads the host field; connect then fills the out and in
 * streams that sendKeepAlive and the read loop share.
 */
package de.beldatro.jHomeNetControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Test program that sends keep-alive packets to the router
 * and prints the bytes it answers with.
 */
public class ConnectionTest
{
	InetAddress host;
	int nPort = 29166;
	/**
	 * Read timeout in milliseconds; a read that waits longer throws an IOException, which ends the
	 * print loop.
	 */
	private static int nTimeout     = 1000;
	private static int nConnectTimeout = 500;
	OutputStream out;
	InputStream in;

	public static void main(String args[]) {
		ConnectionTest test = new ConnectionTest();
		// The first argument names the router; without one, setAddress falls back to its
		// built-in default address.
		test.setAddress(args.length > 0 ? args[0] : null);
		test.connect();
	}

	public boolean connect() {
		Socket socket;
		try {
			socket = new Socket(host, nPort);
			socket.setSoTimeout(nTimeout);
			this.out = socket.getOutputStream();
			this.in  = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			sendKeepAlive();
			sendKeepAlive();
			sendKeepAlive();
			sendKeepAlive();
			int input;
			// read yields 0 to 255, or -1 at end of stream; a byte 0x80 prints as "128-".
			while ((input = this.in.read()) != -1) {
				System.out.print(input + "-");
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		// Runs after the loop ends normally or by exception; connect returns true whenever the
		// socket opened, even if reading failed.
		try {
			socket.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean setAddress(String ip) {
		try {
			if (ip == null) {
				ip = "192.168.69.254";
			}
			this.host = InetAddress.getByName(ip);
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Needs out, which only connect sets.
	 */
	protected void sendKeepAlive() throws IOException
	{
		byte[] bytes = new byte[] {
			(byte) 0x60, (byte) 0x01, (byte) 0x80};
		this.out.write(bytes);
		this.out.flush();
	}

}
