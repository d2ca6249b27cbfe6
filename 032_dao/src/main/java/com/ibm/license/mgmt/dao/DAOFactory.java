/*
 * Hands out one shared DAO instance per DAO class for the whole data-access layer. Each typed
 * getter passes the fully qualified name of its own DAO class to getOrCreate. getOrCreate looks
 * that name up in a static map and, on a miss, loads the class by reflection, builds it through
 * its no-argument constructor and stores it under the name. The map is the only shared state, and
 * it is read and written only inside the synchronized getOrCreate, so the DAOFactory class lock
 * guards it. No call order is needed: whichever getter runs first creates the instance, and later
 * calls from any thread get that same object back.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityInstanceDAO;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityOtherDAO;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityProductDAO;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityReleaseDAO;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityServerDAO;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacitySimpleProductDAO;
import com.ibm.license.mgmt.dao.migration.Migration72DAO;
import com.ibm.license.mgmt.dao.report.AgentReportDAO;
import com.ibm.license.mgmt.dao.report.AgentScanReportDAO;
import com.ibm.license.mgmt.dao.report.DeltaReportDetailsDAO;
import com.ibm.license.mgmt.dao.report.DeltaReportSummaryDAO;
import com.ibm.license.mgmt.dao.report.IBMReportDAO;
import com.ibm.license.mgmt.dao.report.IBMReportDescDAO;
import com.ibm.license.mgmt.dao.report.IBMReportDetailsDAO;
import com.ibm.license.mgmt.dao.report.IBMReportLMT71DetailsDAO;
import com.ibm.license.mgmt.dao.report.IBMReportLMT71SummaryDAO;
import com.ibm.license.mgmt.dao.report.IBMReportSummaryDAO;
import com.ibm.license.mgmt.dao.report.LastSignedMaxDAO;
import com.ibm.license.mgmt.dao.report.ProductInventoryDetailsDAO;
import com.ibm.license.mgmt.dao.report.STGReportDetailsDAO;
import com.ibm.license.mgmt.dao.report.STGReportSummaryDAO;
import com.ibm.license.mgmt.dao.swcat.BranchDAO;
import com.ibm.license.mgmt.dao.swcat.CompSigRelDAO;
import com.ibm.license.mgmt.dao.swcat.ExtendedSignatureCompositeDAO;
import com.ibm.license.mgmt.dao.swcat.PIDDAO;
import com.ibm.license.mgmt.dao.swcat.PlatformDAO;
import com.ibm.license.mgmt.dao.swcat.SWCompEntitleCompositeDAO;
import com.ibm.license.mgmt.dao.swcat.SWComponentDAO;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.dao.swcat.SWProductDAO;
import com.ibm.license.mgmt.dao.swcat.SignatureDAO;
import com.ibm.license.mgmt.dao.swcat.VendorDAO;
import com.ibm.license.mgmt.dao.syscap.SystemsCapacityInstanceDAO;
import com.ibm.license.mgmt.dao.syscap.SystemsCapacityProductDAO;
import com.ibm.license.mgmt.dao.report.RVUReportSummaryDAO;
import com.ibm.license.mgmt.dao.report.RVUReportDetailsDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryInstanceLevelDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryProductLevelDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryReleaseLevelDAO;
import com.ibm.license.mgmt.dao.swinv.TargetsToBeExcludedDAO;
import com.ibm.license.mgmt.dao.virt.RootDAO;
import com.ibm.license.mgmt.dao.virt.preprocess.PreprocessRulesHyperVDAO;
import com.ibm.license.mgmt.dao.virt.preprocess.PreprocessRulesVmWareDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashMap;

/**
 * Every lookup member is static, so the cache belongs to the loaded class rather than to any
 * factory object, and nothing here removes an entry once it has been added.
 */
public class DAOFactory {
	 
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. "+ //$NON-NLS-1$
    "All rights reserved.";  //$NON-NLS-1$
	
	/**
	 * Cache keyed by fully qualified class name, holding at most one DAO per name. HashMap is not
	 * thread-safe by itself; it stays consistent because getOrCreate, the only method that reads
	 * or writes it, is synchronized. Entries are never removed, so a DAO created once is kept for
	 * as long as this class stays loaded.
	 */
	private static HashMap<String, DAO> daoSingletons = new HashMap<String, DAO>();
	
