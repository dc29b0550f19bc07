/*
 * Parses the command line into router address, driver name and action, creates a connector for
 * that driver, points it at the address and runs one action: print status, connect or disconnect.
 * The field values serve as option defaults in handleArgs and are then overwritten with the parsed
 * values, so with no arguments the action is "status".
 */
package de.beldatro.jOnlineControl;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Parameter;
import com.martiansoftware.jsap.SimpleJSAP;
import com.martiansoftware.jsap.UnflaggedOption;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.DriverList;

public class CommandLine
{
	String routerIp = "192.168.2.1";
	String driver   = "Telekom";
	String action   = "status";

	public static void main(String[] args) throws JSAPException
	{
		new CommandLine(args);
	}

	public CommandLine(String[] args) throws JSAPException
	{
		handleArgs(args);

		Connector connector = DriverList.createNewInstance(driver);
		// A name that cannot be resolved is only reported; the chosen action still runs against
		// the connector.
		if (!connector.setAddress(routerIp)) {
			System.err.println("The hostname \"" + routerIp + "\" cannot be resolved.");
		}

		if (action.equals("status")) {
			System.out.println("Status of " + routerIp);
			Status status = connector.getStatus();
			// The connector returns null when it gets no status, and this is reported as an
			// unreachable router.
			if (status == null) {
				System.err.println("Error getting status - maybe the router cannot be reached.\nTry to set the router ip with --router=1.2.3.4");
			} else {
				System.out.println(status);
			}
		} else if (action.equals("connect")) {
			if (connector.connect()) {
				System.out.println("Router tries to connect.");
			} else {
				System.err.println("Error trying to connect.");
			}
		} else if (action.equals("disconnect")) {
			if (connector.disconnect()) {
				System.out.println("Router tries to disconnect.");
			} else {
				System.err.println("Error trying to disconnect.");
			}
		} else {
			// Action names are matched exactly and case-sensitively, so "Status" lands here.
			System.err.println("Unknown action \"" + action + "\"");
		}
	}

	protected void handleArgs(String[] args) throws JSAPException
	{
		SimpleJSAP jsap = new SimpleJSAP(
			"jOnlineControl",
			"Shows status information of a router, connects and disconnects.",
			new Parameter[] {
				new FlaggedOption("router", JSAP.STRING_PARSER,
					this.routerIp, JSAP.NOT_REQUIRED, 'r', "router",
					"Router IP"),
				new FlaggedOption("driver", JSAP.STRING_PARSER,
					this.driver, JSAP.NOT_REQUIRED, 'd', "driver",
					"Driver to use (currently only Telekom)"),
				new UnflaggedOption("action", JSAP.STRING_PARSER,
					this.action, JSAP.NOT_REQUIRED, JSAP.NOT_GREEDY,
					"can be status/connect/disconnect"),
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

		// Options left out come back as the defaults passed to the parser, so the fields keep
		// their initial values.
		this.routerIp = config.getString("router");
		this.driver   = config.getString("driver");
		this.action   = config.getString("action");
	}
}
