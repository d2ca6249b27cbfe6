package com.ibm.license.mgmt.install.patch.utils.tip;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.acsi.ACSI;
import com.ibm.license.mgmt.install.patch.utils.tip.TIPException.REASON;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <code>TIPPorts</code> class holds ports for all types of TIP ports and has built in validation functionality
 */
public class TIPPorts {
	/**
	 * Logger instance to be used
	 */
	private PatchLogger log;
	
	/**
	 * The default value for the WC default host port.
	 */
	public final static int DEFAULT_WC_HOST = 16310;
	
	/**
	 * The default value for the WC default host (secured) port.
	 */
	public final static int DEFAULT_WC_HOST_SECURE = 16311;
	
	/**
	 * The default value for the Bootstrap address port.
	 */
	public final static int DEFAULT_BOOTSTRAP_ADDRESS = 16312;
	
	/**
	 * The default value for the SOAP connector address port.
	 */
	public final static int DEFAULT_SOAP_CONNECTOR_ADDRESS = 16313;
	
	/**
	 * The default value for the IPC Connector address port.
	 */
	public final static int DEFAULT_IPC_CONNECTOR_ADDRESS = 16314;
	
	/**
	 * The default value for the WC admin host port.
	 */
	public final static int DEFAULT_WC_ADMINHOST = 16315;
	
	/**
	 * The default value for the WC admin host (secured) port.
	 */
	public final static int DEFAULT_WC_ADMINHOST_SECURE = 16316;
	
	/**
	 * The default value for the DCS unicast address port.
	 */
	public final static int DEFAULT_DCS_UNICAST_ADDRESS = 16318;
	
	/**
	 * The default value for the ORB listener address port.
	 */
	public final static int DEFAULT_ORB_LISTENER_ADDRESS = 16320;
	
	/**
	 * The default value for the SAS SSL server authentication listener address port.
	 */
	public final static int DEFAULT_SAS_SSL_SERVERAUTH_LISTENER_ADDRESS = 16321;
	
	/**
	 * The default value for the CSIV2 SSL mutual authentication listener address port.
	 */
	public final static int DEFAULT_CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS = 16322;
	
	/**
	 * The default value for the CSIV2 SSL server authentication listener address port.
	 */
	public final static int DEFAULT_CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS = 16323;
	
	/**
	 * The default value for the REST notification port.
	 */
	public final static int DEFAULT_REST_NOTIFICATION_PORT = 16324;
	
	/**
	 * The index of the WC host in the ports array.
	 */
	private static final int WC_HOST_INDEX = 0;
	
	/**
	 * The index of the WC host (secured) in the ports array.
	 */
	private static final int WC_HOST_SECURE_INDEX = 1;
	
	/**
	 * The index of the Bootstrap address in the ports array.
	 */
	private static final int BOOTSTRAP_ADDRESS_INDEX = 2;
	
	/**
	 * The index of the SOAP connector address in the ports array
	 */
	private static final int SOAP_CONNECTOR_ADDRESS_INDEX = 3;
	
	/**
	 * The index of the IPC connector address in the ports array.
	 */
	private static final int IPC_CONNECTOR_ADDRESS_INDEX = 4;
	
	/**
	 * The index of the WC admin host in the ports array.
	 */
	private static final int WC_ADMINHOST_INDEX = 5;
	
	/**
	 * The index of the WC admin host (secured) in the ports array.
	 */
	private static final int WC_ADMINHOST_SECURE_INDEX = 6;
	
	/**
	 * The index of the DCS unicast address in the ports array.
	 */
	private static final int DCS_UNICAST_ADDRESS_INDEX = 7;
	
	/**
	 * The index of the ORB listener address in the ports array.
	 */
	private static final int ORB_LISTENER_ADDRESS_INDEX = 8;

	/**
	 * The index of the SAS SSL server authentication listener address in the ports array.
	 */
	private static final int SAS_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX = 9;
	
	/**
	 * The index of the CSIV2 SSL mutual authentication listener address in the ports array.
	 */
	private static final int CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS_INDEX = 10;
	
