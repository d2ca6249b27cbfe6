package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.MeasureDAO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business wrapper around a single MeasureDAO.MeasureVO. The getters, setters, equals, hashCode
 * and toString all delegate to that value object.
 */
public class MeasureBO extends BO implements Cloneable {
	// Metric IDs:
    public static final short SYSTEM_MODEL_ID = Metric.SYSTEM_MODEL.getId();
    public static final short UNLIMITED_CORES_ID = Metric.UNLIMITED_CORES.getId();
    public static final short LOGICAL_PROCESSORS_ID = Metric.LOGICAL_PROCESSORS.getId();
    public static final short TOTAL_CORES_ID = Metric.TOTAL_CORES.getId();
    public static final short DEDICATED_CORES_ID = Metric.DEDICATED_CORES.getId();
    public static final short SHARED_CORES_ID = Metric.SHARED_CORES.getId();
    public static final short PROCESSOR_TYPE_ID = Metric.PROCESSOR_TYPE.getId();
    public static final short SHARED_PROCESSORS_ID = Metric.SHARED_PROCESSORS.getId();
    public static final short TOTAL_PROCESSORS_ID = Metric.TOTAL_PROCESSORS.getId();
    public static final short DEDICATED_PROCESSORS_ID = Metric.DEDICATED_PROCESSORS.getId();
    public static final short DISK_ID = Metric.DISK.getId();
    public static final short MEMORY_ID = Metric.MEMORY.getId();
    public static final short INSTANCE_ID = Metric.INSTANCE.getId();
    public static final String SYSTEM_INFO_PREFIX_TO_REMOVE = "IBM,";
    
    MeasureDAO.MeasureVO vo = null;
    private Set agentToBeSynched = new HashSet();
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(MeasureBO.class);

    public MeasureBO() {
        vo = new MeasureDAO.MeasureVO();
    }

    /**
     * Wraps the given value object as is, without copying it, so changes made through this measure
     * are visible to every other holder of the same object.
     */
    private MeasureBO(MeasureDAO.MeasureVO vo) {
        this.vo = vo;
    }

    /**
     * Creates a measure holding the given quantity and qualifier.
     * 
     * @param quantity
     * @param qualifier
     */
    private MeasureBO(int quantity, String qualifier) {
        // Used only by getMeasure to build derived measures with quantity 0 and no qualifier.
        vo = new MeasureDAO.MeasureVO(null, quantity, qualifier);
    }

    /**
     * Processes a list of raw measures.
     *    
     * @param measures - The list of measures to process.
     * @param lastScanDate - The last scan date.  
     * @return A set of oids returned by the measure processing.
     * @throws SlmException
     */
    public static HashSet<Long> process(List<MeasureBO> measures,
            Date lastScanDate) throws SlmException {
        // Same as the four-argument overload, with isPcap false and no absolute discovery time.
        return DAOFactory.getMeasureDAO().processMeasures(convertToVOList(measures), lastScanDate, false, null);
    }
    
    /**
     * Processes a list of raw measures.
     *    
     * @param measures - The list of measures to process.
     * @param lastScanDate - The last scan date.  
     * @param isPcap
     * @param absoluteDiscoveryTime
     * 
     * @return A set of oids returned by the measure processing.
     * @throws SlmException
     */
    public static HashSet<Long> process(List<MeasureBO> measures,
            Date lastScanDate, boolean isPcap, Date absoluteDiscoveryTime) throws SlmException {
        return DAOFactory.getMeasureDAO()
            .processMeasures(convertToVOList(measures), lastScanDate, isPcap, absoluteDiscoveryTime);
    }

