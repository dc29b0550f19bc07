/*
 * Builds six actions (status, settings, connect, disconnect, about, quit) into either a JMenu or a
 * JPopupMenu, routes their clicks to the owning Updateable or to dialogs, and enables connect or
 * disconnect to match each status it receives. The owner calls populateMenu once while building
 * its GUI, before any updateStatus call, since updateStatus uses the menu items that populateMenu
 * creates. A single StatusFrame is created lazily and shared by the show and toggle paths.
 */
package de.beldatro.jOnlineControl.frontend.helper;

import de.beldatro.jOnlineControl.Frontend;
import de.beldatro.jOnlineControl.SettingsDialog;
import de.beldatro.jOnlineControl.Status;
import de.beldatro.jOnlineControl.StatusFrame;
import de.beldatro.jOnlineControl.frontend.Updateable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
* Class to create teh GUI for some function sets
*/

public class ActionMenu implements ActionListener
{
	JMenuItem	mnuiSettings;
	JMenuItem	mnuiStatus;
	JMenuItem	mnuiConnect;
	JMenuItem	mnuiDisconnect;
	JMenuItem	mnuiAbout;
	JMenuItem	mnuiExit;

	protected Updateable updateable;
	protected StatusFrame frmStatus;

	public ActionMenu(Updateable u)
	{
		updateable = u;
	}

	/**
	* If the object <code>comp</code> is a JMenu or a JPopupMenu, this method
	* puts some actions to the menu so that it can control the 
	* connection/router.
	*/
	public void populateMenu(JComponent comp)
	{
		mnuiSettings	= new JMenuItem(Frontend.resbundle.getString("menu.settings"));
		mnuiStatus		= new JMenuItem(Frontend.resbundle.getString("menu.status"));
		mnuiConnect		= new JMenuItem(Frontend.resbundle.getString("menu.connect"));
		mnuiDisconnect	= new JMenuItem(Frontend.resbundle.getString("menu.disconnect"));
		mnuiAbout		= new JMenuItem(Frontend.resbundle.getString("menu.about"));
		mnuiExit		= new JMenuItem(Frontend.resbundle.getString("menu.quit"));

			mnuiSettings.addActionListener(this);
			mnuiStatus.addActionListener(this);
			mnuiConnect.addActionListener(this);
			mnuiDisconnect.addActionListener(this);
			mnuiAbout.addActionListener(this);
			mnuiExit.addActionListener(this);

			// Disconnect starts disabled to match the disconnected icon the owners start with,
			// until updateStatus sets the pair.
			mnuiDisconnect.setEnabled(false);

			comp.add(mnuiStatus);
			comp.add(mnuiSettings);
			//---
			addSeparator(comp);
			comp.add(mnuiConnect);
			comp.add(mnuiDisconnect);
			//---
			addSeparator(comp);
			comp.add(mnuiAbout);
			comp.add(mnuiExit);
	}

	/**
	 * JComponent has no addSeparator, so the cast picks the matching method; any other component
	 * type gets no separator.
	 */
	protected static void addSeparator(JComponent comp)
	{
		if(comp instanceof JPopupMenu)
		{
			((JPopupMenu)comp).addSeparator();
		}
		else if(comp instanceof JMenu)
		{
			((JMenu)comp).addSeparator();
		}
	}


	/**
	* Controls and delegates data from buttons actions
	*/
	public void actionPerformed(ActionEvent e)
	{
		//Quit
		if(e.getSource() == mnuiExit)
		{
			// Quit ends the whole program with exit code 0.
			System.exit(0);
		}
		//Status
		else if(e.getSource() == mnuiStatus)
		{
			showStatusFrame();
		}
		//Connect
		else if(e.getSource() == mnuiConnect)
		{
			if(updateable != null) updateable.connect();
		}
		//Disconnect
		else if(e.getSource() == mnuiDisconnect)
		{
			if(updateable != null) updateable.disconnect();
		}
		//About
		else if(e.getSource() == mnuiAbout)
		{
			// The about text's {0} and {1} placeholders become the version and the version name;
			// the braces are escaped because replaceAll takes a regular expression.
			JOptionPane.showMessageDialog(null,
				Frontend.resbundle.getString("about.text").
					replaceAll("\\{0\\}", Frontend.version).
					replaceAll("\\{1\\}", Frontend.versionName),
				Frontend.resbundle.getString("about.title"),
				JOptionPane.INFORMATION_MESSAGE);
		}
		//Settings
		else if(e.getSource() == mnuiSettings)
		{
			new SettingsDialog(updateable);
		}
	}

	public void showStatusFrame()
	{
		// Created on first use only, so later calls reuse the same frame.
		if(frmStatus == null)
		{
			frmStatus	= new StatusFrame(updateable, false);
		}
		frmStatus.display();
	}

	/** If the frame is visible, it will be switch off, else it will be on. */
	public void switchStatusFrame()
	{
		// A frame that was never created counts as hidden, so the first toggle creates and shows
		// it.
		if(frmStatus != null && frmStatus.isVisible())
		{
			frmStatus.setVisible(false);
			frmStatus.updateStatus();
		}
		else
		{
			showStatusFrame();
		}
	}

	/**
	* Set the status of the menu
	*/
	public void updateStatus(Status s)
	{
		// Null means the status check failed, so neither action is offered; when connected, only
		// Disconnect is enabled, and when disconnected, only Connect.
		if(s == null)
		{
			mnuiConnect.setEnabled(false);
			mnuiDisconnect.setEnabled(false);
		}
		else
		{
			boolean b = s.isConnected();
			mnuiConnect.setEnabled(!b);
			mnuiDisconnect.setEnabled(b);
		}

		// Only a visible frame is refreshed; a hidden or uncreated one is left alone.
		if(frmStatus != null)
		{
			if(frmStatus.isVisible())
			{
				frmStatus.updateStatus();
			}
		}
	}
}
// class ActionMenu
