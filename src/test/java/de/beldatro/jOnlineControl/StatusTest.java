/*
 * Checks the text form of Status and the helper that turns an address into plain text.
 */
package de.beldatro.jOnlineControl;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;

public class StatusTest
{
	@Test
	public void toStringListsEveryValueAndEmptyForUnset() throws Exception
	{
		Status status = new Status();
		// Each label is padded to fifteen characters, each line ends in CR LF, and an unset
		// address gives an empty value.
		assertEquals("Connected:     false\r\nWAN IP:        \r\nSubnet mask:   \r\n" +
			"Gateway:       \r\nPrimary DNS:   \r\nSecondard DNS: \r\n", status.toString());

		status.setConnected(true);
		status.setWanIp(InetAddress.getByName("203.0.113.7"));
		status.setWanSubnetMask(InetAddress.getByName("255.255.255.0"));
		status.setWanGateway(InetAddress.getByName("203.0.113.1"));
		status.setPrimaryDns(InetAddress.getByName("198.51.100.53"));
		status.setSecondaryDns(InetAddress.getByName("198.51.100.54"));
		assertEquals("Connected:     true\r\nWAN IP:        203.0.113.7\r\nSubnet mask:   255.255.255.0\r\n" +
			"Gateway:       203.0.113.1\r\nPrimary DNS:   198.51.100.53\r\nSecondard DNS: 198.51.100.54\r\n",
			status.toString());
	}

	@Test
	public void ip2stringDropsTheLeadingSlash() throws Exception
	{
		// A leading slash, as InetAddress.toString gives for an address without a host name, is
		// dropped; other text is kept, and null gives an empty string.
		assertEquals("127.0.0.1", Status.ip2string("/127.0.0.1"));
		assertEquals("fritz.box", Status.ip2string("fritz.box"));
		assertEquals("", Status.ip2string((String) null));
		assertEquals("", Status.ip2string((InetAddress) null));
		// The InetAddress form gives the numeric address, not the name it was looked up by.
		assertEquals("127.0.0.1", Status.ip2string(InetAddress.getByName("localhost")));
	}
}
