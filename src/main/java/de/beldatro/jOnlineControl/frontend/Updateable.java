package de.beldatro.jOnlineControl.frontend;

import de.beldatro.jOnlineControl.Status;
import de.beldatro.jOnlineControl.connectors.Connector;

/**
 * Both SimpleWindow and TrayIcon implement this, so ActionMenu can drive either one in the same
 * way.
 */
public interface Updateable {
	/**
	* Updates the GUI with the given status of the checked Modem;
	* null means the status check failed.
	*/
	public void updateStatus(Status c);

	/**
	* This method advices the GUI that the settings have same change on other
	* classes
	*/
	public void reloadSettings();

	/**
	* Calls the connect() method of the connector
	*/
	public void connect();
	
	/**
	* Calls the disconnect() method of the connector
	*/
	public void disconnect();

	/**
	* Retrieves the current connector of this GUI
	* 
	* @return	Connector used by this GUI
	*/
	public Connector getConnector();

	/**
	* Sets the Connector of this GUI
	*
	* @param	c	Connector to be used by this GUI
	*/
	public void setConnector(Connector c);
}
