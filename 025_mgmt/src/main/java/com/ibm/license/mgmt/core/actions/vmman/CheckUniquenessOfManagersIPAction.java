/*
 * Flags VM managers of the same type whose host names resolve to one IP address. With a host name
 * set, it resolves that candidate and compares it with every other manager, throwing SlmException
 * on a clash. Without one, it resolves all managers, stores each IP, groups them by IP and type,
 * keeps one per group and marks the rest as duplicates. Setting the system property
 * checkUniquenessOfManagersIP to "false", in any letter case, turns both checks off; the network
 * utility must be set before execution in either mode.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;
import com.ibm.license.mgmt.util.NetworkUtility;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckUniquenessOfManagersIPAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; 
	
	private NetworkUtility networkUtility = null;
	private String hostName = null;
	private long vmManagerId;
	private int type;

	@Override
	protected void doAction() throws SlmException {
		// A missing property leaves the check enabled; only an explicit false skips it.
		String property = SlmSystem.getInstance().getProperty("checkUniquenessOfManagersIP");
		if ((property != null) && (property.toLowerCase().equals("false"))){
			return;
		}
		// hostName is the mode switch: left null, which is the default, it runs the full scan.
		if (hostName == null){
			checkUniquenessForAll();
		} else {
		   checkUniquenessForOne();
		}
	}

	/**
	 * Joins the IP and the type number with a dash, so IP X with type 2 gives "X-2"; two managers
	 * clash only when both parts match.
	 */
	private String createKey(String ip, int type){
		return ip+'-'+type;
		
	}

	
	private void checkUniquenessForOne() throws SlmException {
		VMManagerFilters fil = new VMManagerFilters();
		// Excluding vmManagerId keeps a manager that is being edited from clashing with its own
		// stored record.
		fil.addFilter(new Filter("id","<>",vmManagerId));
		List<VMManagerBO> allManagers = VMManagerBO.findAll(fil);
		Set<String> keys = new HashSet<String>();
		for (VMManagerBO vmManager: allManagers){
			try {		
        if ( vmManager.isDeleted() ) {
          continue;
        }
				// Other managers that cannot be resolved are left out of the key set, so they can
				// never cause a clash.
				String ipAddress = networkUtility.resolveIPFromURL(vmManager.getHostName());
				keys.add(createKey(ipAddress, vmManager.getType().getNum()));
			} catch (MalformedURLException e) {
				// skip it, and wait until user fix it
				trace.jlog("checkUniquenessForOne", String.format("Exception while processing %s", vmManager));
				continue;
			} catch (UnknownHostException e) {
				// skip it, and wait until user fix it
				trace.jlog("checkUniquenessForOne", String.format("Exception while processing %s", vmManager));
				continue;
			}
		}
		try {
			// A malformed candidate URL is reported to the caller, while an unknown host is only
			// traced and lets the check pass.
			String ipAddress = networkUtility.resolveIPFromURL(hostName);
			String key = createKey(ipAddress, type);
		    if (keys.contains(key)){
		    	// another manager of the same type resolves to the same ip
		    	throw new SlmException ("CODIF8198E");
		    }			
		} catch (MalformedURLException e) {
			// thrown exception let the user to know he made a mistake with url
		    throw new SlmException ("CODIF8197E");
		} catch (UnknownHostException e) {
			// do not throw exception, the host may still turn out to be valid
			trace.jlog("checkUniquenessForOne", String.format("Exception while checking %s", hostName));
			trace.jerror("checkUniquenessForOne", e);
		}
	}

	private void checkUniquenessForAll() throws SlmException {
		Map<String,List<VMManagerBO>> managersMap = groupManagersPerIPAndType();
		Iterator<String> keys = managersMap.keySet().iterator();
		while (keys.hasNext()){
		    List<VMManagerBO> managers = managersMap.get(keys.next());
			if (!managers.isEmpty()){
				VMManagerBO vmFirstManager = managers.get(0);
				// The keeper is reset only if an earlier scan marked it duplicated; its params are
				// cleared because they held the host name it duplicated.
				if (vmFirstManager.getStatus() == VMManagerBO.STATUS_DUPLICATED_IP) {
				  vmFirstManager.setStatus(VMManagerBO.STATUS_PENDING);
				  vmFirstManager.setParams(null);
				  vmFirstManager.save();
				}
				for (int i = 1 ; i < managers.size() ; i++){
					VMManagerBO vmManager = managers.get(i);
					vmManager.setStatus(VMManagerBO.STATUS_DUPLICATED_IP);
					// The keeper's host name becomes the param, so each duplicate records which
					// manager it clashes with.
					vmManager.setParams(new String[]{vmFirstManager.getHostName()});
					vmManager.save();
				}
			}
		}
	}

	private Map<String, List<VMManagerBO>> groupManagersPerIPAndType() throws SlmException {
		VMManagerFilters fil = new VMManagerFilters();
		// Sorting by id fixes the order in which managers enter each group, and that order decides
		// the keeper. Example: ids 3, 5 and 7 share a key and only 7 has a last successful
		// operation. 3 gives [3], 5 is appended to give [3,5], and 7 goes to the front to give
		// [7,3,5], so 7 is kept. If 5 also had one, the list would end as [7,5,3]. The highest id
		// with a successful operation is kept; without one, the lowest id is kept.
		fil.addSortedColumn(new SortedColumn("id"));
		List<VMManagerBO> allManagers = VMManagerBO.findAll(fil);
		Map<String,List<VMManagerBO>> managersMap = new HashMap<String,List<VMManagerBO>> ();
		for (VMManagerBO vmManager: allManagers){
			try {
			  if ( vmManager.isDeleted() ) {
			    // deleted managers take no part in duplicate detection
			    continue;
			  }
				String ipAddress = networkUtility.resolveIPFromURL(vmManager.getHostName());
				// A null IP clears the stored value so a stale one does not remain;
				// DeleteVMManagerAction.markDuplicated looks up managers by their stored IP.
				if (ipAddress == null){
    				trace.jlog("groupManagersPerIP", String.format("Null IP address while processing %s", vmManager));
    				vmManager.setIP(null);
    				vmManager.save();
					continue;
				}
				// The manager is saved only when its IP changed, so an unchanged manager costs no
				// write on each scan.
				if (! ipAddress.equalsIgnoreCase(vmManager.getIP())){
					vmManager.setIP(ipAddress);
					vmManager.save();
				}
				String key = createKey(ipAddress, vmManager.getType().getNum());
				if (managersMap.containsKey(key)){
					List<VMManagerBO> managers = managersMap.get(key);
					if (vmManager.getLastSuccessfullOperation() != null){
						// try to put as a first one. So this result will be kept in case of duplication 
						managers.add(0, vmManager);						
					} else {
						managers.add(vmManager);
					}
				} else  {
					List<VMManagerBO> managers = new ArrayList<VMManagerBO>();
					managers.add(vmManager);
					managersMap.put(key, managers);
				}
			} catch (MalformedURLException e) {
				// skip it, and wait until user fix it 
				trace.jlog("groupManagersPerIP", String.format("Exception while processing %s", vmManager));
				trace.jerror("groupManagersPerIP", e);
				// A resolution failure also clears the stored IP and keeps the manager out of
				// every group, so this scan never marks it as a duplicate.
				vmManager.setIP(null);
				vmManager.save();
			} catch (UnknownHostException e) {
				// skip it, and wait until user fix it				
				trace.jlog("groupManagersPerIP", String.format("Exception while processing %s", vmManager));
				trace.jerror("groupManagersPerIP", e);
				vmManager.setIP(null);
				vmManager.save();
			} 
		}
		return managersMap;
	}

	public void setNetworkUtility(NetworkUtility networkUtility) {
		this.networkUtility = networkUtility;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setVmManagerId(long vmManagerId) {
		this.vmManagerId = vmManagerId;
	}

	public void setType(int type) {
		this.type = type;
	}

	
}
