package de.beldatro.jOnlineControl.frontend;

import de.beldatro.jOnlineControl.Frontend;
import de.beldatro.jOnlineControl.Settings;
import de.beldatro.jOnlineControl.Status;
import de.beldatro.jOnlineControl.StatusControl;
import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.frontend.helper.ActionMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
* This class builds a window to handle the modem, and delegates some of its
* tasks to the class StatusControl.
*/

public class SimpleWindow
implements Updateable, ActionListener
{
	/**
	* Button containing the status image
	*/
	protected JButton btnImage;

	protected ActionMenu actionMenu;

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

	/**
	* Object representing a Router
	*/
	Connector connector;

	/**
	* Constructor for SimpleWindow
	*
	* @param	c	Connector object representing the router
	*/
	public SimpleWindow(Connector c)
	{
		connector	= c;

		// The interface is built before StatusControl exists, so btnImage and actionMenu are set
		// before the timer starts reporting status through updateStatus.
		buildGui();

		//add a StatusControl to this SimpleWindow
		sc = new StatusControl(this);
		sc.startTimer();
	}

	/**
	* Builds and initializes the graphic user interface
	*/
	protected void buildGui()
	{
		//Load images
		imgConnected	= new ImageIcon(
			Frontend.class.getResource("icons/connect_established.png"));
		// Each relative icon path resolves against the package of Frontend, so the icons folder
		// must sit beside that class.
		imgDisconnected	= new ImageIcon(
			Frontend.class.getResource("icons/connect_no.png"));
		imgError		= new ImageIcon(
			Frontend.class.getResource("icons/button_cancel.png"));

		JFrame frame = new JFrame(Frontend.resbundle.getString("program.title"));
		// Closing this window ends the whole program, not just the window.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		//Build the menu
		{
			JMenuBar menubar = new JMenuBar();

			JMenu mnuMenu = new JMenu(Frontend.resbundle.getString("menu.title"));
			{
				// The menu keeps a reference to this window and calls back into it for connect,
				// disconnect and settings actions.
				actionMenu = new ActionMenu(this);
				actionMenu.populateMenu(mnuMenu);
				menubar.add(mnuMenu);
			}
			frame.setJMenuBar(menubar);
		}

		//Build the content pane
		{
			Container cp = frame.getContentPane();
			cp.setLayout(new BorderLayout());
			cp.setBackground(Color.white);

			// Like the tray, the window starts as disconnected, since StatusControl reports only
			// changes from that state.
			btnImage = new JButton(imgDisconnected);
			btnImage.setBackground(Color.white);
			// Clicking the image toggles the status frame through actionPerformed.
			btnImage.addActionListener(this);
			btnImage.setFocusPainted(false);

			cp.add(btnImage);
		}
		frame.setSize(100, 100);

		frame.setVisible(true);
	} //buildGui

	/**
	* Updates the GUI according to the status of the Modem
	*/
	public void updateStatus(Status s)
	{
		ImageIcon icon;
		// A null status means the check failed: the error icon is shown, and the menu disables
		// both connect and disconnect.
		if(s == null)
		{
			icon = imgError;
		}
		else if(s.isConnected())
		{
			icon = imgConnected;
		}
		else
		{
			icon = imgDisconnected;
		}

		//set button icon
		btnImage.setIcon(icon);

		actionMenu.updateStatus(s);
	} //updateStatus()


	/**
	* This method advices the window that the settings have changed, the quick
	* change is that it just changes the checking IP.
	*/
	public void reloadSettings()
	{
		// Only the check address is passed on; the connector object itself stays the same.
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

	public void actionPerformed(ActionEvent e)
	{
		actionMenu.switchStatusFrame();
	}

} //class SimpleWindow