	// Returns the cached DAO for the given class name, instantiating it by reflection on first use.
	@SuppressWarnings("unchecked")
	public static synchronized <T extends DAO> T getOrCreate(String daoName) throws SlmException {
		// Lookup and insert both happen under the class lock taken by synchronized, so two threads
		// asking for the same name at once cannot each build an instance. The cost is that every
		// lookup, even a cache hit, waits for any constructor that is running inside this method.
		DAO dao = null;
		// On a hit the existing instance is returned without any reflection, so two calls to
		// getVMDAO() yield the same reference.
		dao = daoSingletons.get(daoName);
		// Null here means the name has never been created successfully; a stored value is never
		// null, because newInstance either returns an object or throws.
		if (dao == null) {
			try {
				// Class.forName resolves the name through this class's loader, so the DAO must be
				// visible to it. A null name throws NullPointerException here, which is not caught
				// and goes straight to the caller.
				Class clazz = Class.forName(daoName);
				// newInstance needs an accessible no-argument constructor, and any exception
				// thrown inside that constructor is propagated as is rather than wrapped. The cast
				// to DAO is checked here, so a class that does not implement DAO raises
				// ClassCastException, which also escapes uncaught and leaves nothing cached.
				dao = (DAO) clazz.newInstance();
				// The put runs only after construction and the DAO cast have succeeded, so a
				// failed attempt leaves the map unchanged and the next call starts over from
				// scratch.
				daoSingletons.put(daoName, dao);
			} catch (ClassNotFoundException e) {
				// All three reflective failures use the same message key and keep the original
				// exception as the cause, so the specific reason stays in the chain.
				throw new SlmException("CODDB3013E", e);
			} catch (IllegalAccessException e) {
				throw new SlmException("CODDB3013E", e);
			} catch (InstantiationException e) {
				throw new SlmException("CODDB3013E", e);
			}
		}
		// The cast to T is unchecked because of erasure, so the real type check happens where the
		// caller assigns or casts the result. Asking for the wrong T therefore fails at the caller
		// with ClassCastException, not here.
		return (T) dao;
	}

	/**
	 * The key comes from the class literal, here com.ibm.license.mgmt.dao.CompEntitlDAO, since the
	 * type is not imported and so lives in this package. The cast uses the same class, so the
	 * cached object always matches it.
	 */
	public static CompEntitlDAO getCompEntitlDAO() throws SlmException {
		return (CompEntitlDAO)getOrCreate(CompEntitlDAO.class.getName());
    }
    
    /**
     * Repeated calls return the identical VMDAO object, so any fields it holds are shared by all
     * callers in the process.
     */
    public static VMDAO getVMDAO() throws SlmException {
		return (VMDAO)getOrCreate(VMDAO.class.getName());
    }

    /**
     * BranchDAO is imported from the swcat subpackage, so its cache key is
     * com.ibm.license.mgmt.dao.swcat.BranchDAO; moving the class changes the key automatically
     * with no edit here.
     */
    public static BranchDAO getBranchDAO() throws SlmException {
    	return (BranchDAO)getOrCreate(BranchDAO.class.getName());
    }

    public static LinkDAO getLinkDAO() throws SlmException {
    	return (LinkDAO)getOrCreate(LinkDAO.class.getName());
    }

    public static ProductInventoryDAO getProductInventoryDAO() throws SlmException {
    	return (ProductInventoryDAO)getOrCreate(ProductInventoryDAO.class.getName());
    }

    public static AgentInventoryDAO getAgentInventoryDAO() throws SlmException {
    	return (AgentInventoryDAO)getOrCreate(AgentInventoryDAO.class.getName());
    }
    
    /**
     * Any SlmException from getOrCreate passes through unchanged; the getters add no handling of
     * their own.
     */
    public static SignatureDAO getSignatureDAO() throws SlmException {
    	return (SignatureDAO)getOrCreate(SignatureDAO.class.getName());
    }
    
    public static PlatformDAO getPlatformDAO() throws SlmException {
    	return (PlatformDAO)getOrCreate(PlatformDAO.class.getName());
    }