	/**
	 * The index of the CSIV2 SSL server authentication listener address in the ports array.
	 */
	private static final int CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX = 11;
	
	/**
	 * The index of the REST notification port in the ports array.
	 */
	private static final int REST_NOTIFICATION_PORT_INDEX = 12;
	
	/**
	 * The length of the ports array.
	 */
	private static final int PORTS_ARR_LENGTH = 13;

	/**
	 * the array of all the ports used by TIP
	 */
	private Integer[] ports = new Integer[PORTS_ARR_LENGTH];
	
	/**
	 * Name for each of the ports
	 */
	private String[] descs = new String[] {
			"WC_defaulthost",
			"WC_defaulthost_secure",
			"BOOTSTRAP_ADDRESS",
			"SOAP_CONNECTOR_ADDRESS",
			"IPC_CONNECTOR_ADDRESS",
			"WC_adminhost",
			"WC_adminhost_secure",
			"DCS_UNICAST_ADDRESS",
			"ORB_LISTENER_ADDRESS",
			"SAS_SSL_SERVERAUTH_LISTENER_ADDRESS",
			"CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS",
			"CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS",
			"REST_NOTIFICATION_PORT"
	};
	
	/**
	 * creates an instance with no ports set
	 * @param log logger instance
	 */	
	public TIPPorts(PatchLogger log) {
		this.log = log;
	}
	/**
	 * @param log Log
	 * @param autSelectNullPorts true - to auto select null params
	 * @param wc Web Container port
	 * @param wcSecure WC Secured port
	 * @param bootstrap Bootstrap port
	 * @param soap SOAP connector port
	 * @param ipc IPC port
	 * @param admin admin port
	 * @param adminSecure Secured admin port 
	 * @param dcs DCS port
	 * @param orb ORB port
	 * @param sas SAS port
	 * @param csiv2Mutual CSIV2 Mutual port
	 * @param csiv2Server CSIV2 server port
	 * @param rest REST port
	 */
	public TIPPorts(PatchLogger log, boolean autSelectNullPorts, Integer wc, Integer wcSecure, Integer bootstrap, Integer soap, Integer ipc, Integer admin, 
			Integer adminSecure, Integer dcs, Integer orb, Integer sas, Integer csiv2Mutual, Integer csiv2Server, Integer rest) {
		// Each argument lands in the slot of its *_INDEX constant, so argument order and the index
		// constants must agree. A null argument stays null unless autSelectNullPorts is true, and
		// validate() then rejects it as TIP_PORT_NULL.
		this.log = log;
		
		ports[WC_HOST_INDEX] = wc;
		ports[WC_HOST_SECURE_INDEX] = wcSecure;
		ports[BOOTSTRAP_ADDRESS_INDEX] = bootstrap;
		ports[SOAP_CONNECTOR_ADDRESS_INDEX] = soap;
		ports[IPC_CONNECTOR_ADDRESS_INDEX] = ipc;
		ports[WC_ADMINHOST_INDEX] = admin;
		ports[WC_ADMINHOST_SECURE_INDEX] = adminSecure;
		ports[DCS_UNICAST_ADDRESS_INDEX] = dcs;
		ports[ORB_LISTENER_ADDRESS_INDEX] = orb;
		ports[SAS_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX] = sas;
		ports[CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS_INDEX] = csiv2Mutual;
		ports[CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX] = csiv2Server;
		ports[REST_NOTIFICATION_PORT_INDEX] = rest;
		
		// set ports values to valid ports
		if (autSelectNullPorts) {
			// get all taken ports from all other TIPs
			TreeSet<Integer> set = new TreeSet<Integer>();
			// The taken set holds every non-null port of every TIP known to ACSI; a TIP without a
			// ports object adds nothing.
			ACSI acsi = ACSI.getInstance(log);
			TIPInstance[] tips = acsi.getTIPs();
			for (TIPInstance tip: tips) {
				// get ports
				TIPPorts tipPorts = tip.getPorts();
				
				if (tipPorts != null) {
					for (Integer port : tipPorts.ports) {
						if (port != null) {
							set.add(port);
						}
					}
				}
			}
			
			// find new ports for all null ports
			int idx = 0;
			while (idx < PORTS_ARR_LENGTH) {
				// Slots are filled in index order, and each chosen port joins the taken set, so
				// the next search starts above it. With no other TIPs, every argument null and all
				// ports free, the slots get 16310 through 16322. These need not match the
				// DEFAULT_* constants, which skip 16317 and 16319.
				if (ports[idx] == null) {
					// find a non existing port
					// attention! if findFreePort fail we should not throw exception
					try {
						ports[idx] = findFreePort(set);
						// add this new port to the already taken port set
						set.add(ports[idx]);
					} catch (TIPException e) {
						// 65536 lies outside 1..65535, so this slot fails validate() as
						// TIP_PORT_NOT_IN_RANGE and the constructor does not throw. Once one
						// search runs out, every later null slot also gets 65536, because the
						// failed search has put every busy port up to 65534 into the taken set.
						ports[idx] = 65536;
					}
				}				
				idx++;
			}
		}
	}
	
