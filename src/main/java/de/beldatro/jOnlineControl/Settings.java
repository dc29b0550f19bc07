/*
 * Holds the driver name, router address and connect and disconnect script commands, read from a
 * per-user Preferences node when singleton first creates the instance and written back only by
 * saveSettings. The setters for address and driver validate their input and on rejection return
 * false and keep the old value. Values set in memory but not saved are lost when the program ends.
 */
package de.beldatro.jOnlineControl;

import de.beldatro.jOnlineControl.connectors.DriverList;

import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains the program settings. Singleton.
 *
 */
public class Settings
{
	protected static Settings settings;
	protected static final String prefPath = "/de/beldatro/jOnlineControl";
	Preferences prefs = Preferences.userRoot().node(prefPath);

	protected static final String nameDriver           = "driver";
	protected static final String nameIp               = "router";
	protected static final String nameScriptConnect    = "connect";
	protected static final String nameScriptDisconnect = "disconnect";

	protected String driver;
	protected String ip;
	protected String scriptConnect;
	protected String scriptDisconnect;

	private Settings()
	{
		loadSettings();
	}

	public static Settings singleton()
	{
		if (settings == null) {
			settings = new Settings();
		}
		return settings;
	}

	public void loadSettings()
	{
		// The second argument is the value used when the key has never been stored.
		this.driver            = prefs.get(nameDriver, "Telekom");
		this.ip                = prefs.get(nameIp, "192.168.2.1");
		this.scriptConnect     = prefs.get(nameScriptConnect, "");
		this.scriptDisconnect  = prefs.get(nameScriptDisconnect, "");
	}

	public void saveSettings()
	{
		// Preferences.put throws NullPointerException on a null value, so each field must be
		// non-null here.
		prefs.put(nameDriver, this.driver);
		prefs.put(nameIp, this.ip);
		prefs.put(nameScriptConnect, this.scriptConnect);
		prefs.put(nameScriptDisconnect, this.scriptDisconnect);
	}

	public String getScriptDisconnect()
	{
		return this.scriptDisconnect;
	}

	/**
	 * Set script that should be run when the router is disconnected.
	 *
	 * @return always true
	 */
	public boolean setScriptDisconnect(String script)
	{
		this.scriptDisconnect = script;
		return true;
	}

	public String getScriptConnect()
	{
		return this.scriptConnect;
	}

	/**
	 * Set script that should be run when the router is connected.
	 *
	 * @return always true
	 */
	public boolean setScriptConnect(String script)
	{
		this.scriptConnect = script;
		return true;
	}

	public String getIp()
	{
		return this.ip;
	}

	public boolean setIp(String ip)
	{
		// Accepts 0 to 255 with up to two leading zeros: "007" matches, while "256" fails all four
		// alternatives.
		final String octet = "(0?0?\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])";
		// The name alternative allows only letters and dots, so a host name containing a digit or
		// hyphen is rejected.
		Pattern re_ip      = Pattern.compile(
			"([a-zA-Z\\.]+)|(" + octet + "\\." + octet + "\\." + octet + "\\." + octet + ")");
		Matcher matcher    = re_ip.matcher(ip);
		if (!matcher.matches()) {
			return false;
		}

		this.ip = ip;
		return true;
	}

	public String getDriver()
	{
		return this.driver;
	}

	public boolean setDriver(String driver)
	{
		boolean found = false;
		// Exact, case-sensitive comparison; a null driver matches no entry and is rejected.
		for (int i = 0; i < DriverList.drivers.length; i++) {
			if (!DriverList.drivers[i].equals(driver)) {
				continue;
			}
			found = true;
			break;
		}
		if (!found) {
			return false;
		}
		this.driver = driver;
		return true;
	}
}
