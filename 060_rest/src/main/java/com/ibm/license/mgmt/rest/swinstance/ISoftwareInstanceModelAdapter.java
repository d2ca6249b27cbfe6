/*
 * Declares the two operations that paging through software instances needs: fetching a range of
 * entities and counting them, both driven by the same request parameters and both able to fail
 * with ServiceException.
 */
package com.ibm.license.mgmt.rest.swinstance;

import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.srvfrontend.rest.beans.RequestParametersBean;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.List;

/**
 * 
 * Interface for the SoftwareInstanceContainer adaptation to the specific type.
 * 
 *
 */
public interface ISoftwareInstanceModelAdapter {

	public List<SoftwareInstance> findRange(int firstResult, int maxResults,
			RequestParametersBean requestParameters) throws ServiceException;

	public int count(RequestParametersBean requestParameters)
			throws ServiceException;

}