	/**
	 * read ports from TIP location
	 * @param tipLocation to read ports from
	 * @throws TIPException
	 */
	public void readPortsFromTIPProfile(String tipLocation) throws TIPException {
		// Reads <tipLocation>/profiles/TIPProfile/properties/portdef.props. A missing or
		// unreadable file becomes PORTDEF_READ_ERROR. A bad entry becomes PORTDEF_PORT_ERROR for
		// that port only. Ports parsed before or after it stay stored.
		Properties props = new Properties();
		
		String portDefs = tipLocation +  File.separator +
		 	"profiles" + File.separator +
		 	"TIPProfile" + File.separator +  
		 	"properties" + File.separator +
		 	"portdef.props";
		InputStream is = null;
		try {
			log.traceDbg("Reading tip ports from file " + portDefs);
			is = new FileInputStream(portDefs);
			
			props.load(is);
			TIPException eRethrow = null;
			try {
				readOnePort(portDefs, props, WC_HOST_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, WC_HOST_SECURE_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, BOOTSTRAP_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, SOAP_CONNECTOR_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, IPC_CONNECTOR_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, WC_ADMINHOST_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, WC_ADMINHOST_SECURE_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, DCS_UNICAST_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, ORB_LISTENER_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, SAS_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			try {
				readOnePort(portDefs, props, REST_NOTIFICATION_PORT_INDEX);
			} catch (TIPException e) {
				eRethrow = e;
			}
			
			// read every port we can, then report the last failure
			if (eRethrow != null) {
				// Thrown inside the try, so the finally block still closes the stream. Being a
				// TIPException, it passes the IOException handler unchanged.
				throw eRethrow;
			}
		} catch (IOException e) {
			throw new TIPException(REASON.PORTDEF_READ_ERROR,
					new String[] {portDefs, e.getLocalizedMessage()});
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// A close failure is only traced, so it never replaces the result or exception
					// of the read.
					log.traceException(e);
				}
			}
		}
	}
	
	/**
	 * @param propFileName
	 * @param props
	 * @param portIndex
	 * @throws TIPException
	 */
	private void readOnePort(String propFileName, Properties props, int portIndex) throws TIPException {
		// The descs entry for portIndex is both the key in portdef.props and the name shown in
		// errors, so descs must keep the order of the *_INDEX constants. Any parse failure is
		// reported as PORTDEF_PORT_ERROR and leaves the slot unchanged. A missing key counts as
		// one, since getProperty gives null and parseInt throws NumberFormatException. Values are
		// not range-checked here; validate() does that.
		String propertyName = descs[portIndex];
		try {
			log.traceDbg("Reading property " + propertyName);
			Integer port = Integer.parseInt(props.getProperty(propertyName));
			ports[portIndex] = port;
			log.traceDbg(propertyName + " = " + port.toString());
		} catch (Exception e) {
			throw new TIPException(REASON.PORTDEF_PORT_ERROR,
					new String[] {propertyName, propFileName});
		}
	}

	/**
	 * @return the wc host port
	 */
	public Integer getWc() {
		return ports[WC_HOST_INDEX];
	}