    public static AgentDAO getAgentDAO() throws SlmException {
    	return (AgentDAO)getOrCreate(AgentDAO.class.getName());
    }

    public static BasePropertyDAO getBasePropertyDAO() throws SlmException {
    	return (BasePropertyDAO)getOrCreate(BasePropertyDAO.class.getName());
    }

    public static SWProductDAO getSWProductDAO() throws SlmException {
    	return (SWProductDAO)getOrCreate(SWProductDAO.class.getName());
    }
    
    public static MeasureDAO getMeasureDAO() throws SlmException {
    	return (MeasureDAO)getOrCreate(MeasureDAO.class.getName());
    }
    
    public static SWComponentDAO getSWComponentDAO() throws SlmException {
    	return (SWComponentDAO)getOrCreate(SWComponentDAO.class.getName());
    }

    public static VendorDAO getVendorDAO() throws SlmException {
    	return (VendorDAO)getOrCreate(VendorDAO.class.getName());
    }

    public static CustomerDAO getCustomerDAO() throws SlmException {
    	return (CustomerDAO)getOrCreate(CustomerDAO.class.getName());
    }

    public static EntitlementDAO getEntitlementDAO() throws SlmException {
    	return (EntitlementDAO)getOrCreate(EntitlementDAO.class.getName());
    }
    public static NodeDAO getNodeDAO() throws SlmException {
    	return (NodeDAO)getOrCreate(NodeDAO.class.getName());
    }
    
    public static DivisionDAO getDivisionDAO() throws SlmException {
    	return (DivisionDAO)getOrCreate(DivisionDAO.class.getName());
    }    

    public static UsageCompDAO getUsageCompDAO() throws SlmException {
    	return (UsageCompDAO)getOrCreate(UsageCompDAO.class.getName());
    }
    
    public static ProcessorTypeDAO getProcessorTypeDAO() throws SlmException {
    	return (ProcessorTypeDAO)getOrCreate(ProcessorTypeDAO.class.getName());
    }
    
    public static VUTDAO getVUTDAO() throws SlmException {
    	return (VUTDAO)getOrCreate(VUTDAO.class.getName());
    }    
    public static SWInvAlgorithmDAO getSWInvAlgorithmDAO() throws SlmException {
    	return (SWInvAlgorithmDAO)getOrCreate(SWInvAlgorithmDAO.class.getName());
    }
    public static ControlHandlerDAO getControlHandlerDAO() throws SlmException {
    	return (ControlHandlerDAO)getOrCreate(ControlHandlerDAO.class.getName());
    }    
    public static SWControlHandlerDAO getSWControlHandlerDAO() throws SlmException {
    	return (SWControlHandlerDAO)getOrCreate(SWControlHandlerDAO.class.getName());
    }    
    public static ProductReplacementDAO getProductReplacementDAO() throws SlmException {
    	return (ProductReplacementDAO)getOrCreate(ProductReplacementDAO.class.getName());
    }
    /**
     * IBMReportDAO, IBMReportSummaryDAO and the other report types are distinct classes, so each
     * gets its own cache entry and instance even when their names share a prefix.
     */
    public static IBMReportDAO getIBMReportDAO() throws SlmException {
    	return (IBMReportDAO)getOrCreate(IBMReportDAO.class.getName());
    }
    public static AgentPacketControlDAO getAgentPacketControlDAO() throws SlmException {
    	return (AgentPacketControlDAO)getOrCreate(AgentPacketControlDAO.class.getName());
    }
    public static CustomerControlDAO getCustomerControlDAO() throws SlmException {
    	return (CustomerControlDAO)getOrCreate(CustomerControlDAO.class.getName());
    }
    public static IBMReportSummaryDAO getIBMReportSummaryDAO() throws SlmException {
    	return (IBMReportSummaryDAO)getOrCreate(IBMReportSummaryDAO.class.getName());
    }

