/*
 * Builds a Connector for one of four virtual-machine manager kinds: vSphere, WCA, Hyper-V and
 * RHEV-M. Both createConnector methods end in the VMManagerType switch, and the ConnectorType
 * overload gets there by converting its constant by number. The string constants are the keys of
 * the params map, which only the WCA and Hyper-V branches read. For Hyper-V the PROTOCOL entry
 * picks either the PowerShell connector or the default one, and every new connector is logged by
 * class name before it is returned.
 */
package com.ibm.license.mgmt.vmmanager;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.cloudburst.WCAConnector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.HyperVConnector;
import com.ibm.license.mgmt.vmmanager.hyperv.HyperVPowershellConnector;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.RhevmConnector;
import com.ibm.license.mgmt.vmmanager.vmware.VMwareConnector;

import java.util.Map;

/**
 * Factory class to provide platform specific connectors
 * 
 */
public class ConnectorFactory
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Enumeration to identify type of required connector
     * 
     */
    public static enum ConnectorType
    {
        /**
         * Each constant carries a fixed number, and findByNum and the overload below look types up
         * by that number, so renumbering one breaks those lookups; e.g. findByNum(3) returns
         * KVM_RHEV_M and findByNum(7) throws IllegalArgumentException.
         */
        WCA(0), MICROSOFT_HYPER_V(1), VMWARE_V_SPHERE(2), KVM_RHEV_M(3);

        private int num;
        
        private ConnectorType(int num)
        {
            this.num = num;
        }
        
        public int getNum()
        {
            return num;
        }
        
        /**
         * Scans values() in declaration order and returns the first constant whose number matches;
         * no match ends in an IllegalArgumentException rather than null.
         */
        public static ConnectorType findByNum(int num)
        {
            for (ConnectorType type : ConnectorType.values())
            {
                if (type.getNum() == num)
                    return type;
            }
            throw new IllegalArgumentException(String.format("Unable to find enumeration for value %d", num));
        }
    }
    
    /**
     * Login parameter name
     */
    public static final String LOGIN = "login";
    
    /**
     * Password parameter name
     */
    public static final String PASSWORD = "password";

    /**
     * Password parameter name
     */
    public static final String CIPHER = PASSWORD;
    
    /**
     * Host name parameter name
     */
    public static final String HOSTNAME = "hostname";
    
    /**
     * Connection timeout parameter name
     */
    public static final String TIMEOUT = "timeout";
    
    /**
     * Sharing credentials parameter name
     */
    public static final String SHARE_CREDENTIALS = "shareCred";
    
    /**
     * Ignore certificate parameter name
     */
    public static final String IGNORE_CERT = "ignoreCert";

    /**
     * Communication protocol (interface) parameter name: the number of a
     * {@link VMManagerConstants.VMManagerCommunicationInterface}, read for Hyper-V only
     */
    public static final String PROTOCOL = "protocol";
    
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConnectorFactory.class);

    /**
     * Create a connector of required type
     * 
     * @param type of connector to create
     * @param params of connection
     * @return created connector
     * @throws VmManagerException
     */
    public static final Connector createConnector(ConnectorType type, Map<String, Object> params) throws VmManagerException
    {
        // Converts through VMManagerType.findByNum with this constant's number, so these numbers
        // must line up with those of VMManagerType; standAloneScope is always false on this path,
        // so vSphere connectors made here always receive false for it.
        return createConnector(VMManagerConstants.VMManagerType.findByNum(type.getNum()), params, false);
    }

    /**
     * Create a connector of required type
     * 
     * @param type of the VM manager to connect to
     * @param params of connection; for Hyper-V all of HOSTNAME, LOGIN, PASSWORD, TIMEOUT,
     *            SHARE_CREDENTIALS and IGNORE_CERT, and PROTOCOL to choose PowerShell
     * @param standAloneScope indicates connection to standalone ESXs (vSphere only)
     * @return created connector
     * @throws VmManagerException
     */
    public static final Connector createConnector(VMManagerConstants.VMManagerType type, Map<String, Object> params,
            boolean standAloneScope) throws VmManagerException
    {
        // Every case below either assigns this or throws, so it is non-null by the time it is
        // logged and returned.
        Connector connector = null;

        // A null type throws NullPointerException at the switch, before any connector is built.
        switch (type)
        {
            case VMWARE_V_SPHERE:
            {
                connector = new VMwareConnector(standAloneScope);
                break;
            }
            case WCA:
            {
                // Tolerates a null map: only Boolean.TRUE under IGNORE_CERT gives true, while a
                // missing entry, a null map or the String "true" gives false.
                connector = new WCAConnector(null != params && Boolean.TRUE.equals(params.get(IGNORE_CERT)));
                break;
            }
            case MICROSOFT_HYPER_V:
            {
                // Unlike the WCA branch, this one needs a non-null map. HOSTNAME, LOGIN and
                // PASSWORD must be present, since toString on a missing one throws
                // NullPointerException, and TIMEOUT must be an Integer and the two flags Booleans,
                // or the casts throw ClassCastException. A missing or non-numeric PROTOCOL falls
                // through to HyperVConnector.
                if (isPowerShell(params.get(PROTOCOL)))
                {
                    connector = new HyperVPowershellConnector(params.get(HOSTNAME).toString()
                                                    , params.get(LOGIN).toString()
                                                    , params.get(PASSWORD).toString()
                                                    , (Integer)params.get(TIMEOUT)
                                                    , (Boolean)params.get(SHARE_CREDENTIALS)
                                                    , (Boolean)params.get(IGNORE_CERT));
                }
                else
                {
                    // Takes the same arguments in the same order as the PowerShell branch; only
                    // the connector class differs.
                    connector = new HyperVConnector(params.get(HOSTNAME).toString()
                                                    , params.get(LOGIN).toString()
                                                    , params.get(PASSWORD).toString()
                                                    , (Integer)params.get(TIMEOUT)
                                                    , (Boolean)params.get(SHARE_CREDENTIALS)
                                                    , (Boolean)params.get(IGNORE_CERT));
                }
                break;
            }
            case KVM_RHEV_M:
            {
                // Neither params nor standAloneScope is passed to the RHEV-M connector.
                connector = new RhevmConnector();
                break;
            }
            default:
                // Reached by any VMManagerType value that has no case above.
                throw new IllegalArgumentException(String.format("Value %s is incorrect", type));
        }

        trace.jlog("createConnector", String.format("Connector %s created for requested type %s",
                                                    connector.getClass().getSimpleName(), type)); 
        return connector;
    }

    /**
     * @param protocol value of the PROTOCOL parameter (a number), or null
     * @return true when it names the PowerShell communication interface
     */
    private static boolean isPowerShell(Object protocol)
    {
        // Accepts any Number and compares its short value, so Integer 5 and Long 5L are treated
        // alike, and a String "5" is not a Number and gives false. A value beyond the short range
        // wraps before the comparison, e.g. 65536 becomes 0.
        return protocol instanceof Number && ((Number) protocol).shortValue()
                == VMManagerConstants.VMManagerCommunicationInterface.POWERSHELL.getNum();
    }
}
