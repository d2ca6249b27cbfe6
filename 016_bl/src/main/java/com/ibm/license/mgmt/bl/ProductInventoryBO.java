/*
 * Keeps one product inventory record, an installation of a product over a time span, and carries
 * it between the DAO and the business layer. Instances are built empty, loaded by oid, copied from
 * another instance, or wrapped around value objects that the static finders get from the DAO. The
 * report group is written in a separate DAO call after insert or save, and only when
 * setReportGroupId or the copy constructor has flagged it. Whether the record counts for the
 * aggregation is fetched once and then cached. The static helpers pass existence checks, counts,
 * closing and price alignment straight to the DAO.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductInventoryBO extends BO {
    
    static final String COPYRIGHT = "(C) Copyright Sample Ltd 2001,2010. All rights reserved.";
    
    /**
     * Every getter and setter reads or writes this object, and the wrapped value objects from the
     * finders are used as given.
     */
    private ProductInventoryDAO.ProductInventoryVO vo = null;

    /**
     * Set when the report group was changed or copied, so that save and insert write it.
     */
    private boolean reportGroupToWrite = false;

    /**
     * Whether the instance counts for the aggregation; read on first use.
     */
    private Boolean aggregable = null;
    
    /**
     * Used by the finders; the report group flag stays false, so a later save writes the report
     * group only after setReportGroupId is called.
     */
    private ProductInventoryBO(ProductInventoryDAO.ProductInventoryVO productInventoryVO) {
        this.vo = productInventoryVO;
    }
    
    /**
     * Starts with an empty value object that is filled through the setters before insert or save.
     */
    public ProductInventoryBO() {
        vo = new ProductInventoryDAO.ProductInventoryVO();
    }        
    
    public void load(long oid) throws SlmException {
        ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
        // Read with the report group, which the record's plain load leaves unset.
        vo = piDAO.loadWithReportGroup(oid);
    }
    
    /**
     * A copy of the given instance, not stored yet: same installation, product, link, report group
     * and times.
     */
    public ProductInventoryBO(ProductInventoryBO original) {
        // The oid is null so that the store gives the copy an oid of its own; remote is boxed
        // because this constructor of the value object takes a Boolean.
        vo = new ProductInventoryDAO.ProductInventoryVO(null, original.getComponentId(), original.getSignatureId(),
                original.getAgentId(), original.getBranchId(), original.getProductId(), original.getAgentInvId(),
                original.getScopeId(), original.getScope(), original.getLinkId(), original.getType(),
                original.getStartTime(), Boolean.valueOf(original.isRemote()), original.getEndTime());
        vo.setReportGroupId(original.getReportGroupId());
        // The copy's report group must reach the store, so the next insert or save follows up with
        // updateReportGroup.
        reportGroupToWrite = true;
    }

    /**
     * Like load, and also reads whether the instance counts for the aggregation.
     */
    public void loadWithIsAggregableFlag(long oid) throws SlmException {
        load(oid);
        // Queried right after the load by the same oid, so a later isAggregable call returns this
        // cached value without another query.
        aggregable = Boolean.valueOf(DAOFactory.getProductInventoryDAO().isAggregable(oid));
    }

    /**
     * Whether the instance has a priced (PVU, STG or RVU) inventory row, so that it counts for
     * the aggregation and the reports.
     */
    public boolean isAggregable() throws SlmException {
        if (aggregable == null) {
            // The first call queries by the current record's oid. Later calls return the cached
            // Boolean, even if the record has changed in the store since then.
            aggregable = Boolean.valueOf(DAOFactory.getProductInventoryDAO().isAggregable(vo.getOid()));
        }
        return aggregable.booleanValue();
    }

    public void insert() throws SlmException {
        ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
        piDAO.insert(vo);
        // The record is inserted first, and only then is the report group written through the same
        // DAO, when it is flagged.
        writeReportGroup(piDAO);
    }

    public void delete() throws SlmException {
        // Only the stored record is removed; the cached flags on this object are left as they are.
        DAOFactory.getProductInventoryDAO().delete(vo);
    }

    /**
     * Sets the end time of the stored instance (never before its start time); with
     * setLinkIdToNull the instance is also detached from its link.
     */
    public static void closeProductInventory(ProductInventoryBO bo, Timestamp endTime, boolean setLinkIdToNull)
            throws SlmException {
        // Static, but it reads the private value object of the given BO; the end-time check and
        // the detaching from the link happen in the DAO.
        DAOFactory.getProductInventoryDAO().closeProductInventory(bo.vo, endTime, setLinkIdToNull);
    }

    private void writeReportGroup(ProductInventoryDAO piDAO) throws SlmException {
        // Skipped when nothing was flagged. The flag is cleared only after the update returns, so
        // if updateReportGroup throws, the flag stays set and the next insert or save tries again.
        if (reportGroupToWrite) {
            piDAO.updateReportGroup(vo);
            reportGroupToWrite = false;
        }
    }

    public void update() throws SlmException {
        ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
        // Does not call writeReportGroup, so a report group set on this object stays unwritten,
        // and flagged, until the next insert or save.
        piDAO.update(vo);
    }  
    
    public void save() throws SlmException {
        DAOFactory.getProductInventoryDAO().save(vo);
        // Same order as insert: the record first, then the flagged report group. The factory is
        // asked for the DAO a second time here.
        writeReportGroup(DAOFactory.getProductInventoryDAO());
    }
    
    public static boolean checkExistence(long oid) throws SlmException {
        ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();
        return piDAO.checkExistence(oid);
    }
    
    public static boolean checkExistenceByAgentProductAndDate(final long agentId, final long productId, final Date firstNotSignedDate) 
        throws SlmException {
        ProductInventoryDAO piDAO = DAOFactory.getProductInventoryDAO();        
        return piDAO.checkExistenceByAgentProductAndDate(agentId, productId, firstNotSignedDate);    
    }
    
    public static int countPvuChargedInstancesForCustomerAndPeriod(final long customerId, final Date periodStart, final Date periodEnd) 
        throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        int result = dao.countPvuChargedInstancesForCustomerAndPeriod(customerId, periodStart, periodEnd);
        return result;
    }
    
    public static int countStgChargedInstancesForCustomerAndPeriod(final long customerId, final Date periodStart, final Date periodEnd) 
        throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        int result = dao.countStgChargedInstancesForCustomerAndPeriod(customerId, periodStart, periodEnd);
        return result;
    }
    
    public static ProductInventoryBO findById(final long oid) throws SlmException {
        ProductInventoryBO bo = null;
        // Costs two queries, an existence check and then the load; returns null instead of
        // throwing when no record has this oid.
        if (checkExistence(oid)) {
            bo = new ProductInventoryBO();
            bo.load(oid);
        }
        return bo;
    }
    
    public static List<ProductInventoryBO> findInPeriodByAgentComponentAndScope(final long agentId, 
                                                                                final long componentId, 
                                                                                final String scopeId,
                                                                                final Timestamp startTime, 
                                                                                final Timestamp endTime) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductInventoryVO> voList = dao.findInPeriodByAgentComponentAndScope(agentId, componentId, scopeId, startTime, endTime);
        // The results are wrapped in the DAO's order; the list is empty, not null, when nothing
        // matches.
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo : voList) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

    public static List<ProductInventoryBO> findByAgentComponentScopeAndTime(final long agentId, 
                                                                            final long componentId, 
                                                                            final String scopeId,
                                                                            final Timestamp startTime, 
                                                                            final Timestamp endTime) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductInventoryVO> voList = dao.findByAgentComponentScopeAndTime(agentId, componentId, scopeId, startTime, endTime);
        // Same wrapping as the finder above; only the DAO query that selects the records is
        // different.
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo : voList) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

    /**
     * The records with the given ids, in the DAO's order; ids with no record are skipped.
     */
    public static List<ProductInventoryBO> loadAll(final Collection<Long> oids) throws SlmException {
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        // Loaded together with the report group, so getReportGroupId gives the same value as after
        // load.
        for (ProductInventoryDAO.ProductInventoryVO vo : DAOFactory.getProductInventoryDAO().loadAllWithReportGroup(oids)) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

    /**
     * The records with the given ids that still reach into the not signed period, that is end on
     * or after the first not signed day, by id.
     */
    public static Map<Long, ProductInventoryBO> findByIdsAndFirstNotSignedDay(final List<Long> oids,
            final Date firstNotSignedDate) throws SlmException {
        // A LinkedHashMap keeps the DAO's order. If the DAO returned two value objects with the
        // same oid, the later one would replace the earlier one.
        Map<Long, ProductInventoryBO> result = new LinkedHashMap<Long, ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo : DAOFactory.getProductInventoryDAO().findByIdsEndingAfter(oids,
                firstNotSignedDate)) {
            result.put(vo.getOid(), new ProductInventoryBO(vo));
        }
        return result;
    }

    /**
     * The open records of one installation (agent, component, scope); a null scope id matches
     * records without one.
     */
    public static List<ProductInventoryBO> findByAgentComponentScopeOpen(final long agentId, final long componentId,
            final String scopeId) throws SlmException {
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo : DAOFactory.getProductInventoryDAO()
                .findOpenByAgentComponentScope(agentId, componentId, scopeId)) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

    public static Long findEqualAsThePassedOne(ProductInventoryBO bo) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // The DAO compares the record held by the given BO with the stored ones, and the result is
        // passed back unchanged as a Long oid.
        return dao.findEqualAsThePassedOne(bo.vo);
    }

    public static List<ProductInventoryBO> findByLinkIdAndFirstNotSignedDay(final long linkId, final Date firstNotSignedDate) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductInventoryVO> voList = dao.findByLinkIdAndFirstNotSignedDay(linkId, firstNotSignedDate);
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo : voList) {
            // Each value object is wrapped as it is, without a report group flag, like the other
            // finders.
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }
    
    public static int countInstancesByAgentComponentScopeAndStartTime(long agentId, long componentId, String scopeId, Timestamp startTime) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // The scope id is passed through unchanged; how a null scope id is matched depends on the
        // DAO.
        return dao.countInstancesByAgentComponentScopeAndStartTime(agentId, componentId, scopeId, startTime);
    }
    
    public static void alignPvuAndStgPricedInstances() throws SlmException {
        ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
        // The closing date comes from the control value FIRST_TO_AGGREGATE_DAY, which is stored as
        // a day string and parsed by DB2Utility.
        ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("FIRST_TO_AGGREGATE_DAY");
        Date closingDate = DB2Utility.parseDay(controlVO.getValue());
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // PVU runs before STG, both with the same closing date; if the PVU alignment throws, the
        // STG alignment does not run.
        dao.alignPVUPricedInstances(closingDate);
        dao.alignSTGPricedInstances(closingDate);
    }
    
    public static void alignPvuAndStgPricedInstanceAfterReassign(long instanceId) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // Same PVU-then-STG order as the bulk alignment, but limited to one instance and without a
        // closing date.
        dao.alignPVUPricedInstanceAfterReassign(instanceId);
        dao.alignSTGPricedInstanceAfterReassign(instanceId);
    }

    public static int closeInventoryRecordsForAgent(final long agentOid, final Date closingDate) 
        throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // Returns the DAO's count unchanged.
        return dao.closeInventoryRecordsForAgent(agentOid, closingDate);
    }

    public static boolean checkPVUProductExistance(long productOid, long customerId) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // The customer id is used only to find that customer's first not signed date, and the
        // product is checked against that date.
        Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
        return dao.checkPVUProductExistance(productOid, firstNotSignedDate);
    }

    public static boolean checkSTGProductExistance(long productOid, long customerId) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // Same as the PVU check above, but with the STG query of the DAO.
        Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
        return dao.checkSTGProductExistance(productOid, firstNotSignedDate);
    }
    
    public static Long[] findAgentsByProductId(long productID, Date startDate) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // Returns the DAO's array of agent ids as it is.
        return dao.findAgentsByProductId(productID, startDate);        
    }
    
    public long getOid() {
        return vo.getOid();
    }    
    
    public long getAgentId() {
        return vo.getAgentId();
    }
    
    public void setAgentId(long agentId) {
        vo.setAgentId(agentId);
    }
    
    public long getAgentInvId() {
        return vo.getAgentInvId();
    }
    
    public long getProductId() {
        return vo.getProductId();
    }
    
    public void setProductId(long productId) {
        vo.setProductId(productId);
    }
    
    public long getBranchId() {
        return vo.getBranchId();
    }
    
    public void setBranchId(long branchId) {
        vo.setBranchId(branchId);
    }
    
    public short getType() {
        return vo.getType();
    }
    
    public void setType(short type) {
        vo.setType(type);
    }
    
    public long getComponentId() {
        return vo.getComponentId();
    }
    
    public void setComponentId(long componentId) {
        vo.setComponentId(componentId);
    }
    
    public long getSignatureId() {
        return vo.getSignatureId();
    }
    
    public void setSignatureId(long signatureId) {
        vo.setSignatureId(signatureId);
    }
    
    public Long getLinkId() {
        // Boxed, because an instance can have no link, for example after closeProductInventory
        // detaches it.
        return vo.getLinkId();
    }
    
    public String getScope() {
        return vo.getScope();
    }

    public String getScopeId() {
        return vo.getScopeId();
    }
    
    public Timestamp getStartTime() {
        return vo.getStartTime();
    }
    
    
    public void setStartTime(Timestamp startTime) {
        vo.setStartTime(startTime);
    }
    
    public Timestamp getEndTime() {
        return vo.getEndTime();
    }
    
    public void setEndTime(Timestamp endTime) {
        vo.setEndTime(endTime);
    }
    
    public boolean isRemote() {
        return vo.isRemote();
    }
    
    public Timestamp getLastModified() {
        return vo.getLastModified();
    }

    public long getReportGroupId() {
        return vo.getReportGroupId();
    }

    public void setReportGroupId(long reportGroupId) {
        vo.setReportGroupId(reportGroupId);
        // Marks the new group for writing, because save and insert write the report group only
        // when this flag is set.
        reportGroupToWrite = true;
    }

    public void setLinkId(Long linkId) {
        // Changes only the value object; the new link is stored by the next update or save.
        vo.setLinkId(linkId);
    }

    /**
     * Confidence of the instance's bundling, 0 to 100.
     */
    public int getConfidenceLevel() {
        return vo.getConfidenceLevel();
    }
    
}