    /**
     * @param targetId
     * @param targetType
     * @return The MeasureBO's map where the map key is the measure metric id 
     * and the value is the MeasureBO.
     * @throws SlmException
     */
    public static HashMap<Integer, MeasureBO> findByTargetIdAndTargetType(
            long targetId, int targetType) throws SlmException {
        HashMap<Integer, MeasureBO> results = new HashMap<Integer, MeasureBO>();
        // The DAO map is untyped, so it is cast through a raw Set. Every value must be a
        // MeasureVO, or the loop below throws ClassCastException.
        Set<Map.Entry<Integer, MeasureDAO.MeasureVO>> set = (Set<Map.Entry<Integer, MeasureDAO.MeasureVO>>) (Set) DAOFactory
                .getMeasureDAO().findByTargetIdAndTargetType(targetId,
                        targetType).entrySet();
        // Keys are copied unchanged, so the result is keyed exactly like the DAO map. Each value
        // is wrapped, not copied.
        for (Map.Entry<Integer, MeasureDAO.MeasureVO> entry : set) {
            MeasureBO bo = new MeasureBO(entry.getValue());
            results.put(entry.getKey(), bo);
        }
        return results;
    }

    /**
     * Returns the specified measure if it exists in the map.
     * Dedicated and shared processor or core measures missing from the map
     * are derived from the total processors or total cores measures,
     * according to the calculation mode.
     * 
     * @param measureId
     * @param pvuResultMap
     * @param calculationMode
     * @return an instance of MeasureBO containing the result, or null.   
     */
    public static MeasureBO getMeasure(short measureId, 
    		HashMap<Integer, MeasureBO> pvuResultMap, int calculationMode) {
        // An explicit entry in the map always wins. Derivation happens only for a missing
        // dedicated or shared processor or core entry. Any other missing metric yields null.
        MeasureBO resultBo = null;
        if (pvuResultMap.containsKey(new Integer(measureId))) {        	
            resultBo = pvuResultMap.get(new Integer(measureId));
        }
        else {
        	// Total processors and total cores are never derived. This also ends the recursion
        	// below: each recursive call either finds its entry or returns null.
        	if (measureId != Metric.TOTAL_PROCESSORS.getId() &&
        			measureId != Metric.TOTAL_CORES.getId()) {
        		// Retrieve the resources we need for computation
                MeasureBO totalProcBo = getMeasure(Metric.TOTAL_PROCESSORS.getId(), pvuResultMap, calculationMode);
                MeasureBO totalCoreBo = getMeasure(Metric.TOTAL_CORES.getId(), pvuResultMap, calculationMode);

        		// A known total only shows that the host was measured, so a missing dedicated
        		// value means 0. For example, total processors 8 and no dedicated entry gives
        		// dedicated 0. With no total, the result stays null.
        		if (measureId == Metric.DEDICATED_PROCESSORS.getId()) {
                    if (totalProcBo == null) {
                        resultBo = null;
                    }
                    else {
                        // Total procs is known and there is no explicit
                        // dedicated procs, this means zero:
                        resultBo = new MeasureBO(0, null);
                    }
        		}
                else if (measureId == Metric.DEDICATED_CORES.getId()) {
                    if (totalCoreBo == null) {
                    	resultBo = null;
                    }
                    else {
                        // Total cores is known and there is no explicit
                        // dedicated cores, this means zero:
                    	resultBo = new MeasureBO(0, null);
                    }
        		}
                else if (measureId == Metric.SHARED_PROCESSORS.getId()) {
                    // Mode 1 returns the total measure object itself, not a new one, so changing
                    // the result changes the total in the map. Any mode other than 1 or 2 leaves
                    // the result null.
                    if (calculationMode == 1) {
                        // Shared procs default to total procs:
                        resultBo = totalProcBo;
                    }
                    else if (calculationMode == 2) {
                        // Shared procs default to zero:
                    	if (totalProcBo == null) {
                    		resultBo = null;
                    	}
                    	else {
                            // Total procs is known and there is no explicit
                            // shared procs, this means zero:
                    		resultBo = new MeasureBO(0, null);
                    	}
                    }
        		}
                else if (measureId == Metric.SHARED_CORES.getId()) {
                    // Same rules as shared processors, applied to total cores.
                    if (calculationMode == 1) {
                        // Shared cores default to total cores:
                    	resultBo = totalCoreBo;
                    }
                    else if (calculationMode == 2) {
                        // Shared cores default to zero:
                    	if (totalCoreBo == null) {
                        	resultBo = null;
                    	}
                    	else {
                            // Total cores is known and there is no explicit
                            // shared cores, this means zero:
                    		resultBo = new MeasureBO(0, null);
                    	}
                    }
        		}
        	}
        }
        return resultBo;
    }

