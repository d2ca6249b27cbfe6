package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.report.DeltaReportDetailsDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents details of a delta report
 */
public class DeltaReportDetailsBO extends BO {

    final static String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private DeltaReportDetailsDAO.DeltaReportDetailsVO vo;
    /**
     * The key reads its ids from this instance's current record. Its hash and equality therefore
     * change after setReportId, setProductId, setChargedEntityId or load. Do not change those ids
     * while the key is held in a hash-based collection.
     */
    private PK pk;

    /**
     * Starts with an empty record, so the setters have somewhere to write. Report, product and
     * charged entity ids must be set before load.
     */
    public DeltaReportDetailsBO() {
        vo = new DeltaReportDetailsDAO.DeltaReportDetailsVO();
        pk = new PK();
    }
    
    /**
     * Wraps a record returned by the DAO. The record is kept as given, not copied.
     */
    private DeltaReportDetailsBO(DeltaReportDetailsDAO.DeltaReportDetailsVO vo) {
    	this.vo = vo;
        pk = new PK();
    }

    /**
     * @param reportId
     * @param productId
     * @param filters
     * @return
     * @throws SlmException
     */
    public static List<DeltaReportDetailsBO> findByReportAndProductIds(long reportId,
    		long productId, DeltaReportDetailsFilters filters) throws SlmException {
    	// An empty DAO result yields an empty list, never null from this method.
    	List<DeltaReportDetailsBO> result = new ArrayList<DeltaReportDetailsBO>();
    	
    	// load all corresponding VOs
    	List<DeltaReportDetailsDAO.DeltaReportDetailsVO> vos =
    		DAOFactory.getDeltaReportDetailsDAO()
    			.findByReportAndProductIds(reportId, productId, filters);
    	
    	// transform VOs into BOs
    	for (DeltaReportDetailsDAO.DeltaReportDetailsVO vo : vos) {
    		result.add(new DeltaReportDetailsBO(vo));
    	}
    	
    	return result;
    }
    
    /**
     * This takes the same report, product and filter arguments as findByReportAndProductIds, so
     * the count matches that list.
     */
    public static long findByReportAndProductIds_count(long reportId,
    		long productId, DeltaReportDetailsFilters filters) throws SlmException {
    	return DAOFactory.getDeltaReportDetailsDAO()
				.findByReportAndProductIds_count(reportId, productId, filters);
    }
    
    /**
     * Returns all DeltaReportDetailsBOs for the specified report id.
     * @param reportId Delta report id
     * @return All DeltaReportDetailsBOs for the specified report id.
     * @throws SlmException
     */
    public static final List<DeltaReportDetailsBO> findByReportId(long reportId)
    									throws SlmException{
      // load all corresponding VOs
      List<DeltaReportDetailsDAO.DeltaReportDetailsVO> vos =
        DAOFactory.getDeltaReportDetailsDAO()
          .findByReportId(reportId);

      // transform VOs in BOs
      List<DeltaReportDetailsBO> result =
        new ArrayList<DeltaReportDetailsBO>();
      for (DeltaReportDetailsDAO.DeltaReportDetailsVO vo : vos) {
        result.add(new DeltaReportDetailsBO(vo));
      }
      return result;
    }

    /**
     * Deletes all DeltaReportDetails for specified Report Delta BO.
     */
	public static void deleteByReportId(long reportId) throws SlmException {
	  DAOFactory.getDeltaReportDetailsDAO().deleteByReportId(reportId);
	}
    
    /**
     * The records themselves are handed over, not copies, in the collection's iteration order. An
     * empty collection passes an empty list to the DAO.
     */
    public static void saveAll(Collection<DeltaReportDetailsBO> bos) throws SlmException {
        Collection<DeltaReportDetailsDAO.DeltaReportDetailsVO> vos = new ArrayList<DeltaReportDetailsDAO.DeltaReportDetailsVO>();
        for (DeltaReportDetailsBO bo : bos) {
            vos.add(bo.vo);
        }
        DAOFactory.getDeltaReportDetailsDAO().saveAll(vos);
    }
    
