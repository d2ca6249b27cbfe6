package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.VUTDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class retrieves information from the BO layer about an entry of the
 * value units table and can handle such info.
 */
public class VUTBO extends BO {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. "
            + "All rights reserved.";

    /**
     * special date marking the identity import entries
     */
    private static final String IDENTITY_DATE = "1970-01-01";

    /**
     * This is the default endate for last imported entry
     */
    public static final String VUT_ENTRY_INFINITE_END_DATE_STR = "9999-12-31";
    
    /**
     * vo holds every persisted field; pType is only a lazily loaded object for the processor type
     * OID stored in vo.
     */
    private VUTDAO.VUTVO vo = null;
    private ProcessorTypeBO pType = null;

    private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(VUTBO.class);

    /**
     * In memory cache of the MasterVUT, shared by all threads on this JVM.
     * It is null until first loaded or after the cache has been cleared. The
     * VUT version and all entries are kept together in one object.
     */
    private static MasterVUT cachedVUT = null;

    /**
     * @stereotype constructor
     */
    public VUTBO() {
        vo = new VUTDAO.VUTVO();
    }

    private VUTBO(VUTDAO.VUTVO vo) {
        this.vo = vo;
    }

    /**
     * Inserts VUTBO objects to database.
     * 
     * @param pBOList
     *            List of VUTBO objects to be inserted
     * @param batchRate
     *            number of VUT entries to be inserted for each batch execution.
     * @throws SlmException
     */
    public static void insertAll(List<VUTBO> pBOList, int batchRate)
        throws SlmException {
        DAOFactory.getVUTDAO().insertAll(convertToVOList(pBOList), batchRate);
    }

    /**
     * Ignores this instance's state and returns a new VUTBO whose processor type is loaded on the
     * first getProcessorType call.
     */
    public VUTBO load(long oid) throws SlmException {
        VUTDAO.VUTVO vo = null;

        VUTDAO vutDAO = DAOFactory.getVUTDAO();
        vo = (VUTDAO.VUTVO) vutDAO.load(oid);

        VUTBO vutBO = new VUTBO();
        vutBO.vo = vo;
        return vutBO;
    }

    public static List<VUTBO> loadAll() throws SlmException {
        return convertToBOList(DAOFactory.getVUTDAO().loadAll());
    }

    /**
     * Updates the given VUT entries in the database.
     * 
     * @param pBOList
     *            This is the list of BO objects that we want to update
     * @param batchRate
     *            number of VUT entries to be updated for each batch execution.
     * @throws SlmException
     */
    public static void updateAll(List<VUTBO> pBOList, int batchRate)
        throws SlmException {
        DAOFactory.getVUTDAO().updateAll(convertToVOList(pBOList), batchRate);
    }

    /**
     * Deletes the given VUT entries from the database, after storing a copy of
     * each of them in the master VUT history.
     * 
     * @param pBOList
     *            This is the list of BO objects that we want to delete
     * @param batchRate
     *            number of VUT entries to be deleted for each batch execution.
     * @throws SlmException
     */
    public static void deleteAll(List<VUTBO> pBOList, int batchRate)
        throws SlmException {
        try {
            // One timestamp for the whole call, so every history row written here shares the same
            // deleted time.
            Timestamp deleteTime = DB2Utility.getCurrentGmtTimestamp();
            // Read before anything changes; when called from masterCreateVUT this is still the
            // previous version, since updateVUTVersion runs last there.
            Date vutVersion = getVUTVersion();
            List<MasterVUTHBO> listMVUTs = new ArrayList<MasterVUTHBO>();

            for (VUTBO vutBO: pBOList) {
                listMVUTs.add(vutToMasterVUTH(vutBO, deleteTime, vutVersion));
            }

            // History rows are written before the entries are deleted; if this insert throws, no
            // entry is deleted.
            MasterVUTHBO.insertAll(listMVUTs);

            DAOFactory.getVUTDAO().deleteAll(convertToVOList(pBOList),
                batchRate);

        }
        catch (SQLException sqle) {
            // Any SQLException thrown in this block reaches callers as SlmException.
            throw SqlUtility.sqlToSlmException(sqle);
        }
    }

