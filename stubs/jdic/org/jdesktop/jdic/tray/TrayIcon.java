/*
 * Stand-in for the tray icon of the JDIC tray library (org.jdesktop.jdic.tray), which no
 * registry reachable here serves. It holds only the members that jOnlineControl calls and hands
 * the work on to the JDK's own java.awt.TrayIcon; the Swing popup menu is shown at the pointer.
 */
package org.jdesktop.jdic.tray;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * An icon with a caption and a popup menu for the system tray.
 */
public class TrayIcon
{
	java.awt.TrayIcon awtIcon;

	/**
	 * @param icon    image shown in the tray
	 * @param caption text shown when the pointer rests on the icon
	 * @param popup   menu shown on the popup trigger
	 */
	public TrayIcon(Icon icon, String caption, final JPopupMenu popup)
	{
		awtIcon = new java.awt.TrayIcon(toImage(icon), caption);
		awtIcon.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				// Tray mouse events carry screen coordinates, and the menu is its own invoker.
				if (e.isPopupTrigger()) {
					popup.setLocation(e.getX(), e.getY());
					popup.setInvoker(popup);
					popup.setVisible(true);
				}
			}
		});
	}

	public void setIcon(Icon icon)
	{
		awtIcon.setImage(toImage(icon));
	}

	public void setToolTip(String tip)
	{
		awtIcon.setToolTip(tip);
	}

	public void setIconAutoSize(boolean autoSize)
	{
		awtIcon.setImageAutoSize(autoSize);
	}

	/**
	 * The listener is told when the icon is activated.
	 */
	public void addActionListener(ActionListener listener)
	{
		awtIcon.addActionListener(listener);
	}

	protected static Image toImage(Icon icon)
	{
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
			BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, image.getGraphics(), 0, 0);
		return image;
	}
}
