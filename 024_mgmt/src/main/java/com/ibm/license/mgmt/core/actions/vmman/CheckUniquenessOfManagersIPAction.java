/*
 * Finds VM Managers whose host names resolve to the same IP address and share a type. doAction
 * picks a mode from hostName: when it is set, the action throws if that host collides with any
 * other live manager of the given type; when it is null, every live manager is grouped by an
 * IP-and-type key, and all but one in each group get status 6 pointing at the kept one. Both modes
 * call networkUtility, so setNetworkUtility must run before execution, and the single check also
 * needs type and vmManagerId. The sweep also caches each resolved IP on its manager and clears it
 * when resolution fails.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Action that checks uniqueness of VM Manager IP addresses. 
 * 
 * When a host name is set, the action fails if another VM Manager of the same type
 * resolves to the same IP address. Otherwise all VM Managers resolving to the same IP address
 * and having the same type are grouped and all of them but one get the duplicated status (6).
 * 
 */
public class CheckUniquenessOfManagersIPAction extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /**
   * Class resolving IP addresses.
   */
  private NetworkUtility networkUtility = null;
  
  /** Host name to check. Set to NULL to check all host names for VM Managers. */
  private String hostName = null;
  
  /** VM Manager ID. Used only for checkUniquenessForOne */
  private long vmManagerId;
  
  /** Type of VM Manager. Used only for checkUniquenessForOne */
  private int type;
  
  /** Makes sure there are no two VM Managers pointing to the same IP address with the same type.
   * @throws SlmException if more than one host name points to the same IP.
   */
  @Override
  protected void doAction() throws SlmException {
    // A non-null hostName selects the single check; the default null runs the sweep over all
    // managers.
    if (hostName == null) {
      checkUniquenessForAll();
    } else {
      checkUniquenessForOne();
    }
  }
  
  private String createKey(final String hostName, final int type) {
    return hostName + '-' + type;
  }
  
  /**
   * Verifies uniqueness of VM Manager having host name set in {@link #hostName} and
   * VM Manager type set in {@link #type}. VM Manager with ID set in {@link #vmManagerId}
   * and deleted VM Managers are ignored.
   * @throws SlmException if the host name points to the same IP as another VM Manager with the same type,
   * if the host name is a malformed URL or in case of problems with database connection.
   */
  private void checkUniquenessForOne() throws SlmException {
    VMManagerFilters filters = new VMManagerFilters();
    // Leaving out the manager's own id keeps an edited manager from colliding with its own stored
    // host name.
    filters.addFilter(new Filter("id", "<>", vmManagerId));    //$NON-NLS-1$ //$NON-NLS-2$
    List<VMManagerBO> vmManagers = VMManagerBO.findAll(filters);
    // Holds one key per live manager's resolved IP and type; duplicates collapse, which is fine
    // because only membership is tested.
    Set<String> iPAddressWithType = new HashSet<String>(); 
    
    for (VMManagerBO vmManager : vmManagers) {
      try {
        // Deleted managers never enter the set, so a deleted manager at the same IP cannot block
        // the candidate.
        if (!vmManager.isDeleted()) {
          iPAddressWithType.add(
              createKey(networkUtility.resolveIPFromURL(vmManager.getHostName()), vmManager.getType().getNum()));
        }
      } catch (MalformedURLException ex) {
        // A stored host name that cannot be parsed or resolved is only logged and left out of the
        // set, so it can never cause a collision.
        trace.jlog("checkUniquenessForOne", String.format("Exception while processing %s", vmManager)); //$NON-NLS-1$ //$NON-NLS-2$
      } catch (UnknownHostException ex) {
        trace.jlog("checkUniquenessForOne", String.format("Exception while processing %s", vmManager)); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    try {
      // The candidate key is built from the type field rather than from a stored manager, and a
      // hit means another live manager of that type resolves to the same IP.
      if (iPAddressWithType.contains(createKey(networkUtility.resolveIPFromURL(hostName), type))) {
        throw new SlmException("CODIF8198E");  //$NON-NLS-1$
      }
    } catch (MalformedURLException ex) {
      // Unlike stored host names, a malformed candidate URL is reported as an error.
      throw new SlmException("CODIF8197E"); //$NON-NLS-1$
    } catch (UnknownHostException ex) {
      // An unresolvable candidate host is only traced, and the check then passes without an
      // exception.
      trace.jlog("checkUniquenessForOne", String.format("Exception while checking %s", hostName)); //$NON-NLS-1$ //$NON-NLS-2$
      trace.jerror("checkUniquenessForOne", ex); //$NON-NLS-1$
    }
  }

  /**
   * Verifies uniqueness of existing VM Managers (all VM Managers).
   * If two ore more VM Managers host name point to the same IP and have the same type 
   * a status of any of them but one will be changed to the duplicated status.
   * @throws SlmException in case of problems with database connection.
   */
  private void checkUniquenessForAll() throws SlmException {
    Map<String, List<VMManagerBO>> vmManagers = groupManagersPerIPAndType();
    
    // Groups are independent, so the unspecified HashMap iteration order does not change the
    // outcome.
    for (Object key : vmManagers.keySet()) {
      List<VMManagerBO> managersWithTheSameIP = vmManagers.get(key);
      // Groups of one are not touched.
      if (managersWithTheSameIP.size() > 1) {
        // The kept manager loses a duplicated status it may still have
        VMManagerBO theManager = managersWithTheSameIP.get(0);
        // The kept manager heads the list built by groupManagersPerIPAndType; if an earlier sweep
        // left it at status 6, it goes back to 0 with its params cleared.
        if (theManager.getStatus() == 6) {
          theManager.setStatus(0);
          theManager.setParams(null);
          theManager.save();
        }
        // Set all other managers to the duplicated status, pointing to the kept one
        for (int i = 1; i < managersWithTheSameIP.size(); i++) {
          VMManagerBO managerWithTheSameIP = managersWithTheSameIP.get(i);
          managerWithTheSameIP.setStatus(6);
          // The params carry the kept manager's host name, so each duplicate records which manager
          // it duplicates.
          managerWithTheSameIP.setParams(new String[] {theManager.getHostName()});
          managerWithTheSameIP.save();
        }
      }
    }
  }
  
  /** Creates map containing IP addresses as keys and lists of VM Managers as values. VM Managers are partitioned 
   * per IP address - this way it can be easly checked whether there are two ore more VM Managers with the same IP
   * address. VM Managers with a successful operation are put at the beginning of each list.
   * 
   * @returns Map of VM Managers grouped per IP address and VM Manager type. Key is a concatenation of IP address and
   * type number (number, not name) so the same IP with different VM Manager types will be safely handled. 
   * @throws SlmException in case of problems with database connection.
   */
  private Map<String, List<VMManagerBO>> groupManagersPerIPAndType() throws SlmException {
    VMManagerFilters filters = new VMManagerFilters();
    // Sorting by id fixes the order in which managers enter each group, and that order decides
    // which manager is kept.
    filters.addSortedColumn(new SortedColumn("id")); //$NON-NLS-1$
    // Here a list is retrieved - VMManagerBO[] is returned when customer id is passed
    List<VMManagerBO> vmManagers = VMManagerBO.findAll(filters);
    Map<String, List<VMManagerBO>> map = new HashMap<String, List<VMManagerBO>>();
    for (VMManagerBO vmManager : vmManagers) {
      try {
        if (vmManager.isDeleted()) {
          continue;
        }
        // Deleted managers are skipped before resolution, so they are never grouped and their
        // stored IP is left as it is.
        String IP = networkUtility.resolveIPFromURL(vmManager.getHostName());
        // A null IP clears the cached IP, saves it and keeps the manager out of every group.
        if (IP == null) {
          trace.jlog("groupManagersPerIP", String.format("Null IP address while processing %s", vmManager)); //$NON-NLS-1$ //$NON-NLS-2$
          vmManager.setIP(null);
          vmManager.save();
          continue;
        } else if (!IP.equalsIgnoreCase(vmManager.getIP())) { 
          // If the IP address is different than the stored one we need to update it, to keep information cached.
          vmManager.setIP(IP);
          vmManager.save();
        }     
        // Managers get the same key only when both the IP and the type number match.
        String key = createKey(IP, vmManager.getType().getNum());
        if (map.containsKey(key)) {
          List<VMManagerBO> list = map.get(key);
          // Here we prefer managers with successful operation over these who never performed an operation:
          if (vmManager.getLastSuccessfullOperation() != null) {
            list.add(0, vmManager);
          } else {
            list.add(vmManager);
          }
        } else {
          // The first manager seen for a key starts its list, whatever its operation history.
          List<VMManagerBO> list = new ArrayList<VMManagerBO>();
          list.add(vmManager);
          map.put(key, list);
        }
      } catch (MalformedURLException ex) {
        // A malformed or unresolvable host name is logged, its cached IP is cleared and saved, and
        // it is left out of grouping; a null IP also makes markDuplicated skip it later.
        trace.jlog("groupManagersPerIP", String.format("Exception while processing %s", vmManager)); //$NON-NLS-1$ //$NON-NLS-2$
        trace.jerror("groupManagersPerIP", ex);  //$NON-NLS-1$
        vmManager.setIP(null);
        vmManager.save();
      }  catch (UnknownHostException ex) {
        trace.jlog("groupManagersPerIP", String.format("Exception while processing %s", vmManager)); //$NON-NLS-1$ //$NON-NLS-2$
        trace.jerror("groupManagersPerIP", ex);  //$NON-NLS-1$
        vmManager.setIP(null);
        vmManager.save();
      }
    }
    // Each value list has at least one element, and index 0 is the manager that
    // checkUniquenessForAll keeps.
    return map;
  }

  /**
   * Set network utility. This object will resolve IP addresses from URLs.
   * @param networkUtility 
   * the networkUtility to set
   */
  public void setNetworkUtility(final NetworkUtility networkUtility) {
    // Both modes call this object, so it must be set before the action runs.
    this.networkUtility = networkUtility;
  }

  /**
   * Host name to check. This host name will be checked whether it is unique among VM Managers (e.g. it points to
   * VM Manager with different IP address). VM Manager with ID set in {@link #vmManagerId} will be ignored
   * (e.g. even if there is a VM Manager with this ID having the host name set in this method (that means the same one) 
   * it wont be check).
   * @param hostName the hostName to set
   */
  public void setHostName(final String hostName) {
    // Setting a non-null value switches doAction to the single check against this host;
    // TestVMManagerConnectionAction passes the normalized URL here.
    this.hostName = hostName;
  }

  /**
   * Setter for {@link #vmManagerId}. 
   * @param vmManagerId the vmManagerId to set
   */
  public void setVmManagerId(final long vmManagerId) {
    this.vmManagerId = vmManagerId;
  }

  /**
   * Setter for {@link #type}. 
   * @param type
   *            the type to set
   */
  public void setType(final int type) {
    this.type = type;
  }
}
