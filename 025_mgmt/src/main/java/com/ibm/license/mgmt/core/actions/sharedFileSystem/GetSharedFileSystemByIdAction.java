package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;

/**
 * Action for getting a shared file system by identifier.
 * 
 */
public class GetSharedFileSystemByIdAction extends AbstractAction {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private long fileSystemId;
	/**
	 * Null until doAction completes. If loading throws, the previous value is kept because the
	 * assignment comes after the load.
	 */
	private SharedFileSystemBean fileSystem = null;

	/**
	 * Sets file system identifier.
	 * 
	 * @param fileSystemId file system identifier.
	 */
	public void setFileSystemId(long fileSystemId) {
		this.fileSystemId = fileSystemId;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		SharedFileSystemBO bo = new SharedFileSystemBO();
		// Nothing is checked after the load; the bean reflects whatever fields the load filled in.
		bo.load(fileSystemId);
		
		fileSystem = convertBoToBean(bo);

		trace.exit("doAction");
	}

	/**
	 * Returns file system.
	 * 
	 * @return file system.
	 */
	public SharedFileSystemBean getFileSystem() {
		return fileSystem;
	}
	
	/**
	 * Converts file system from bo to the bean.
	 * 
	 * @param bo file system bo.
	 * @return file system bean.
	 */
	private SharedFileSystemBean convertBoToBean(SharedFileSystemBO bo) {
		// Same mapping as GetAllSharedFileSystemsAction.convertBoToBean; change both together.
		SharedFileSystemBean bean = new SharedFileSystemBean();

		bean.setId(bo.getOid());
		bean.setHostName(bo.getHostName());
		bean.setExportedDirectory(bo.getExportedDirectory());
		bean.setAgentId(bo.getAgentId());
		bean.setParentId(bo.getParentId());
		bean.setStatus(bo.getStatus());
		bean.setCustomerId(bo.getCustomerId());

		return bean;
	}

}
