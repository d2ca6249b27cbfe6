package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.agent.AgentReportDataProvider;
import com.ibm.license.mgmt.ui.agent.details.ComponentOnAgentDataProvider;
import com.ibm.license.mgmt.ui.agent.details.SoftwareOnAgentDataProvider;
import com.ibm.license.mgmt.ui.agent.details.UnrecognizedSoftwareOnAgentDataProvider;
import com.ibm.license.mgmt.ui.agent.missing.MissingAgentsDataProvider;
import com.ibm.license.mgmt.ui.processors.ProcessorsReportDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummaryDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportDetailsDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportDetailsRVUDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryRVUReportDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryReportDataProvider;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummarySTGReportDataProvider;
import com.ibm.license.mgmt.ui.pvu.DeltaReportDetailsDataProvider;
import com.ibm.license.mgmt.ui.pvu.SoftwareScanHistoryReportDataProvider;
import com.ibm.license.mgmt.ui.pvu.details.STGReportDetailsDataProvider;
import com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystemsReportDataProvider;
import com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetailsReportDataProvider;
import com.ibm.license.mgmt.ui.softinv.SoftwareInventoryDataProvider;
import com.ibm.license.mgmt.ui.software.ProductDetailsDataProvider;
import com.ibm.license.mgmt.ui.software.SoftwareDataProvider;
import com.ibm.license.mgmt.ui.software.component.ComponentDataProvider;
import com.ibm.license.mgmt.ui.software.component.ComponentInstancesDataProvider;
import com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftwareDataProvider;
import com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersionReportDataProvider;
import com.ibm.license.mgmt.ui.swscan.SoftwareScanDetailsDataProvider;
import com.ibm.license.mgmt.ui.swscan.SoftwareScansDataProvider;

import java.util.HashMap;

/** 
 * This is the report data provider factory that provides instances of report data providers that match to
 * specific reports according to report name.
 * 
 * This class is a singleton.
 */
public class ReportDataProviderFactory {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

	/** Map associating report name with its report data provider. */
	private HashMap<String, Class<? extends IReportDataProvider>> providers =
		new HashMap<String, Class<? extends IReportDataProvider>>();
	
	/** Singleton instance. */
	private static ReportDataProviderFactory instance = null;
	