    /**
     * Returns the quantity of the given measure divided by its metric ratio,
     * for display.
     * 
     * @param measureId - get the capacity to display for this measure
     * @param pvuResultMap - the calculation map where it's key is the measure 
     * metric id and the value is the MeasureBO.
     * @param calculationMode
     * @return the measure value to display, or null if the measure is not available.
     */
    public static Float getProcessorCapacityToShow(short measureId, 
            HashMap<Integer, MeasureBO> pvuResultMap, int calculationMode) {
        //Filtering the result
        MeasureBO calculatedMeasureBO = getMeasure(measureId, 
                pvuResultMap, calculationMode);

        Float procViewCapacity = null;
        if (calculatedMeasureBO != null) {
            // Float division by the metric's ratio. For example, a quantity of 400 with a ratio of
            // 100 shows as 4.0. A ratio of 0 gives Infinity or NaN rather than an exception.
            procViewCapacity = new Float(calculatedMeasureBO.getQuantity()
                    .floatValue()
                    / Metric.getMetric(measureId).getRATIO());
        }

        return procViewCapacity;
    }

    public static List<MeasureBO> findByAgentDate(Long agentOid, Date scanDate) throws SlmException {
    	// A single scan date is looked up by using it as both ends of the date range.
    	return findByAgentDate(agentOid, scanDate, scanDate);
    }
    public static List<MeasureBO> findByAgentDate(Long agentOid, Date startDate, Date endDate) throws SlmException {
        List<MeasureBO> measuresToInsert;
        List<?> measuresFound = DAOFactory.getMeasureDAO().findByAgentScanDate(agentOid, startDate, endDate);
        measuresToInsert = new ArrayList<MeasureBO>(measuresFound.size());

        // The DAO returns an untyped list; each element must be a MeasureVO and is wrapped, not
        // copied.
        for (Object vo : measuresFound) {
            measuresToInsert.add(new MeasureBO((MeasureDAO.MeasureVO) vo));
        }
        return measuresToInsert;
    }
    
    /**
    * Search for raw measures by layer hash and scan date.
    *
    * @see #getLayerHash()
    * @see #getScanDate()
    */
    public static List<MeasureBO> findRawByLayerHashDate(String layerHash, Date scanDate) throws SlmException {
        List<MeasureBO> measuresToInsert;
        List<?> measuresFound = DAOFactory.getMeasureDAO().findRawByLayerHash(layerHash, scanDate);
        measuresToInsert = new ArrayList<MeasureBO>(measuresFound.size());

        for (Object vo : measuresFound) {
            measuresToInsert.add(new MeasureBO((MeasureDAO.MeasureVO) vo));
        }
        return measuresToInsert;
    }
    
    public static List<MeasureBO> findMostRecentForAgentRaw(Long agentOid,
            String layerHash) throws SlmException {
        List<MeasureBO> measuresToInsert;
        List<?> measuresFound =
                DAOFactory.getMeasureDAO()
                .findMostRecentForAgentRaw(agentOid, layerHash);
        measuresToInsert = new ArrayList<MeasureBO>(measuresFound.size());

        for (Object vo : measuresFound) {
            measuresToInsert
                    .add(new MeasureBO((MeasureDAO.MeasureVO) vo));
        }
        return measuresToInsert;
    }
    
    /**
     * Load measures according to the current target id and target type 
     * @param targetId
     * @param targetType
     * @return A list of measureBO's matching on the given target id / type
     * @throws SlmException
     */
    public static List<MeasureBO> findCurrentForTargetType(long targetId,
            int targetType) throws SlmException {
        List<MeasureBO> measuresToInsert;
        List<?> measuresFound =
                DAOFactory.getMeasureDAO()
                .findCurrentForTargetType(targetId, targetType);
        measuresToInsert = new ArrayList<MeasureBO>(measuresFound.size());

        for (Object vo : measuresFound) {
            measuresToInsert
                    .add(new MeasureBO((MeasureDAO.MeasureVO) vo));
        }
        return measuresToInsert;
    }

