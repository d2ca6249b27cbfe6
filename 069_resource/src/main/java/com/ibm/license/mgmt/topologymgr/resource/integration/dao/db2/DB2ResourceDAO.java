/*
 * Reads and writes resource rows, resource-to-resource relation rows and resource-to-group
 * relation rows in the lic schema over JDBC, on the connection of the current DB2Transaction
 * returned by TransactionManagerFactory. Each public method builds a JoinPoint from one of the
 * static ajc$tjp parts and hands it to a matching ...Advice method, which traces entry, runs the
 * matching ...Body method that holds the SQL work, then traces exit with the elapsed milliseconds.
 * Write methods batch one prepared statement over a Collection of property objects. Time-window
 * finds return one of three nested DB2ResultIterator subclasses that build a properties object per
 * row, while id finds return fully read sets or lists. No method here commits or rolls back, so
 * the caller owns transaction boundaries.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2;

import com.ibm.license.mgmt.topologymgr.resource.aspects.TracingAspect;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceGroupRelPK;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceResourceRelPK;
import com.ibm.license.mgmt.topologymgr.resource.dto.ResourceResourceRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IResourceDAO;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2ResultIterator;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements IResourceDAO with no per-instance state: the SQL text and join-point parts are all
 * static, and the instance is passed as dao into the static Body and Advice methods only so that
 * trace and exception join points can record it as the executing object.
 */
public class DB2ResourceDAO implements IResourceDAO {
    public static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001, 2014. All rights reserved.";

    /**
     * Row count between intermediate executeBatch calls in the four write loops. The flush test
     * runs before count is incremented, so the first row goes out alone and later flushes carry
     * 2000 rows each. For 4500 rows the flushes carry 1, 2000 and 2000 rows, and the executeBatch
     * after the loop sends the last 499. The field is static and not final, so a change affects
     * every instance.
     */
    private static int BATCH_NUM_ROWS = 2000;

    /**
     * Insert text for lic.resource, with the five parameters id, type, map name, start time and
     * end time; it is assigned in the static block below together with the two other insert
     * strings.
     */
    private static String SQL_CREATE;

    /**
     * Insert text for lic.res_res_rel; createResourceRelsBody binds parent id, child id, start and
     * end in that order.
     */
    private static String SQL_CREATE_RELS;

    /**
     * Insert text for lic.res_group_rel; createGroupRelsBody binds resource id, group id,
     * hierarchy id, start and end in that order.
     */
    private static String SQL_CREATE_GROUP_RELS;

    /**
     * Overlap query: findResourcesBody binds the policy end time to the first parameter and the
     * policy start time to the second, so a row comes back when its interval touches the window
     * anywhere. With a window of 10 to 20, a row spanning 5 to 12 matches (5 <= 20 and 12 >= 10),
     * a row spanning 20 to 25 matches on the shared bound, and a row spanning 21 to 30 does not.
     */
    private static final String SQL_FIND_RESOURCE_BY_POLICY = "SELECT id, type, map_name, start_time, end_time "
            + "FROM lic.resource WHERE start_time <= ? AND end_time >= ?";

    /**
     * Same overlap test as SQL_FIND_RESOURCE_BY_POLICY, applied to res_res_rel.
     * ResourceResourceRelIterator reads these columns by position: child_id at 1, parent_id at 2
     * and the two times at 3 and 4. Reordering the select list therefore changes what each
     * returned object holds.
     */
    private static final String SQL_FIND_RESOURCE_RESOURCE_REL_BY_POLICY = "SELECT child_id, "
            + "parent_id, start_time, end_time FROM lic.res_res_rel WHERE "
            + "start_time <= ? AND end_time >= ?";

    /**
     * Same overlap test on res_group_rel. ResourceGroupRelIterator reads resource_id, group_id and
     * hier_id at positions 1 to 3 and the times at 4 and 5, so the select list order is part of
     * that contract.
     */
    private static final String SQL_FIND_RESOURCE_GROUP_REL_BY_POLICY = "SELECT resource_id, group_id, hier_id, "
            + "start_time, end_time FROM lic.res_group_rel WHERE "
            + "start_time <= ? AND end_time >= ?";

    /**
     * Unfiltered: findResourceIdsBody reads the id of every lic.resource row, whatever its start
     * and end times.
     */
    private static final String SQL_FIND_RESOURCE_IDS = "SELECT id FROM lic.resource";

    /**
     * Selects child_id and start_time, the pair that findResourceResourceRelIdsBody packs into a
     * ResourceResourceRelPK and that SQL_RESOURCE_RESOURCE_REL_UPDATE uses as its WHERE key.
     */
    private static final String SQL_FIND_RESOURCE_RESOURCE_REL_IDS = "SELECT child_id, start_time " +
        "FROM lic.res_res_rel" ;

    /**
     * Selects the four key columns in the order group_id, resource_id, hier_id, start_time, which
     * is the order findResourceGroupRelIdsBody passes them to ResourceGroupRelPK and the order of
     * the WHERE clause in SQL_RESOURCE_GROUP_REL_UPDATE.
     */
    private static final String SQL_FIND_RESOURCE_GROUP_REL_IDS = "SELECT group_id, resource_id, hier_id, start_time " +
        "FROM lic.res_group_rel";

    /**
     * Replaces type, map name and both times of the row matched by id, using a row-value SET list.
     * updateBody binds the four new values to parameters 1 to 4 and the id to parameter 5. An id
     * with no row simply updates nothing.
     */
    private static final String SQL_RESOURCE_UPDATE = "UPDATE lic.resource SET (type,"
            + " map_name, start_time, end_time) = (?, ?, ?, ?)"
            + " WHERE id = ?";

    /**
     * Only parent_id and end_time can change. child_id and start_time identify the row, so a
     * relation whose start time differs from the stored one matches no row.
     */
    private static final String SQL_RESOURCE_RESOURCE_REL_UPDATE = "UPDATE lic.res_res_rel SET "
            + "(parent_id, end_time) = (?, ?) WHERE " + "child_id = ? AND "
            + "start_time = ?";

    /**
     * Only end_time is written. Group, resource, hierarchy and start time together identify the
     * row, so a relation with a changed start time or hierarchy matches nothing.
     */
    private static final String SQL_RESOURCE_GROUP_REL_UPDATE = "UPDATE lic.res_group_rel SET "
            + "(end_time) = (?) WHERE group_id = ? AND "
            + "resource_id = ? AND hier_id = ? AND start_time = ?";

    /**
     * Containment test, unlike the overlap test of the find queries. deleteBody binds the policy
     * start to the first parameter and the policy end to the second, so only rows lying wholly
     * inside the window are removed. With a window of 10 to 20, a row spanning 12 to 18 is
     * deleted, while rows spanning 5 to 12 or 18 to 25 stay.
     */
    private static final String SQL_DELETE_RESOURCES = "DELETE FROM LIC.RESOURCE WHERE "
            + "START_TIME >= ? AND END_TIME <= ?";