	/** Tracer */
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReportDataProviderFactory.class);
	
	/**
	 * This method is the factory method creating singleton instance.
	 * 
	 * @return instance of ReportDataProviderFactory.
	 */
	public static ReportDataProviderFactory getInstance() {
		tracer.entry("getInstance"); 
		// The instance is created on the first call. Its provider map stays empty until init() is
		// called.
		if (instance == null) {
			// Until init() runs, createReportDataProvider returns null for every report name.
			instance = new ReportDataProviderFactory();
		}
		tracer.exit("getInstance"); 
		return instance;
	}
	
	/**
	 * Constructs the report data provider factory object. The objects created by this factory
	 * are report data providers of given class type.
	 */
	private ReportDataProviderFactory() {
		// This constructor is private because of Singleton pattern
	}
	
	/**
	 * Initializes all the providers
	 */
	public void init() {
		tracer.entry("init"); 
		
		registerProvider("AgentsReport", AgentReportDataProvider.class); 
		registerProvider("AuditReportSummary", AuditReportSummaryReportDataProvider.class); 
		registerProvider("AuditReportDetails", AuditReportDetailsDataProvider.class); 
		// Two report names may share one provider class. Each call still gets its own instance.
		registerProvider("AuditReportLMT71Details", AuditReportDetailsDataProvider.class); 
		registerProvider("ProductDetailsReport", ProductDetailsDataProvider.class); 	
		registerProvider("SoftwareOnAgentReport", SoftwareOnAgentDataProvider.class); 	
		registerProvider("SoftwareCatalogVersionsReport", CatalogVersionReportDataProvider.class); 	
		registerProvider("SharedFileSystemsReport", ManageSharedFileSystemsReportDataProvider.class); 	
		registerProvider("ScanGroupsReport", SoftwareScansDataProvider.class); 
		registerProvider("ScansDetailsReport", SoftwareScanDetailsDataProvider.class); 	
		registerProvider("SharedFileSystemDetailsReport", SharedFileSystemDetailsReportDataProvider.class); 
		registerProvider("SystemsWithoutAgentsReport", MissingAgentsDataProvider.class); 
		registerProvider("ProcessorsReport", ProcessorsReportDataProvider.class); 
		registerProvider("AuditReportDeltaSummary", AuditReportDeltaSummaryDataProvider.class); 
		registerProvider("AuditReportDeltaDetails", DeltaReportDetailsDataProvider.class); 
		registerProvider("ProductsReport", SoftwareDataProvider.class); 
		registerProvider("SoftwareComponentsReport", ComponentDataProvider.class); 
		registerProvider("ProductsByComponentReport", ComponentInstancesDataProvider.class); 
		registerProvider("ComponentsOnAgentReport", ComponentOnAgentDataProvider.class); 
		registerProvider("UnmatchedRegistryEntriesOnAgentReport", UnrecognizedSoftwareOnAgentDataProvider.class); 
		registerProvider("UnmatchedRegistryEntriesReport", UnrecognizedSoftwareDataProvider.class); 
		registerProvider("SystemsAuditReportSummary", AuditReportSummarySTGReportDataProvider.class); 
		registerProvider("SystemsAuditReportDetails", STGReportDetailsDataProvider.class); 
		// RVU, systems (STG) and PVU audit reports each map to separate provider classes, so the
		// report name alone selects the variant.
		registerProvider("RVUAuditReportSummary", AuditReportSummaryRVUReportDataProvider.class); 
		registerProvider("RVUAuditReportDetails", AuditReportDetailsRVUDataProvider.class); 
		registerProvider("SoftwareScanHistory", SoftwareScanHistoryReportDataProvider.class); 
		registerProvider("SoftwareInventoryReport", SoftwareInventoryDataProvider.class); 
		
		tracer.exit("init"); 
	}
	
	/**
	 * This method registers report data provider for given report name.
	 * 
	 * @param reportName report name.
	 * @param provider data provider 
	 */
	public void registerProvider(String reportName,
	                             Class<? extends IReportDataProvider> provider) {
		tracer.entry("registerProvider"); 
		// A second registration under the same name replaces the first. Calling init() twice only
		// overwrites entries with the same classes.
		providers.put(reportName, provider);
		tracer.exit("registerProvider"); 
	}
	

	
	/**
	 * Creates the report data provider for given report.
	 * If no report data provider has been registered for given report, null is returned.
	 * 
	 * @param reportName report name
	 * @return report data provider or null if the provider of this kind has not been registered
	 * @throws ReportException if an error occurs while creating the report data provider
	 */	
	public IReportDataProvider createReportDataProvider(String reportName) throws ReportException {
		tracer.entry("createReportDataProvider"); 

		// An unknown name, including null, returns null and does not throw. Callers must check the
		// result.
		if (!providers.containsKey(reportName)) {
			tracer.jlog("createReportDataProvider", 
			            "No DataReportProvider has been registered for " + reportName + " report."); 
			return null;
		}
		
		try {
			Class<? extends IReportDataProvider> clazz = providers.get(reportName);
			tracer.exit("createReportDataProvider"); 
			// Needs an accessible no-argument constructor. Every call creates a new provider, so
			// fetched state is never shared between requests.
			return clazz.newInstance();
		} catch (Exception e) {
			
			tracer.jlog("createReportDataProvider", 
			            "Error occurrend while creating report data provider for report " + reportName); 
			tracer.jerror("createReportDataProvider", e);
			// Any instantiation failure, including one thrown by the provider constructor, is
			// reported as CODUI7005E. The cause is kept only in the trace.
			throw new ReportException("CODUI7005E", null);
		}
	}
}
