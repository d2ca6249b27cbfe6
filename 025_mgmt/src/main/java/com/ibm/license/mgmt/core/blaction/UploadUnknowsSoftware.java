/*
 * Reconciles one agent's stored unrecognized-software rows with a freshly uploaded list. The
 * existing rows are loaded, and a key-to-native-id map is built from them. Each incoming item is
 * then validated, its install path truncated, and duplicates are ignored. Known native ids are
 * reused or looked up, unchanged rows are kept, and new rows are queued for insert. Rows no longer
 * reported are deleted. setAgentId and setUnknownSoftware must be called before doAction, which
 * reads both, and the whole reconcile runs under a class-level lock.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.bl.NativeSWareOnAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadUnknowsSoftware extends BlActTransaction {
  static final String COPYRIGHT =
    "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$
  private long agentId;
  private List<UnrecognizedPOJO> list;

  public void setUnknownSoftware(List<UnrecognizedPOJO> list) {
    this.list = list;
  }

  public void setAgentId(long agentId) {
    this.agentId = agentId;
  }

  public boolean doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$
    trace.entry("The unknown software scan's result is being uploaded by the agent: " + agentId);

    // The class lock stops two uploads from interleaving their load, delete and insert steps
    // within this JVM.
    synchronized (UploadUnknowsSoftware.class) {

      // This set ends up holding the rows to delete: each row the upload still reports is removed
      // from it below.
      Set<NativeSWareOnAgentBO> old = NativeSWareOnAgentBO.loadAllForAgent(agentId);
      Map<String, Long> nativeIdMap = createNativeIdMap(old);

      Set<NativeSWareOnAgentBO> toInsert = new HashSet<NativeSWareOnAgentBO>();
      Set<NativeSWareOnAgentBO> currentSoft = new HashSet<NativeSWareOnAgentBO>();

      Iterator<UnrecognizedPOJO> iter = list.iterator();
      while (iter.hasNext()) {
        UnrecognizedPOJO soft = iter.next();

        // An item with any over-long field is skipped entirely rather than truncated.
        if (!validate(soft)) {
          trace.jlog("doAction", "The software will be skipped.");
          continue;
        }

        NativeSWareOnAgentBO nativeSwOnAgentBo = new NativeSWareOnAgentBO();
        nativeSwOnAgentBo.setAgentId(agentId);

        String installPath = soft.getInstallPath();

        // For example, a 600-character path keeps only its first 512 characters.
        if (installPath != null && installPath.length() > 512) {
          installPath = installPath.substring(0, 512);
        }

        nativeSwOnAgentBo.setInstallPath(installPath);
        nativeSwOnAgentBo.setPackageName(soft.getPackageName());
        nativeSwOnAgentBo.setVendor(soft.getVendor());
        nativeSwOnAgentBo.setPackageVersion(soft.getPackageVersion());

        // The duplicate check compares objects before any native id is set on the new object.
        if (currentSoft.contains(nativeSwOnAgentBo)) {
          //-- duplicate, ignore
          continue;
        }


        String key = NativeSWareOnAgentBO.generateKey(soft.getPackageName(),
                    soft.getVendor(), soft.getPackageVersion());
        // For a key already seen on this agent: an identical existing row is taken out of old so
        // it survives the delete, while a differing row is queued for insert.
        if (nativeIdMap.containsKey(key)) {
          nativeSwOnAgentBo.setNativeId(nativeIdMap.get(key));
          if (! old.contains(nativeSwOnAgentBo)) {
            toInsert.add(nativeSwOnAgentBo);
          } else {
            old.remove(nativeSwOnAgentBo);
          }
        } else {
          //-- id does not exist

          //-- check if this native software is already known
          NativeSWareBO nativeSwBO = NativeSWareBO.findByName(soft.getPackageName(),
              soft.getVendor(), soft.getPackageVersion());
          if (nativeSwBO != null) {
            //-- yes it exists => set id in management object
            nativeSwOnAgentBo.setNativeId(nativeSwBO.getId());
            nativeIdMap.put(key, nativeSwBO.getId());
          }

          toInsert.add(nativeSwOnAgentBo);
        }

        currentSoft.add(nativeSwOnAgentBo);

      }

      // Deletes run before inserts, and each call is skipped when its set is empty.
      if (old.size() > 0) {
        NativeSWareOnAgentBO.deleteAllInstances(old);
      }

      if (toInsert.size() > 0) {
        NativeSWareOnAgentBO.insertAllInstances(toInsert);
      }
    }

    trace.exit("doAction"); //$NON-NLS-1$
    return true;
  }

  /**
   * When several rows share a key, the first native id seen wins.
   */
  private Map<String, Long> createNativeIdMap(Set<NativeSWareOnAgentBO> software) {
    Map<String, Long> map = new HashMap<String, Long>();
    for (NativeSWareOnAgentBO bo : software) {
      String key = NativeSWareOnAgentBO.generateKey(bo.getPackageName(), bo.getVendor(),
          bo.getPackageVersion());
      if (!map.containsKey(key)) {
        map.put(key, bo.getNativeId());
      }
    }
    return map;
  }

  /**
   * Null fields pass. Limits are 255 characters for the package name and 128 for the vendor and
   * version. All three are checked, so every over-long field gets logged.
   */
  private boolean validate(UnrecognizedPOJO soft) {
    String packageName = soft.getPackageName();
    String vendor = soft.getVendor();
    String packageVersion = soft.getPackageVersion();

    boolean success = true;

    if (packageName != null && packageName.length() > 255) {
      trace.jlog("validate", "Package name " + packageName + " is too long.");
      success = false;
    }
    if (vendor != null && vendor.length() > 128) {
      trace.jlog("validate", "Vendor " + vendor + " is too long.");
      success = false;
    }
    if (packageVersion != null && packageVersion.length() > 128) {
      trace.jlog("validate", "Package version " + packageVersion + " is too long.");
      success = false;
    }

    return success;
  }

  public static class UnrecognizedPOJO {
    private String packageName;
    private String packageVersion;
    private String vendor;
    private String installPath;

    public String getInstallPath() {
      return installPath;
    }

    public void setInstallPath(String installPath) {
      this.installPath = installPath;
    }

    public String getPackageName() {
      return packageName;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public String getPackageVersion() {
      return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
      this.packageVersion = packageVersion;
    }

    public String getVendor() {
      return vendor;
    }

    public void setVendor(String vendor) {
      this.vendor = vendor;
    }
  }

}
