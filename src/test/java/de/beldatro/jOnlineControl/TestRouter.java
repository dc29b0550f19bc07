package de.beldatro.jOnlineControl;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import router.RouterStandIn;

/**
 * Runs the router stand-in of stubs/router on 127.0.0.1 for the tests, one at a time.
 */
public class TestRouter
{
	static RouterStandIn router;

	/**
	 * Starts the stand-in unless it runs already.
	 *
	 * @return the stand-in, connected
	 */
	static RouterStandIn start() throws IOException
	{
		if (router == null) {
			router = new RouterStandIn("203.0.113.7", "255.255.255.0", "203.0.113.1",
				"198.51.100.53", "198.51.100.54");
		}
		router.connected = true;
		return router;
	}

	static void stop() throws IOException, InterruptedException
	{
		router.stop();
		router = null;
	}

	/**
	 * Waits up to five seconds for the condition.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