    /**
     * Has no time or hierarchy filter, so each res_group_rel row for the group yields one id. A
     * resource linked to the group under several hier_id or start_time rows therefore appears
     * several times.
     */
    private static final String SQL_RESOURCES_FOR_GROUP = 
        "SELECT RESOURCE_ID FROM LIC.RES_GROUP_REL WHERE GROUP_ID = ?";

    static {
        // Assigned in a static initialiser rather than at declaration. Either way the three insert
        // strings are set during class initialisation, before any instance can run a create
        // method.
        SQL_CREATE = "INSERT INTO LIC.RESOURCE(ID, TYPE, MAP_NAME, START_TIME, END_TIME) VALUES(?, ?, ?, ?, ?)";
        // Parent comes before child in this insert, whereas
        // SQL_FIND_RESOURCE_RESOURCE_REL_BY_POLICY lists child_id first. createResourceRelsBody
        // binds the parent id to position 1 and the child id to position 2 to match.
        SQL_CREATE_RELS = "INSERT INTO LIC.RES_RES_REL(PARENT_ID, CHILD_ID, START_TIME, END_TIME) VALUES(?, ?, ?, ?)";
        // Resource-first column order; the group update statement uses group-first order for its
        // key, so the bind positions in createGroupRelsBody and updateGroupRelsBody differ.
        SQL_CREATE_GROUP_RELS = "INSERT INTO LIC.RES_GROUP_REL(RESOURCE_ID, GROUP_ID, HIER_ID, START_TIME, END_TIME) VALUES(?, ?, ?, ?, ?)";
    }

