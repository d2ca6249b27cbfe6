package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;

/**
 * 
 * Gets the shared file System Value  <br>
 * 
 *  
 * 
 *
 */
public class GetSharedFileSystemByIdAction extends AbstractAction
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private long fileSystemId;

    /**
     * Stays null until doAction has run, so getFileSystem returns null before that.
     */
    private SharedFileSystemBean fileSystem = null;
	
	/**
	 * @param fileSystemId the id of the shared file system to load
	 */
	public void setFileSystemId(long fileSystemId) 
	{
		this.fileSystemId = fileSystemId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException 
	{
		trace.entry("doAction");
		SharedFileSystemBO bo = new SharedFileSystemBO();
		bo.load(fileSystemId);
		fileSystem = convertBoToBean(bo);
		trace.exit("doAction");
	}
	
	/**
	 * Returns null until doAction has run.
	 */
	public SharedFileSystemBean getFileSystem() {
		return fileSystem;
	}
	
	/**
	 * Converts a Business Object of class {@link SharedFileSystemBO} to a Service Bean of class {@link SharedFileSystemBean}.
	 * Status: 0 = agent found and unique, 1 = agent found but overscanned, 2 = no agent.
	 * 
	 * @param bo the business object to convert
	 * @return the converted bean
	 */
	private SharedFileSystemBean convertBoToBean(SharedFileSystemBO bo) {
		SharedFileSystemBean bean = new SharedFileSystemBean();
		bean.setId(bo.getOid());
		bean.setHostName(bo.getHostName());
		bean.setExportedDirectory(bo.getExportedDirectory());
		bean.setAgentId(bo.getAgentId());
		bean.setOverscanned(bo.isOverScanned());
		bean.setParentId(bo.getParentId());
		// Status rule: an agent and no overscan gives 0, an agent with overscan gives 1, and no
		// agent gives 2. The three tests cover every combination, so every bean gets a status.
		if(null != bo.getAgentId() && !bo.isOverScanned())
		{
			bean.setStatus(0);
		}
		else if(null != bo.getAgentId() && bo.isOverScanned())
		{
			bean.setStatus(1);
		}
		else if(null == bo.getAgentId())
		{
			bean.setStatus(2);
		}		
		return bean;
	}
}