    /**
     * Saves a list of VUT entries identifiers(OIDs) into a temporary table
     * 
     * @param vutIDS
     *            List of VUT OIDs
     * @param batchRate
     *            number of VUT entries to be inserted for each batch execution.
     * @throws SlmException
     */
    public static void saveTemporaryVUTids(List vutIDS, int batchRate)
        throws SlmException {
        staticTrace.debug("saveTemporaryVUTids(List vutIDS, int batchRate)");
        DAOFactory.getVUTDAO().saveTemporaryVUTids(vutIDS, batchRate);
    }

    /**
     * Deletes all VUT ids from temporary table.
     * 
     * @throws SlmException
     */
    public static void destroyTemporaryVUTids() throws SlmException {
        staticTrace.debug("destroyTemporaryVUTids()");
        DAOFactory.getVUTDAO().destroyTemporaryVUTids();
    }

    /**
     * Finds all VUT entries(ordered) that include the given date.
     * 
     * @param refDate
     *            The date for which we search VUT entries
     * @return the VUT entries list
     * @throws SlmException
     */
    public static List<VUTBO> findVUTByIncludingDate(java.sql.Date refDate)
        throws SlmException {
        return convertToBOList(DAOFactory.getVUTDAO().findVUTByIncludingDate(
            refDate));
    }

    public boolean equals(Object obj) {
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        VUTBO comp = (VUTBO) obj;
        boolean result = false;
        // A failure to load either processor type is traced and the two objects count as unequal.
        try {
            if (getProcessorType().equals(comp.getProcessorType())
                    && getValueUnits() == comp.getValueUnits()
                    && getStartDate().equals(comp.getStartDate())) {
                result = true;
            }
        }
        catch (SlmException e) {
            trace.jerror("equals", e);
        }

        return result;
    }

    /**
     * Loaded once from the stored processor type OID. Later calls return the same object even if
     * setProcessorTypeOid changes the OID afterwards.
     */
    public ProcessorTypeBO getProcessorType() throws SlmException {
        if (pType == null) {
            pType = new ProcessorTypeBO();
            pType.load(vo.getProcessorTypeOid());
        }
        return pType;
    }

    /**
     * Copies whatever OID the processor type holds now; for newly inserted processor types,
     * fillNewEntitiesWithLocalID sets the entry's processor type OID again after OIDs are
     * generated.
     */
    public void setProcessorType(ProcessorTypeBO pTypeBO) {
        pType = pTypeBO;
        setProcessorTypeOid(pTypeBO.getOid());
    }

    /**
     * Uses the same fields as equals. When the processor type cannot be loaded, the identity hash
     * is returned, matching equals, which then returns false.
     */
    public int hashCode() {
        ProcessorTypeBO pType = null;
        try {
            pType = getProcessorType();
        }
        catch (SlmException e) {
            trace.error(e);
            return super.hashCode();
        }

        // The key string is lowercased, so internal values that differ only in case give the same
        // hash.
        return (new StringBuffer().append(pType.getBrandInternalValue())
            .append(pType.getModelInternalValue()).append(
                pType.getVendorInternalValue()).append(
                pType.getTypeInternalValue()).append(getValueUnits()).append(
                DB2Utility.printDay(getStartDate())).toString().toLowerCase())
            .hashCode();
    }

    public String getTableName() throws SlmException {
        return DAOFactory.getVUTDAO().getTableName();
    }

    /**
     * This will create a processor type/vut entry that will have the same
     * identity no matter how many time we create it in no matter which VUT
     * version.
     */
    public static VUTBO buildUnkIdentityProcEntry(ProcessorTypeBO unkImport) {
        VUTBO identityEntry = new VUTBO();
        identityEntry.setValueUnits(1);

        // Fixed start date, end date, value units and tool version give the same equals and
        // hashCode key on every import, so repeated imports neither insert nor delete this entry.
        identityEntry.setStartDate(getIdentityVUTVersion());
        identityEntry.setEndDate((DB2Utility
            .addTime(getIdentityVUTVersion(), 1, 0, 0)));
        identityEntry.setToolVersion("" + 2 + "." + 3 + ".0.0.0");
        identityEntry.setProcessorType(ProcessorTypeBO.buildIdentityProcEntry(
            ProcessorValue.getUnkProcValue(), unkImport));
        return identityEntry;
    }

