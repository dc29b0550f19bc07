/*
 * Runs the program as a tray icon whose popup menu opens the settings and status window, connects,
 * disconnects, shows version info and quits. On construction it reads the router address and
 * script commands from user preferences, builds the tray GUI and starts a one-second timer that
 * calls updateInformation. updateStatus compares each answer with the remembered bWasConnected and
 * bWasNull flags. It refreshes the icon, menu and status frame only on a change and starts the
 * configured connect or disconnect command on a transition. It also serves as the Updateable of
 * its StatusFrame.
 */
package de.beldatro.jOnlineControl;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.Telekom;
import de.beldatro.jOnlineControl.frontend.Updateable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

public class TrayMenu implements ActionListener, Updateable {
	public static final String strVersion = "0.4";
	
	/**
	 * Preferences node and keys for the router address and the two commands.
	 */
	protected static final String strPrefPath = "/de/beldatro/jOnlineControl";
	protected static final String strPrefIpName = "router";
	protected static final String strDefaultIp = "192.168.2.1";
	protected static final String strPrefScriptConnect = "connect";
	protected static final String strPrefScriptDisconnect = "disconnect";
	

	TrayIcon ti;
	ImageIcon imgConnected, imgDisconnected, imgError;
	JPopupMenu popupMenu;
	JMenuItem mnuiSettings;
	JMenuItem mnuiStatus;
	JMenuItem mnuiConnect;
	JMenuItem mnuiDisconnect;
	JMenuItem mnuiAbout;
	JMenuItem mnuiExit;
	
	/**
	 * Created on first request and then reused; while it is null, updateStatus skips it.
	 */
	StatusFrame frmStatus;
		
	Connector con;
	boolean bFirstStart = false;

	//When information is updated
	boolean bWasConnected = false;
	/**
	 * Set while the router gives no status. It forces a full GUI update on the next valid answer,
	 * even if the connection state is unchanged; the scripts still run only on a change.
	 */
	boolean bWasNull = false;
	
	ResourceBundle resbundle;
	
	String strConnected;
	String strDisconnected;
	String strScriptConnected = "";
	String strScriptDisconnected = "";


	
	public static void main(String[] args) {
		new TrayMenu();
	}
	
	
	public TrayMenu() {
		resbundle = ResourceBundle.getBundle("de.beldatro.jOnlineControl.TrayMenu");
		
		// The connector must exist before loadSettings gives it the stored address. On a first
		// start the settings dialog opens before the tray GUI exists.
		con = new Telekom();
			
		loadSettings();
		if (bFirstStart)
			showSettings();

		initGui();
		
		// The timer starts only after initGui because updateStatus writes to the tray icon and
		// menu items. It runs first at once, then every 1000 ms on the timer's own thread.
		Timer t = new Timer();
		t.scheduleAtFixedRate( new TrayMenuTimerTask(this), 0, 1000 );
		
	}

	
	
	public void initGui() {
		strConnected = resbundle.getString("status.connected");
		strDisconnected = resbundle.getString("status.disconnected");

		imgConnected = new ImageIcon(TrayMenu.class.getResource("icons/connect_established.png"));
		imgDisconnected= new ImageIcon(TrayMenu.class.getResource("icons/connect_no.png"));
		imgError = new ImageIcon(TrayMenu.class.getResource("icons/button_cancel.png"));
	
	   popupMenu = new JPopupMenu(resbundle.getString("program.title"));
	   mnuiSettings = new JMenuItem(resbundle.getString("menu.settings"));
	   mnuiStatus = new JMenuItem(resbundle.getString("menu.status"));
	   mnuiConnect = new JMenuItem(resbundle.getString("menu.connect"));
	   mnuiDisconnect = new JMenuItem(resbundle.getString("menu.disconnect"));
	   mnuiAbout = new JMenuItem(resbundle.getString("menu.about"));
	   mnuiExit = new JMenuItem(resbundle.getString("menu.quit"));
		
		//Listeners
		mnuiSettings.addActionListener(this);
		mnuiStatus.addActionListener(this);
		mnuiConnect.addActionListener(this);
		mnuiDisconnect.addActionListener(this);
		mnuiAbout.addActionListener(this);
		mnuiExit.addActionListener(this);
		
		// Matches the initial bWasConnected of false: while the router keeps reporting
		// disconnected, updateStatus returns early, so this setting and the disconnected icon stay
		// as built.
		mnuiDisconnect.setEnabled(false);
		
		//Build the menu
		popupMenu.add(mnuiSettings);
		popupMenu.add(mnuiStatus);
		popupMenu.addSeparator();
		popupMenu.add(mnuiConnect);
		popupMenu.add(mnuiDisconnect);
		popupMenu.addSeparator();
		popupMenu.add(mnuiAbout);
		popupMenu.add(mnuiExit);
		
		SystemTray tray = SystemTray.getDefaultSystemTray();

		ti = new TrayIcon(imgDisconnected, resbundle.getString("program.title"), popupMenu);
		ti.setIconAutoSize(true);
		ti.addActionListener(this);
		tray.addTrayIcon(ti);
	}
	
	
	
	
//-------------------------------------------------------------

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == this.mnuiExit)	{
			System.exit(0);
		} else if (evt.getSource() == this.mnuiStatus) {
			showStatusFrame();
		} else if (evt.getSource() == this.mnuiConnect) {
			if (con != null) con.connect();
		} else if (evt.getSource() == this.mnuiDisconnect) {
			if (con != null) con.disconnect();
		} else if (evt.getSource() == this.mnuiAbout) {
			// The version replaces each literal {0} in the about text; the braces are escaped
			// because replaceAll takes a regular expression.
			JOptionPane.showMessageDialog(null,
												resbundle.getString("about.text")
												.replaceAll("\\{0\\}", TrayMenu.strVersion),
												resbundle.getString("about.title"),
												JOptionPane.INFORMATION_MESSAGE);
		} else if (evt.getSource() == mnuiSettings) {
			showSettings();
		} else {	//just clicked on it
			// Only the tray icon itself is left as a source, so clicking it toggles the status
			// window.
			switchStatusFrame();
		}
	}

	private void showSettings() {
		new SettingsDialog(this);
	}

	protected void loadSettings() {
		Preferences p = Preferences.userRoot().node(strPrefPath);
		String strIp = p.get(strPrefIpName, "");
		// An empty stored address means nothing was saved yet: the default is used and the
		// constructor opens the settings dialog. Missing commands read as empty, which runScript
		// treats as none.
		if (strIp.equals("")) {
			bFirstStart = true;
			strIp = strDefaultIp;
		}
		con.setAddress(strIp);
		
		strScriptConnected = p.get(strPrefScriptConnect, "");
		strScriptDisconnected = p.get(strPrefScriptDisconnect, "");
	}
	
	private void showStatusFrame() {
		if (frmStatus == null)
			frmStatus = new StatusFrame(this, false);
		frmStatus.display();
	}
	
	private void switchStatusFrame() {
		if (frmStatus != null && frmStatus.isVisible()) {
			frmStatus.setVisible(false);
		} else {
			showStatusFrame();
		}
	}
	