    public static CatalogDAO getCatalogDAO() throws SlmException {
    	return (CatalogDAO)getOrCreate(CatalogDAO.class.getName());
    }
    /**
     * AgentReportDAO comes from the report subpackage, unlike AgentDAO, so the two keys differ in
     * package as well as in simple name.
     */
    public static AgentReportDAO getAgentReportDAO() throws SlmException {
    	return (AgentReportDAO)getOrCreate(AgentReportDAO.class.getName());
    }
    public static SWCompEntitleCompositeDAO getSWCompEntitleCompositeDAO() throws SlmException {
    	return (SWCompEntitleCompositeDAO)getOrCreate(SWCompEntitleCompositeDAO.class.getName());
    }    
    /**
     * The method name leaves out Composite, but the key and the cast both use
     * ExtendedSignatureCompositeDAO, so this getter shares its instance with any direct
     * getOrCreate call for that class name.
     */
    public static ExtendedSignatureCompositeDAO getExtendedSignatureDAO() throws SlmException {
    	return (ExtendedSignatureCompositeDAO)getOrCreate(ExtendedSignatureCompositeDAO.class.getName());
    }
    public static SystemDiscoveredDAO getSystemDiscoveredDAO() throws SlmException {
    	return (SystemDiscoveredDAO)getOrCreate(SystemDiscoveredDAO.class.getName());
    }
    public static CustomerDivisionCompositeDAO getCustomerDivisionCompositeDAO() throws SlmException {
    	return (CustomerDivisionCompositeDAO)getOrCreate(CustomerDivisionCompositeDAO.class.getName());
    }
    public static ExcludedTargetsDAO getExcludedTargetsDAO() throws SlmException {
    	return (ExcludedTargetsDAO)getOrCreate(ExcludedTargetsDAO.class.getName());
    }    
    public static AggrPendingDAO getAggrPendingDAO() throws SlmException {
    	return (AggrPendingDAO)getOrCreate(AggrPendingDAO.class.getName());
    }
    public static IBMReportDetailsDAO getIBMReportDetailsDAO() throws SlmException {
    	return (IBMReportDetailsDAO)getOrCreate(IBMReportDetailsDAO.class.getName());
    }
    public static ProductInventoryDetailsDAO getProductInventoryDetailsDAO() throws SlmException {
    	return (ProductInventoryDetailsDAO)getOrCreate(ProductInventoryDetailsDAO.class.getName());
    }
    public static SWInvProductCountDAO getSWInvProductCountDAO() throws SlmException {
    	return (SWInvProductCountDAO)getOrCreate(SWInvProductCountDAO.class.getName());
    }
    public static SWInvAgentDAO getSWInvAgentDAO() throws SlmException {
    	return (SWInvAgentDAO)getOrCreate(SWInvAgentDAO.class.getName());
    }
    public static SharedFileSystemDAO getSharedFileSystemDAO() throws SlmException {
    	return (SharedFileSystemDAO)getOrCreate(SharedFileSystemDAO.class.getName());
    }
    public static FSAssignmentDAO getFSAssignmentDAO() throws SlmException {
    	return (FSAssignmentDAO)getOrCreate(FSAssignmentDAO.class.getName());
    }
    public static FSScanInfoDAO getFSScanInfoDAO() throws SlmException {
    	return (FSScanInfoDAO)getOrCreate(FSScanInfoDAO.class.getName());
    }