    /**
     * This will create a processor type/vut entry for an identity processor
     * value, valid from the identity date with no end.
     */
    public static VUTBO buildIdentityProcEntry(ProcessorValue processor) {
        VUTBO identityEntry = new VUTBO();
        identityEntry.setValueUnits(-1);
        identityEntry.setStartDate(getIdentityVUTVersion());
        // The infinite end date is the value analyzeVUTEntryChanges checks to choose between
        // updating in place and replacing.
        identityEntry.setEndDate(DB2Utility
            .parseDay(VUT_ENTRY_INFINITE_END_DATE_STR));
        identityEntry.setToolVersion("" + 7 + "." + 2 + ".0.0.0");
        ProcessorTypeBO procBO = ProcessorTypeBO.buildIdentityProcEntry(
            processor, null);
        // Description is the vendor, brand, type and model display values joined with single
        // spaces.
        procBO.setDescription("" + procBO.getVendorDisplayValue() + " "
                + procBO.getBrandDisplayValue() + " "
                + procBO.getTypeDisplayValue() + " "
                + procBO.getModelDisplayValue());
        identityEntry.setProcessorType(procBO);
        return identityEntry;
    }

    /**
     * Gets the identity VUT Version
     * 
     * @return the identity date
     */
    public static Date getIdentityVUTVersion() {
        return DB2Utility.parseDay(IDENTITY_DATE);
    }

    /**
     * Gets the most updated when the VUT was updated
     * 
     * @return most updated VUT version
     * @throws SlmException
     */
    public static Date getVUTVersion() throws SlmException {
        return DB2Utility.parseDay(new ControlHandlerBO()
            .getValue("VUT_VERSION"));
    }

    /**
     * The version can change right after this returns, so callers may receive the processor types
     * of the previous VUT.
     */
    public static List<ProcessorTypeBO> getCachedMasterVUTProcTypes()
        throws SlmException {
        // This is a safe use of the reference, getting an old vut is ok
        return getCachedMasterVUT().getProcessorTypes();
    }

    /**
     * Gets the cached VUT, reloading it when its version differs from the
     * current VUT version.
     * 
     * @return in memory VUT structure
     * @throws SlmException
     *             if there is a problem reading the cache control table or
     *             loading the VUT
     */
    public static MasterVUT getCachedMasterVUT() throws SlmException {
        // VUT_VERSION is read from the control table on every call, so any change to it causes a
        // reload here. Two threads may both reload; whichever assigns last is kept, and each
        // assigned value is a fully loaded VUT.
        if (cachedVUT == null
                || !cachedVUT.getVersion().equals(getVUTVersion())) {
            cachedVUT = loadCurrentVUT();
        }

        return cachedVUT;
    }

    /**
     * Retrieves the entire VUT and all processor types and stores them in an
     * easy to use structure in memory for fast searches.
     * 
     * @return an entirely loaded VUT
     * @throws SlmException
     */
    public static MasterVUT loadCurrentVUT() throws SlmException {
        // The version is read before the entries. If the table changes in between, the loaded VUT
        // carries the older version and the next getCachedMasterVUT call reloads it.
        Date version = getVUTVersion();
        List bos = VUTBO.loadAll();
        MasterVUT master = new MasterVUT(version);
        Iterator iter = bos.iterator();
        while (iter.hasNext()) {
            VUTBO vutBO = (VUTBO) iter.next();
            // Each entry loads its own processor type by OID, so building the VUT costs one
            // processor type load per entry.
            ProcessorTypeBO pTypeBO = vutBO.getProcessorType();
            master.addVutEntry(vutBO);
            master.addProcessorType(pTypeBO);
        }
        return master;
    }

    /**
     * Update the version flag in the control table. This needs to be called
     * after any change to the VUT.
     * 
     * @param vutVersion
     *            new version to assign to table
     * @throws SlmException
     */
    static public void updateVUTVersion(Date vutVersion) throws SlmException {
        DAOFactory.getVUTDAO().updateVUTVersion(vutVersion);
    }

