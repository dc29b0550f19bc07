package de.beldatro.jOnlineControl.connectors;

import de.beldatro.jOnlineControl.Status;

import java.io.IOException;

/**
 * Connector that checks the connection state by pinging the host.
 */
public class Ping extends AddressConnector implements Connector
{
	/**
	 * Returns the default Ip, the initial Ip of the device
	 * @return String Default IP
	 */
	public String getDefaultIp()
	{
		return ("127.0.0.1");
	}
	
	/**
	 * Does nothing
	 * 
	 * @return boolean Always true
	 */
	public boolean connect()
	{
		return true;
	}
	
	/**
	 * Does nothing
	 * 
	 * @return boolean Always true
	 */
	public boolean disconnect()
	{
		return true;
	}
	
	/**
	 * Tries to figure out the internet connection state with a ping
	 * 
	 * @return Status Status of the check
	 */
	public Status getStatus()
	{
		Status s = new Status();
		Process p;
		String pingCommand;
		// Windows ping sets the count with -n, others with -c. Either way only one echo request is
		// sent.
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1) {
			pingCommand = "ping -n 1";
		} else {
			pingCommand = "ping -c 1";
		}
		try {
			// waitFor() blocks until ping exits, with no timeout of its own. Only exit code 0
			// counts as connected. A failure to start or an interruption counts as disconnected.
			p = Runtime.getRuntime().exec(pingCommand + " " + Status.ip2string(host));
			s.setConnected(p.waitFor() == 0);
		} catch (IOException e) {
			s.setConnected(false);
		} catch (InterruptedException e) {
			s.setConnected(false);
		}

		return s;
	}
}