	/**
	 * @param wc the wc host port to set
	 */
	public void setWc(Integer wc) {
		ports[WC_HOST_INDEX] = wc;
	}

	/**
	 * @return the wc secure host port
	 */
	public Integer getWcSecure() {
		return ports[WC_HOST_SECURE_INDEX];
	}

	/**
	 * @param wcSecure the wc secure port to set
	 */
	public void setWcSecure(Integer wcSecure) {
		ports[WC_HOST_SECURE_INDEX] = wcSecure;
	}

	/**
	 * @return the bootstrap port
	 */
	public Integer getBootstrap() {
		return ports[BOOTSTRAP_ADDRESS_INDEX];
	}

	/**
	 * @param bootstrap the bootstrap port to set
	 */
	public void setBootstrap(Integer bootstrap) {
		ports[BOOTSTRAP_ADDRESS_INDEX] = bootstrap;
	}

	/**
	 * @return the SOAP connector port
	 */
	public Integer getSoap() {
		return ports[SOAP_CONNECTOR_ADDRESS_INDEX];
	}

	/**
	 * @param soap the soap port to set
	 */
	public void setSoap(Integer soap) {
		ports[SOAP_CONNECTOR_ADDRESS_INDEX] = soap;
	}

	/**
	 * @return the IPC connector port
	 */
	public Integer getIpc() {
		return ports[IPC_CONNECTOR_ADDRESS_INDEX];
	}

	/**
	 * @param ipc the ipc port to set
	 */
	public void setIpc(Integer ipc) {
		ports[IPC_CONNECTOR_ADDRESS_INDEX] = ipc;
	}

	/**
	 * @return the admin port
	 */
	public Integer getAdmin() {
		return ports[WC_ADMINHOST_INDEX];
	}

	/**
	 * @param admin the admin port to set
	 */
	public void setAdmin(Integer admin) {
		ports[WC_ADMINHOST_INDEX] = admin;
	}

	/**
	 * @return the admin secure port
	 */
	public Integer getAdminSecure() {
		return ports[WC_ADMINHOST_SECURE_INDEX];
	}

	/**
	 * @param adminSecure the admin secure port to set
	 */
	public void setAdminSecure(Integer adminSecure) {
		ports[WC_ADMINHOST_SECURE_INDEX] = adminSecure;
	}

	/**
	 * @return the dcs port
	 */
	public Integer getDcs() {
		return ports[DCS_UNICAST_ADDRESS_INDEX];
	}

	/**
	 * @param dcs the dcs port to set
	 */
	public void setDcs(Integer dcs) {
		ports[DCS_UNICAST_ADDRESS_INDEX] = dcs;
	}

	/**
	 * @return the orb port
	 */
	public Integer getOrb() {
		return ports[ORB_LISTENER_ADDRESS_INDEX];
	}

	/**
	 * @param orb the orb port to set
	 */
	public void setOrb(Integer orb) {
		ports[ORB_LISTENER_ADDRESS_INDEX] = orb;
	}

	/**
	 * @return the sas port
	 */
	public Integer getSas() {
		return ports[SAS_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX];
	}

	/**
	 * @param sas the sas port to set
	 */
	public void setSas(Integer sas) {
		ports[SAS_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX] = sas;
	}

	/**
	 * @return the csiv2 mutual port
	 */
	public Integer getCsiv2Mutual() {
		return ports[CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS_INDEX];
	}

	/**
	 * @param csiv2Mutual the mutal csiv2 port to set
	 */
	public void setCsiv2Mutual(Integer csiv2Mutual) {
		ports[CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS_INDEX] = csiv2Mutual;
	}

	/**
	 * @return the csiv2 server port
	 */
	public Integer getCsiv2Server() {
		return ports[CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX];
	}

	/**
	 * @param csiv2Server the server csiv2 port to set
	 */
	public void setCsiv2Server(Integer csiv2Server) {
		ports[CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS_INDEX] = csiv2Server;
	}
	
