/*
 * Wraps one product inventory record, which ties an agent, product, branch and component to a
 * start and end time, and forwards reads and writes to the ProductInventoryDAO from DAOFactory.
 * Instances come from the public constructor with an empty value object, from load or findById, or
 * from the finders. The finders wrap each returned value object in a new BO through the private
 * constructor. Static methods cover existence checks, counts of PVU- and STG-charged instances per
 * customer and period, and closing an agent's records. Two alignment passes each run the PVU
 * update before the STG one.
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
import java.util.Date;
import java.util.List;

public class ProductInventoryBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Example Software Inc. 2001,2010. All rights reserved.";

	/**
	 * All getters and setters delegate to this value object. Only agent, product, branch,
	 * component, type, start time and end time have setters here; the other fields are read as
	 * loaded.
	 */
	private ProductInventoryDAO.ProductInventoryVO vo = null;

	public ProductInventoryBO() {
		vo = new ProductInventoryDAO.ProductInventoryVO();
	}

    /**
     * Lets the finders wrap an already loaded value object without another DAO call.
     */
    private ProductInventoryBO(ProductInventoryDAO.ProductInventoryVO vo){
        this.vo = vo;
    }

	public void load(long oid)
			throws SlmException {
		ProductInventoryDAO dao;

		dao = DAOFactory.getProductInventoryDAO();
		// Replaces the value object, so values set before load are lost.
		vo = (ProductInventoryDAO.ProductInventoryVO)dao.load(oid);
	}


	public void update()
			throws SlmException {
		ProductInventoryDAO dao;

		dao = DAOFactory.getProductInventoryDAO();
		// Sends the current value object as it stands; save below passes the same object to the
		// DAO's save method instead.
		dao.update(vo);
	}

	public void save()
			throws SlmException {
		ProductInventoryDAO dao;

		dao = DAOFactory.getProductInventoryDAO();
		dao.save(vo);
	}

	public static boolean checkExistence(long oid)
			throws SlmException {
		ProductInventoryDAO dao;
		dao = DAOFactory.getProductInventoryDAO();
		return dao.checkExistence(oid);
	}

	public static boolean checkExistenceByAgentProductAndDate(long agentOid, long productOid,Date dt) 
			throws SlmException {
		ProductInventoryDAO dao;
		dao = DAOFactory.getProductInventoryDAO();
		return dao.checkExistenceByAgentProductAndDate(agentOid, productOid, dt);
	}

	public static int countPvuChargedInstancesForCustomerAndPeriod(long customerOid, Date dt1, Date dt2)
			throws SlmException {
		ProductInventoryDAO dao;
		dao = DAOFactory.getProductInventoryDAO();
		return dao.countPvuChargedInstancesForCustomerAndPeriod(customerOid, dt1, dt2);
	}

	public static int countStgChargedInstancesForCustomerAndPeriod(long customerOid, Date dt1, Date dt2)
			throws SlmException {
		ProductInventoryDAO dao;
		dao = DAOFactory.getProductInventoryDAO();
		return dao.countStgChargedInstancesForCustomerAndPeriod(customerOid, dt1, dt2);
	}


	/**
	 * Finds the BO instance with the key oid
	 * 
	 * @param oid
	 *            the oid of the instance to be loaded
	 * @return BO component, null if there is no instance with the oid oid
	 */
	public static ProductInventoryBO findById(long oid)
			throws SlmException {
		ProductInventoryBO insBO = null;
		// Makes two DAO calls, an existence check and then a load, so a missing oid returns null
		// without load ever being called.
		if (checkExistence(oid)){
			insBO = new ProductInventoryBO();
			insBO.load(oid);
		}
		return insBO;
	}

  	/**
  	 * The list finders here call different DAO methods but wrap the results the same way, giving
  	 * one new BO per value object and an empty list when nothing is found.
  	 */
  	public static List<ProductInventoryBO> findInPeriodByAgentComponentAndScope(long agentOid, long compOid, String scope, Timestamp startTime, Timestamp endTime) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductInventoryVO> voList = dao.findInPeriodByAgentComponentAndScope(agentOid, compOid, scope, startTime, endTime);
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo:voList) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

  	public static List<ProductInventoryBO> findByAgentComponentScopeAndTime(long agentOid, long compOid, String scope, Timestamp startTime, Timestamp endTime) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductInventoryVO> voList = dao.findByAgentComponentScopeAndTime(agentOid, compOid, scope, startTime, endTime);
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo:voList) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

    public static Long findEqualAsThePassedOne(ProductInventoryBO pi) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // Passes the argument's own value object; the Long returned comes straight from the DAO.
        return dao.findEqualAsThePassedOne(pi.vo);
    }

    public static List<ProductInventoryBO> findByLinkIdAndFirstNotSignedDay(long linkId, Date firstNotSignedDay) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductInventoryVO> voList = dao.findByLinkIdAndFirstNotSignedDay(linkId, firstNotSignedDay);
        List<ProductInventoryBO> boList = new ArrayList<ProductInventoryBO>();
        for (ProductInventoryDAO.ProductInventoryVO vo:voList) {
            boList.add(new ProductInventoryBO(vo));
        }
        return boList;
    }

    public static int countInstancesByAgentComponentScopeAndStartTime(long agentOid, long compOid, String scope, Timestamp startTime) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        return dao.countInstancesByAgentComponentScopeAndStartTime(agentOid, compOid, scope, startTime);
    }


    public static void alignPvuAndStgPricedInstances() throws SlmException {
        // Reads the aggregation start day from the control record keyed FIRST_TO_AGGREGATE_DAY and
        // parses it with DB2Utility.parseDay. Both alignment calls then use that same day, PVU
        // first and STG second.
        ControlHandlerDAO.ControlVO control = (ControlHandlerDAO.ControlVO) DAOFactory.getControlHandlerDAO().load("FIRST_TO_AGGREGATE_DAY");
        Date firstDayToAggregate = DB2Utility.parseDay(control.getValue());
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        dao.alignPVUPricedInstances(firstDayToAggregate);
        dao.alignSTGPricedInstances(firstDayToAggregate);
    }
    
    public static void alignPvuAndStgPricedInstanceAfterReassign(long linkId) throws SlmException{
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // Uses the same PVU-then-STG order as the daily alignment, but scoped by link id rather
        // than by a start day.
        dao.alignPVUPricedInstanceAfterReassign(linkId);
        dao.alignSTGPricedInstanceAfterReassign(linkId);
    }

    public static int closeInventoryRecordsForAgent(long linkId, Date firstNotSignedDay) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        return dao.closeInventoryRecordsForAgent(linkId, firstNotSignedDay);
    }
    
    public static boolean checkPVUProductExistance(long branchId, long linkId) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        // The link id only serves to find the first not-signed date through IBMReportBO. The DAO
        // query receives the branch id and that date, not the link id, and the STG variant below
        // works the same way.
        Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(linkId);
        return dao.checkPVUProductExistance(branchId, firstNotSignedDate);
    }

    public static boolean checkSTGProductExistance(long branchId, long linkId) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(linkId);
        return dao.checkSTGProductExistance(branchId, firstNotSignedDate);
    }

    public static Long[] findAgentsByProductId(long productId, Date fromDate) throws SlmException {
        ProductInventoryDAO dao = DAOFactory.getProductInventoryDAO();
        return dao.findAgentsByProductId(productId, fromDate);
    }

	public long getOid() {
		return vo.getOid();
	}

	public long getAgentId() {
		return vo.getAgentId();
	}

	public void setAgentId(long l) {
		vo.setAgentId(l);
	}

	public long getAgentInvId() {
		return vo.getAgentInvId();
	}

	public long getProductId() {
		return vo.getProductId();
	}

	public void setProductId(long l) {
		vo.setProductId(l);
	}

	public long getBranchId() {
		return vo.getBranchId();
	}

	public void setBranchId(long l) {
		vo.setBranchId(l);
	}

	public short getType() {
		return vo.getType();
	}

	public void setType(short s) {
		vo.setType(s);
	}

	public long getComponentId() {
		return vo.getComponentId();
	}

	public void setComponentId(long l) {
		vo.setComponentId(l);
	}

	/**
	 * Returned as a boxed Long, unlike the other id getters, so unboxing it would throw if it were
	 * null.
	 */
	public Long getLinkId() {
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

	public void setStartTime(Timestamp timestamp) {
		vo.setStartTime(timestamp);
	}

	public Timestamp getEndTime() {
		return vo.getEndTime();
	}

	public void setEndTime(Timestamp timestamp) {
		vo.setEndTime(timestamp);
	}

	public boolean isRemote() {
		return vo.isRemote();
	}

	public Timestamp getLastModified() {
		return vo.getLastModified();
	}



}
