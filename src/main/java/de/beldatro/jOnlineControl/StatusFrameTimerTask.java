package de.beldatro.jOnlineControl;

import java.util.TimerTask;

/** 
 * Updates the Status when the interval is reached.
 * 
 */
public class StatusFrameTimerTask extends TimerTask {
	 StatusFrame stframe;
	 
	public StatusFrameTimerTask(StatusFrame frame_in) {
		stframe = frame_in;
	}
	
	/**
	 * Runs on the timer thread once per scheduled period.
	 */
	public void run() {
		stframe.updateStatus();
	}
}
