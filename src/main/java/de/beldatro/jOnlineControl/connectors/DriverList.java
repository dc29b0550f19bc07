package de.beldatro.jOnlineControl.connectors;

public class DriverList 
{
    /**
     * This is a list of all available drivers for the router.
     * 
     * This list should only contain the name of the driver.
     * The names gets the basepackage name string added and is processed by Class.forName().
     * If a driver class is not present, the Telekom driver is used instead.
     */
	public static final String[] drivers = new String[] {"Telekom", "FritzBox", "Ping"};
	
	/**
	 * Creates a new instance of the connector class given by the name of the driver
	 * 
	 * @param String classname of the driver
	 */
	public static Connector createNewInstance(String driverName)
	{
		Class connectorClass = null;
		try {
			// The name is case-sensitive and must match a class in this package, e.g. "Ping" loads
			// de.beldatro.jOnlineControl.connectors.Ping.
			connectorClass = Class.forName("de.beldatro.jOnlineControl.connectors." + driverName);
		} catch (ClassNotFoundException e) {
			System.err.println("There is no driver \"" + driverName + "\".");
			connectorClass = Telekom.class;
		}
		
		Connector c = null;
		try {
			// This needs a public no-argument constructor. Any failure here ends the whole process
			// with exit code 2, including a class that does not implement Connector.
			c = (Connector)connectorClass.newInstance();
		} catch (Exception e) {
			System.err.println("The driver \"" + driverName + "\" is damaged.");
			System.exit(2);
		}
		return c;
	}
}
