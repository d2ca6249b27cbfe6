package com.ibm.license.mgmt.vmmanager;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.cloudburst.WCAConnector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.HyperVConnector;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.RhevmConnector;
import com.ibm.license.mgmt.vmmanager.vmware.VMwareConnector;

import java.util.Map;

/**
 * Connector factory to create implementations of Connector interface, depending on the requested manager type.
 *
 */
public class ConnectorFactory {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /**
     * Keys of the params map. Only the MICROSOFT_HYPER_V case reads the map, so other types accept
     * null params.
     */
    public static final String LOGIN = "login";
    public static final String CIPHER = "password";
    public static final String HOSTNAME = "hostname";
    public static final String TIMEOUT = "timeout";
    public static final String SHARE_CREDENTIALS = "shareCred";
    public static final String IGNORE_CERT = "ignoreCert";

    /** static trace feeder for instance-neutral tracing */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConnectorFactory.class);

    /**
     * Creates implementation of connector for given manager type.
     * Supported types:
     * <ul>
     * <li>VMManagerType.VMWARE_V_SPHERE</li>
     * <li>VMManagerType.WCA</li>
     * <li>VMManagerType.MICROSOFT_HYPER_V</li>
     * <li>VMManagerType.KVM_RHEV_M</li>
     * </ul>
     *
     * @param type type of manager connection
     * @param params
     * parameters for given type of connection
     * <ul>
     * <li>for Microsoft Hyper-V: hostname-string, login-string, password-string, timeout-integer, shareCred-Boolean, ignoreCert-Boolean</li>
     * </ul>
     * @param standAloneScope true if Virtualization Management Agent at managed node is stand-alone, false if node belongs to collective
     *
     * @return Connector implementation object
     *
     * @throws IllegalArgumentException if connector type is not supported
     * @throws VmManagerException in case of error
     */
    public static final Connector createConnector(VMManagerConstants.VMManagerType type, Map<String, Object> params, boolean standAloneScope) throws VmManagerException {
        Connector connector = null;
        // A null type makes the switch throw NullPointerException before any case runs.
        switch (type) {
            case VMWARE_V_SPHERE:
                connector = new VMwareConnector(standAloneScope);
                break;

            case WCA:
                connector = new WCAConnector();
                break;

            case MICROSOFT_HYPER_V:
                 // All six keys must be present. Hostname, login and password are converted with
                 // toString, timeout must be an Integer and both flags Boolean; otherwise a
                 // NullPointerException or ClassCastException is thrown here.
                 connector = new HyperVConnector(params.get(HOSTNAME).toString(),
                                                    params.get(LOGIN).toString(),
                                                    params.get(CIPHER).toString(),
                                                    (Integer) params.get(TIMEOUT),
                                                    (Boolean) params.get(SHARE_CREDENTIALS),
                                                    (Boolean) params.get(IGNORE_CERT));
                break;

            case KVM_RHEV_M:
                connector = new RhevmConnector();
                break;

            // Reached only for VMManagerType constants without a case above.
            default:
                throw new IllegalArgumentException(String.format("Value %s is incorrect", type));

        }


        // connector is never null here because every case either assigns it or throws.
        trace.jlog("createConnector", String.format("Connector %s created for requested type %s", connector.getClass().getSimpleName(), type));

        return connector;
    }
}