    /**
     * Inserts one lic.resource row per ResourceProperties in resources. The JoinPoint records this
     * instance as both this and target, with the collection as its argument, so the entry trace
     * can print the parameter; the SQL work runs in createBody through createAdvice.
     */
    public void create(Collection resources) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_1, this, this, resources);
        createAdvice(this,resources,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_1,thisJoinPoint);
    }

    /**
     * Returns an iterator over resources whose interval overlaps the policy window. The prepared
     * statement and result set are still open when this returns; they belong to the returned
     * iterator, which reads rows from them later on the same transaction's connection.
     */
    public IResultIterator findResources(SelectionPolicy selectionPolicy)
            throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_4, this, this, selectionPolicy);
        return(IResultIterator)findResourcesAdvice(this,selectionPolicy,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_4,thisJoinPoint);
    }

    /**
     * Overlap find over resource-to-resource relations; parameter binding and the cleanup on
     * failure are the same as in findResources.
     */
    public IResultIterator findResourceResourceRels(
            SelectionPolicy selectionPolicy) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_7, this, this, selectionPolicy);
        return(IResultIterator)findResourceResourceRelsAdvice(this,selectionPolicy,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_7,thisJoinPoint);
    }

    /**
     * Overlap find over resource-to-group relations; each row becomes a ResourceGroupRelProperties
     * when the iterator's nextObject runs.
     */
    public IResultIterator findResourceGroupRels(
            SelectionPolicy selectionPolicy) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_10, this, this, selectionPolicy);
        return(IResultIterator)findResourceGroupRelsAdvice(this,selectionPolicy,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_10,thisJoinPoint);
    }

    /**
     * Batch-inserts relations. Every element must be a ResourceResourceRelProperties, or the cast
     * in createResourceRelsBody throws ClassCastException, which is not caught or wrapped there.
     */
    public void createResourceRels(Collection rels) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_12, this, this, rels);
        createResourceRelsAdvice(this,rels,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_12,thisJoinPoint);
    }

    /**
     * Batch-updates lic.resource rows by id from a collection of ResourceProperties; elements of
     * any other type fail the cast in updateBody.
     */
    public void update(Collection resources) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_14, this, this, resources);
        updateAdvice(this,resources,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_14,thisJoinPoint);
    }

    /**
     * Batch-updates parent_id and end_time of relation rows keyed by child id and start time.
     */
    public void updateResourceRels(Collection rels) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_16, this, this, rels);
        updateResourceRelsAdvice(this,rels,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_16,thisJoinPoint);
    }

    /**
     * Batch-updates end_time of group relation rows keyed by group, resource, hierarchy and start
     * time.
     */
    public void updateGroupRels(Collection rels) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_18, this, this, rels);
        updateGroupRelsAdvice(this,rels,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_18,thisJoinPoint);
    }

    /**
     * Batch-inserts ResourceGroupRelProperties rows into lic.res_group_rel.
     */
    public void createGroupRels(Collection rels) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_20, this, this, rels);
        createGroupRelsAdvice(this,rels,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_20,thisJoinPoint);
    }

    /**
     * Deletes lic.resource rows lying wholly inside the policy window; relation tables are not
     * touched by this statement.
     */
    public void delete(SelectionPolicy selectionPolicy) throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_22, this, this, selectionPolicy);
        deleteAdvice(this,selectionPolicy,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null,ajc$tjp_22,thisJoinPoint);
    }

    /**
     * Returns the id of every lic.resource row as a HashSet of Long; an empty table gives an empty
     * set, not null.
     */
    public HashSet findResourceIds() throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_24, this, this);
        return (java.util.HashSet) findResourceIdsAdvice(this, thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_24, thisJoinPoint);
    }

    /**
     * Returns one ResourceResourceRelPK per res_res_rel row, built from child_id and start_time,
     * in a HashSet.
     */
    public HashSet findResourceResourceRelIds() throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_26, this, this);
        return (java.util.HashSet) findResourceResourceRelIdsAdvice(this,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_26, thisJoinPoint);
    }

    /**
     * Returns one ResourceGroupRelPK per res_group_rel row, built from its four key columns, in a
     * HashSet.
     */
    public HashSet findResourceGroupRelIds() throws DAOException {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_28, this, this);
        return (java.util.HashSet) findResourceGroupRelIdsAdvice(this,thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_28, thisJoinPoint);
    }
       
    /**
     * Get all Resources for a Resource Group Node.
     * 
     * @param  resourceGroupNodeId a resource group ID
     * @return Collection of resources (Long)
     * @throws DAOException
     */
    public Collection getResourcesForGroup(long resourceGroupNodeId) throws DAOException {
        // The long argument is boxed with Conversions.longObject because JoinPoint arguments are
        // Objects.
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_30, this, this, Conversions.longObject(resourceGroupNodeId));
        return (java.util.Collection) getResourcesForGroupAdvice(this, resourceGroupNodeId, thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_30, thisJoinPoint);
    }

    /**
     * Binds each resource to SQL_CREATE and sends the batch in slices as described at
     * BATCH_NUM_ROWS. Rows from slices flushed before a failure have already been sent on the
     * transaction's connection; whether they persist is decided by the caller's commit or
     * rollback.
     */
    private static final void createBody(DB2ResourceDAO dao, Collection resources, JoinPoint thisJoinPoint) throws DAOException {
        // Get a connection and create a prepared statement for the
        // insertion
        PreparedStatement pstmt = null;
        // The transaction is fetched from the factory on every call rather than held in a field,
        // so the statement runs on whichever transaction the manager returns at that moment, and
        // the connection is left open for later work.
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        // Number of rows added to the batch so far; it drives the flush test inside the loop.
        long count = 0;

        try {
            // If prepareStatement throws, pstmt stays null and the finally block still passes it
            // to DB2Utility.close.
            pstmt = txn.getConnection().prepareStatement(SQL_CREATE);

            ResourceProperties resource = null;

            for (Iterator itr = resources.iterator(); itr.hasNext();) {
                // Each element is cast to ResourceProperties; a different element type throws
                // ClassCastException, which escapes without the SQLException tracing.
                resource = (ResourceProperties) itr.next();

                pstmt.setLong(1, resource.getId());
                pstmt.setInt(2, resource.getType());
                // The map name is bound through DB2Utility.setOptString, the same helper
                // updateBody uses for it, instead of a plain setString.
                DB2Utility.setOptString(pstmt, 3, resource.getMapName());
                pstmt.setTimestamp(4, resource.getStartTime());
                pstmt.setTimestamp(5, resource.getEndTime());
                pstmt.addBatch();

                // On the first row count is 0, so the test is true and that row is flushed alone.
                // After that, a flush happens each time count reaches a multiple of 2000 (count
                // 2000, 4000 and so on), and each of those flushes carries 2000 rows.
                if (count % BATCH_NUM_ROWS == 0) {
                    pstmt.executeBatch();
                }
                count++;
            }
            // Sends whatever the last partial slice holds; this call runs even when resources is
            // empty and the loop added nothing.
            pstmt.executeBatch();
        } catch (SQLException se) {
            // Builds an exception-handler join point from ajc$tjp_0 with dao as the executing
            // object and the SQLException as its argument. TracingAspect's before-advice receives
            // it before the exception is wrapped.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_0, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // Rethrown wrapped in DB2DAOException; the finally block still closes the statement on
            // this path.
            throw new DB2DAOException(se);
        } finally {
            // Finished - close all
            DB2Utility.close(pstmt);
        }

    }

    /**
     * Tracing wrapper; every ...Advice method in this class has the same shape. It traces the
     * declaring class and method name with [Entry] plus a parameter message, runs the Body, and
     * traces [Exit after N ms ]. There is no try/finally, so when the Body throws, no exit line is
     * written and the exception passes straight through. It returns null because create has no
     * result.
     */
    private static final Object createAdvice(DB2ResourceDAO dao, Collection resources, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        // Wall-clock start for the elapsed time in the exit trace line.
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        createBody(dao,resources,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }

    /**
     * Prepares and runs the overlap query, then hands the open statement and result set to a
     * ResourceIterator, which builds one ResourceProperties per row. Nothing is closed on success
     * because the iterator still reads from both; only the two failure paths close them.
     */
    private static final IResultIterator findResourcesBody(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint) throws DAOException {
        // A null selectionPolicy is not checked here; it fails on the first getter call below and
        // takes the RuntimeException path.
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = txn.getConnection().prepareStatement(SQL_FIND_RESOURCE_BY_POLICY);

            // Set parameters using given policy
            pstmt.setTimestamp(1, selectionPolicy.getEndTime());
            // The end time goes to the first parameter (start_time <= ?) and the start time to the
            // second (end_time >= ?), which produces the overlap test described at
            // SQL_FIND_RESOURCE_BY_POLICY.
            pstmt.setTimestamp(2, selectionPolicy.getStartTime());

            // Execute query and return result set as iterator
            rs = pstmt.executeQuery();
        } catch (SQLException se) {
            // The SQLException is traced through the exception-handler part ajc$tjp_2 before the
            // statement and result set are closed.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_2, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // No iterator exists yet to take over the statement and result set, so they are closed
            // here; rs is still null when executeQuery itself failed.
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            throw new DB2DAOException(se);
        } catch (RuntimeException re) {
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_3, dao, null, re);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(re, exceptionPoint);
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            throw re;
        }

        // The policy goes to the iterator so that nextObject can swap in the policy's own
        // Timestamp objects where a row's bound equals the window's bound.
        return new ResourceIterator(dao, pstmt, rs, selectionPolicy);
    }

    /**
     * Same entry and exit tracing as createAdvice, but it returns the Body's iterator as an
     * Object, which findResources casts back to IResultIterator.
     */
    private static final Object findResourcesAdvice(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        // If findResourcesBody throws, neither the result assignment nor the exit trace happens.
        result=findResourcesBody(dao,selectionPolicy,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }

    /**
     * Same flow as findResourcesBody for res_res_rel: the statement and result set stay open
     * inside the returned ResourceResourceRelIterator on success, and are closed here only when
     * preparing, binding or executing fails.
     */
    private static final IResultIterator findResourceResourceRelsBody(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint) throws DAOException {
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = txn.getConnection().prepareStatement(
                    SQL_FIND_RESOURCE_RESOURCE_REL_BY_POLICY);

            // Set parameters using given policy
            pstmt.setTimestamp(1, selectionPolicy.getEndTime());
            // As in findResourcesBody, the end time is bound first and the start time second to
            // give the overlap test.
            pstmt.setTimestamp(2, selectionPolicy.getStartTime());

            // Execute query and return result set as iterator
            rs = pstmt.executeQuery();
        } catch (SQLException se) {
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_5, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // Closes the result set and statement because no iterator will own them; rs may still
            // be null at this point.
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            throw new DB2DAOException(se);
        } catch (RuntimeException re) {
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_6, dao, null, re);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(re, exceptionPoint);
            // Closed on the RuntimeException path as well, before the exception is rethrown
            // unchanged.
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            throw re;
        }

        // The iterator receives the policy so it can align boundary timestamps with the window.
        return new ResourceResourceRelIterator(dao, pstmt, rs, selectionPolicy);
    }

    /**
     * Tracing wrapper that passes the relation iterator through unchanged; no exit line is written
     * if the Body throws.
     */
    private static final Object findResourceResourceRelsAdvice(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        result=findResourceResourceRelsBody(dao,selectionPolicy,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }

    /**
     * Same flow as findResourcesBody for res_group_rel, returning a ResourceGroupRelIterator that
     * owns the open statement and result set.
     */
    private static final IResultIterator findResourceGroupRelsBody(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint) throws DAOException {
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = txn.getConnection().prepareStatement(
                    SQL_FIND_RESOURCE_GROUP_REL_BY_POLICY);

            // Set parameters using given policy
            pstmt.setTimestamp(1, selectionPolicy.getEndTime());
            // End time first and start time second, matching the overlap form of
            // SQL_FIND_RESOURCE_GROUP_REL_BY_POLICY.
            pstmt.setTimestamp(2, selectionPolicy.getStartTime());

            // Execute query and return result set as iterator
            rs = pstmt.executeQuery();
        } catch (SQLException se) {
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_8, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // The result set and statement are released here because the method throws before any
            // iterator exists.
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            throw new DB2DAOException(se);
        } catch (RuntimeException re) {
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_9, dao, null, re);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(re, exceptionPoint);
            // The runtime failure path mirrors the SQLException path except that the exception is
            // not wrapped.
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
            throw re;
        }

        // Ownership of pstmt and rs moves to the returned iterator at this point.
        return new ResourceGroupRelIterator(dao, pstmt, rs, selectionPolicy);
    }

    /**
     * Tracing wrapper around findResourceGroupRelsBody; the Body's iterator is returned as the
     * result.
     */
    private static final Object findResourceGroupRelsAdvice(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        result=findResourceGroupRelsBody(dao,selectionPolicy,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }

    /**
     * Batch-inserts resource-to-resource relations with the same slice rule as createBody. pstmt
     * is closed by the finally block on both the success and the failure path.
     */
    private static final void createResourceRelsBody(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint) throws DAOException {
        // Get a connection and create a prepared statement for the
        // insertion
        PreparedStatement pstmt = null;
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        // Row counter for the flush test; it is reset per call because it is local.
        long count = 0;

        try {
            pstmt = txn.getConnection().prepareStatement(SQL_CREATE_RELS);

            ResourceResourceRelProperties rel = null;

            for (Iterator itr = rels.iterator(); itr.hasNext();) {
                rel = (ResourceResourceRelProperties) itr.next();

                // The parent id goes to position 1 and the child id to position 2, following the
                // column list of SQL_CREATE_RELS.
                pstmt.setLong(1, rel.getParentId());
                pstmt.setLong(2, rel.getChildId());
                pstmt.setTimestamp(3, rel.getStartTime());
                pstmt.setTimestamp(4, rel.getEndTime());
                pstmt.addBatch();

                // Same flush rule as in createBody: the first relation goes out alone, then every
                // 2000 rows.
                if (count % BATCH_NUM_ROWS == 0) {
                    pstmt.executeBatch();
                }
                count++;
            }
            // Sends the rows left after the last intermediate flush.
            pstmt.executeBatch();

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_11, which is the exception-handler part
            // paired with createResourceRels.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_11, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            throw new DB2DAOException(se);
        } finally {
            // Finished - close all
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for createResourceRels; it returns null because the public method returns
     * void.
     */
    private static final Object createResourceRelsAdvice(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        createResourceRelsBody(dao,rels,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }

    /**
     * Batch-updates resources by id. Update counts returned by executeBatch are not read, so an id
     * that matches no row passes silently and nothing tells the caller how many rows changed.
     */
    private static final void updateBody(DB2ResourceDAO dao, Collection resources, JoinPoint thisJoinPoint) throws DAOException {
        // Get a connection and create a prepared statement for the
        // update
        PreparedStatement pstmt = null;
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        long count = 0;

        try {
            // One prepared UPDATE is reused for all rows; only the bound values change between
            // addBatch calls.
            pstmt = txn.getConnection().prepareStatement(SQL_RESOURCE_UPDATE);

            ResourceProperties p = null;

            for (Iterator itr = resources.iterator(); itr.hasNext();) {
                p = (ResourceProperties) itr.next();
                // Parameters 1 to 4 are the SET values in the order type, map name, start time,
                // end time.
                pstmt.setShort(1, p.getType());
                DB2Utility.setOptString(pstmt, 2, p.getMapName());
                pstmt.setTimestamp(3, p.getStartTime());
                pstmt.setTimestamp(4, p.getEndTime());

                // The id is bound last because it is the WHERE parameter at position 5, after the
                // four SET values.
                pstmt.setLong(5, p.getId());
                pstmt.addBatch();
                // Same slice rule as the inserts: the first update is flushed alone, then every
                // 2000 rows.
                if (count % BATCH_NUM_ROWS == 0) {
                    pstmt.executeBatch();
                }
                count++;
            }
            // Flushes the last partial slice; its per-row counts are discarded like those of the
            // earlier slices.
            pstmt.executeBatch();

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_13, the handler part that belongs to update.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_13, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            throw new DB2DAOException(se);
        } finally {
            // Finished - close all
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for update; an exception from updateBody skips the exit trace.
     */
    private static final Object updateAdvice(DB2ResourceDAO dao, Collection resources, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        updateBody(dao,resources,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }

    /**
     * Batch-updates parent_id and end_time of res_res_rel rows matched by child id and start time.
     * Relations whose key has no row are skipped silently because update counts are not checked.
     */
    private static final void updateResourceRelsBody(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint) throws DAOException {
        // Get a connection and create a prepared statement for the
        // update
        PreparedStatement pstmt = null;
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        long count = 0;

        try {
            pstmt = txn.getConnection().prepareStatement(
                    SQL_RESOURCE_RESOURCE_REL_UPDATE);

            ResourceResourceRelProperties p = null;

            for (Iterator itr = rels.iterator(); itr.hasNext();) {
                p = (ResourceResourceRelProperties) itr.next();

                // Positions 1 and 2 carry the new parent id and end time; positions 3 and 4 carry
                // the child id and start time key, the same pair held by ResourceResourceRelPK.
                pstmt.setLong(1, p.getParentId());
                pstmt.setTimestamp(2, p.getEndTime());

                pstmt.setLong(3, p.getChildId());
                pstmt.setTimestamp(4, p.getStartTime());
                pstmt.addBatch();
                // First relation flushed alone, then one flush per 2000 rows, then the remainder
                // after the loop.
                if (count % BATCH_NUM_ROWS == 0) {
                    pstmt.executeBatch();
                }
                count++;
            }
            pstmt.executeBatch();

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_15, the handler part for updateResourceRels.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_15, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            throw new DB2DAOException(se);
        } finally {
            // Finished - close all
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for updateResourceRels.
     */
    private static final Object updateResourceRelsAdvice(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        updateResourceRelsBody(dao,rels,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }

    /**
     * Batch-updates end_time of res_group_rel rows matched on all four key columns; a relation
     * whose key has no row updates nothing and is not reported.
     */
    private static final void updateGroupRelsBody(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint) throws DAOException {
        // Get a connection and create a prepared statement for the
        // update
        PreparedStatement pstmt = null;
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        long count = 0;

        try {
            pstmt = txn.getConnection().prepareStatement(
                    SQL_RESOURCE_GROUP_REL_UPDATE);

            ResourceGroupRelProperties p = null;

            for (Iterator itr = rels.iterator(); itr.hasNext();) {
                p = (ResourceGroupRelProperties) itr.next();

                // Position 1 is the new end time; positions 2 to 5 are the key in the SQL's order
                // of group, resource, hierarchy and start. This differs from the resource-first
                // order used by the insert.
                pstmt.setTimestamp(1, p.getEndTime());
                pstmt.setLong(2, p.getGroupId());
                pstmt.setLong(3, p.getResourceId());
                // The hierarchy id is bound with setShort, as in createGroupRelsBody and as the
                // rows are read back with getShort.
                pstmt.setShort(4, p.getHierId());
                pstmt.setTimestamp(5, p.getStartTime());
                pstmt.addBatch();
                // First row flushed alone, then one flush per 2000 rows.
                if (count % BATCH_NUM_ROWS == 0) {
                    pstmt.executeBatch();
                }
                count++;
            }
            pstmt.executeBatch();

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_17, the handler part for updateGroupRels.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_17, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            throw new DB2DAOException(se);
        } finally {
            // Finished - close all
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for updateGroupRels.
     */
    private static final Object updateGroupRelsAdvice(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        updateGroupRelsBody(dao,rels,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }

    /**
     * Batch-inserts resource-to-group relations with the same slice rule and cleanup as the other
     * inserts.
     */
    private static final void createGroupRelsBody(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint) throws DAOException {
        // Get a connection and create a prepared statement for the
        // insertion
        PreparedStatement pstmt = null;
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        long count = 0;

        try {
            pstmt = txn.getConnection().prepareStatement(
                    SQL_CREATE_GROUP_RELS);

            ResourceGroupRelProperties rel = null;

            for (Iterator itr = rels.iterator(); itr.hasNext();) {
                rel = (ResourceGroupRelProperties) itr.next();

                // Bind order follows SQL_CREATE_GROUP_RELS: resource id, group id, hierarchy id,
                // start time, end time.
                pstmt.setLong(1, rel.getResourceId());
                pstmt.setLong(2, rel.getGroupId());
                pstmt.setShort(3, rel.getHierId());
                pstmt.setTimestamp(4, rel.getStartTime());
                pstmt.setTimestamp(5, rel.getEndTime());
                pstmt.addBatch();
                // The first relation goes out alone and later flushes carry 2000 rows each.
                if (count % BATCH_NUM_ROWS == 0) {
                    pstmt.executeBatch();
                }
                count++;
            }
            pstmt.executeBatch();

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_19, the handler part for createGroupRels.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_19, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            throw new DB2DAOException(se);
        } finally {
            // Finished - close all
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for createGroupRels.
     */
    private static final Object createGroupRelsAdvice(DB2ResourceDAO dao, Collection rels, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        createGroupRelsBody(dao,rels,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }
    
    /**
     * Runs a single DELETE for the containment window. The affected row count from executeUpdate
     * is dropped, so the caller cannot tell whether anything was removed.
     */
    private static final void deleteBody(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint) throws DAOException {
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement pstmt = null;

        try {
            pstmt = txn.getConnection().prepareStatement(SQL_DELETE_RESOURCES);

            // Set parameters using given policy
            pstmt.setTimestamp(1, selectionPolicy.getStartTime());
            // The start time goes to the first parameter and the end time to the second, the
            // reverse of the find methods, because this test is containment rather than overlap.
            pstmt.setTimestamp(2, selectionPolicy.getEndTime());

            // Execute delete
            pstmt.executeUpdate();
        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_21; the finally block closes the statement
            // after the rethrow is set up.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_21, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            throw new DB2DAOException(se);
        } finally {
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for delete.
     */
    private static final Object deleteAdvice(DB2ResourceDAO dao, SelectionPolicy selectionPolicy, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        deleteBody(dao,selectionPolicy,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return null;
    }

    /**
     * Reads every resource id into a new HashSet. The finally block closes the result set and
     * statement on both normal and failed exits, so the caller gets a collection that no longer
     * depends on the cursor.
     */
    private static final HashSet findResourceIdsBody(DB2ResourceDAO dao, JoinPoint thisJoinPoint) throws DAOException {
    	
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Prepare statement and execute query
            pstmt = txn.getConnection().prepareStatement(SQL_FIND_RESOURCE_IDS);
            // No parameters are bound because SQL_FIND_RESOURCE_IDS has no filter.
            rs = pstmt.executeQuery();

            // Collect ids in a set
            HashSet ids = new HashSet();
            while (rs.next()) {
                // Each id is boxed to Long because HashSet holds objects; a repeated id would be
                // stored once.
                Long id = new Long(rs.getLong(1));
                ids.add(id);
            }

            // The set to return is chosen before the finally block closes rs and pstmt, so the
            // closing does not change the returned collection.
            return ids;

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_23, the handler part for findResourceIds.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_23, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // Can't do much other than rethrow
            throw new DB2DAOException(se);
        } finally {
            // Make sure to close the statement and result set
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper; it returns the set as an Object for findResourceIds to cast back to
     * HashSet.
     */
    private static final Object findResourceIdsAdvice(DB2ResourceDAO dao, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        result=findResourceIdsBody(dao,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }

    /**
     * Builds one ResourceResourceRelPK per res_res_rel row and closes the statement and result set
     * in the finally block whatever happens.
     */
    private static final HashSet findResourceResourceRelIdsBody(DB2ResourceDAO dao, JoinPoint thisJoinPoint) throws DAOException {
    	
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Prepare statement and execute query
            pstmt = txn.getConnection().prepareStatement(SQL_FIND_RESOURCE_RESOURCE_REL_IDS);
            // The whole table is read; there is no time filter.
            rs = pstmt.executeQuery();

            // Collect ids in a set
            HashSet ids = new HashSet();
            while (rs.next()) {
                // child_id, start_time
                ResourceResourceRelPK id = new ResourceResourceRelPK(rs.getLong(1), rs.getTimestamp(2));
                // Set membership follows the equals and hashCode of ResourceResourceRelPK.
                ids.add(id);
            }

            return ids;

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_25, the handler part for
            // findResourceResourceRelIds.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_25, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // Can't do much other than rethrow
            throw new DB2DAOException(se);
        } finally {
            // Make sure to close the statement and result set
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for findResourceResourceRelIds.
     */
    private static final Object findResourceResourceRelIdsAdvice(DB2ResourceDAO dao, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        result=findResourceResourceRelIdsBody(dao,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }
    
    /**
     * Builds one ResourceGroupRelPK per res_group_rel row from its four key columns and closes the
     * statement and result set in the finally block on every exit.
     */
    private static final HashSet findResourceGroupRelIdsBody(DB2ResourceDAO dao, JoinPoint thisJoinPoint) throws DAOException {
    	
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Prepare statement and execute query
            pstmt = txn.getConnection().prepareStatement(SQL_FIND_RESOURCE_GROUP_REL_IDS);

            // Reads the whole table with no time or group filter.
            rs = pstmt.executeQuery();

            // Collect ids in a set
            HashSet ids = new HashSet();
            while (rs.next()) {
                // group_id, resource_id, hier_id, start_time
                ResourceGroupRelPK id = new ResourceGroupRelPK(rs.getLong(1), rs.getLong(2), rs.getShort(3), rs.getTimestamp(4));
                // Set membership follows the equals and hashCode of ResourceGroupRelPK.
                ids.add(id);
            }

            return ids;

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_27, the handler part for
            // findResourceGroupRelIds.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_27, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // Can't do much other than rethrow
            throw new DB2DAOException(se);
        } finally {
            // Make sure to close the statement and result set
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
    }

    /**
     * Tracing wrapper for findResourceGroupRelIds.
     */
    private static final Object findResourceGroupRelIdsAdvice(DB2ResourceDAO dao, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        result=findResourceGroupRelIdsBody(dao,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }
  
    /**
     * Returns the resource ids of one group as an ArrayList, in whatever order the database
     * returns them, since the query has no ORDER BY. A group with no rows gives an empty list, not
     * null, and repeated ids are kept.
     */
    private static final Collection getResourcesForGroupBody(DB2ResourceDAO dao, long resourceGroupNodeId, JoinPoint thisJoinPoint) throws DAOException {
    	
        DB2Transaction txn = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The list is created before the try, so a failure during reading discards it together
        // with the partly read ids.
        ArrayList ids = new ArrayList();

        try {
            // Prepare statement and execute query
            pstmt = txn.getConnection().prepareStatement(SQL_RESOURCES_FOR_GROUP);
            // The group id is the only filter; rows from every time period and hierarchy are
            // included.
            pstmt.setLong(1, resourceGroupNodeId);
            rs = pstmt.executeQuery();

            // Collect ids in a list
            while (rs.next()) {
                Long id = new Long(rs.getLong(1));
                ids.add(id);
            }

            // Returned before the finally block closes rs and pstmt; the list already holds boxed
            // copies of the ids.
            return ids;

        } catch (SQLException se) {
            // Exception join point built from ajc$tjp_29, the handler part for
            // getResourcesForGroup.
            JoinPoint exceptionPoint = Factory.makeJP(ajc$tjp_29, dao, null, se);
            TracingAspect.aspectOf().ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(se, exceptionPoint);
            // Can't do much other than rethrow
            throw new DB2DAOException(se);
        } finally {
            // Make sure to close the statement and result set
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
    	
    }

    /**
     * Tracing wrapper that carries the primitive group id through to the Body and returns the list
     * as an Object.
     */
    private static final Object getResourcesForGroupAdvice(DB2ResourceDAO dao, long resourceGroupNodeId, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws DAOException {
        Signature signature=staticPart.getSignature();
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
        long before=System.currentTimeMillis();
        final JoinPoint thisJoinPoint0=thisJoinPoint;
        Object result=null;
        result=getResourcesForGroupBody(dao,resourceGroupNodeId,thisJoinPoint0);
        { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
        return result;
    }
   
    /**
     * DB2ResultIterator subclass whose nextObject turns the current row of
     * SQL_FIND_RESOURCE_BY_POLICY into a ResourceProperties. The statement and result set go to
     * the superclass constructor, and nextObjectBody reads the row through the inherited rs field.
     */
    private static class ResourceIterator extends DB2ResultIterator {

        /**
         * The window used for the query; it may be null, in which case nextObjectBody returns the
         * row's timestamps as read.
         */
        private SelectionPolicy selectionPolicy = null;

        final DB2ResourceDAO resourceDao;

        /**
         * Join-point part for nextObject executions of this nested class; the class's own static
         * block builds it because it is separate from the outer class's ajc$tjp fields.
         */
        private static final JoinPoint.StaticPart ajc$tjp_0;

        static {
            // Class.forName uses the binary name with $ for the nested class, so renaming or
            // moving the class makes initialisation fail with ExceptionInInitializerError.
            try {
                Factory factory = new Factory("DB2ResourceDAO.java",
                        Class.forName("com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO$ResourceIterator"));
                ajc$tjp_0 = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1-nextObject-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO$ResourceIterator---java.sql.SQLException:-java.lang.Object-"),
                        534);
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        /**
         * Takes ownership of the statement and result set created in findResourcesBody; the policy
         * is kept only for the boundary timestamp check.
         */
        public ResourceIterator(DB2ResourceDAO dao, Statement stmt,
                ResultSet rs, SelectionPolicy selectionPolicy) {
            super(stmt, rs);
            resourceDao = dao;
            this.selectionPolicy = selectionPolicy;
        }

        /**
         * Traced entry point that reads the current row. It never calls rs.next(), so the cursor
         * must already be positioned on a row when it runs.
         */
        public Object nextObject() throws SQLException {
            JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            return nextObjectAdvice( this,  thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_0,thisJoinPoint );
        }

        /**
         * Reads the start and end time from columns 4 and 5 before building the properties object
         * from the id, type and map name in columns 1 to 3.
         */
        private static final Object nextObjectBody(ResourceIterator iter, JoinPoint thisJoinPoint) throws SQLException {
             
            Timestamp rsStartTime = iter.rs.getTimestamp(4);
            Timestamp rsEndTime = iter.rs.getTimestamp(5);
            
            // The resulting interval must be within the selection interval
            // In order to return a "proper" timestamp, we must check if the
            // equality bound of the selection policy is within the interval

            if (iter.selectionPolicy != null
                    && iter.selectionPolicy.getStartTime()
                            .equals(rsStartTime))
                rsStartTime = iter.selectionPolicy.getStartTime();
            // When a row bound equals the window bound by value, the policy's own Timestamp
            // instance replaces the row's, so the result shares that object with the policy while
            // the values stay the same. For a window starting at T, a row starting at T gets the
            // policy's T object, while a row starting earlier keeps the one read from the result
            // set.
            if (iter.selectionPolicy != null
                    && iter.selectionPolicy.getEndTime().equals(rsEndTime))
                rsEndTime = iter.selectionPolicy.getEndTime();
            
            // The type is read with getShort and the map name with getString, which returns null
            // for a NULL column.
            ResourceProperties resource = new ResourceProperties(iter.rs
                    .getLong(1), iter.rs.getShort(2), iter.rs.getString(3),
                    rsStartTime, rsEndTime);
            return resource;
        }
        
        /**
         * Tracing wrapper for nextObject. A SQLException from reading the row passes through
         * unwrapped and without an exit trace line.
         */
        private static final Object nextObjectAdvice(ResourceIterator iter, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws SQLException {
            Signature signature=staticPart.getSignature();
            { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
            long before=System.currentTimeMillis();
            final JoinPoint thisJoinPoint0=thisJoinPoint;
            Object result=null;
            result=nextObjectBody(iter,thisJoinPoint0);
            { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
            return result;
        }

    }

    /**
     * Same pattern as ResourceIterator for relation rows: the times come from columns 3 and 4, and
     * the two ids from columns 1 and 2.
     */
    private static class ResourceResourceRelIterator extends DB2ResultIterator {

        private SelectionPolicy selectionPolicy = null;

        /**
         * Set from the dao passed in; the shown nested class does not otherwise read it.
         */
        final DB2ResourceDAO resourceDao;

        /**
         * Join-point part for nextObject executions of this nested class, built in the static
         * block below.
         */
        private static final JoinPoint.StaticPart ajc$tjp_0;

        static {
            // If the class is not found by its binary name, initialisation fails with
            // ExceptionInInitializerError.
            try {
                Factory factory = new Factory("DB2ResourceDAO.java",
                        Class.forName("com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO$ResourceResourceRelIterator"));
                ajc$tjp_0 = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1-nextObject-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO$ResourceResourceRelIterator---java.sql.SQLException:-java.lang.Object-"),
                        578);
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        /**
         * Receives the open statement and result set from findResourceResourceRelsBody together
         * with the query window.
         */
        public ResourceResourceRelIterator(DB2ResourceDAO dao, Statement stmt,
                ResultSet rs, SelectionPolicy selectionPolicy) {
            super(stmt, rs);
            resourceDao = dao;
            this.selectionPolicy = selectionPolicy;
        }

        /**
         * Reads the current row without advancing the cursor; moving to the next row happens
         * outside this method.
         */
        public Object nextObject() throws SQLException {
            JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            return nextObjectAdvice(this, thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_0,thisJoinPoint );
        }

        private static final Object nextObjectBody(ResourceResourceRelIterator iter,JoinPoint thisJoinPoint) throws SQLException {
            // In SQL_FIND_RESOURCE_RESOURCE_REL_BY_POLICY the times are at positions 3 and 4, one
            // lower than in the resource and group queries.
            Timestamp rsStartTime = iter.rs.getTimestamp(3);
            Timestamp rsEndTime = iter.rs.getTimestamp(4);
            
            // The resulting interval must be within the selection interval
            // In order to return a "proper" timestamp, we must check if the
            // equality bound of the selection policy is within the interval

            if (iter.selectionPolicy != null
                    && iter.selectionPolicy.getStartTime()
                            .equals(rsStartTime))
                rsStartTime = iter.selectionPolicy.getStartTime();
            // The end bound gets the same value-equal substitution as the start bound; a null
            // policy skips both checks.
            if (iter.selectionPolicy != null
                    && iter.selectionPolicy.getEndTime().equals(rsEndTime))
                rsEndTime = iter.selectionPolicy.getEndTime();

            // Columns 1 and 2 are child_id and parent_id in that order, passed positionally to the
            // ResourceResourceRelProperties constructor.
            ResourceResourceRelProperties rel = new ResourceResourceRelProperties(
                    iter.rs.getLong(1), iter.rs.getLong(2), rsStartTime,
                    rsEndTime);
            return rel;
        }
        
        /**
         * Tracing wrapper for the relation iterator's nextObject.
         */
        private static final Object nextObjectAdvice(ResourceResourceRelIterator iter, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws SQLException {
            Signature signature=staticPart.getSignature();
            { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
            long before=System.currentTimeMillis();
            final JoinPoint thisJoinPoint0=thisJoinPoint;
            Object result=null;
            result=nextObjectBody(iter,thisJoinPoint0);
            { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
            return result;
        }

    }

    /**
     * Same pattern as ResourceIterator for group relation rows: the resource, group and hierarchy
     * ids come from columns 1 to 3 and the times from columns 4 and 5.
     */
    private static class ResourceGroupRelIterator extends DB2ResultIterator {

        private SelectionPolicy selectionPolicy = null;

        /**
         * Set from the dao passed in at construction.
         */
        final DB2ResourceDAO resourceDao;

        /**
         * Join-point part for nextObject executions of this nested class.
         */
        private static final JoinPoint.StaticPart ajc$tjp_0;

        static {
            // The binary class name passed to Class.forName must match this nested class exactly.
            try {
                Factory factory = new Factory("DB2ResourceDAO.java",
                        Class.forName("com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO$ResourceGroupRelIterator"));
                ajc$tjp_0 = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1-nextObject-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO$ResourceGroupRelIterator---java.sql.SQLException:-java.lang.Object-"),
                        621);
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        /**
         * Receives the open statement and result set from findResourceGroupRelsBody together with
         * the query window.
         */
        public ResourceGroupRelIterator(DB2ResourceDAO dao, Statement stmt,
                ResultSet rs, SelectionPolicy selectionPolicy) {
            super(stmt, rs);
            resourceDao = dao;
            this.selectionPolicy = selectionPolicy;
        }

        /**
         * Reads the current row without moving the cursor.
         */
        public Object nextObject() throws SQLException {
            JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            return nextObjectAdvice(this, thisJoinPoint, TracingAspect.aspectOf(), (AroundClosure) null, ajc$tjp_0,thisJoinPoint );
        }

        private static final Object nextObjectBody(ResourceGroupRelIterator iter,JoinPoint thisJoinPoint) throws SQLException {
            // The times are at positions 4 and 5 of SQL_FIND_RESOURCE_GROUP_REL_BY_POLICY.
            Timestamp rsStartTime = iter.rs.getTimestamp(4);
            Timestamp rsEndTime = iter.rs.getTimestamp(5);

            // The resulting interval must be within the selection interval
            // In order to return a "proper" timestamp, we must check if the
            // equality bound of the selection policy is within the interval
            if (iter.selectionPolicy != null
                    && iter.selectionPolicy.getStartTime()
                            .equals(rsStartTime))
                rsStartTime = iter.selectionPolicy.getStartTime();
            // A row whose end equals the window end gets the policy's Timestamp instance; other
            // end times are kept as read.
            if (iter.selectionPolicy != null
                    && iter.selectionPolicy.getEndTime().equals(rsEndTime))
                rsEndTime = iter.selectionPolicy.getEndTime();

            // The hierarchy id is read with getShort, the same width used when it is bound on
            // insert and update.
            ResourceGroupRelProperties rel = new ResourceGroupRelProperties(
                    iter.rs.getLong(1), iter.rs.getLong(2), iter.rs.getShort(3),
                    rsStartTime, rsEndTime);
            return rel;
        }
        
        /**
         * Tracing wrapper for the group relation iterator's nextObject.
         */
        private static final Object nextObjectAdvice(ResourceGroupRelIterator iter, JoinPoint thisJoinPoint, TracingAspect aspect, AroundClosure closure, JoinPoint.StaticPart staticPart, JoinPoint jointpoint) throws SQLException {
            Signature signature=staticPart.getSignature();
            { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Entry]").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(aspect,jointpoint)).toString()); };
            long before=System.currentTimeMillis();
            final JoinPoint thisJoinPoint0=thisJoinPoint;
            Object result=null;
            result=nextObjectBody(iter,thisJoinPoint0);
            { LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).trace(new StringBuffer(String.valueOf(signature.getDeclaringType().getName())).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(aspect,signature)).toString(), new StringBuffer("[Exit after ").append(System.currentTimeMillis()-before).append(" ms ]").toString()); };
            return result;
        }
    }

    /**
     * Join-point parts for the outer class, each assigned once in the static block at the end of
     * the class. Methods above refer to them by index, so the index used in each makeJP call must
     * match the part built for that method or its catch clause.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;

    private static final JoinPoint.StaticPart ajc$tjp_1;

    private static final JoinPoint.StaticPart ajc$tjp_2;

    private static final JoinPoint.StaticPart ajc$tjp_3;

    private static final JoinPoint.StaticPart ajc$tjp_4;

    private static final JoinPoint.StaticPart ajc$tjp_5;

    private static final JoinPoint.StaticPart ajc$tjp_6;

    private static final JoinPoint.StaticPart ajc$tjp_7;

    private static final JoinPoint.StaticPart ajc$tjp_8;

    private static final JoinPoint.StaticPart ajc$tjp_9;

    private static final JoinPoint.StaticPart ajc$tjp_10;

    private static final JoinPoint.StaticPart ajc$tjp_11;

    private static final JoinPoint.StaticPart ajc$tjp_12;

    private static final JoinPoint.StaticPart ajc$tjp_13;

    private static final JoinPoint.StaticPart ajc$tjp_14;

    private static final JoinPoint.StaticPart ajc$tjp_15;

    private static final JoinPoint.StaticPart ajc$tjp_16;

    private static final JoinPoint.StaticPart ajc$tjp_17;

    private static final JoinPoint.StaticPart ajc$tjp_18;

    private static final JoinPoint.StaticPart ajc$tjp_19;

    private static final JoinPoint.StaticPart ajc$tjp_20;

    private static final JoinPoint.StaticPart ajc$tjp_21;

    private static final JoinPoint.StaticPart ajc$tjp_22;

    private static final JoinPoint.StaticPart ajc$tjp_23;

    private static final JoinPoint.StaticPart ajc$tjp_24;

    private static final JoinPoint.StaticPart ajc$tjp_25;

    private static final JoinPoint.StaticPart ajc$tjp_26;

    private static final JoinPoint.StaticPart ajc$tjp_27;

    private static final JoinPoint.StaticPart ajc$tjp_28;

    private static final JoinPoint.StaticPart ajc$tjp_29;

    private static final JoinPoint.StaticPart ajc$tjp_30;

    // Static join point parts for method executions and SQLException/RuntimeException handlers
    static {
        // The parts are built in a single static block at class initialisation; any failure there
        // makes the class unusable.
        try {
            // Uses the outer class's binary name; a failed lookup becomes
            // ExceptionInInitializerError below.
            Factory factory = new Factory("DB2ResourceDAO.java", Class.forName("com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO"));

            // Exception-handler parts describe a catch clause by its exception type;
            // method-execution parts describe a public method by name, parameter types, thrown
            // types and return type. Here ajc$tjp_0 serves the catch in createBody and ajc$tjp_1
            // serves create.
            ajc$tjp_0 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 106);

            ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1-create-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.util.Collection:-resources:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 78);

            // Parts 2 and 3 are the SQLException and RuntimeException handlers of
            // findResourcesBody; part 4 is findResources itself.
            ajc$tjp_2 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 130);

            ajc$tjp_3 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.lang.RuntimeException-exception-"), 134);

            ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1-findResources-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-com.ibm.license.mgmt.util.dto.SelectionPolicy:-selectionPolicy:-com.ibm.license.mgmt.util.exceptions.DAOException:-com.ibm.license.mgmt.util.integration.dao.IResultIterator-"), 119);

            // Parts 5 to 7 play the same roles for findResourceResourceRels, and parts 8 to 10 for
            // findResourceGroupRels.
            ajc$tjp_5 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 164);

            ajc$tjp_6 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.lang.RuntimeException-exception-"), 168);

            ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1-findResourceResourceRels-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-com.ibm.license.mgmt.util.dto.SelectionPolicy:-selectionPolicy:-com.ibm.license.mgmt.util.exceptions.DAOException:-com.ibm.license.mgmt.util.integration.dao.IResultIterator-"), 153);

            ajc$tjp_8 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 198);

            ajc$tjp_9 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.lang.RuntimeException-exception-"), 202);

            ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1-findResourceGroupRels-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-com.ibm.license.mgmt.util.dto.SelectionPolicy:-selectionPolicy:-com.ibm.license.mgmt.util.exceptions.DAOException:-com.ibm.license.mgmt.util.integration.dao.IResultIterator-"), 187);

            // From here on each write or id method has one handler part followed by its method
            // part: 11/12 createResourceRels, 13/14 update, 15/16 updateResourceRels, 17/18
            // updateGroupRels, and 19/20 createGroupRels.
            ajc$tjp_11 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 246);

            ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1-createResourceRels-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.util.Collection:-rels:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 219);

            ajc$tjp_13 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 280);

            ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1-update-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.util.Collection:-resources:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 254);

            ajc$tjp_15 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 312);

            ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1-updateResourceRels-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.util.Collection:-rels:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 287);

            ajc$tjp_17 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 345);

            ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1-updateGroupRels-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.util.Collection:-rels:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 319);

            ajc$tjp_19 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 383);

            ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1-createGroupRels-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.util.Collection:-rels:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 355);

            // Parts 21 to 30 continue the pairing: 21/22 delete, 23/24 findResourceIds, 25/26
            // findResourceResourceRelIds, 27/28 findResourceGroupRelIds, and 29/30
            // getResourcesForGroup.
            ajc$tjp_21 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 404);

            ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1-delete-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-com.ibm.license.mgmt.util.dto.SelectionPolicy:-policy:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 395);

            ajc$tjp_23 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 428);

            ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1-findResourceIds-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO---com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.HashSet-"), 412);

            ajc$tjp_25 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 452);

            ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1-findResourceResourceRelIds-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO---com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.HashSet-"), 436);

            ajc$tjp_27 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 476);

            ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1-findResourceGroupRelIds-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO---com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.HashSet-"), 460);

            ajc$tjp_29 = factory.makeSJP("exception-handler", factory.makeCatchClauseSig("0--com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-java.sql.SQLException-sqle-"), 500);

            ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1-getResourcesForGroup-com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2.DB2ResourceDAO-long:-nodeId:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 485);
        } catch (ClassNotFoundException e) {
            // Wraps the lookup failure so the class fails to initialise instead of leaving the
            // parts unset.
            throw new ExceptionInInitializerError(e);
        }
    }
}