    /**
     * Named getMasterVUTDAO, yet it builds and caches MasterVUTHDAO; the returned object is
     * whatever getOrCreate holds under that class's name.
     */
    public static MasterVUTHDAO getMasterVUTDAO() throws SlmException {
    	return (MasterVUTHDAO)getOrCreate(MasterVUTHDAO.class.getName());
    }
    public static AgentScanReportDAO getAgentScanReportDAO() throws SlmException {
    	return (AgentScanReportDAO)getOrCreate(AgentScanReportDAO.class.getName());
    }
    public static NotificationDAO getNotificationDAO() throws SlmException {
    	return (NotificationDAO)getOrCreate(NotificationDAO.class.getName());
    }
    public static EffProdInvDAO getEffProdInvDAO() throws SlmException {
    	return (EffProdInvDAO)getOrCreate(EffProdInvDAO.class.getName());
    }
    /**
     * Each ancap getter in this group keys on a different class in the ancap subpackage, so each
     * instance is created and cached on its own, on first use.
     */
    public static AnalyzeCapacityProductDAO getAnalyzeCapacityProductDAO() throws SlmException {
    	return (AnalyzeCapacityProductDAO)getOrCreate(AnalyzeCapacityProductDAO.class.getName());
    }
    public static AnalyzeCapacityServerDAO getAnalyzeCapacityServerDAO() throws SlmException {
    	return (AnalyzeCapacityServerDAO)getOrCreate(AnalyzeCapacityServerDAO.class.getName());
    }
    public static AnalyzeCapacityInstanceDAO getAnalyzeCapacityInstanceDAO() throws SlmException {
    	return (AnalyzeCapacityInstanceDAO)getOrCreate(AnalyzeCapacityInstanceDAO.class.getName());
    }
    public static AnalyzeCapacityReleaseDAO getAnalyzeCapacityReleaseDAO() throws SlmException {
    	return (AnalyzeCapacityReleaseDAO)getOrCreate(AnalyzeCapacityReleaseDAO.class.getName());
    }
    public static AnalyzeCapacityOtherDAO getAnalyzeCapacityOtherDAO() throws SlmException {
    	return (AnalyzeCapacityOtherDAO)getOrCreate(AnalyzeCapacityOtherDAO.class.getName());
    }
    public static ProductDetailsDAO getProductDetailsDAO() throws SlmException {
    	return (ProductDetailsDAO)getOrCreate(ProductDetailsDAO.class.getName());
    }
    public static PVUAggregatedDataDAO getPVUAggregatedDataDAO() throws SlmException {
    	return (PVUAggregatedDataDAO)getOrCreate(PVUAggregatedDataDAO.class.getName());
    }
    public static HistoricalDataDAO getHistoricalDataDAO() throws SlmException {
    	return (HistoricalDataDAO)getOrCreate(HistoricalDataDAO.class.getName());
    }
    public static RawDataDAO getRawDataDAO() throws SlmException {
    	return (RawDataDAO)getOrCreate(RawDataDAO.class.getName());
    }
    public static InventoryLateDataDAO getInventoryLateDataDAO() throws SlmException {
    	return (InventoryLateDataDAO)getOrCreate(InventoryLateDataDAO.class.getName());
    }
    public static TopologyLateDataDAO getTopologyLateDataDAO() throws SlmException {
    	return (TopologyLateDataDAO)getOrCreate(TopologyLateDataDAO.class.getName());
    }
    /**
     * Like the other getters, this one locks only DAOFactory's class while fetching and takes no
     * lock on the returned DAO, so concurrent callers use the shared instance at the same time.
     */
    public static TimePeriodLockDAO getTimePeriodLockDAO() throws SlmException {
    	return (TimePeriodLockDAO)getOrCreate(TimePeriodLockDAO.class.getName());
    }
    public static ServerCoretypeDAO getServerCoretypeDAO() throws SlmException {
    	return (ServerCoretypeDAO)getOrCreate(ServerCoretypeDAO.class.getName());
    }
    public static DeltaReportSummaryDAO getDeltaReportSummaryDAO() throws SlmException {
    	return (DeltaReportSummaryDAO)getOrCreate(DeltaReportSummaryDAO.class.getName());
    }
    public static DeltaReportDetailsDAO getDeltaReportDetailsDAO() throws SlmException {
    	return (DeltaReportDetailsDAO)getOrCreate(DeltaReportDetailsDAO.class.getName());
    }
    
