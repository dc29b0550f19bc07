/*
 * Stand-in for the system tray of the JDIC tray library (org.jdesktop.jdic.tray), which no
 * registry reachable here serves. It holds only the members that jOnlineControl calls and hands
 * the work on to the JDK's own java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * The desktop's system tray.
 */
public class SystemTray
{
	/**
	 * Returns the tray of the desktop.
	 *
	 * @throws UnsupportedOperationException if the desktop has no system tray
	 */
	public static SystemTray getDefaultSystemTray()
	{
		java.awt.SystemTray.getSystemTray();
		return new SystemTray();
	}

	/**
	 * Shows the icon in the tray.
	 *
	 * @throws IllegalStateException if the tray refuses the icon
	 */
	public void addTrayIcon(TrayIcon trayIcon)
	{
		try {
			java.awt.SystemTray.getSystemTray().add(trayIcon.awtIcon);
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}
}
