package de.beldatro.jOnlineControl.frontend;

import de.beldatro.jOnlineControl.Frontend;
import de.beldatro.jOnlineControl.Settings;
import de.beldatro.jOnlineControl.Status;
import de.beldatro.jOnlineControl.StatusControl;
import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.frontend.helper.ActionMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;

public class TrayIcon implements Updateable, ActionListener
{
	org.jdesktop.jdic.tray.TrayIcon ti;

	/**
	* Image label icon displayed when the Router is connected
	*/
	ImageIcon imgConnected;

	/**
	* Image label icon displayed when the Router is disconnected
	*/
	ImageIcon imgDisconnected;

	/**
	* Image label icon displayed on status check errors
	*/
	ImageIcon imgError;

	/**
	* Organizes and controls the status of the router.
	* This object retrieves status information and repeats errors
	*/
	StatusControl sc;

	JPopupMenu popupMenu;

	protected Connector connector;

	protected ActionMenu actionMenu;

	String strConnected;
	String strDisconnected;

	/**
	*
	* @param	c	Connector to control
	*/
	public TrayIcon(Connector c)
	{
		connector	= c;

		// The interface is built before StatusControl is started, so ti and actionMenu exist
		// before any status update arrives.
		buildGui();

		//add a StatusControl to this TrayIcon
		sc = new StatusControl(this);
		sc.startTimer();
	}

	/**
	* Builds and initializes the graphic user interface
	*/
	protected void buildGui()
	{
		// Both tooltip texts are read once here, not on each update.
		strConnected		= Frontend.resbundle.getString("status.connected");
		strDisconnected		= Frontend.resbundle.getString("status.disconnected");

		//Load images
		imgConnected	= new ImageIcon(
			Frontend.class.getResource("icons/connect_established.png"));
		imgDisconnected	= new ImageIcon(
			Frontend.class.getResource("icons/connect_no.png"));
		imgError		= new ImageIcon(
			Frontend.class.getResource("icons/button_cancel.png"));

		// The JDIC system tray is used here, not the java.awt tray.
		SystemTray tray = SystemTray.getDefaultSystemTray();

		popupMenu	= new JPopupMenu(Frontend.resbundle.getString("program.title"));
		actionMenu	= new ActionMenu(this);
		actionMenu.populateMenu(popupMenu);

		// Like the window, the tray starts with the disconnected icon.
		ti	= new org.jdesktop.jdic.tray.TrayIcon(imgDisconnected,
				Frontend.resbundle.getString("program.title"), popupMenu);
		ti.setIconAutoSize(true);
		// Activating the tray icon toggles the status frame.
		ti.addActionListener(this);

		tray.addTrayIcon(ti);
	} //buildGui

	/**
	* Updates the GUI according to the status of the Modem
	*/
	public void updateStatus(Status s)
	{
		if(s == null)
		{
			// On a failed check, the checked address is printed to standard output. The tooltip is
			// not changed, so it keeps the last known state.
			System.out.println(
				Frontend.resbundle.getString("error.checkip").
				replaceAll("%s", Status.ip2string(connector.getAddress())));
			ti.setIcon(imgError);
			ti.setIconAutoSize(true);
		}
		else if(s.isConnected())
		{
			ti.setToolTip(strConnected);
			ti.setIcon(imgConnected);
		}
		else
		{
			ti.setToolTip(strDisconnected);
			ti.setIcon(imgDisconnected);
		}
		// Auto size is set again after every icon change, so that each new image is scaled to fit
		// the tray.
		ti.setIconAutoSize(true);

		actionMenu.updateStatus(s);
	}


	/**
	* Passes the changed check address from the settings on to the connector.
	*/
	public void reloadSettings()
	{
		connector.setAddress(Settings.singleton().getIp());
	}


	public void connect()
	{
		connector.connect();
	}
	public void disconnect()
	{
		connector.disconnect();
	}
	public Connector getConnector()
	{
		return(connector);
	}

	public void actionPerformed(ActionEvent e)
	{
		actionMenu.switchStatusFrame();
	}

	/**
	* Change the connector
	*/
	public void setConnector(Connector connector)
	{
		this.connector	= connector;
		// The status is reset after the swap, because the last status came from the previous
		// connector.
		sc.resetStatus();
	}

} //class TrayIcon
