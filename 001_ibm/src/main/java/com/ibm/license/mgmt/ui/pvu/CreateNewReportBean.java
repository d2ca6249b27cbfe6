/*
 * Holds the start and end dates for a new audit report. load() fills both from the report
 * service's initial audit report dates. The setters store whatever calendar they receive without
 * checking it, and verifyChanges and save do nothing.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Calendar;

public class CreateNewReportBean
                implements DataBean
{
	static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CreateNewReportBean.class);
  	
	/**
	 * Value Object substance (Start date and time)
	 */  
	private Calendar m_cDateStart;
	/**
	 * Value Object substance (End date and time)
	 */  	
	private Calendar m_cDateEnd;
	
	public void setDateStart(Calendar c)
	        throws IllegalUserDataException {
    	// No validation happens here, even though the signature allows IllegalUserDataException.
    	m_cDateStart = c;
	}
    public Calendar getDateStart()
    {
        return m_cDateStart;
    }
 
    public void setDateEnd(Calendar c)
            throws IllegalUserDataException {
	    m_cDateEnd = c;
    }
    public Calendar getDateEnd()
    {
        return m_cDateEnd;
    }

    
    
	public Capabilities getCapabilities(){
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException{
    }
 
	
	public void load(){
		trace.entry("load"); //$NON-NLS-1$
	
	    setInitialDates();
	    
		trace.exit("load"); //$NON-NLS-1$
	}
    public void save(){
	/*
	 * Dummy save method (insted of abstract implementaion)
	 * for setter/getter bean
	 */
	}

    public void setInitialDates(){
    	/*
    	 * Requests initial dates from data source
    	 */
    	IReportService service = ServiceFactory.getReportService();
    	Calendar[] defaultDates = null;
    	try {
    		// Element 0 of the returned array is taken as the start date and element 1 as the end
    		// date.
    		defaultDates = service.getInitialAuditReportDates(1);
    		m_cDateStart = defaultDates[0];
    		m_cDateEnd = defaultDates[1];
    	} catch (ServiceException e) {
    		// On a ServiceException both fields keep their earlier values, which are null if
    		// nothing was set before. The error is only traced, not rethrown.
    		trace.jlog("setInitialDates()", "ERROR. Cannot get initial dates for new audit report. " + e.getMessageCode()); //$NON-NLS-1$ //$NON-NLS-2$
    		trace.jerror("setInitialDates()", e);  //$NON-NLS-1$
    	}
    }
}