    public static IBMReportDescDAO getIBMReportDescDAO() throws SlmException {
    	return (IBMReportDescDAO)getOrCreate(IBMReportDescDAO.class.getName());
    }
    public static CompSigRelDAO getCompSigRelDAO() throws SlmException {
    	return (CompSigRelDAO)getOrCreate(CompSigRelDAO.class.getName());
    }
    public static NativeSWareDAO getNativeSWareDAO() throws SlmException {
    	return (NativeSWareDAO)getOrCreate(NativeSWareDAO.class.getName());
    }
    public static NativeSWareInstanceDAO getNativeSWareInstanceDAO() throws SlmException {
    	return (NativeSWareInstanceDAO)getOrCreate(NativeSWareInstanceDAO.class.getName());
    }
    public static AgentPartitionAssignmentDAO getAgentPartitionAssignmentDAO() throws SlmException {
    	return (AgentPartitionAssignmentDAO)getOrCreate(AgentPartitionAssignmentDAO.class.getName());
    }
    public static ProductDetailsSimpleDAO getProductDetailsSimpleDAO() throws SlmException {
    	return (ProductDetailsSimpleDAO)getOrCreate(ProductDetailsSimpleDAO.class.getName());
    }
    public static VMManagerDAO getVMManagerDAO() throws SlmException {
    	return (VMManagerDAO)getOrCreate(VMManagerDAO.class.getName());
    }
    public static AgentVmRelDAO getAgentVmRelDAO() throws SlmException {
    	return (AgentVmRelDAO)getOrCreate(AgentVmRelDAO.class.getName());
    }
    public static AgentPartialVmDAO getAgentPartialVmDAO() throws SlmException {
    	return (AgentPartialVmDAO)getOrCreate(AgentPartialVmDAO.class.getName());
    }
    public static ClusterDAO getClusterDAO() throws SlmException {
    	return (ClusterDAO)getOrCreate(ClusterDAO.class.getName());
    }
    public static IBMReportLMT71SummaryDAO getIBMReportLMT71SummaryDAO() throws SlmException {
    	return (IBMReportLMT71SummaryDAO)getOrCreate(IBMReportLMT71SummaryDAO.class.getName());
    }
    public static IBMReportLMT71DetailsDAO getIBMReportLMT71DetailsDAO() throws SlmException {
    	return (IBMReportLMT71DetailsDAO)getOrCreate(IBMReportLMT71DetailsDAO.class.getName());
    }
    /**
     * Migration72DAO comes from the migration subpackage and, like the others, is constructed only
     * when it is first requested, not when the factory class loads.
     */
    public static Migration72DAO getMigration72DAO() throws SlmException {
    	return (Migration72DAO)getOrCreate(Migration72DAO.class.getName());
    }
    public static LastSignedMaxDAO getLastSignedMaxDAO() throws SlmException {
    	return (LastSignedMaxDAO)getOrCreate(LastSignedMaxDAO.class.getName());
    }
    public static UsageAggregatedDataDAO getUsageAggregatedDataDAO() throws SlmException {
    	return (UsageAggregatedDataDAO)getOrCreate(UsageAggregatedDataDAO.class.getName());
    }
    public static UsageLateDataDAO getUsageLateDataDAO() throws SlmException {
    	return (UsageLateDataDAO)getOrCreate(UsageLateDataDAO.class.getName());
    }
    public static PIDDAO getPIDDAO() throws SlmException {
    	return (PIDDAO)getOrCreate(PIDDAO.class.getName());
    }
    public static SwProductForComponentDAO getSwProductForComponentDAO() throws SlmException {
    	return (SwProductForComponentDAO)getOrCreate(SwProductForComponentDAO.class.getName());
    }
    public static SWInvComponentCountDAO getSWInvComponentCountDAO() throws SlmException {
    	return (SWInvComponentCountDAO)getOrCreate(SWInvComponentCountDAO.class.getName());
    }
    public static SwComponentForAgentDAO getSwComponentForAgentDAO() throws SlmException {
    	return (SwComponentForAgentDAO)getOrCreate(SwComponentForAgentDAO.class.getName());
    }
    /**
     * The VMware and Hyper-V preprocess DAOs share the virt.preprocess package but have separate
     * keys, so after a successful creation each one's constructor does not run again.
     */
    public static PreprocessRulesVmWareDAO getPreprocessRulesVmWareDAO() throws SlmException {
    	return (PreprocessRulesVmWareDAO)getOrCreate(PreprocessRulesVmWareDAO.class.getName());
    }
    public static PreprocessRulesHyperVDAO getPreprocessRulesHyperVDAO() throws SlmException {
    	return (PreprocessRulesHyperVDAO)getOrCreate(PreprocessRulesHyperVDAO.class.getName());
    }
    /**
     * RootDAO resolves through its import to com.ibm.license.mgmt.dao.virt.RootDAO, which is the
     * name used as its cache key.
     */
    public static RootDAO getRootDAO() throws SlmException {
    	return (RootDAO)getOrCreate(RootDAO.class.getName());
    }
    public static AgentUseDAO getAgentUseDAO() throws SlmException {
    	return (AgentUseDAO)getOrCreate(AgentUseDAO.class.getName());
    }
    public static SharedDiskUseDAO getSharedDiskUseDAO() throws SlmException {
    	return (SharedDiskUseDAO)getOrCreate(SharedDiskUseDAO.class.getName());
    }
    public static SharedDiskInvDAO getSharedDiskInvDAO() throws SlmException {
    	return (SharedDiskInvDAO)getOrCreate(SharedDiskInvDAO.class.getName());
    }
    public static CatalogVersionDAO getCatalogVersionDAO() throws SlmException {
    	return (CatalogVersionDAO)getOrCreate(CatalogVersionDAO.class.getName());
    }
    public static AnalyzeCapacitySimpleProductDAO getAnalyzeCapacitySimpleProductDAO() throws SlmException {
    	return (AnalyzeCapacitySimpleProductDAO)getOrCreate(AnalyzeCapacitySimpleProductDAO.class.getName());
    }
    public static TempUsageCompDAO getTempUsageCompDAO() throws SlmException {
    	return (TempUsageCompDAO)getOrCreate(TempUsageCompDAO.class.getName());
    }
    public static CITAttributeDAO getCITAttributeDAO() throws SlmException {
    	return (CITAttributeDAO)getOrCreate(CITAttributeDAO.class.getName());
    }
    public static TierDAO getTierDAO() throws SlmException {
    	return (TierDAO)getOrCreate(TierDAO.class.getName());
    }
    /**
     * The method name says IpAddress while the class is AgentIPAddressesDAO; callers get the
     * cached instance of that class.
     */
    public static AgentIPAddressesDAO getAgentIpAddressDAO() throws SlmException {
    	return (AgentIPAddressesDAO)getOrCreate(AgentIPAddressesDAO.class.getName());
    }
    /**
     * SystemsCapacityProductDAO and SystemsCapacityInstanceDAO come from syscap, a different
     * package from the ancap classes above, so they are cached under their own keys.
     */
    public static SystemsCapacityProductDAO getSystemsCapacityProductDAO() throws SlmException {
    	return (SystemsCapacityProductDAO)getOrCreate(SystemsCapacityProductDAO.class.getName());
    }
    public static SystemsCapacityInstanceDAO getSystemsCapacityInstanceDAO() throws SlmException {
    	return (SystemsCapacityInstanceDAO)getOrCreate(SystemsCapacityInstanceDAO.class.getName());
    }
    public static ConfCITScanAttributeDateDAO getConfCITScanAttributeDateDAO() throws SlmException {
    	return (ConfCITScanAttributeDateDAO)getOrCreate(ConfCITScanAttributeDateDAO.class.getName());
    }
    public static STGReportSummaryDAO getSTGReportSummaryDAO() throws SlmException {
    	return (STGReportSummaryDAO)getOrCreate(STGReportSummaryDAO.class.getName());
    }    
    public static STGReportDetailsDAO getSTGReportDetailsDAO() throws SlmException {
    	return (STGReportDetailsDAO)getOrCreate(STGReportDetailsDAO.class.getName());
    }
    /**
     * The getter's name puts Import before Export while the class is
     * SharedDiskExportImportPointsDAO; only the class name matters for the cache.
     */
    public static SharedDiskExportImportPointsDAO getSharedDiskImportExportPointsDAO() throws SlmException {
    	return (SharedDiskExportImportPointsDAO)getOrCreate(SharedDiskExportImportPointsDAO.class.getName());
    }
    public static IgnoreDAO getIgnoreDAO() throws SlmException {
    	return (IgnoreDAO)getOrCreate(IgnoreDAO.class.getName());
    }
    public static PrdNodeAggrEventDAO getPrdNodeAggrEventDAO() throws SlmException {
    	return (PrdNodeAggrEventDAO)getOrCreate(PrdNodeAggrEventDAO.class.getName());
    }
    public static AgentScanStatusDAO getAgentScanStatusDAO() throws SlmException {
    	return (AgentScanStatusDAO)getOrCreate(AgentScanStatusDAO.class.getName());
    }
    public static EventDAO getEventDAO() throws SlmException {
    	return (EventDAO)getOrCreate(EventDAO.class.getName());
    }
    public static AgentDivisionDAO getAgentDivisionDAO() throws SlmException {
    	return (AgentDivisionDAO)getOrCreate(AgentDivisionDAO.class.getName());
    }
    public static AgentScanHistoryDAO getAgentScanHistoryDAO() throws SlmException {
    	return (AgentScanHistoryDAO)getOrCreate(AgentScanHistoryDAO.class.getName());
    }
    public static AggregationPerReportGroupDAO getAggregationPerReportGroupDAO() throws SlmException {
    	return (AggregationPerReportGroupDAO)getOrCreate(AggregationPerReportGroupDAO.class.getName());
    }
    public static BundleDAO getBundleDAO() throws SlmException {
    	return (BundleDAO)getOrCreate(BundleDAO.class.getName());
    }
    public static CurrentPartNumbersDAO getCurrentPartNumbersDAO() throws SlmException {
    	return (CurrentPartNumbersDAO)getOrCreate(CurrentPartNumbersDAO.class.getName());
    }
    public static DiscoveryComponentDAO getDiscoveryComponentDAO() throws SlmException {
    	return (DiscoveryComponentDAO)getOrCreate(DiscoveryComponentDAO.class.getName());
    }
    public static PartNumberDAO getPartNumberDAO() throws SlmException {
    	return (PartNumberDAO)getOrCreate(PartNumberDAO.class.getName());
    }
    public static ReportGroupDAO getReportGroupDAO() throws SlmException {
    	return (ReportGroupDAO)getOrCreate(ReportGroupDAO.class.getName());
    }
    /**
     * The RVU summary and details classes are imported from the report subpackage and cached under
     * separate keys, like the STG and IBM report pairs above.
     */
    public static RVUReportSummaryDAO getRVUReportSummaryDAO() throws SlmException {
    	return (RVUReportSummaryDAO)getOrCreate(RVUReportSummaryDAO.class.getName());
    }
    public static RVUReportDetailsDAO getRVUReportDetailsDAO() throws SlmException {
    	return (RVUReportDetailsDAO)getOrCreate(RVUReportDetailsDAO.class.getName());
    }
    /**
     * The three software inventory level DAOs come from swinv. A failure to create one, such as a
     * missing class, surfaces as SlmException for that getter alone and leaves the other cached
     * entries untouched.
     */
    public static SoftwareInventoryInstanceLevelDAO getSoftwareInventoryInstanceLevelDAO() throws SlmException {
    	return (SoftwareInventoryInstanceLevelDAO)getOrCreate(SoftwareInventoryInstanceLevelDAO.class.getName());
    }
    public static SoftwareInventoryProductLevelDAO getSoftwareInventoryProductLevelDAO() throws SlmException {
    	return (SoftwareInventoryProductLevelDAO)getOrCreate(SoftwareInventoryProductLevelDAO.class.getName());
    }
    public static SoftwareInventoryReleaseLevelDAO getSoftwareInventoryReleaseLevelDAO() throws SlmException {
    	return (SoftwareInventoryReleaseLevelDAO)getOrCreate(SoftwareInventoryReleaseLevelDAO.class.getName());
    }
    public static SwScanHistoryDAO getSwScanHistoryDAO() throws SlmException {
    	return (SwScanHistoryDAO)getOrCreate(SwScanHistoryDAO.class.getName());
    }
    public static SwScanHistoryReportDAO getSwScanHistoryReportDAO() throws SlmException {
    	return (SwScanHistoryReportDAO)getOrCreate(SwScanHistoryReportDAO.class.getName());
    }
    /**
     * TargetsToBeExcludedDAO is a different class from the ExcludedTargetsDAO returned by
     * getExcludedTargetsDAO, so the two getters hand out different instances.
     */
    public static TargetsToBeExcludedDAO getTargetsToBeExcludedDAO() throws SlmException {
    	return (TargetsToBeExcludedDAO)getOrCreate(TargetsToBeExcludedDAO.class.getName());
    }
    /**
     * A new DAO needs only a getter of this same shape, since getOrCreate caches any class name
     * without prior registration.
     */
    public static UserPreferenceDAO getUserPreferenceDAO() throws SlmException {
    	return (UserPreferenceDAO)getOrCreate(UserPreferenceDAO.class.getName());
    }
}