    /**
     * This is only called by the Master import process, it will take an
     * in-memory VUT store it and get all the persistent objects into the same
     * state.
     * 
     * @param newVUT
     *            vut to create
     * @throws SlmException
     */
    public static void masterCreateVUT(MasterVUT newVUT) throws SlmException {
        // Each insert, update or delete call below sends up to 200 rows per batch execution.
        final int BATCH_RATE = 200;
        List<VUTBO> insertedVUTentries = new ArrayList<VUTBO>();
        List<VUTBO> deletedVUTEntries = new ArrayList<VUTBO>();
        List<VUTBO> updatedVUTEntries = new ArrayList<VUTBO>();
        List<ProcessorTypeBO> insertedProcTentries = new ArrayList<ProcessorTypeBO>();
        List<ProcessorTypeBO> deletedProcTentries = new ArrayList<ProcessorTypeBO>();
        List<ProcessorTypeBO> updatedProcTentries = new ArrayList<ProcessorTypeBO>();
        ProcessorValue unkProc = ProcessorValue.getUnkProcValue();
        ProcessorTypeBO unkPType = new ProcessorTypeBO();
        unkPType.setBrandInternalValue(unkProc.getBrand());
        unkPType.setVendorInternalValue(unkProc.getVendor());
        unkPType.setTypeInternalValue(unkProc.getType());
        unkPType.setModelInternalValue(unkProc.getModel());
        // Looked up by the internal brand, vendor, type and model of the unknown processor value;
        // null when the map holds no matching key.
        ProcessorTypeBO unkImport = newVUT.getProcessorTypesMap()
            .get(unkPType);
        // Both identity entries are added to the new VUT before the comparison. They are therefore
        // inserted when missing and never listed for deletion.
        VUTBO vutBO = VUTBO.buildUnkIdentityProcEntry(unkImport);
        newVUT.addVutEntry(vutBO);
        newVUT.addProcessorType(vutBO.getProcessorType());

        // This is added so the side effect of getting this into the new VUT
        // will also get this into the persistent VUT
        ProcessorValue x86ClustProc = ProcessorValue.getx86ProcValue();
        VUTBO x86ClustVUT = VUTBO.buildIdentityProcEntry(x86ClustProc);
        newVUT.addVutEntry(x86ClustVUT);
        newVUT.addProcessorType(x86ClustVUT.getProcessorType());

        // The current VUT is loaded from the database rather than taken from the cache, so the
        // comparison sees the persisted state and edits made during analysis never reach
        // cachedVUT.
        MasterVUT currentVUT = loadCurrentVUT();
        analyzeVUTEntryChanges(currentVUT, newVUT, deletedVUTEntries,
            insertedVUTentries, updatedVUTEntries);
        analyzePTYPEEntryChanges(currentVUT, newVUT, deletedProcTentries,
            insertedProcTentries, updatedProcTentries);
        fillNewEntitiesWithLocalID(currentVUT, insertedProcTentries,
            insertedVUTentries);
        // Processor types are inserted and updated before the VUT entries that refer to them by
        // OID. VUT entries are deleted before processor types. This way no entry points at a
        // missing processor type row at any step.
        ProcessorTypeBO.insertAll(insertedProcTentries, BATCH_RATE);
        ProcessorTypeBO.updateAll(updatedProcTentries, BATCH_RATE);
        VUTBO.insertAll(insertedVUTentries, BATCH_RATE);
        VUTBO.updateAll(updatedVUTEntries, BATCH_RATE);
        // Deleted entries are first copied into the master VUT history, and each copy reloads the
        // entry's processor type by OID. That load needs the processor type rows to still exist,
        // so this call must stay before ProcessorTypeBO.deleteAll.
        VUTBO.deleteAll(deletedVUTEntries, BATCH_RATE);
        ProcessorTypeBO.deleteAll(deletedProcTentries, BATCH_RATE);
        // this must be after all VUT entries have been changed in DB
        VUTBO.updateVUTVersion(newVUT.getVersion());
    }

