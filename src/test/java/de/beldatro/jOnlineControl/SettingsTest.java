/*
 * Checks how the Settings singleton filters its input and how settings round-trip through the user
 * preferences. Both the singleton and the stored preferences persist between tests, so each test
 * sets the values it checks.
 */
package de.beldatro.jOnlineControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import org.junit.Test;

public class SettingsTest
{
	@Test
	public void setIpTakesAddressesAndNamesOnly()
	{
		Settings settings = Settings.singleton();
		// Accepted: four dot-separated numbers of at most 255, leading zeros allowed, or host
		// names such as these.
		for (String ip : new String[] {"127.0.0.1", "007.0.0.255", "fritz.box", "localhost"}) {
			assertTrue(ip, settings.setIp(ip));
		}
		// Each refused value leaves the last accepted one in place, so getIp still returns
		// localhost.
		for (String ip : new String[] {"256.0.0.1", "1.2.3", "router-1", "fritz2", ""}) {
			assertFalse(ip, settings.setIp(ip));
		}
		assertEquals("localhost", settings.getIp());
	}

	@Test
	public void setDriverTakesListedNamesOnly()
	{
		Settings settings = Settings.singleton();
		assertTrue(settings.setDriver("FritzBox"));
		// Driver names must match the list exactly, case included.
		assertFalse(settings.setDriver("fritzbox"));
		assertFalse(settings.setDriver("Nope"));
		assertEquals("FritzBox", settings.getDriver());
	}

	@Test
	public void savedSettingsAreLoadedAgain()
	{
		Settings settings = Settings.singleton();
		settings.setDriver("Ping");
		settings.setIp("127.0.0.1");
		settings.setScriptConnect("on-connect");
		settings.setScriptDisconnect("on-disconnect");
		settings.saveSettings();

		settings.setDriver("Telekom");
		settings.setIp("localhost");
		settings.setScriptConnect("");
		settings.setScriptDisconnect("");
		// loadSettings replaces the values set since the save with the stored ones.
		settings.loadSettings();

		assertEquals("Ping", settings.getDriver());
		assertEquals("127.0.0.1", settings.getIp());
		assertEquals("on-connect", settings.getScriptConnect());
		assertEquals("on-disconnect", settings.getScriptDisconnect());
		// TrayMenu reads the router address from the same node.
		assertEquals("127.0.0.1", Preferences.userRoot().node("/de/beldatro/jOnlineControl").get("router", ""));

		// Writes the defaults back, because user preferences outlive the test run and other tests
		// must not start with this driver or these scripts.
		settings.setDriver("Telekom");
		settings.setScriptConnect("");
		settings.setScriptDisconnect("");
		settings.saveSettings();
	}
}
