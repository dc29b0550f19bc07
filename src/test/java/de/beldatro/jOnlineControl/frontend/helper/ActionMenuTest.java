/*
 * Checks that ActionMenu enables connect or disconnect to match the last status it received.
 */
package de.beldatro.jOnlineControl.frontend.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.beldatro.jOnlineControl.Status;

import javax.swing.JPopupMenu;

import org.junit.Test;

public class ActionMenuTest
{
	@Test
	public void connectAndDisconnectFollowTheStatus()
	{
		// Built with null and filled into a fresh popup, so the items exist without a window;
		// before any status, only connect is offered.
		ActionMenu menu = new ActionMenu(null);
		menu.populateMenu(new JPopupMenu());
		assertTrue(menu.mnuiConnect.isEnabled());
		assertFalse(menu.mnuiDisconnect.isEnabled());

		Status connected = new Status();
		connected.setConnected(true);
		menu.updateStatus(connected);
		assertFalse(menu.mnuiConnect.isEnabled());
		assertTrue(menu.mnuiDisconnect.isEnabled());

		// No status: the state is unknown, so neither action is offered.
		menu.updateStatus(null);
		assertFalse(menu.mnuiConnect.isEnabled());
		assertFalse(menu.mnuiDisconnect.isEnabled());
	}
}
