package de.beldatro.jOnlineControl;

import java.util.TimerTask;

/**
 * Class to get regular updates of the router's status and renew it.
 * After invoking the <code>TrayMenu</code>s <code>updateInformation</code>
 * method, it invokes it every second again and again
 */
public class TrayMenuTimerTask extends TimerTask {
	 TrayMenu tm;
	 
	public TrayMenuTimerTask(TrayMenu tm_in) {
		tm = tm_in;
	}
	
	/**
	 * Runs on the timer thread, not on the Swing event thread.
	 */
	public void run() {
		tm.updateInformation();
	}
}