    /**
     * Like saveAll, this hands the DAO the wrapped records themselves. Each is identified by its
     * own ids.
     */
    public static void deleteAll(Collection<DeltaReportDetailsBO> bos) throws SlmException{
        List<DAO.PersistentVO> vos = new ArrayList<DAO.PersistentVO>();
        for(DeltaReportDetailsBO bo : bos) {
            vos.add(bo.vo);
        }
        DAOFactory.getDeltaReportDetailsDAO().deleteAll(vos);
    }

    /**
     * Saves this DeltaReportDetails Bo
     * @throws SlmException
     */
    public void save() throws SlmException {
        DAOFactory.getDeltaReportDetailsDAO().save(vo);
    }

    /**
     * Loads this DeltaReportDetails Bo
     * @throws SlmException if ids are not set or corruption in database
     */
    public void load() throws SlmException {
        // Replaces the whole record with the one looked up by the three ids. Any unsaved values
        // set here are lost, and the key follows the new record.
        vo = DAOFactory.getDeltaReportDetailsDAO()
                    .load(vo.getReportId(),vo.getProductId(),vo.getChargedEntityId());
    }

    /**
     * deletes this DeltaReportDetails
     * @throws SlmException
     */
    public void delete() throws SlmException {
        // The DAO receives this instance's own record.
        DAOFactory.getDeltaReportDetailsDAO().delete(vo);
    }
   

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return vo.getProductId();
	}

	/**
	 * @return the reportId
	 */
	public long getReportId() {
		return vo.getReportId();
	}

	/**
	 * @return the newCPUCoresSubCapacityLimit
	 */
	public int getNewCPUCoresSubCapacityLimit() {
		return vo.getNewCPUCoresSubCapacityLimit();
	}

	/**
	 * @return the newCPUCoresSubCapacity
	 */
	public Integer getNewCPUCoresSubCapacity() {
		return vo.getNewCPUCoresSubCapacity();
	}

	/**
	 * @return the newPVUSubCapacityLimit
	 */
	public int getNewPVUSubCapacityLimit() {
		return vo.getNewPVUSubCapacityLimit();
	}

	/**
	 * @return the newPVUSubCapacity
	 */
	public Integer getNewPVUSubCapacity() {
		return vo.getNewPVUSubCapacity();
	}

	/**
	 * @return the chargedEntityId
	 */
	public long getChargedEntityId() {
		return vo.getChargedEntityId();
	}

	/**
	 * @return the chargedEntityTag
	 */
	public String getChargedEntityTag() {
		return vo.getChargedEntityTag();
	}

	/**
	 * @return the isCluster
	 */
	public boolean isCluster() {
		return vo.isCluster();
	}

	/**
	 * @return the oldCPUCoresSubCapacityLimit
	 */
	public int getOldCPUCoresSubCapacityLimit() {
		return vo.getOldCPUCoresSubCapacityLimit();
	}

	/**
	 * @return the oldCPUCoresSubCapacity
	 */
	public Integer getOldCPUCoresSubCapacity() {
		return vo.getOldCPUCoresSubCapacity();
	}

	/**
	 * @return the oldPVUSubCapacityLimit
	 */
	public int getOldPVUSubCapacityLimit() {
		return vo.getOldPVUSubCapacityLimit();
	}

	/**
	 * @return the oldPVUSubCapacity
	 */
	public Integer getOldPVUSubCapacity() {
		return vo.getOldPVUSubCapacity();
	}

	/**
	 * @return the processorBrand
	 */
	public String getProcessorBrand() {
		return vo.getProcessorBrand();
	}

	/**
	 * @return the processorId
	 */
	public long getProcessorId() {
		return vo.getProcessorId();
	}

	/**
	 * @return the processorModel
	 */
	public String getProcessorModel() {
		return vo.getProcessorModel();
	}

	/**
	 * @return the processorType
	 */
	public String getProcessorType() {
		return vo.getProcessorType();
	}

	/**
	 * @return the processorVendor
	 */
	public String getProcessorVendor() {
		return vo.getProcessorVendor();
	}

	/**
	 * @return the pvuPerCore
	 */
	public long getPvuPerCore() {
		return vo.getPvuPerCore();
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		this.vo.setProductId(productId);
	}

	/**
	 * @param reportId the reportId to set
	 */
	public void setReportId(long reportId) {
		this.vo.setReportId(reportId);
	}

	/**
	 * @param newCPUCoresSubCapacityLimit the newCPUCoresSubCapacityLimit to set
	 */
	public void setNewCPUCoresSubCapacityLimit(int newCPUCoresSubCapacityLimit) {
		this.vo.setNewCPUCoresSubCapacityLimit(newCPUCoresSubCapacityLimit);
	}

	/**
	 * @param newCPUCoresSubCapacity the newCPUCoresSubCapacity to set
	 */
	public void setNewCPUCoresSubCapacity(Integer newCPUCoresSubCapacity) {
		this.vo.setNewCPUCoresSubCapacity(newCPUCoresSubCapacity);
	}

	/**
	 * @param newPVUSubCapacityLimit the newPVUSubCapacityLimit to set
	 */
	public void setNewPVUSubCapacityLimit(int newPVUSubCapacityLimit) {
		this.vo.setNewPVUSubCapacityLimit(newPVUSubCapacityLimit);
	}

	/**
	 * @param newPVUSubCapacity the newPVUSubCapacity to set
	 */
	public void setNewPVUSubCapacity(Integer newPVUSubCapacity) {
		this.vo.setNewPVUSubCapacity(newPVUSubCapacity);
	}

	/**
	 * @param chargedEntityId the chargedEntityId to set
	 */
	public void setChargedEntityId(long chargedEntityId) {
		this.vo.setChargedEntityId(chargedEntityId);
	}

	/**
	 * @param oldCPUCoresSubCapacityLimit the oldCPUCoresSubCapacityLimit to set
	 */
	public void setOldCPUCoresSubCapacityLimit(int oldCPUCoresSubCapacityLimit) {
		this.vo.setOldCPUCoresSubCapacityLimit(oldCPUCoresSubCapacityLimit);
	}

	/**
	 * @param oldCPUCoresSubCapacity the oldCPUCoresSubCapacity to set
	 */
	public void setOldCPUCoresSubCapacity(Integer oldCPUCoresSubCapacity) {
		this.vo.setOldCPUCoresSubCapacity(oldCPUCoresSubCapacity);
	}

	/**
	 * @param oldPVUSubCapacityLimit the oldPVUSubCapacityLimit to set
	 */
	public void setOldPVUSubCapacityLimit(int oldPVUSubCapacityLimit) {
		this.vo.setOldPVUSubCapacityLimit(oldPVUSubCapacityLimit);
	}

	/**
	 * @param oldPVUSubCapacity the oldPVUSubCapacity to set
	 */
	public void setOldPVUSubCapacity(Integer oldPVUSubCapacity) {
		this.vo.setOldPVUSubCapacity(oldPVUSubCapacity);
	}

	/**
	 * @param processorId the processorId to set
	 */
	public void setProcessorId(long processorId) {
		this.vo.setProcessorId(processorId);
	}

	/**
	 * The same key object is returned on every call. Its value still tracks the ids in the record.
	 */
	public PK getPK() {
    	return pk;
    }
    
	/**
	 * public inner class to mimic the behavior of final static class keys
	 */
    public class PK {
    	/**
    	 * Bound to the enclosing instance. The key holds no ids of its own and always reads them
    	 * through this reference.
    	 */
    	private DeltaReportDetailsBO parent = DeltaReportDetailsBO.this;
    	
    	@Override
    	public int hashCode() {
            // Each step feeds the running result back as the seed, so the order report, product,
            // charged entity matters. Equal ids always give equal hashes, as equals compares the
            // same three ids.
            final int seed = 23;
            int result = seed + HashCodeUtil.hash( seed, parent.getReportId() );
            result = result + HashCodeUtil.hash( result, parent.getProductId() );
            result = result + HashCodeUtil.hash( result, parent.getChargedEntityId() );
            return result;
    	}

		@Override
		public boolean equals(Object that) {
			if ( this == that ) return true;
			if ( !(that instanceof PK) ) return false;
			PK thatPK = (PK)that;
			// Only the three key ids are compared. Capacities, processor data and the cluster flag
			// are ignored, so two details with the same ids are equal whatever else differs.
			return EqualsUtil.areEqual(parent.getReportId(), thatPK.parent.getReportId())
				&& EqualsUtil.areEqual(parent.getProductId(), thatPK.parent.getProductId())
				&& EqualsUtil.areEqual(parent.getChargedEntityId(), thatPK.parent.getChargedEntityId());
		}
    }
}
