package com.ibm.license.mgmt.core.service;

import com.ibm.license.mgmt.core.service.impl.AgentService;
import com.ibm.license.mgmt.core.service.impl.DiscoveryService;
import com.ibm.license.mgmt.core.service.impl.DivisionService;
import com.ibm.license.mgmt.core.service.impl.ImportExportService;
import com.ibm.license.mgmt.core.service.impl.NotificationService;
import com.ibm.license.mgmt.core.service.impl.ProcessorService;
import com.ibm.license.mgmt.core.service.impl.ProductService;
import com.ibm.license.mgmt.core.service.impl.ReportGroupService;
import com.ibm.license.mgmt.core.service.impl.ReportService;
import com.ibm.license.mgmt.core.service.impl.ServerService;
import com.ibm.license.mgmt.core.service.impl.SharedFileSystemService;
import com.ibm.license.mgmt.core.service.impl.SoftwareInventoryService;
import com.ibm.license.mgmt.core.service.impl.SwScanHistoryService;
import com.ibm.license.mgmt.core.service.impl.UserPreferenceService;
import com.ibm.license.mgmt.core.service.impl.VMManagerService;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IDiscoveryService;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.IProcessorService;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IReportGroupService;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ISwScanHistoryService;
import com.ibm.license.mgmt.srvfrontend.service.IUserPreferenceService;
import com.ibm.license.mgmt.srvfrontend.service.IVMManagerService;

/**
 * Factory of all FrontEnd services 
 */
public class ServiceFactory {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Creates an agent service interface
	 * 
	 * @return the agent service interface
	 */
	public static IAgentService getAgentService() {
		// Each getter returns a new implementation object on every call, and the factory keeps no
		// instance or state. Callers that need one shared service must hold the reference
		// themselves. Callers see only the srvfrontend interfaces, so switching an implementation
		// means changing just the matching return in this class.
		return new AgentService();
	}
	
	/**
	 * Creates a server service interface
	 * 
	 * @return the server service interface
	 */
	public static IServerService getServerService() {
		return new ServerService();
	}
	
	/**
	 * Creates a report service interface
	 * 
	 * @return the report service interface
	 */
	public static IReportService getReportService() {
		return new ReportService();
	}
	
	/**
	 * Creates a software inventory service interface
	 * 
	 * @return the software inventory service interface
	 */
	public static ISoftwareInventoryService getSoftwareInventoryService() {
		return new SoftwareInventoryService();
	}
	
	/**
	 * Creates a division service interface
	 * 
	 * @return the division service interface
	 */
	public static IDivisionService getDivisionService() {
		return new DivisionService();
	}
	
	/**
	 * Creates a discovery service interface
	 * 
	 * @return the discovery service interface
	 */
	public static IDiscoveryService getDiscoveryService() {
		return new DiscoveryService();
	}
	
	/**
	 * Creates a product service interface
	 * 
	 * @return the product service interface
	 */
	public static IProductService getProductService() {
		return new ProductService();
	}
	
	/**
	 * Creates a shared file system service interface
	 * 
	 * @return the shared file system service interface
	 */
	public static ISharedFileSystemService getSharedFileSystemService() {
		return new SharedFileSystemService();
	}
	
	/**
	 * Creates a processor service interface
	 * 
	 * @return the processor service interface
	 */
	public static IProcessorService getProcessorService() {
		return new ProcessorService(); 
	}
	
	/**
	 * Creates an import/export service interface
	 * 
	 * @return the import/export service interface
	 */
	public static IImportExportService getImportExportService() {
		return new ImportExportService();
	}

    /**
     * Creates a notification service interface
     * 
     * @return the notification service interface
     */
    public static INotificationService getNotificationService() {
        return new NotificationService();
    }
	
    /**
     * Creates a VM manager service interface
     * 
     * @return the VM manager service interface
     */
    public static IVMManagerService getVMManagerService() {
        return new VMManagerService();
    }
    
    /**
     * Creates a Software Scan History service interface
     * 
     * @return the software scan history service interface
     */    
	public static ISwScanHistoryService getSwScanHistoryService() {
		return new SwScanHistoryService();	
	}
    
    /**
     * Creates a user preference service interface
     * 
     * @return the user preference service interface
     */
    public static IUserPreferenceService getUserPreferenceService() {
        return new UserPreferenceService();
    }

	/**
	 * Creates a report group service interface
	 * 
	 * @return the report group service interface
	 */
	public static IReportGroupService getReportGroupService() {
		return new ReportGroupService();
	}
}
