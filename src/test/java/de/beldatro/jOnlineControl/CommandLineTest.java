package de.beldatro.jOnlineControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.beldatro.jHomeNetControl.ConnectionTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import router.RouterStandIn;

/**
 * The command-line jobs, run as the user runs them, against the router stand-in.
 */
public class CommandLineTest
{
	/**
	 * Full status as the default driver prints it while connected, with all values taken from the
	 * router's WAN values.
	 */
	static final String TELEKOM_CONNECTED = "Connected:     true\r\nWAN IP:        203.0.113.7\r\n" +
		"Subnet mask:   255.255.255.0\r\nGateway:       203.0.113.1\r\n" +
		"Primary DNS:   198.51.100.53\r\nSecondard DNS: 198.51.100.54\r\n";
	/**
	 * Status as the SOAP driver prints it: the router's SOAP answers carry only the external IP
	 * and the two DNS servers, so the mask and gateway lines are empty.
	 */
	static final String FRITZBOX_CONNECTED = "Connected:     true\r\nWAN IP:        203.0.113.7\r\n" +
		"Subnet mask:   \r\nGateway:       \r\n" +
		"Primary DNS:   198.51.100.53\r\nSecondard DNS: 198.51.100.54\r\n";

	/**
	 * Instance handed out by TestRouter; it must be replaced whenever the router is restarted,
	 * since stop drops the old one.
	 */
	static RouterStandIn router;

	/**
	 * Lets a lambda throw checked exceptions, which Runnable would not allow.
	 */
	interface Job
	{
		void run() throws Exception;
	}

	@BeforeClass
	public static void startRouter() throws Exception
	{
		router = TestRouter.start();
	}

	/**
	 * @return what the job printed on standard output and standard error
	 */
	static String run(Job job) throws Exception
	{
		PrintStream out = System.out;
		PrintStream err = System.err;
		// Both streams write into one buffer so output and errors keep the order they were written
		// in; autoflush puts each line into the buffer at once.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			// Restored even when the job throws, or every later test would print into this buffer.
			System.setOut(out);
			System.setErr(err);
		}
		// Decoded with the platform default charset, the same one the PrintStreams used to encode.
		return printed.toString();
	}

	static String commandLine(String... args) throws Exception
	{
		// The constructor does the whole job, so building the object is the run.
		return run(() -> new CommandLine(args));
	}

	@Test
	public void telekomStatus() throws Exception
	{
		router.connected = true;
		assertTrue(commandLine("--router=127.0.0.1", "status").contains(TELEKOM_CONNECTED));
	}

	@Test
	public void telekomDisconnect() throws Exception
	{
		router.connected = true;
		assertTrue(commandLine("--router=127.0.0.1", "disconnect").contains("Router tries to disconnect."));
		// With no action word the output is still a status, so status is the default action; after
		// the disconnect it shows the WAN IP as zeros.
		assertTrue(commandLine("--router=127.0.0.1").contains("Connected:     false\r\nWAN IP:        0.0.0.0\r\n"));
	}

	@Test
	public void telekomConnect() throws Exception
	{
		router.connected = false;
		assertTrue(commandLine("-r", "127.0.0.1", "connect").contains("Router tries to connect."));
		assertTrue(commandLine("-r", "127.0.0.1", "status").contains(TELEKOM_CONNECTED));
	}

	@Test
	public void fritzBoxStatus() throws Exception
	{
		router.connected = true;
		assertTrue(commandLine("--driver=FritzBox", "--router=127.0.0.1", "status").contains(FRITZBOX_CONNECTED));
	}

	@Test
	public void fritzBoxDisconnect() throws Exception
	{
		router.connected = true;
		assertTrue(commandLine("--driver=FritzBox", "--router=127.0.0.1", "disconnect")
			.contains("Router tries to disconnect."));
		assertTrue(commandLine("--driver=FritzBox", "--router=127.0.0.1", "status")
			.contains("Connected:     false\r\nWAN IP:        0.0.0.0\r\n"));
	}

	@Test
	public void fritzBoxConnect() throws Exception
	{
		router.connected = false;
		assertTrue(commandLine("--driver=FritzBox", "--router=127.0.0.1", "connect")
			.contains("Router tries to connect."));
		assertTrue(commandLine("--driver=FritzBox", "--router=127.0.0.1", "status").contains(FRITZBOX_CONNECTED));
	}

	@Test
	public void pingStatus() throws Exception
	{
		assertTrue(commandLine("--driver=Ping", "--router=127.0.0.1", "status").contains("Connected:     true\r\n"));
	}

	@Test
	public void connectionTestPrintsTheAnswer() throws Exception
	{
		// The whole captured output is compared, so any extra line printed by ConnectionTest fails
		// the test.
		assertEquals("96-1-128-96-1-128-96-1-128-96-1-128-",
			run(() -> ConnectionTest.main(new String[] {"127.0.0.1"})));
	}

	@Test
	public void errorsAreReported() throws Exception
	{
		router.connected = true;
		// An unknown driver name is reported and the default driver is used instead, so a status
		// still follows.
		String printed = commandLine("--driver=Nope", "--router=127.0.0.1", "status");
		assertTrue(printed.contains("There is no driver \"Nope\"."));
		assertTrue(printed.contains(TELEKOM_CONNECTED));

		assertTrue(commandLine("--router=127.0.0.1", "explode").contains("Unknown action \"explode\""));

		// The reserved .invalid top-level domain never resolves, so name resolution fails on any
		// machine.
		printed = commandLine("--router=no.such.host.invalid", "status");
		assertTrue(printed.contains("The hostname \"no.such.host.invalid\" cannot be resolved."));
		assertTrue(printed.contains("Error getting status"));

		// With the router's ports closed, the default driver and the SOAP driver both fail to
		// reach it, and each reports its own error message.
		TestRouter.stop();
		try {
			assertTrue(commandLine("--router=127.0.0.1", "status").contains("Error getting status"));
			assertTrue(commandLine("--driver=FritzBox", "--router=127.0.0.1", "connect")
				.contains("Error trying to connect."));
		} finally {
			// start builds a new router after stop, so the field must be updated; the finally
			// keeps a router running for later tests even when an assertion fails.
			router = TestRouter.start();
		}
	}
}
