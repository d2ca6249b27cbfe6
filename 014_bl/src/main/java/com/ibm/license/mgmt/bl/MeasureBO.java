package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.MeasureDAO;
import com.ibm.license.mgmt.dao.MeasureDAO.MeasureVO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business logic layer transfer object for Measure.
 *
 *
 */
public class MeasureBO extends BO implements Cloneable
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Denotes the (Hardware) System Model measure.
     */
    public static final short SYSTEM_MODEL_ID = Metric.SYSTEM_MODEL.getId();

    public static final short UNLIMITED_CORES_ID = Metric.UNLIMITED_CORES.getId();

    /**
     * Denotes the (Hardware) Logical Processors measure.
     */
    public static final short LOGICAL_PROCESSORS_ID = Metric.LOGICAL_PROCESSORS.getId();

    /**
     * Denotes the (Hardware) Total Cores measure.
     */
    public static final short TOTAL_CORES_ID = Metric.TOTAL_CORES.getId();

    /**
     * Denotes the (Hardware) Dedicated Cores measure.
     */
    public static final short DEDICATED_CORES_ID = Metric.DEDICATED_CORES.getId();

    /**
     * Denotes the (Hardware) Shared Cores measure.
     */
    public static final short SHARED_CORES_ID = Metric.SHARED_CORES.getId();

    /**
     * Denotes the (Hardware) Processor Type measure.
     */
    public static final short PROCESSOR_TYPE_ID = Metric.PROCESSOR_TYPE.getId();

    /**
     * Denotes the (Hardware) Shared Processors measure.
     */
    public static final short SHARED_PROCESSORS_ID = Metric.SHARED_PROCESSORS.getId();

    /**
     * Denotes the (Hardware) Total Processors measure.
     */
    public static final short TOTAL_PROCESSORS_ID = Metric.TOTAL_PROCESSORS.getId();

    /**
     * Denotes the (Hardware) Dedicated Processors measure.
     */
    public static final short DEDICATED_PROCESSORS_ID = Metric.DEDICATED_PROCESSORS.getId();

    /**
     * Denotes the (Hardware) Disk measure.
     */
    public static final short DISK_ID = Metric.DISK.getId();

    /**
     * Denotes the (Hardware) Memory measure.
     */
    public static final short MEMORY_ID = Metric.MEMORY.getId();

    /**
     * Denotes the (Software) Instance measure.
     */
    public static final short INSTANCE_ID = Metric.INSTANCE.getId();

    /** Prefix to be removed from system information. */
    public static final String SYSTEM_INFO_PREFIX_TO_REMOVE = "IBM,";

    /** Agents to be synchronized. */
    private Set agentToBeSynched = new HashSet();

    /**
     * Used only by the L_DATA maintenance methods at the end of the class.
     */
    private static TraceHandler.TraceFeeder trace
                                      = new TraceHandler.TraceFeeder(MeasureBO.class);

    /**
     * Package visible. convertToVOList and the constructors set it directly.
     */
    MeasureVO vo = null;

    /**
     * Constructs an empty MeasureBO.
     */
    public MeasureBO()
    {
        vo = new MeasureVO();
    }

    private MeasureBO(final MeasureVO vo)
    {
         this.vo = vo;
    }

    private MeasureBO(final int quantity, final String qualifier)
    {
        // Builds a detached measure holding only a quantity and qualifier. getMeasure uses it for
        // derived zero values.
        final MeasureVO vo = new MeasureVO(null, quantity, qualifier);
        this.vo = vo;
    }

    /**
     * Process measures verifying information correctness and insert/erasing data on
     * Measures table according to rules.
     *
     * @param measureList (MeasureBOs)
     * @param firstValidDate first scan time date
     * @param ignoreDateCheck true if the date check is skipped
     * @return the processed agents id
     */
    public static HashSet<Long> process(final List<MeasureBO> measureList, final Date firstValidDate,
                            final boolean ignoreDateCheck) throws SlmException
    {
        // This path is never standalone and passes no signed audit report date. Only the date
        // check can be skipped.
        final MeasureDAO dao = DAOFactory.getMeasureDAO();

        return dao.processMeasures(convertToVOList(measureList), firstValidDate, false, null,
                        ignoreDateCheck);

    }

    /**
     * As the four-argument form, not standalone and with no signed audit report date.
     */
    public static HashSet<Long> process(final List<MeasureBO> measureList, final Date firstValidDate)
                                throws SlmException
    {
        return process(measureList, firstValidDate, false, null);
    }

    public static HashSet<Long> process(final List<MeasureBO> measureList, final Date firstValidDate,
                        final boolean standalone, final Date lastSignedAuditReportDate)
                                throws SlmException
    {
        final MeasureDAO dao = DAOFactory.getMeasureDAO();

        // This path always applies the date check.
        return dao.processMeasures(convertToVOList(measureList), firstValidDate, standalone,
                        lastSignedAuditReportDate, false);

    }

    /**
     * Returns a Map of MeasureBO where key is MetricOid and value the related
     * MeasureBO.
     * @param id the id of the target
     * @param type the type of the target
     *
     */
    public static HashMap<Integer, MeasureBO> findByTargetIdAndTargetType(
                    final long id, final int type) throws SlmException
    {
        // Keeps the DAO's metric keys and wraps each value in a new BO.
        final HashMap<Integer, MeasureBO> result = new HashMap<Integer, MeasureBO>();
        final MeasureDAO dao = DAOFactory.getMeasureDAO();
        final Iterator<Map.Entry<Integer, MeasureVO>> iterator = dao.findByTargetIdAndTargetType(id,
                  type).entrySet().iterator();

        while (iterator.hasNext())
        {
                final Map.Entry<Integer, MeasureVO> entry = iterator.next();
                final MeasureBO bo = new MeasureBO(entry.getValue());
                result.put(entry.getKey(), bo);
        }
        return result;
    }

    /**
     * Returns the measure with the given metricId.
     *  If the quantityValues map does not contain that value this method tries to
     *  calculate it for the dedicated and shared processor and core metrics.
     */
    public static MeasureBO getMeasure(final short metricId,
                    final HashMap<Integer, MeasureBO> quantityValues, final int targetType)
    {
        // Rules when the map has no entry for metricId: TOTAL metrics give null. DEDICATED metrics
        // give 0 when the matching total exists. SHARED metrics give the total itself for
        // targetType 1, 0 for targetType 2, and null for other types. Any other missing metric
        // gives null.
        MeasureBO value = null;
        //search the requested quantity value into quantityValues hash table
        if (quantityValues.containsKey(new Integer(metricId)))
        {
            value = quantityValues.get(new Integer(metricId));
        }
        else if ((metricId == Metric.TOTAL_PROCESSORS.getId())
                        || (metricId == Metric.TOTAL_CORES.getId()))
        {
        // value stays null for the total metrics
        }
        else
        {
            // value is a '*_PROCESSORS' or a '*_CORES' metricId
            // so we have to find a TOTAL_* measure
            final MeasureBO totalProcessorMeasure
                    = getMeasure(Metric.TOTAL_PROCESSORS.getId(), quantityValues, targetType);
            // These recursive calls pass TOTAL ids, which only read the map, so the recursion
            // stops after one level.
            final MeasureBO totalCoresMeasure
                            = getMeasure(Metric.TOTAL_CORES.getId(), quantityValues, targetType);

            // TOTAL metrics were handled before, so only DEDICATED or SHARED are left

            if (metricId == Metric.DEDICATED_PROCESSORS.getId())
            {
                // The zero measure is a new detached BO, not stored in quantityValues.
                value = totalProcessorMeasure == null ? null : new MeasureBO(0, null);
            } //if (metricId == Metric.DEDICATED_PROCESSORS)
            else if (metricId == Metric.DEDICATED_CORES.getId())
            {
                value = totalCoresMeasure == null ? null : new MeasureBO(0, null);
            }
            else if (metricId == Metric.SHARED_PROCESSORS.getId())
            {
                if (targetType == 1)
                {
                    // Returns the very instance held in the map, so changes to it show up in
                    // quantityValues as well.
                    value = totalProcessorMeasure;
                } //if (targetType == 1)
                else if (targetType == 2)
                {
                    value = totalProcessorMeasure == null ? null : new MeasureBO(0, null);
                } //if (targetType == 2)
            } //if (metricId == Metric.SHARED_PROCESSORS)
            else if (metricId == Metric.SHARED_CORES.getId())
            {
                if (targetType == 1)
                {
                    value = totalCoresMeasure;
                } //if (targetType == 1)
                else if (targetType == 2)
                {
                    value = totalCoresMeasure == null ? null : new MeasureBO(0, null);
                } //if (targetType == 2)
            } //if (metricId == Metric.SHARED_CORES)
        } //else
        return value;
    }

    public static Float getProcessorCapacityToShow(final short metricId,
                    final HashMap<Integer, MeasureBO> quantityValues, final int targetType)
    {
        final MeasureBO quantity = getMeasure(metricId, quantityValues, targetType);
        Float capacity = null;

        if (quantity != null)
        {
            // Capacity is the quantity divided by the metric's ratio. For example, quantity 400
            // with a ratio of 100 gives 4.0, and a derived zero measure gives 0.0.
            capacity = new Float(quantity.getQuantity().floatValue()
                                            / Metric.getMetric(metricId).getRATIO());
        }

        return capacity;
    }

    public static List<MeasureBO> findByAgentDate(final Long agentId, final Date sampleDate)
        throws SlmException
        {
         // Uses the one date as both the lower and the upper bound of the scan date range.
         return findByAgentDate(agentId, sampleDate, sampleDate);
        }

    /**
     * @param agentId
     * @param minSampleDate
     * @param maxSampleDate
     * @return measures of the agent with scan date between min and max date
     * @throws SlmException
     */
    public static List<MeasureBO> findByAgentDate(final Long agentId, final Date minSampleDate,
                    final Date maxSampleDate) throws SlmException
    {
        final List<MeasureVO> vos = DAOFactory.getMeasureDAO().findByAgentScanDate(
                                            agentId, minSampleDate, maxSampleDate);
        // Sized to the DAO result so the list does not grow while filling.
        final List<MeasureBO> bos = new ArrayList<MeasureBO>(vos.size());

        for (final MeasureVO vo : vos)
        {
            bos.add(new MeasureBO(vo));
        }

        return bos;
    }

    public static List<MeasureBO> findRawByLayerHashDate(final String layerHash,
                            final Date minSampleDate) throws SlmException
    {
        final List<MeasureVO> vos = DAOFactory.getMeasureDAO().findRawByLayerHash(
                        layerHash, minSampleDate);
        final List<MeasureBO> bos = new ArrayList<MeasureBO>(vos.size());

        for (final MeasureVO vo : vos)
        {
            bos.add(new MeasureBO(vo));
        }

        return bos;
    }

    /** Tests only.
     * @return the number of raw measures
     * @throws SlmException - if sth goes wrong
     */
    public static int findRawMeasuresCountForTests()  throws SlmException
    {
        return DAOFactory.getMeasureDAO().findRawMeasuresCountForTests();
    }

    public static List<MeasureBO> findMostRecentForAgentRaw(final Long agentOid,
                    final String layerHash) throws SlmException
    {
        final List<MeasureVO> vos = DAOFactory.getMeasureDAO().findMostRecentForAgentRaw(
                        agentOid, layerHash);
        final List<MeasureBO> bos = new ArrayList<MeasureBO>(vos.size());

        for (final MeasureVO vo : vos)
        {
            bos.add(new MeasureBO(vo));
        }

        return bos;
    }

    /**
     * @param targetId the id of the target
     * @param targetType the type of the target
     * @return CURRENT measure for a targetId and targetType
     * @throws SlmException - if sth goes wrong
     */
    public static List<MeasureBO> findCurrentForTargetType(final long targetId,
                                                    final int targetType) throws SlmException
    {
        final List<MeasureVO> vos = DAOFactory.getMeasureDAO().findCurrentForTargetType(
                        targetId, targetType);
        final List<MeasureBO> bos = new ArrayList<MeasureBO>(vos.size());

        for (final MeasureVO vo : vos)
        {
            bos.add(new MeasureBO(vo));
        }

        return bos;
    }

    public static void updateMeasureRawScanDates(final Set<String> layers, final Date oldScanTime,
                        final Date newScanTime) throws SlmException
    {
        DAOFactory.getMeasureDAO().updateMeasureRawScanDates(layers, oldScanTime, newScanTime);
    }

    /**
     * @see java.lang.Object#clone()
     *
     * Note - the oid of the clone's value object is reset to 0
     */
    @Override
    public MeasureBO clone()
    {
        MeasureBO measure = null;

        try
        {
            measure = (MeasureBO) super.clone();
            // the clone gets its own value object, so the original keeps its oid
            measure.vo = new MeasureVO(null, vo.getQuantity(), vo.getQualifier());
            measure.vo.setAgentOid(vo.getAgentOid());
            measure.vo.setMetricOid(vo.getMetricOid());
            measure.vo.setLayerHash(vo.getLayerHash());
            measure.vo.setScanDate(vo.getScanDate());
            measure.vo.setKey(vo.getKey());
        }
        catch (CloneNotSupportedException e)
        {
            // MeasureBO implements Cloneable, so Object.clone does not throw here.
            assert false : "This should not happen. If happened - that's a developers error.";
        }

        return measure;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof MeasureBO))
        {
            return false;
        }

        // Equality and hashCode both delegate to vo, keeping them consistent. Null or any
        // non-MeasureBO gives false.
        return vo.equals(((MeasureBO) obj).vo);
    }

    public Date getLastModified()
    {
        return vo.getLastModified();
    }

    public long getOid()
    {
        return vo.getOid();
    }

    public String getQualifier()
    {
        return vo.getQualifier();
    }

    public Integer getQuantity()
    {
        return vo.getQuantity();
    }

    @Override
    public int hashCode()
    {
        return vo.hashCode();
    }

    @Override
    public String toString()
    {
        return vo.toString();
    }

    public Set getAgentToBeSynched()
    {
        // Returns the live set, so callers that change it change this BO's state.
        return agentToBeSynched;
    }

    public boolean isPersistent()
    {
        return vo.isPersistent();
    }

    public Long getAgentOid()
    {
        return this.vo.getAgentOid();
    }

    public String getKey()
    {
        return this.vo.getKey();
    }

    public String getLayerHash()
    {
        return this.vo.getLayerHash();
    }

    public long getMetricOid()
    {
        return this.vo.getMetricOid();
    }

    public Date getScanDate()
    {
        return this.vo.getScanDate();
    }

    public void setAgentOid(final Long agentOid)
    {
        this.vo.setAgentOid(agentOid);
    }

    public void setKey(final String key)
    {
        this.vo.setKey(key);
    }

    public void setLayerHash(final String layerHash)
    {
        this.vo.setLayerHash(layerHash);
    }

    public void setMetricOid(final long metricOid)
    {
        this.vo.setMetricOid(metricOid);
    }

    public void setQualifier(final String qualifier)
    {
        this.vo.setQualifier(qualifier);
    }

    public void setQuantity(final int quantity)
    {
        this.vo.setQuantity(quantity);
    }

    public void setScanDate(final Date scanDate)
    {
        this.vo.setScanDate(scanDate);
    }

    //
    // Helper methods
    //

    private static List<DAO.PersistentVO> convertToVOList(final List<MeasureBO> bos)
    {
        final List<DAO.PersistentVO> vos = new ArrayList<DAO.PersistentVO> ();
        // Keeps the input order. An empty list gives an empty list. Each vo is cast to
        // PersistentVO for the DAO.
        Iterator iter = bos.iterator();

        while (iter.hasNext())
        {
            final MeasureBO measureBO = (MeasureBO) iter.next();
            vos.add((DAO.PersistentVO) measureBO.vo);
        }
        return vos;
    }


    /**
     * Gets from L_DATA table min and max id.
     * @throws SlmException thrown in case of any unhandled problem
     * @return min and max id
     */
    public static Long[] getLDataMinMaxID() throws SlmException
    {
        // The exit is traced only on a normal return. An SlmException from the DAO leaves no exit
        // entry.
        trace.entry("getLDataMinMaxID");

        final MeasureDAO dao = DAOFactory.getMeasureDAO();

        final Long[] values = dao.getLDataMinMaxID();

        trace.exit("getLDataMinMaxID");

        return values;
    }

    /**
     * Deletes data from L_DATA table for given range.
     * @param mindId left margin - id.
     * @param maxId right margin - id.
     * @throws SlmException thrown in case of any unhandled problem
     */
    public static void deleteForRange(final long mindId, final long maxId) throws SlmException
    {
        // As above, the exit trace is skipped when the DAO throws.
        trace.entry("deleteForRange");

        final MeasureDAO dao = DAOFactory.getMeasureDAO();

        dao.deleteForRange(mindId, maxId);

        trace.exit("deleteForRange");
    }


}
