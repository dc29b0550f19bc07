/*
 * Checks that DriverList picks drivers by name, falling back to a default, and that the SOAP
 * driver's tag extraction finds the text inside a tag.
 */
package de.beldatro.jOnlineControl.connectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectorsTest
{
	@Test
	public void driverListBuildsTheNamedDriverOrTelekom()
	{
		assertTrue(DriverList.createNewInstance("FritzBox") instanceof FritzBox);
		assertTrue(DriverList.createNewInstance("Ping") instanceof Ping);
		// An unknown name gives the default driver rather than null.
		assertTrue(DriverList.createNewInstance("Nope") instanceof Telekom);
	}

	@Test
	public void extractValueFromTagFindsTheTagsText()
	{
		FritzBox fritzBox = new FritzBox();
		String soap = "<u:GetAddonInfosResponse>\n<NewDNSServer1>198.51.100.53</NewDNSServer1>\n" +
			"<NewDNSServer2>198.51.100.54</NewDNSServer2>\n</u:GetAddonInfosResponse>\n";
		assertEquals("198.51.100.53", fritzBox.extractValueFromTag(soap, "NewDNSServer1"));
		assertEquals("198.51.100.54", fritzBox.extractValueFromTag(soap, "NewDNSServer2"));
		// A tag missing from the text, or null text, gives null rather than an empty string.
		assertNull(fritzBox.extractValueFromTag(soap, "NewExternalIPAddress"));
		assertNull(fritzBox.extractValueFromTag(null, "NewDNSServer1"));
	}
}
