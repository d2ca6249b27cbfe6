/*
 * Creates or updates a VM Manager from a bean. doAction first turns the host name into a URL with
 * VmManagerUrlConverter, chosen by type, and writes that URL back into the bean. It then rejects a
 * URL already used by another live manager, checks the URL syntax and releases duplicates of the
 * edited manager. Finally it either revives a deleted manager with the same URL or saves the
 * record, then installs a new HTTP authentication cache. A bean id of 0 means a new manager; a
 * non-zero id means the edit of that manager.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;

import java.net.MalformedURLException;
import java.net.URL;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

/**
 * Edits selected VM Manager in database.
 *
 */
public class SaveVMManagerAction extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /** VM Manager being created/updated. */
  private VMManagerBean vmManager;
  
  /** Customer ID of processed VM Manager. */
  private long customerId;


  /**
   * Constructor.
   * @param customerId Customer ID of processed VM Manager.
   * @param vmManager VM Manager being created/updated.
   */
  public SaveVMManagerAction(final long customerId, final VMManagerBean vmManager) {
    this.customerId = customerId;
    this.vmManager = vmManager;
  }


  /**
   * Creates/edits VM Manager in database.
   * {@inheritDoc}
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    VMManagerBO vmManagerBO = new VMManagerBO();
    // Normalizing before any lookup makes the duplicate check and the stored host name use the
    // same URL form; the bean is updated so getVmManager shows it.
    String url = new VmManagerUrlConverter().transform(vmManager.getHostName(), VMManagerBO.VMManagerType.findByNum(vmManager.getType()));
    vmManager.setHostName(url);
    // Only a non-zero id, meaning an edit, is copied onto the new business object.
    if (vmManager.getVmManagerId() != 0) {
      vmManagerBO.setOid(vmManager.getVmManagerId());
    }
    // The lookup uses the normalized URL; a match that is the edited manager itself or a deleted
    // record is not a conflict.
    VMManagerBO existingVMManager = VMManagerBO.findByUrl(vmManager.getHostName());
    if (existingVMManager != null && existingVMManager.getOid() != vmManager.getVmManagerId() 
        && !existingVMManager.isDeleted()) {
      throw new SlmException("CODIF8136E");
    }
    try {
      // The URL is built only to check its syntax; a malformed one gives CODIF8197E, the same code
      // the uniqueness check uses.
      new URL(url);
    } catch (MalformedURLException ex) {
      trace.jerror("doAction", ex); //$NON-NLS-1$
      throw new SlmException("CODIF8197E"); //$NON-NLS-1$
    }

    // This runs before anything is saved, so markDuplicated still reads the edited manager's
    // stored IP and type and releases the managers marked as its duplicates.
    if (vmManager.getVmManagerId() != 0) {
      DeleteVMManagerAction.markDuplicated(vmManager.getVmManagerId());
    }

    // A live match that did not throw above must carry the edited manager's own id, so an edit
    // that keeps the URL keeps the last successful operation time.
    if (existingVMManager != null && !existingVMManager.isDeleted()) {
      vmManagerBO.setLastSuccessfullOperation(existingVMManager.getLastSuccessfullOperation());
    }
    // A deleted record with the same URL is revived instead of adding another row. Its
    // credentials, type, customer and sharing come from the bean, its status and failure count go
    // to 0, and its last operation is cleared. The record under vmManagerBO's oid, the edited
    // manager when editing, is then deleted.
    if (existingVMManager != null && existingVMManager.isDeleted()) {
      existingVMManager.setUserName(vmManager.getUserName());
      existingVMManager.setPassword(vmManager.getPassword());
      existingVMManager.setType(VMManagerBO.VMManagerType.findByNum(vmManager.getType()));
      existingVMManager.setCustomerId(customerId);
      existingVMManager.setShareCredentials(vmManager.isShareCredentials());
      existingVMManager.setStatus(0);
      existingVMManager.setNumberOfFailures(0);
      existingVMManager.setLastSuccessfullOperation(null);
      existingVMManager.save();
      VMManagerBO.deleteById(vmManagerBO.getOid());
    } else {
      // Without a deleted match, the record is built from the bean with status 0 and no failures;
      // the last operation time is set only by the branch above.
      vmManagerBO.setHostName(url);
      vmManagerBO.setUserName(vmManager.getUserName());
      vmManagerBO.setPassword(vmManager.getPassword());
      vmManagerBO.setType(VMManagerBO.VMManagerType.findByNum(vmManager.getType()));
      vmManagerBO.setCustomerId(customerId);
      vmManagerBO.setShareCredentials(vmManager.isShareCredentials());
      vmManagerBO.setStatus(0);
      vmManagerBO.setNumberOfFailures(0);
      vmManagerBO.save();
    }
    // Replacing the JDK's HTTP authentication cache with a fresh one drops credentials cached from
    // earlier connections, so changed credentials are not silently reused.
    AuthCacheValue.setAuthCache(new AuthCacheImpl());
  }


  /** Returns VM Manager being created / modified. */
  public VMManagerBean getVmManager() {
    return vmManager;
  }

  /** Sets VM Manager being created / modified. */
  public void setVmManager(final VMManagerBean vmManager) {
    this.vmManager = vmManager;
  }
}