	/**
	 * @return the rest port
	 */
	public Integer getRest() {
		return ports[REST_NOTIFICATION_PORT_INDEX];
	}

	/**
	 * @param rest the rest port to set
	 */
	public void setRest(Integer rest) {
		ports[REST_NOTIFICATION_PORT_INDEX] = rest;
	}
	
	/**
	 * find a port that is not being used by another TIP
	 * @param set contains all ports reservations by other TIPs
	 * @return non taken port when found
	 * @throws TIPException when not found
	 */
	private Integer findFreePort(TreeSet<Integer> set) throws TIPException {
		// Returns the first port, counting up from the highest taken port plus one, on which a
		// ServerSocket can be opened. When nothing is taken it starts at DEFAULT_WC_HOST. Example:
		// other TIPs use 16310..16324, so probing begins at 16325. Gaps below the highest taken
		// port are never considered, and 65535 itself is never probed. Busy ports are added to the
		// caller's set, so the set changes even when this throws. A free result is only free at
		// probe time: the socket is closed again, so nothing reserves the port.
		log.traceDbg("Looking for free port");
		
		// start probing from last TIP port + 1, or from TIP default port
		Integer last = set.size() > 0 ? set.last() : null;
		if (last == null) {
			last = DEFAULT_WC_HOST;
		} else {
			last = last + 1;
		}
		
		boolean free = false;
		while(!free && last < 65535) {
			// try to probe a server socket port using last port
			try {
				// Any exception here, not only a bind failure, counts as busy.
				ServerSocket socket = new ServerSocket(last);
				socket.close();
				log.traceDbg("Probing " + last + "...free");
				free = true;
			} catch (Exception e) {
				// add last port to the list so when search resume it can continue beyond that port
				set.add(last);
				// and take another port
				log.traceDbg("Probing " + last + "...busy");
				last = last + 1;
 			}
		}
		
		if (free) {
			return last;
		}
		
		throw new TIPException(REASON.TIP_PORT_AUTO_FAILED);
	}
	
	/**
	 * Validate all TIP ports
	 * @throws TIPException when some port(s) is(are) wrong 
	 */
	public void validate() throws TIPException {
		// load all taken ports
		TreeMap<TIPInstance, TreeSet<Integer>> map = new TreeMap<TIPInstance, TreeSet<Integer>>();
		// The map uses the natural ordering of TIPInstance, so TIPInstance must be Comparable, and
		// two instances that compare equal share one entry. Only TIPs that have a ports object are
		// entered.
		ACSI acsi = ACSI.getInstance(log);
		TIPInstance[] tips = acsi.getTIPs();
		for (TIPInstance tip: tips) {
			// get ports
			TIPPorts tipPorts = tip.getPorts();
			
			if (tipPorts != null) {
				TreeSet<Integer> set = new TreeSet<Integer>();
				for (Integer port : tipPorts.ports) {
					if (port != null) {
						set.add(port);
					}
				}
				map.put(tip, set);
			}
		}
		
		// verify by trying to open a server socket
		TreeSet<Integer> set = new TreeSet<Integer>();
		for (int idx = 0; idx < PORTS_ARR_LENGTH; idx++) {
			log.traceDbg("Validate port at index " + idx);
			
			// Each slot is checked in this order: null, range 1..65535, whether a socket opens,
			// repeated within this object, held by another TIP. The first failure ends validation,
			// so later slots go unchecked.
			TIPValidationUtility.validatePort(log, ports[idx], descs[idx]);
			
			if (set.contains(ports[idx])) {
				// Unlike the other failures, this one does not name the port.
				throw new TIPException(REASON.TIP_PORT_DUPLICATED);
			}
			set.add(ports[idx]);
			
			for (TIPInstance tip: tips) {
				TreeSet<Integer> tipPorts = map.get(tip);
				// The error names this slot and the location of the first TIP, in the order ACSI
				// returned them, that holds the port.
				if (tipPorts != null && tipPorts.contains(ports[idx])) {
					throw new TIPException(REASON.TIP_PORT_ALLOCATED, 
							new String[]{descs[idx], tip.getLocation()});
				}
			}
		}
	}
}
