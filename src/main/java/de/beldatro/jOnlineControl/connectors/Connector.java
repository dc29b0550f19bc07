package de.beldatro.jOnlineControl.connectors;

import de.beldatro.jOnlineControl.Status;

/**
 * All connectors that connect to a router must implement this interface
 */
public interface Connector 
{
	/**
	 * Set a new host address for this connector
	 * 
	 * @param String Host name or IP
	 */
	public boolean setAddress(String host);
	
	/**
	 * Method to return the hostname or IP of the remote host
	 * @return The host set by setAddress()
	 */
	public String getAddress();
	
	/**
	 * Method that returns the default hostname or IP that is used by the driver
	 * So at the first start this host will be used as the initial value
	 * @return default hostname or IP
	 */
	public String getDefaultIp();

	
	/**
	 * Connects to the network.
	 * 
	 * @return boolean Was the connect method successful?
	 */
	public boolean connect();
	
	/**
	 * Disconnects the router from the ISP
	 *
	 * @return boolean Was the disconnect method successful?
	 */
	public boolean disconnect();
	
	/**
	 * Fetches the current status from the router
	 * 
	 * @return Status object filled with the current status
	 */
	public Status getStatus();
}
