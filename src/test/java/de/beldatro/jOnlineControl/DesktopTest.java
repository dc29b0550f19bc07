package de.beldatro.jOnlineControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.connectors.DriverList;
import de.beldatro.jOnlineControl.connectors.FritzBox;
import de.beldatro.jOnlineControl.frontend.SimpleWindow;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import router.RouterStandIn;

/**
 * The desktop jobs against the router stand-in; they need a display with a system tray.
 */
public class DesktopTest
{
	static RouterStandIn router;

	@BeforeClass
	public static void startRouter() throws Exception
	{
		// The assumption fails in the class setup when there is no display, so every test of the
		// class is skipped instead of failing.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		router = TestRouter.start();
	}

	/**
	 * @return the first frame of the type that is not among those before
	 */
	static <T> T opened(Class<T> type, List<Frame> before)
	{
		// Frame.getFrames also lists frames that are not showing, so a frame that was built but
		// not yet shown is found too; the first match wins.
		for (Frame frame : Frame.getFrames()) {
			if (!before.contains(frame) && type.isInstance(frame)) {
				return type.cast(frame);
			}
		}
		throw new AssertionError("no new " + type.getSimpleName());
	}

	/**
	 * Closes the next message dialog from another thread.
	 *
	 * @return the dialog's message
	 */
	static Future<Object> closeNextDialog()
	{
		// Polls every 100 ms until some JDialog is showing; if none ever appears the loop never
		// ends and get blocks.
		FutureTask<Object> task = new FutureTask<Object>(() -> {
			while (true) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						// Assumes the dialog was built by JOptionPane, which places the option
						// pane as the first component of the content pane.
						Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
						// Disposing the dialog ends its modal loop, so the click that opened it
						// returns on the test thread.
						window.dispose();
						return message;
					}
				}
				Thread.sleep(100);
			}
		});
		new Thread(task).start();
		return task;
	}

	static boolean shows(JButton button, String icon)
	{
		// Only the end of the icon's description is compared, so the path before icons/ does not
		// matter; the button must hold an ImageIcon.
		return ((ImageIcon) button.getIcon()).getDescription().endsWith("icons/" + icon);
	}

	@Test
	public void windowFollowsTheRouter() throws Exception
	{
		router.connected = false;
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Frontend.main(new String[] {"--notray", "--router=127.0.0.1", "--driver=Telekom"});
		JFrame window = opened(JFrame.class, before);
		// The layout is assumed: the first component is the status image button, and items 3 and 4
		// of the first menu are connect and disconnect, as the checks below show.
		JButton image = (JButton) window.getContentPane().getComponent(0);
		JMenu menu = window.getJMenuBar().getMenu(0);
		// Gives the window's first status poll time to finish before the checks that follow
		// immediately.
		Thread.sleep(1500);
		assertTrue(shows(image, "connect_no.png"));
		assertTrue(menu.getItem(3).isEnabled());
		assertFalse(menu.getItem(4).isEnabled());

		// The click changes the router, but the window follows only after its next poll, hence
		// waitFor.
		menu.getItem(3).doClick();
		assertTrue(TestRouter.waitFor(() -> shows(image, "connect_established.png")
			&& !menu.getItem(3).isEnabled() && menu.getItem(4).isEnabled()));
		menu.getItem(4).doClick();
		assertTrue(TestRouter.waitFor(() -> shows(image, "connect_no.png")
			&& menu.getItem(3).isEnabled() && !menu.getItem(4).isEnabled()));

		// The image button toggles the status frame: the first click opens it and the second hides
		// it.
		image.doClick();
		StatusFrame status = opened(StatusFrame.class, before);
		assertTrue(status.isVisible());
		image.doClick();
		assertFalse(status.isVisible());

		// The hidden frame shows the router's state of the moment it is opened again.
		router.connected = true;
		// Waits until the window has seen the change before reopening, so reopening reads the new
		// state.
		assertTrue(TestRouter.waitFor(() -> shows(image, "connect_established.png")));
		image.doClick();
		assertEquals(Frontend.resbundle.getString("status.connected"), status.lblConnected.getText());
		assertFalse(status.btnConnect.isEnabled());
		assertTrue(status.btnDisconnect.isEnabled());
	}

	@Test
	public void trayIconFollowsTheRouter() throws Exception
	{
		router.connected = true;
		List<TrayIcon> icons = Arrays.asList(SystemTray.getSystemTray().getTrayIcons());
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Frontend.main(new String[] {"--router=127.0.0.1", "--driver=Telekom"});
		// Icons added by this main come after those present before, so the index equal to the old
		// count is the new icon.
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[icons.size()];
		assertTrue(TestRouter.waitFor(() -> Frontend.resbundle.getString("status.connected").equals(icon.getToolTip())));
		router.connected = false;
		assertTrue(TestRouter.waitFor(() -> Frontend.resbundle.getString("status.disconnected").equals(icon.getToolTip())));

		// Calls the first listener directly, as activating the icon would, to open the status
		// frame.
		icon.getActionListeners()[0].actionPerformed(new ActionEvent(icon, ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(opened(StatusFrame.class, before).isVisible());
	}

	@Test
	public void statusFrameShowsTheRouter() throws Exception
	{
		router.connected = true;
		// The frame reads the router while it is built, so its fields are filled without waiting.
		StatusFrame frame = new StatusFrame(new StatusControlTest.Recorder(), false);
		assertEquals(Frontend.resbundle.getString("status.connected"), frame.lblConnected.getText());
		assertEquals("203.0.113.7", frame.txtIp.getText());
		assertEquals("255.255.255.0", frame.txtSubnetmask.getText());
		assertEquals("203.0.113.1", frame.txtGateway.getText());
		assertEquals("198.51.100.53", frame.txtPrimaryDns.getText());
		assertEquals("198.51.100.54", frame.txtSecondaryDns.getText());
		assertFalse(frame.btnConnect.isEnabled());

		// Without a connector the frame keeps its fields.
		StatusControlTest.Recorder none = new StatusControlTest.Recorder();
		none.connector = null;
		StatusFrame empty = new StatusFrame(none, false);
		empty.updateStatus();
		assertEquals("", empty.txtIp.getText());

		// The button acts through the Recorder's connector, which changes the router's flag.
		frame.btnDisconnect.doClick();
		assertTrue(TestRouter.waitFor(() -> !router.connected));

		TestRouter.stop();
		try {
			// The label shows the error.checkip text with %s replaced by the address, and neither
			// action is offered while the state is unknown.
			frame.updateStatus();
			assertEquals(Frontend.resbundle.getString("error.checkip").replace("%s", "127.0.0.1"),
				frame.lblConnected.getText());
			assertEquals("127.0.0.1", frame.txtIp.getText());
			assertFalse(frame.btnConnect.isEnabled() || frame.btnDisconnect.isEnabled());
		} finally {
			router = TestRouter.start();
		}
	}

	@Test
	public void standaloneStatusFramePollsItsRouter() throws Exception
	{
		router.connected = true;
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// main takes the router address as its only argument and opens a frame of its own.
		StatusFrame.main(new String[] {"127.0.0.1"});
		StatusFrame frame = opened(StatusFrame.class, before);
		assertTrue(frame.isVisible());
		assertEquals("203.0.113.7", frame.txtIp.getText());

		frame.btnDisconnect.doClick();
		assertTrue(TestRouter.waitFor(() ->
			frame.lblConnected.getText().equals(Frontend.resbundle.getString("status.disconnected"))));
	}

	@Test
	public void settingsDialogRefusesBadAddressesAndSwapsTheDriver() throws Exception
	{
		Connector telekom = DriverList.createNewInstance("Telekom");
		telekom.setAddress("127.0.0.1");
		SimpleWindow window = new SimpleWindow(telekom);
		// The dialog reads its address from the Settings singleton, so it is set before the dialog
		// is built.
		Settings.singleton().setIp("127.0.0.1");
		SettingsDialog dialog = new SettingsDialog(window);
		assertEquals("127.0.0.1", dialog.txtIp.getText());
		assertEquals("Telekom", dialog.cmbDriver.getSelectedItem());

		dialog.txtIp.setText("router-1");
		// Started before the click, because the click blocks until the modal error dialog is
		// disposed.
		Future<Object> message = closeNextDialog();
		dialog.btnApply.doClick();
		assertEquals(Frontend.resbundle.getString("settings.error.invalidip"), message.get());
		// A refused address leaves the stored one unchanged and keeps the dialog open.
		assertEquals("127.0.0.1", Settings.singleton().getIp());
		assertTrue(dialog.isShowing());

		dialog.cmbDriver.setSelectedItem("FritzBox");
		// Choosing another driver fills in that driver's default host, which the test then
		// overwrites.
		assertEquals("fritz.box", dialog.txtIp.getText());
		dialog.txtIp.setText("127.0.0.1");
		// Saving disposes the dialog, gives the window a new connector of the chosen driver with
		// the typed address, and writes the driver name to the preferences.
		dialog.btnSave.doClick();
		assertFalse(dialog.isDisplayable());
		assertTrue(window.getConnector() instanceof FritzBox);
		assertEquals("127.0.0.1", window.getConnector().getAddress());
		assertEquals("FritzBox", Settings.singleton().prefs.get("driver", ""));
	}

	@Test
	public void trayMenuFollowsTheRouter() throws Exception
	{
		router.connected = true;
		// TrayMenu reads the router address from the preferences, so the address is saved before
		// the menu is built.
		Settings.singleton().setIp("127.0.0.1");
		Settings.singleton().saveSettings();
		TrayMenu trayMenu = new TrayMenu();
		// The menu updates only after its own poll of the router, so the test waits for it.
		assertTrue(TestRouter.waitFor(() -> !trayMenu.mnuiConnect.isEnabled() && trayMenu.mnuiDisconnect.isEnabled()));

		trayMenu.mnuiDisconnect.doClick();
		assertTrue(TestRouter.waitFor(() -> trayMenu.mnuiConnect.isEnabled() && !trayMenu.mnuiDisconnect.isEnabled()));
	}
}
