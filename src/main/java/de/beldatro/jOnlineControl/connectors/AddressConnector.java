package de.beldatro.jOnlineControl.connectors;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Base connector class that helps in getting the needed IP from hostname.
 *
 * Useful for connectors that use the IP address of the router.
 */
public class AddressConnector
{
    /**
     * IP of the host.
     * Calculated from plainHost
     */
    InetAddress host;

    /**
     * The name of the host as given to setAddress()
     */
    String plainHost;

    /**
     * Set a new host address for this connector
     *
     * @param String host hostname or ip
     * @return boolean true on success, false on error (host can't be found)
     */
    public boolean setAddress(String host)
    {
        // plainHost is stored before the lookup, so getAddress() still has the given name when
        // resolution fails; host keeps whatever it held before.
        try {
            this.plainHost = host;
            this.host = InetAddress.getByName(this.plainHost);
        } catch (UnknownHostException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the address that is set for the connector.
     * If the host could not be resolved, the plain host name is returned.
     *
     * @return address that shall be used by the connector
     */
    public String getAddress()
    {
        if (host == null) {
            return plainHost;
        } else {
            return host.getHostAddress();
        }
    }
}