//-------------------------------------------------------------------------

	/**
	 * Update the informations.
	 * Everytime it is called, it asks the router and update the GUI.
	 */
	public void updateInformation() {
		if (con == null) return;

		updateStatus(con.getStatus());
	}

	/**
	 * Updates the icon, the menu and the status frame with the fetched status, and runs the
	 * script on a change.
	 */
	public void updateStatus(Status st) {
		if (st == null) {
			// Over a run of null answers, only the first one logs and switches to the error icon.
			// The menu actions are disabled on every one.
			if (bWasNull == false) {	//Do this only once
				System.out.println(resbundle.getString("error.checkip"));
				
				ti.setIcon(imgError);
				ti.setIconAutoSize(true);
			}
			
			bWasNull = true;
			mnuiConnect.setEnabled(false);
			mnuiDisconnect.setEnabled(false);
			return;
		}

		/*
		 *  Here it is quite sure that $st contains useable information.
		 *  Check if we are still connected as before
		 */
		if ((st.isConnected() == this.bWasConnected) && ! this.bWasNull)
			return;		//Nothing to do here

		//Connection status changed, update GUI
		if (frmStatus != null)
			frmStatus.updateStatus(st);

		// Example: after disconnected, the router reports connected. The early return is skipped,
		// the frame and menu refresh, the icon turns connected and strScriptConnected runs. After
		// null answers with the router still disconnected, bWasNull forces the refresh, but no
		// script runs.
		mnuiConnect.setEnabled(st.isConnected() == false);
		mnuiDisconnect.setEnabled(st.isConnected() == true);

		if (st.isConnected()) {
			ti.setToolTip(strConnected);
			ti.setIcon(imgConnected);
			
			if (!this.bWasConnected)
				runScript(strScriptConnected, null);
		} else {
			ti.setToolTip(strDisconnected);
			ti.setIcon(imgDisconnected);
			
			if (this.bWasConnected)
				runScript(strScriptDisconnected, null);
		}

		ti.setIconAutoSize(true);

		bWasConnected = st.isConnected();
		bWasNull = false;
	}

	public void reloadSettings() {
		loadSettings();
	}

	public void connect() {
		con.connect();
	}

	public void disconnect() {
		con.disconnect();
	}

	public Connector getConnector() {
		return con;
	}

	public void setConnector(Connector c) {
		con = c;
	}


	/**
	 * Runs a script
	 * @param runMe	Line to run, e.g. notepad or /usr/bin/firefox
	 * @param parent	For error dialogs
	 */
	protected static void runScript(String runMe, Component parent) {
		// An empty command means none is configured, so nothing is started.
		if (runMe.equals("")) return;
		
		try {
			// Runtime.exec(String) splits the line at whitespace and starts it without a shell;
			// the returned process is not waited for.
			Runtime.getRuntime().exec(runMe);


		} catch (IOException exc) {
			// With a parent the error goes to a dialog, otherwise to standard output. updateStatus
			// always passes null.
			if (parent != null)
				JOptionPane.showMessageDialog(parent,
							exc.getMessage()+"\r\n"+exc.getClass());
			else {
				System.out.println("Error running script: "+runMe);
				System.out.println(exc.getMessage());
				System.out.println(exc.getCause());
			}
		
		}
	}
	
	
}