    public static void updateMeasureRawScanDates(
            Set<String> hashModifiedSinceLastRun,
            Date lastScanDate,
            Date lastProductsCalculationDate) throws SlmException {
        DAOFactory.getMeasureDAO().updateMeasureRawScanDates(
                hashModifiedSinceLastRun,
                lastScanDate,
                lastProductsCalculationDate);
    }

    /**
     * Overrides java.lang.Object.clone(). 
     * Clones this measure and resets the oid of its value object to 0.
     */
    @Override
    public MeasureBO clone() {

        MeasureBO cloned = null;
        try {
            cloned = (MeasureBO) super.clone();
            cloned.vo = new MeasureDAO.MeasureVO();
            cloned.vo.setAgentOid(vo.getAgentOid());
            cloned.vo.setKey(vo.getKey());
            cloned.vo.setLayerHash(vo.getLayerHash());
            cloned.vo.setMetricOid(vo.getMetricOid());
            cloned.vo.setQualifier(vo.getQualifier());
            if (vo.getQuantity() != null) {
                cloned.vo.setQuantity(vo.getQuantity());
            }
            cloned.vo.setScanDate(vo.getScanDate());
            cloned.vo.setOid(0L);
        }
        catch (CloneNotSupportedException e) {
            //Should never happen: 
            //This class must be marked as 'Cloneable'.
            assert false : "This should not happen. If happened - that's a developers error.";
        }

        return cloned;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both rest only on the value object, which keeps them consistent.
        // The agentToBeSynched set plays no part in either.
        if (!(obj instanceof MeasureBO)) return false;
        else {
            return vo.equals(((MeasureBO)obj).vo);
        }
    }
    public Date getLastModified() {
        return vo.getLastModified();
    }
    public long getOid() {
        return vo.getOid();
    }
    public String getQualifier() {
        return vo.getQualifier();
    }
    public Integer getQuantity() {
        return vo.getQuantity();
    }
    @Override
    public int hashCode() {
        return vo.hashCode();
    }
    @Override
    public String toString() {
        return vo.toString();
    }

    /**
     * @return the agentToBeSynched
     */
    public Set getAgentToBeSynched() {
        // Returns the mutable set itself, not a copy, so changes made by the caller stay in this
        // measure.
        return agentToBeSynched;
    }

    public boolean isPersistent() {
        return vo.isPersistent();
    }

    public Long getAgentOid() {
        return vo.getAgentOid();
    }

    public String getKey() {
        return vo.getKey();
    }

    public String getLayerHash() {
        return vo.getLayerHash();
    }

    public long getMetricOid() {
        return vo.getMetricOid();
    }
    public Date getScanDate() {
        return vo.getScanDate();
    }
    public void setAgentOid(Long agentOid) {
        vo.setAgentOid(agentOid);
    }
    public void setKey(String key) {
        vo.setKey(key);
    }
    public void setLayerHash(String layerHash) {
        vo.setLayerHash(layerHash);
    }
    public void setMetricOid(long metricOid) {
        vo.setMetricOid(metricOid);
    }
    public void setQualifier(String qualifier) {
        vo.setQualifier(qualifier);
    }
    public void setQuantity(int quantity) {
        vo.setQuantity(quantity);
    }
    public void setScanDate(Date scanDate) {
        vo.setScanDate(scanDate);
    }
    
    private static List<DAO.PersistentVO> convertToVOList(
        List<MeasureBO> bosList) {
        List<DAO.PersistentVO> VOsList = new ArrayList<DAO.PersistentVO>();
        for (MeasureBO bo : bosList) {
            // Each measure's own value object is passed on, so anything the DAO changes on it
            // during processing shows through the original MeasureBO.
            VOsList.add(bo.vo);
        }
        return VOsList;
    }
    
    public static Long[] getLDataMinMaxID() throws SlmException {
    	// The exit is traced only on a normal return; an SlmException from the DAO skips it.
    	trace.entry("getLDataMinMaxID");
    	Long[] rc = DAOFactory.getMeasureDAO().getLDataMinMaxID();
    	trace.exit("getLDataMinMaxID");
    	return rc;
    }
    public static void deleteForRange(long startId, long endId) throws SlmException {
    	trace.entry("deleteForRange");
    	DAOFactory.getMeasureDAO().deleteForRange(startId, endId);
    	trace.exit("deleteForRange");
    }
}