    /**
     * Loads the most current (the entry with the furthest end date) VUT entry
     * for a given processor, this can then be used to get the version for book
     * keeping.
     * 
     * @param processorId
     *            the processor to find the latest VUT entry for
     * @return The latest VUT entry
     * @throws SlmException
     */
    public static VUTBO loadMostCurrentForProcessor(long processorId)
        throws SlmException {
        VUTDAO.VUTVO vo = DAOFactory.getVUTDAO().loadMostCurrentForProcessor(
            processorId);
        return new VUTBO(vo);
    }

    public boolean isPastReplaced() {
        return vo.isPastReplaced();
    }

    public Timestamp getCreationTime() {
        return vo.getCreationTime();
    }

    /**
     * End date means last day this entry is valid, i.e. it can occur up to and
     * including the day of the end date
     * 
     * @return inclusive end date for entry
     */
    public Date getEndDate() {
        return vo.getEndDate();
    }

    public Date getLastModified() {
        return vo.getLastModified();
    }

    public long getOid() {
        return vo.getOid();
    }

    public void setOid(long oid) {
        this.vo.setOid(oid);
    }

    public long getProcessorTypeOid() {
        return vo.getProcessorTypeOid();
    }

    /**
     * Start date means the first day that this entry is valid, i.e. it includes
     * the start date.
     * 
     * @return inclusive start date for this entry
     */
    public Date getStartDate() {
        return vo.getStartDate();
    }

    /**
     * @return version field
     */
    public String getToolVersion() {
        return vo.getToolVersion();
    }

    public long getValueUnits() {
        return vo.getValueUnits();
    }

    public void setCreationTime(Timestamp creationTime) {
        vo.setCreationTime(creationTime);
    }

    public void setEndDate(Date endDate) {
        vo.setEndDate(endDate);
    }

    public void setPastReplaced(boolean isPastReplaced) {
        vo.setPastReplaced(isPastReplaced);
    }

    public void setProcessorTypeOid(long processorTypeOid) {
        vo.setProcessorTypeOid(processorTypeOid);
    }

    public void setStartDate(Date startDate) {
        vo.setStartDate(startDate);
    }

    public void setToolVersion(String toolVersion) {
        vo.setToolVersion(toolVersion);
    }

    public void setValueUnits(long valueUnits) {
        vo.setValueUnits(valueUnits);
    }

    private static List<DAO.PersistentVO> convertToVOList(List<VUTBO> bos) {
        List<DAO.PersistentVO> vos = new ArrayList<DAO.PersistentVO>();
        Iterator iter = bos.iterator();
        while (iter.hasNext()) {
            VUTBO vutBO = (VUTBO) iter.next();
            // The BOs' own value objects go into the list, not copies, so anything the DAO writes
            // back to them is seen through the BOs.
            vos.add(vutBO.vo);
        }
        return vos;
    }

    private static List<VUTBO> convertToBOList(List<VUTDAO.VUTVO> vos) {
        List<VUTBO> bos = new ArrayList<VUTBO>();
        Iterator iter = vos.iterator();
        while (iter.hasNext()) {
            VUTBO vutBO = new VUTBO();
            // The new BOs have no processor type loaded; getProcessorType loads it on first use.
            vutBO.vo = (VUTDAO.VUTVO) iter.next();
            bos.add(vutBO);
        }
        return bos;
    }

