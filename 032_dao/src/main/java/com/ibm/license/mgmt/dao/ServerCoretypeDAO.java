package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ServerCoretypeDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // Columns selected by the processor queries
    private final static String PROCESSORS_ALL = 
        "	server_id," +
        "	type," +
        "	brand," +
        "	vendor," +
        "	model," +
        "	pvu," +
        "	default_pvu, "+
        "	no_processors_srv," +
        "   no_logical_processors_agt, " +
        "	no_processors_agt," +
        "	hostname ,"+
        "	is_Cluster,"+
    	"	system_model";
    
    private final static String SQL_PLATFORM_SPECYFIC_TEMP =
        " WITH temp_vm AS ("+
        "		SELECT ID, NODE_ID, ROW_NUMBER() OVER(PARTITION BY NODE_ID ORDER BY depth) as depth "+
        "		from adm.VM "+
        "	), temp_charged(id, tag, type, isx86) AS  ( "+ 
        "		SELECT distinct id, "+
        "			 tag, "+
        "			 platform, "+
        "			 CASE WHEN platform in ( " + Platform.getX86PlatformsCommaDellimited() + ") then 1 else 0 end as isx86 "+
        "	 	FROM adm.node_full_v " +
        ") " +
        ", first_aggregation_day(aggr_date) AS"+
        "	( " +
        "		SELECT DATE(value)  " +
        "		FROM adm.control " +
        "		WHERE NAME = 'FIRST_TO_AGGREGATE_DAY' " +
        "	)";

    private final static String SQL_JOINS = 
        " 		  FROM adm.server_coretype_rel scr " +

        "			INNER JOIN temp_charged chre ON " +
        "				scr.NODE_ID = chre.id " +

        "			INNER JOIN adm.vm vm ON " +
        "				vm.node_id = chre.id " +
        
        "			INNER JOIN first_aggregation_day ON " +
        "				1 = 1 " +

        "			INNER JOIN adm.AGT_VM_REL avr ON " +
        "				vm.id = avr.vm_id " +
        "				AND DATE(avr.END_TIME) >= first_aggregation_day.aggr_date " +
        "				AND DATE(avr.START_TIME) < first_aggregation_day.aggr_date  " + 
                
        "			INNER JOIN adm.AGENT afv ON " +
        "				avr.AGENT_ID = afv.ID " + 
        "				AND afv.customer_id = ? " +
        
        "			INNER JOIN temp_vm vm_temp ON " +
        "				chre.id = vm_temp.node_id  " + 
        "				AND vm_temp.depth = 1 " +
        
        "			LEFT OUTER JOIN adm.measure m ON " +
        "				m.TARGET_ID = vm_temp.id " +
        "				AND m.METRIC_ID = " + "  " +  Metric.TOTAL_CORES.getId() +
        "				AND m.END_TIME = " + DB2Utility.printMaxTimestamp() + " " +

		" 			LEFT OUTER JOIN adm.measure mV ON   " +  
		"				mV.TARGET_ID = avr.vm_id " +
		"				AND mV.METRIC_ID = " + Metric.TOTAL_CORES.getId() +
		"				AND mV.END_TIME = " + DB2Utility.printMaxTimestamp() + " " +
                
		" 			LEFT OUTER JOIN adm.measure mL ON   " +  
		"				mL.TARGET_ID = avr.vm_id " +
		"				AND mL.METRIC_ID = " + Metric.LOGICAL_PROCESSORS.getId() +
		"				AND mL.END_TIME = " + DB2Utility.printMaxTimestamp() + " " +
                
        " 			LEFT OUTER JOIN adm.measure mO ON   " +  
        "				mO.TARGET_ID = vm_temp.id " +
        "				AND mO.METRIC_ID = " + Metric.PROCESSOR_TYPE.getId() +
        "				AND mO.END_TIME = " + DB2Utility.printMaxTimestamp() + " " +
        
        " 			LEFT OUTER JOIN adm.measure mSM ON   " +  
        "				mSM.TARGET_ID = vm_temp.id " +
        "				AND mSM.METRIC_ID = " + Metric.SYSTEM_MODEL.getId() +
        "				AND mSM.END_TIME = " + DB2Utility.printMaxTimestamp() + " " +
        
        " 			LEFT OUTER JOIN adm.measure mUC ON   " +  
        "				mUC.TARGET_ID = vm_temp.id " +
        "				AND mUC.METRIC_ID = " + Metric.UNLIMITED_CORES.getId() +
        "				AND mUC.END_TIME = " + DB2Utility.printMaxTimestamp() + " " +
                
        " 			JOIN TABLE (adm.SPLIT_QUALIFIER(mO.QUALIFIER,'" + '\u0007' + "')) qual ON  " +       
                "				1=1  " +
        
        " 			LEFT OUTER JOIN adm.PROCESSOR_TYPE pt ON  " +           
        "				scr.PROCESSOR_TYPE_ID = pt.ID  " +               
        " 			LEFT OUTER JOIN adm.VUT pvu ON  " +
        " 				pvu.PROCESSOR_TYPE_ID = scr.PROCESSOR_TYPE_ID " +
        "	 			AND pvu.START_DATE <= ? " + 
        "				AND pvu.END_DATE > ? "   ; 
            
    
    private final static String SQL_FROM = 

        "	 FROM" +
        "	 (SELECT chre.tag AS server_id, " +
        "			 CASE WHEN pt.ID <> 1 THEN pt.TYPE_DISP_VALUE  "+
        "				ELSE CASE WHEN mo.QUALIFIER is null THEN 'One Core' "+
        "					ELSE ADM.FORMAT_PTYPE(qual.PTYPE) END END AS type," +
        "			 CASE WHEN pt.ID <> 1 THEN pt.BRAND_DISP_VALUE  "+
        "				ELSE CASE WHEN mo.QUALIFIER is null THEN 'Other' "+
        "					ELSE qual.BRAND END END AS brand," +
        "			 CASE WHEN pt.ID <> 1 THEN pt.VENDOR_DISP_VALUE  "+
        "				ELSE CASE WHEN mo.QUALIFIER is null THEN 'Other' "+
        "					ELSE qual.VENDOR END END AS vendor," +
        "			 CASE WHEN pt.ID <> 1 THEN pt.MODEL_DISP_VALUE  "+
        "				ELSE CASE WHEN mo.QUALIFIER is null THEN 'All' "+
        "					ELSE qual.MODEL END END AS model," +
        "			 CASE WHEN pvu.value_units is null THEN 100 "+
        "				ELSE pvu.value_units END AS pvu," +
        "			 CASE WHEN pt.id = 1 THEN 1 "+
        "				ELSE 0 END AS default_pvu," +
        "			 CASE WHEN mUC.quantity is null " + 
        "				THEN (CASE WHEN m.quantity is null THEN 0 ELSE  m.quantity / " + Metric.TOTAL_CORES.getRATIO() +" END) " +
        "				ELSE  mUC.quantity / " + Metric.UNLIMITED_CORES.getRATIO() + " " +
        "   			END AS no_processors_srv, " +
		"			 CASE WHEN mL.quantity is null THEN 0 ELSE  mL.quantity / " + Metric.LOGICAL_PROCESSORS.getRATIO() +
        "   			END AS no_logical_processors_agt, " +                       
        "			 CASE WHEN chre.isx86 = 1 " +
        "				THEN " +
        "					CASE WHEN vm_temp.id = avr.vm_id THEN" +
        "						CASE WHEN ml.quantity IS NULL THEN" +
        "							CASE WHEN mV.quantity IS NULL THEN" +
        "								0" +
        "							ELSE" +
        "								DECIMAL(DECIMAL(mV.quantity) /  " + Metric.TOTAL_CORES.getRATIO() +",7,2)" +
        "							END" +
        "						ELSE" +
        "							CASE WHEN mV.quantity IS NULL THEN" +
        "								DECIMAL(DECIMAL(ml.quantity) / " + Metric.LOGICAL_PROCESSORS.getRATIO() +",7,2)" +
        "							ELSE" +
        "								CASE WHEN ml.quantity > mV.quantity THEN " +
        "									DECIMAL(DECIMAL(mV.quantity) /  " + Metric.TOTAL_CORES.getRATIO() +",7,2)" +
        "								ELSE" +
        "									DECIMAL(DECIMAL(ml.quantity) / " + Metric.LOGICAL_PROCESSORS.getRATIO() + ",7,2)" +
        "								END" +
        "							END" +
        "						END" +
        "					ELSE" +
        "						CASE WHEN ml.quantity IS NULL THEN " +
        "							0 " + 
        "         				ELSE " +
        "							DECIMAL(DECIMAL(ml.quantity) / " + Metric.LOGICAL_PROCESSORS.getRATIO() +",7,2)" +
        "          				END " +  
        "					END" + 
        "          		ELSE " +
        " 					CASE WHEN mV.quantity is null " +
        "					THEN  " +
        "						( CASE WHEN m.quantity is null THEN 0 ELSE  m.quantity /  " +  Metric.TOTAL_CORES.getRATIO() + " END)" +
        " 					ELSE  DECIMAL(DECIMAL(mV.quantity) /  " + Metric.TOTAL_CORES.getRATIO() + ",7,2)" +
        "  					END " +
        " 				END 	AS no_processors_agt, " +
        
        "	 		 afv.hostname as hostname, " +
        "			 afv.id as agent_id,	"+ 
        "			CASE WHEN chre.type = 'CLUSTER' THEN " +
        "			1 else " +
        "			0 END " +
        "			AS is_Cluster, "+
        "			mSM.qualifier AS system_model"+
     

        SQL_JOINS +
        "		 ) as processors ";

    private final static String SQL_GET_PROCESSORS = 

    	SQL_PLATFORM_SPECYFIC_TEMP + " SELECT DISTINCT " +
        PROCESSORS_ALL +
        SQL_FROM;

    private final static String SQL_COUNT_PROCESSORS =
    	
    	SQL_PLATFORM_SPECYFIC_TEMP + " SELECT COUNT(*) FROM (" +
          " 	SELECT DISTINCT " + PROCESSORS_ALL +
          SQL_FROM + ") AS processors ";

    protected void doInsert(Connection con, List<PersistentVO> pVOs)throws SlmException {
        trace.entry("doInsert");
        throw new UnsupportedOperationException("Method is not supported.");
    }

    protected PersistentVO doLoad(Connection con, long oid)throws SlmException {
        trace.entry("doLoad");
        throw new UnsupportedOperationException("Method is not supported.");
    }

    protected void doUpdate(Connection con, List<PersistentVO> pVOs)throws SlmException {
        trace.entry("doUpdate");
        throw new UnsupportedOperationException("Method is not supported.");
    }

    /**
     * Returns list of processors for all customer physical machines.
     * This method is used for table displaying of processors.
     * @param customerId Id of customer
     * @param filtering Filtering container for sorting and filtering data.
     * @return List of processors
     * @throws SlmException If system error occured.
     */
    public List<ServerCoreTypeVO> getProcessorsByCustomer(long customerId, FiltersContainer filtering) 
        throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;
        List<ServerCoreTypeVO> processors = new ArrayList<ServerCoreTypeVO>();
        try {
            con = getConnection();
            stmt = prepareFindByCustomer(con,SQL_GET_PROCESSORS, customerId, filtering);
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery();
                int rowCount = Integer.MAX_VALUE;
                if (filtering != null) {
                    rs.absolute(filtering.getRowStart());
                    rowCount = filtering.getRowCount();
                }
                int count = 0;
                while (rs.next() && (count++ < rowCount)) {
                    ServerCoreTypeVO proc = setServerCoreTypeVOAttributes(rs);
                    processors.add(proc);
                }
            } finally {
                DB2Utility.close(rs);
            }
        } catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return processors;
    }

    /**
     * Count number of processors.
     * This method is used to get total count of processors for table displaying.
     * @param customerId Id of customer
     * @param filtering FiltersContainer for customer
     * @return Count of processors
     * @throws SlmException If system error occured.
     */
    public int countProcessorsByCustomer(long customerId, FiltersContainer filtering) 
        throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;
        int countProcessors = 0;
        try {
            con = getConnection();
            FiltersContainer countFilters = new FiltersContainer(filtering);
            countFilters.clearSortedColumns();
            stmt = prepareFindByCustomer(con,SQL_COUNT_PROCESSORS, customerId, countFilters);
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery();
                if (rs.next()) {
                    countProcessors = DB2Utility.getInteger(rs, 1);
                }
            } finally {
                DB2Utility.close(rs);
            }
        } catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

        return countProcessors;
    }

    private PreparedStatement prepareFindByCustomer(Connection con, String sqlQueryStart, long customerOid
        , FiltersContainer filtering) 
        throws SQLException, SlmException {
        PreparedStatement stmt = FilterHelper.createPreparedStatement(con, sqlQueryStart, "WHERE", filtering);
        DB2Utility.setLong(stmt, 1, customerOid);
        DB2Utility.setDay(stmt, 2, TimeManager.getDate());
        DB2Utility.setDay(stmt, 3, TimeManager.getDate());
        return stmt;
    }

    private ServerCoreTypeVO setServerCoreTypeVOAttributes(ResultSet rs) throws SQLException {
        trace.entry("setServerCoreTypeVOAttributes");
        ServerCoreTypeVO coreType = new ServerCoreTypeVO();
        int index = 1;
        coreType.serverId = DB2Utility.getString(rs, index++);
        coreType.type = DB2Utility.getString(rs, index++);
        coreType.brand = DB2Utility.getString(rs, index++);
        coreType.vendor = DB2Utility.getString(rs, index++);
        coreType.model = DB2Utility.getString(rs, index++);
        coreType.pvu = DB2Utility.getLong(rs, index++);
        coreType.defaultPvu = DB2Utility.getInteger(rs, index++);
        coreType.noProcessorsSrv = DB2Utility.getInteger(rs, index++);
        coreType.logicalCPUCoresOnServer = DB2Utility.getInteger(rs, index++);
        coreType.noProcessorsAgt = DB2Utility.getDouble(rs, index++);
        coreType.hostname = DB2Utility.getString(rs, index++);
        coreType.isCluster = DB2Utility.getBoolean(rs, index++);
        coreType.systemModel = DB2Utility.getOptString(rs, index++);
        trace.exit("setServerCoreTypeVOAttributes");
        return coreType;
    }

    /**
     * Value Object for one server - contain information about processor parameters.
     * For table displaying in UI.
     *
     */
    public class ServerCoreTypeVO extends PersistentVO {   

        private String serverId;
        private String type;
        private String brand;
        private String vendor;
        private String model;
        private long pvu;
        private int noProcessorsSrv;
        private double noProcessorsAgt;
        private String hostname;
        private long logicalCPUCoresOnServer; 
        private int defaultPvu;
        private boolean isCluster;
        private String systemModel;

        public boolean isCluster() {
			return isCluster;
		}

		public void setCluster(boolean isCluster) {
			this.isCluster = isCluster;
		}

		public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public int getNoProcessorsSrv() {
            return noProcessorsSrv;
        }

        public void setNoProcessorsSrv(int noProcessors) {
            noProcessorsSrv = noProcessors;
        }

        public long getPvu() {
            return pvu;
        }

        public void setPvu(long pvu) {
            this.pvu = pvu;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public double getNoProcessorsAgt() {
            return noProcessorsAgt;
        }

        public void setNoProcessorsAgt(double noProcessorsAgt) {
            this.noProcessorsAgt = noProcessorsAgt;
        }

        public void setLogicalCPUCoresOnServer(long logicalCPUCoresOnServer) {
            this.logicalCPUCoresOnServer = logicalCPUCoresOnServer;
        }

        public long getLogicalCPUCoresOnServer() {
            return logicalCPUCoresOnServer;
        }

        public String toString() {
            return 
                "ServerId :" + serverId +  
                " Type :" + type + 
                " Vendor :" + vendor + 
                " Brand :" + brand + 
                " Model : " + model + 
                " PVU :" + pvu +
                " NoPorcessorsServer :" + noProcessorsSrv +
                " NoPorcessorsAgent :" + noProcessorsAgt +
                " Agent hostname :" + hostname +
                " LogicalCPUCoresOnServer :" + logicalCPUCoresOnServer+
                " isCluster: "+isCluster+
                " systemModel: "+systemModel;
        } 
        
        public void setDefaultPvu(int defaultPvu) {
            this.defaultPvu = defaultPvu;
        }
        public int getDefaultPvu() {
            return defaultPvu;
        } 
        
		/**
		 * @return the systemModel
		 */
		public String getSystemModel() {
			return systemModel;
		}

		/**
		 * @param systemModel the systemModel to set
		 */
		public void setSystemModel(String systemModel) {
			this.systemModel = systemModel;
		}
        
    }
}
