/*
 * Holds a router's connection flag and its WAN address, subnet mask, gateway and two DNS servers,
 * any of which may be null. toString prints one labelled line per field with CRLF endings, and
 * ip2string turns a null address into empty text.
 */
package de.beldatro.jOnlineControl;

import java.net.InetAddress;

public class Status
{
	private boolean connected;
	private InetAddress wanIp;
	private InetAddress wanSubnetMask;
	private InetAddress wanGateway;
	private InetAddress primaryDns;
	private InetAddress secondaryDns;

	public boolean isConnected()
	{
		return this.connected;
	}

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}

	public InetAddress getWanIp()
	{
		return this.wanIp;
	}

	public void setWanIp(InetAddress wanIp)
	{
		this.wanIp = wanIp;
	}

	public InetAddress getWanSubnetMask()
	{
		return this.wanSubnetMask;
	}

	public void setWanSubnetMask(InetAddress wanSubnetMask)
	{
		this.wanSubnetMask = wanSubnetMask;
	}

	public InetAddress getWanGateway()
	{
		return this.wanGateway;
	}

	public void setWanGateway(InetAddress wanGateway)
	{
		this.wanGateway = wanGateway;
	}

	public InetAddress getPrimaryDns()
	{
		return this.primaryDns;
	}

	public void setPrimaryDns(InetAddress primaryDns)
	{
		this.primaryDns = primaryDns;
	}

	public InetAddress getSecondaryDns()
	{
		return this.secondaryDns;
	}

	public void setSecondaryDns(InetAddress secondaryDns)
	{
		this.secondaryDns = secondaryDns;
	}

	/**
	 * The labels are padded to equal width so the values line up in one column.
	 */
	@Override
	public String toString()
	{
		return "Connected:     " + this.isConnected() + "\r\n" +
			"WAN IP:        " + ip2string(this.getWanIp()) + "\r\n" +
			"Subnet mask:   " + ip2string(this.getWanSubnetMask()) + "\r\n" +
			"Gateway:       " + ip2string(this.getWanGateway()) + "\r\n" +
			"Primary DNS:   " + ip2string(this.getPrimaryDns()) + "\r\n" +
			"Secondard DNS: " + ip2string(this.getSecondaryDns()) + "\r\n";
	}

	/**
	 * Convert an InetAddress to a string.
	 * Remove annoying first slash.
	 *
	 * @param address InetAddress to convert to string
	 * @return host address string
	 */
	static public String ip2string(InetAddress address)
	{
		if (address == null) {
			return "";
		}
		// getHostAddress gives the literal address text, which is then passed through the String
		// overload.
		return ip2string(address.getHostAddress());
	}

	/**
	 * Accepts text in the form produced by InetAddress.toString, which begins with a slash when no
	 * host name is known. Only that one leading slash is removed, so a "name/literal" string is
	 * returned whole.
	 */
	static public String ip2string(String host)
	{
		if (host == null) {
			return "";
		}
		//Ugly hack, remove first slash (/192.168.1.1 to 192.168.1.1)
		if (host.startsWith("/")) {
			return host.substring(1);
		} else {
			return host;
		}
	}
}