    /**
     * Compares the processor types of the current and the new VUT and fills
     * the lists of processor types to delete, insert and update.
     */
    private static void analyzePTYPEEntryChanges(MasterVUT currentVUT,
            MasterVUT newVUT, List<ProcessorTypeBO> delPTypes,
            List<ProcessorTypeBO> insPType, List<ProcessorTypeBO> updPType) {
        staticTrace.debug("analyzePTYPEEntryChanges()");
        List<ProcessorTypeBO> newProcTypes = newVUT.getProcessorTypes();
        List<ProcessorTypeBO> currentProcTypes = currentVUT.getProcessorTypes();
        Vector<ProcessorTypeBO> toDelete = new Vector<ProcessorTypeBO>(
            currentProcTypes);
        toDelete.removeAll(newProcTypes);
        staticTrace.jdata("analyzePTYPEEntryChanges()",
            " there are entries to delete: " + toDelete.size());
        delPTypes.addAll(toDelete);

        Vector<ProcessorTypeBO> toInsert = new Vector<ProcessorTypeBO>(
            newProcTypes);
        toInsert.removeAll(currentProcTypes);
        staticTrace.jdata("analyzePTYPEEntryChanges()",
            " there are entries to insert: " + toInsert.size());
        insPType.addAll(toInsert);

        Vector<ProcessorTypeBO> possibleUpdates = new Vector<ProcessorTypeBO>(
            newProcTypes);
        possibleUpdates.removeAll(toInsert);
        Map<ProcessorTypeBO, ProcessorTypeBO> currentProcTypesMAP = currentVUT
            .getProcessorTypesMap();
        Iterator iterOnProc = possibleUpdates.iterator();
        while (iterOnProc.hasNext()) {
            ProcessorTypeBO newProcType = (ProcessorTypeBO) iterOnProc.next();
            // Never null: possibleUpdates holds only new processor types that were not in
            // toInsert, so each one is also in the current VUT. The current OID is copied onto the
            // new object so the update targets the existing row.
            ProcessorTypeBO pType = currentProcTypesMAP.get(newProcType);
            if (pType.isChanged(newProcType)) {
                newProcType.setOid(pType.getOid());
                updPType.add(newProcType);
            }
        }
        staticTrace.jdata("analyzePTYPEEntryChanges()",
            " there are entries to update: " + updPType.size());

    }

    /**
     * Compares the entries of the current and the new VUT and fills the lists
     * of entries to delete, insert and update.
     */
    private static void analyzeVUTEntryChanges(MasterVUT currentVUT,
            MasterVUT newVUT, List<VUTBO> delVUTs, List<VUTBO> insVUTs,
            List<VUTBO> updVUTs) throws SlmException {
        List<VUTBO> newVUTEntries = newVUT.getEntries();
        List<VUTBO> currentVUTEntries = currentVUT.getEntries();
        Vector<VUTBO> toDelete = new Vector<VUTBO>(currentVUTEntries);
        toDelete.removeAll(newVUTEntries);
        staticTrace.jdata("analyzeVUTEntryChanges()",
            " there are entries to delete: " + toDelete.size());
        delVUTs.addAll(toDelete);

        Vector<VUTBO> toInsert = new Vector<VUTBO>(newVUTEntries);
        toInsert.removeAll(currentVUTEntries);
        staticTrace.jdata("analyzeVUTEntryChanges()",
            " there are entries to insert: " + toInsert.size());

        insVUTs.addAll(toInsert);

        Vector<VUTBO> possibleUpdates = new Vector<VUTBO>(newVUTEntries);
        possibleUpdates.removeAll(toInsert);

        Map<VUTBO, VUTBO> currentVutMAP = currentVUT.getEntriesMap();
        Iterator itNew = possibleUpdates.iterator();
        while (itNew.hasNext()) {
            VUTBO newVut = (VUTBO) itNew.next();
            // Entries are matched on processor type, value units and start date only, so this
            // lookup can find an entry with a different end date. It is never null, because
            // entries left in toInsert were removed above. Only the end date is compared below;
            // other fields of newVut are used only when it is inserted.
            VUTBO oldVut = currentVutMAP.get(newVut);
            /***********************************************************************
             * Only the end date can differ. The old entry is updated in place
             * when it had the infinite end date and the new end date is not
             * before the last aggregated day; otherwise it is replaced by the
             * new entry and kept in the history.
             **********************************************************************/
            if (oldVut.getEndDate().equals(newVut.getEndDate())) {
                continue;
            }
            // Worked cases: if the old end date is the infinite end date and the new end date is
            // on or after the last day with aggregation data, the row is updated in place. If the
            // old end date is anything else, or the new end date falls before that day, the old
            // row goes to history and the new row is inserted with a fresh OID.
            boolean toBeSaved = !oldVut.getEndDate().equals(
                DB2Utility.parseDay(VUTBO.VUT_ENTRY_INFINITE_END_DATE_STR))
                    || (newVut.getEndDate().compareTo(AggrPendingDAO
                        .getLastDateWithAggregationData()) < 0);

            if (toBeSaved) {
                staticTrace.jdata("analyzeVUTEntryChanges()",
                    "The entry is going to be saved: " + oldVut);
                // This is what the history table will hold as the "old" row
                delVUTs.add(oldVut);
                // this is the row as it should appear now
                insVUTs.add(newVut);
            }
            else {
                staticTrace.jdata("analyzeVUTEntryChanges()",
                    "The entry is going to be updated, oldEntry [ " + oldVut
                            + " ] newEntry [ " + newVut + " ]");
                // oldVut belongs to the VUT just loaded from the database, not to cachedVUT, so
                // changing it here leaves the cache untouched. It keeps its own OID for the
                // update.
                oldVut.setEndDate(newVut.getEndDate());
                updVUTs.add(oldVut);
            }
        } // end while over possible update
    }

