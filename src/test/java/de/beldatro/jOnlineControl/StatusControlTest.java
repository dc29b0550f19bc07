/*
 * Checks StatusControl: on each run it asks the connector of its Updateable for a status, passes
 * the status on only when it differs from the last one, and runs the script set for the new state.
 * Recorder serves as the Updateable and keeps every status it receives, so the number of updates
 * counts the changes seen.
 */
package de.beldatro.jOnlineControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.Telekom;
import de.beldatro.jOnlineControl.frontend.Updateable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import router.RouterStandIn;

public class StatusControlTest
{
	static RouterStandIn router;

	/**
	 * Keeps every status it is given; its connector asks the stand-in.
	 */
	static class Recorder implements Updateable
	{
		/**
		 * The default driver, pointed at the router server on 127.0.0.1.
		 */
		Connector connector = new Telekom();
		List<Status> updates = new ArrayList<Status>();

		Recorder()
		{
			connector.setAddress("127.0.0.1");
		}

		public void updateStatus(Status s)
		{
			updates.add(s);
		}

		public void reloadSettings()
		{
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
			return connector;
		}

		public void setConnector(Connector c)
		{
			connector = c;
		}
	}

	@BeforeClass
	public static void startRouter() throws Exception
	{
		router = TestRouter.start();
	}

	@Test
	public void reportsOnlyChanges()
	{
		Recorder recorder = new Recorder();
		StatusControl control = new StatusControl(recorder);
		router.connected = false;
		// A new control starts out as disconnected, so a disconnected first answer is no change.
		control.run();
		assertEquals("disconnected from the start is no change", 0, recorder.updates.size());

		router.connected = true;
		// Connecting is one change; the second run sees the same state and adds nothing.
		control.run();
		control.run();
		assertEquals(1, recorder.updates.size());
		assertTrue(recorder.updates.get(0).isConnected());

		Connector answering = recorder.connector;
		// A connector without an address gets no status.
		recorder.connector = new Telekom();
		// Without an address the answer is null, which is one change from connected; the repeated
		// run adds nothing.
		control.run();
		control.run();
		assertEquals(2, recorder.updates.size());
		assertNull(recorder.updates.get(1));

		// After resetStatus there is no remembered status, so a null answer is no change but a
		// disconnected one is, unlike on a new control.
		control.resetStatus();
		control.run();
		assertEquals("no status after a reset is no change", 2, recorder.updates.size());

		recorder.connector = answering;
		router.connected = false;
		control.resetStatus();
		control.run();
		assertEquals(3, recorder.updates.size());
		assertFalse(recorder.updates.get(2).isConnected());
	}

	@Test
	public void runsTheScriptOfTheNewState() throws Exception
	{
		File connected = new File("target/script-connected");
		File disconnected = new File("target/script-disconnected");
		// Deleted first, so a file left by an earlier run cannot make the test pass.
		connected.delete();
		disconnected.delete();
		// The scripts run as commands, so this check needs a touch command on the system.
		Settings.singleton().setScriptConnect("touch " + connected.getAbsolutePath());
		Settings.singleton().setScriptDisconnect("touch " + disconnected.getAbsolutePath());
		try {
			StatusControl control = new StatusControl(new Recorder());
			router.connected = true;
			control.run();
			// The script runs in the background, so the test waits for its file.
			assertTrue(TestRouter.waitFor(connected::exists));
			assertFalse(disconnected.exists());

			router.connected = false;
			control.run();
			assertTrue(TestRouter.waitFor(disconnected::exists));
		} finally {
			// Cleared so that other tests running a control do not run these commands.
			Settings.singleton().setScriptConnect("");
			Settings.singleton().setScriptDisconnect("");
		}
	}
}
