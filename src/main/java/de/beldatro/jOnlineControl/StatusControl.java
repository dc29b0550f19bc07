package de.beldatro.jOnlineControl;

import de.beldatro.jOnlineControl.connectors.Connector;
import de.beldatro.jOnlineControl.frontend.Updateable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that starts every second to retrieve the current router status.
 *
 */
public class StatusControl extends TimerTask {
	Updateable updateable;
	/** True if last run %TimerTask got no status */
	boolean bWasNull         = false;
	/** True if last run %TimerTask found the router connected */
	boolean bWasConnected    = false;

	public StatusControl(Updateable updateable)
	{
		this.updateable  = updateable;
	}

	public void startTimer() 
	{
		Timer timer = new Timer();
		// Starts a new Timer thread. A TimerTask can be scheduled only once, so a second call
		// throws IllegalStateException.
		timer.scheduleAtFixedRate(this, 0 /* no delay */, 1000 /* ms */);
	}

	/**
	 * Resets the last states.
	 */
	public void resetStatus()
	{
		// After this, the next poll that returns a status counts as a change, and a poll returning
		// null does not.
		bWasNull      = true;
		bWasConnected = false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() 
	{
		updateInformation();
	}

	/**
	 * Updates the status information.
	 */
	protected void updateInformation()
	{
		Connector connector = updateable.getConnector();
		if (connector == null) {
			return;
		}
		Status status       = connector.getStatus();

		//Has something changed?
		boolean bChange     = (status == null) != bWasNull;
		// Only reachability or the connected flag count as a change; changed addresses alone do
		// not trigger an update.
		bChange             = (bChange || (status != null && status.isConnected() != bWasConnected));
		//Remember current state
		bWasNull            = (status == null);
		bWasConnected       = (status != null && status.isConnected());

		if (bChange) {
			//If connected, run CONNECT script
			if (status != null && status.isConnected()) {
				Frontend.runScript(Settings.singleton().getScriptConnect(), null);
			} else {
				Frontend.runScript(Settings.singleton().getScriptDisconnect(), null);
			}
			// May pass null when the router gave no status.
			this.updateable.updateStatus(status);
		}
	}
}
