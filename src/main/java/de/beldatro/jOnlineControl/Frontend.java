package de.beldatro.jOnlineControl;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Parameter;
import com.martiansoftware.jsap.SimpleJSAP;
import com.martiansoftware.jsap.Switch;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.DriverList;
import de.beldatro.jOnlineControl.frontend.SimpleWindow;
import de.beldatro.jOnlineControl.frontend.TrayIcon;

import java.awt.Component;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * GUI entry point. It picks the driver and router address and then opens either a tray icon or a
 * plain window.
 */
public class Frontend {
	/**
	 * Loaded when the class is initialised, so a missing bundle fails on first use of Frontend.
	 */
	public static ResourceBundle resbundle = ResourceBundle.getBundle("de.beldatro.jOnlineControl.Frontend");
	public static final String version                = "0.6";
	public static final String versionName            = "Brombeere";

	public static void main(String args[]) throws JSAPException
	{
		boolean trayAvailable = true;

		//Check availability of tray icon
		try {
			// The tray library is found by name only, so the program still runs when it is not on
			// the class path.
			Class.forName("org.jdesktop.jdic.tray.TrayIcon");
		} catch (ClassNotFoundException e) {
			trayAvailable = false;
		}

		// The null defaults let the code below tell an omitted option from a given one and fall
		// back to the stored settings.
		SimpleJSAP jsap = new SimpleJSAP(
			"jOnlineControl",
			"Shows status information of a router, connects and disconnects.",
			new Parameter[] {
				new FlaggedOption("router", JSAP.STRING_PARSER,
					null, JSAP.NOT_REQUIRED, 'r', "router",
					"Router IP"),
				new FlaggedOption("driver", JSAP.STRING_PARSER,
					null, JSAP.NOT_REQUIRED, 'd', "driver",
					"Driver to use (currently only Telekom)"),
				new Switch("notray", 't', "notray", "Do not use tray icon"),
			}
		);

		JSAPResult config = jsap.parse(args);

		// check whether the command line was valid, and if it wasn't,
		// display usage information and exit.
		if (!config.success() || config.getBoolean("help")) {
			System.err.println();
			System.err.println("Usage: java -jar jOnlineControl.jar ");
			System.err.println("                "
				+ jsap.getUsage());
			System.err.println();
			System.exit(1);
		}

		String router = config.getString("router");
		String driver = config.getString("driver");
		boolean notray= config.getBoolean("notray");

		if (driver == null) {
			driver = Settings.singleton().getDriver();
		}
		Connector connector = DriverList.createNewInstance(driver);
		if (router != null) {
			// setIp rejects values that fail its pattern. The result is ignored, so in that case
			// the stored address is used, and nothing is persisted here.
			Settings.singleton().setIp(router); //FIXME super ugly way to do it
		}
		connector.setAddress(Settings.singleton().getIp());

		// Either the switch or a missing tray library selects the plain window.
		if (notray || trayAvailable == false) { //check tray icon availability
			new SimpleWindow(connector);
		} else {
			new TrayIcon(connector);
		}
	}

	/**
	 * Runs a script if it's not null or empty.
	 * Will display error messages.
	 *
	 * @param  script Path to the script
	 * @param  component Java Swing Component to get message box
	 */
	static public void runScript(String script, Component component)
	{
		if(script != null && !script.equals("") ) {
			try {
				// exec(String) splits the command on whitespace and does not wait for the process
				// to finish.
				Runtime.getRuntime().exec(script);
			} catch(IOException e) {
				// A null component means there is no GUI, so the error goes to stdout.
				if (component != null) {
					JOptionPane.showMessageDialog(component,
						e.getMessage() + "\r\n" + e.getClass());
				} else {
					//commandline
					System.out.println("Error running script: " + script);
					System.out.println(e.getMessage());
					System.out.println(e.getCause());
				}
			}
		}
	}
}
