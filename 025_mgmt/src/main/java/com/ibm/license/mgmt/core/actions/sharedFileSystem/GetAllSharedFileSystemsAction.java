package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Action for getting all file systems.
 *
 */
public class GetAllSharedFileSystemsAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Null until doAction runs. Each run builds a new list, replacing the previous result.
     */
    private List<SharedFileSystemBean> sharedFileSystems;

    private long customerId;

    /**
     * Stays null unless setFilters is called, and is passed unchanged to getAllForPanel.
     */
    private SharedFileSystemFilters filters;

    /**
     * Sets customer identifier.
     *
     * @param customerId customer identifier.
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");
		// Results are limited to customerId, which is 0 if setCustomerId was never called.
		List<SharedFileSystemBO> sharedFileSystemBO = SharedFileSystemBO.getAllForPanel(customerId, filters);
		
		sharedFileSystems = new ArrayList<SharedFileSystemBean>();
		
		for (SharedFileSystemBO systemBO : sharedFileSystemBO) {
			sharedFileSystems.add(convertBoToBean(systemBO));
		}
		
		trace.exit("doAction");
        }

	/**
	 * Returns shared file system list.
	 * 
	 * @return file system list.
	 */
	public List<SharedFileSystemBean> getSharedFileSystemsList() {
		return sharedFileSystems;
	}
	
	/**
	 * Converts shared file system to the bean.
	 * 
	 * @param bo file system.
	 * @return file system bean. 
	 */
	private SharedFileSystemBean convertBoToBean(SharedFileSystemBO bo) {
		// Copies the same seven fields as GetSharedFileSystemByIdAction.convertBoToBean. Keep both
		// mappings in step when a field is added.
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

	/**
	 * Sets filters.
	 * 
	 * @param filters filters.
	 */
	public void setFilters(SharedFileSystemFilters filters) {
		this.filters = filters;
	}
}