    private static void fillNewEntitiesWithLocalID(MasterVUT currentVUT,
            List<ProcessorTypeBO> insPTypes, List<VUTBO> insVUTs)
        throws SlmException {
        try {
            // Processor type OIDs are generated first so the VUT entries below can copy them.
            Iterator iterOnVUT = insPTypes.iterator();
            while (iterOnVUT.hasNext()) {
                ProcessorTypeBO entry = (ProcessorTypeBO) iterOnVUT.next();
                entry.setOid(OidGenerator.getInstance().getNextId(
                    entry.getTableName()));
            }

            // The processor type of each new entry is either one of the
            // current VUT or one of the newly inserted processor types
            Map currentProcTypes = currentVUT.getProcessorTypesMap();
            Iterator iterOnVUT1 = insVUTs.iterator();
            while (iterOnVUT1.hasNext()) {
                VUTBO entry = (VUTBO) iterOnVUT1.next();
                // Every inserted entry gets a new OID, including replacements whose old row goes
                // to history.
                entry.setOid(OidGenerator.getInstance().getNextId(
                    entry.getTableName()));
                // Every new entry's processor type must be in the current VUT or in insPTypes.
                // Otherwise indexOf returns -1 and get throws IndexOutOfBoundsException.
                if (currentProcTypes.containsValue(entry.getProcessorType())) {
                    entry.setProcessorTypeOid(((ProcessorTypeBO) currentProcTypes
                        .get(entry.getProcessorType())).getOid());
                }
                else {
                    int index = insPTypes.indexOf(entry.getProcessorType());
                    entry.setProcessorTypeOid(insPTypes
                        .get(index).getOid());
                }
            }
        }
        catch (SQLException exc) {
            throw SqlUtility.sqlToSlmException(exc);
        }
    }

    private static MasterVUTHBO vutToMasterVUTH(VUTBO vutBO,
            Timestamp deletedTime, Date vutVersion) throws SlmException {
        staticTrace.debug("vutToMasterVUTH");

        ProcessorTypeBO ptBO = new ProcessorTypeBO();
        ptBO.load(vutBO.getProcessorTypeOid());

        MasterVUTHBO mVUTH = new MasterVUTHBO();

        mVUTH.setVendorInternalValue(ptBO.getVendorInternalValue());
        mVUTH.setBrandInternalValue(ptBO.getBrandInternalValue());
        mVUTH.setTypeInternalValue(ptBO.getTypeInternalValue());
        mVUTH.setModelInternalValue(ptBO.getModelInternalValue());
        mVUTH.setValueUnits(vutBO.getValueUnits());
        mVUTH.setToolVersion(vutBO.getToolVersion());
        mVUTH.setStartDate(vutBO.getStartDate());
        mVUTH.setEndDate(vutBO.getEndDate());
        mVUTH.setVutCreationTime(vutBO.getCreationTime());
        mVUTH.setDeletedTime(deletedTime);
        mVUTH.setPastReplaced(vutBO.isPastReplaced());
        mVUTH.setVutVersion(vutVersion);
        return mVUTH;

    }
    /**
     * Clears the contents as well as the reference; the next getCachedMasterVUT call reloads from
     * the database.
     */
    public static void clearMasterVUTCache(){
        if (cachedVUT != null) {
            cachedVUT.clear();
            cachedVUT = null;
        }

    }

}
