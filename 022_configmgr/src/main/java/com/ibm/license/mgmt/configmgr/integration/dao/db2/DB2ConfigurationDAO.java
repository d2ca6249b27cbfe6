/*
 * Implements the configuration DAO contract by forwarding each of its seventeen public operations
 * to a new DB2ConfigurationReadDAO, DB2ConfigurationReadConfKeyDAO or DB2ConfigurationWriteDAO,
 * and traces every forward with its entry, its parameters and its elapsed time. Each public method
 * builds an AspectJ JoinPoint from its own static part and passes it, with the TracingAspect
 * instance, to a private Advice method. That Advice method writes an "[Entry]" trace, times a
 * direct call to the matching Body method, and then writes an "[Exit after N ms ]" trace. The Body
 * methods do the actual delegation and keep no state, because the class has no instance fields.
 * Every static part is built once in the static initializer, which has to finish before any public
 * method can run.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.aspects.TracingAspect;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**  
* This class delegates configuration database reads and writes to the DB2 read and write DAOs, tracing each call
*/
public class DB2ConfigurationDAO implements IConfigurationDAO{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /**
     * Holds one static join point part for each public method, all assigned in the static
     * initializer. Each part carries the signature that names its method in the traces. The
     * numbering follows the order in which the public methods are declared: ajc$tjp_0 belongs to
     * deleteConfKeyReferencesDefinedAtLowerNodes, ajc$tjp_16 belongs to
     * deleteConfKeyReferencesDefinedForResources, and each public method must pass its own part or
     * its traces will name the wrong method.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;
    private static final JoinPoint.StaticPart ajc$tjp_3;
    private static final JoinPoint.StaticPart ajc$tjp_4;
    private static final JoinPoint.StaticPart ajc$tjp_5;
    private static final JoinPoint.StaticPart ajc$tjp_6;
    private static final JoinPoint.StaticPart ajc$tjp_7;
    /**
     * ajc$tjp_8 and ajc$tjp_9 sit next to each other but belong to different lookups: ajc$tjp_8 is
     * the single key value read, returning a String, and ajc$tjp_9 is the metadata read by
     * properties object, returning a List.
     */
    private static final JoinPoint.StaticPart ajc$tjp_8;
    private static final JoinPoint.StaticPart ajc$tjp_9;
    private static final JoinPoint.StaticPart ajc$tjp_10;
    /**
     * ajc$tjp_11 and ajc$tjp_12 belong to the two reads that take a Date, ajc$tjp_13 and
     * ajc$tjp_14 to the two effective configuration reads, and ajc$tjp_15 and ajc$tjp_16 to the
     * two resource-level writes.
     */
    private static final JoinPoint.StaticPart ajc$tjp_11;
    private static final JoinPoint.StaticPart ajc$tjp_12;
    private static final JoinPoint.StaticPart ajc$tjp_13;
    private static final JoinPoint.StaticPart ajc$tjp_14;
    private static final JoinPoint.StaticPart ajc$tjp_15;
    private static final JoinPoint.StaticPart ajc$tjp_16;

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#deleteConfKeyReferencesDefinedAtLowerNodes(java.lang.String, java.util.Collection)
     */
    public void deleteConfKeyReferencesDefinedAtLowerNodes(String keyName, Collection groupIds) throws DAOException {
        // Passes this instance in both the this slot and the target slot. With exactly two
        // arguments the two-object overload of makeJP is used, so keyName and groupIds become the
        // join point's arguments in that order. That join point is what createParameterMessage
        // later reads.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_0, this, this, keyName, groupIds);
        // The same join point goes in twice, once as the advice's join point and once as the
        // inline join point used for the parameter text. The closure is null because the advice
        // calls the Body method directly and never proceeds through a closure. The Object that
        // comes back is always null for this void operation and is dropped.
        deleteConfKeyReferencesDefinedAtLowerNodesAdvice(this, keyName, groupIds, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_0, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#setStateOfConfKeyValuesOfLowerNodes(java.lang.String, java.util.Collection, short)
     */
    public void setStateOfConfKeyValuesOfLowerNodes(String keyName, Collection groupIds, short keyValueState) throws DAOException {
        // With three arguments the code switches to the Object[] form of makeJP. The primitive
        // short must be boxed with Conversions.shortObject before it can go into that array; for
        // example, a keyValueState of 2 becomes a Short holding 2.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { keyName, groupIds, Conversions.shortObject(keyValueState) });
        // The advice receives the primitive keyValueState, not the boxed copy. The boxed value
        // exists only inside the join point, where it is used for tracing.
        setStateOfConfKeyValuesOfLowerNodesAdvice(this, keyName, groupIds, keyValueState, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_1, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getConfiguration(long, java.lang.String)
     */
    public Collection getConfiguration(long resourceId, String version) throws DAOException {
        // resourceId is boxed with Conversions.longObject only for the join point. The advice and
        // the Body method still receive the primitive long, so no unboxing happens on the path to
        // the read DAO.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_2, this, this, Conversions.longObject(resourceId), version);
        // getConfigurationAdvice is declared to return Object, so the result is cast back to
        // Collection. The cast holds because the value comes unchanged from getConfigurationBody,
        // which is typed Collection. A null result passes through the cast as null.
        return (Collection)getConfigurationAdvice(this, resourceId, version, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_2, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getConfKeyMetaInfo(java.lang.String)
     */
    public Collection getConfKeyMetaInfo(String version) throws DAOException {
        // This is the String overload of the metadata lookup, and it uses ajc$tjp_3. The
        // ConfKeyValueProperties overload uses ajc$tjp_9, so the traces of the two overloads carry
        // different signatures.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_3, this, this, version);
        // Java selects the String overload of getConfKeyMetaInfoAdvice by parameter type. The
        // Collection comes from DB2ConfigurationReadConfKeyDAO, not from the plain read DAO.
        return (Collection)getConfKeyMetaInfoAdvice(this, version, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_3, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getConfigurationForUnderlyingNodes(long)
     */
    public Collection getConfigurationForUnderlyingNodes(long groupId) throws DAOException {
        // This overload takes no date and uses ajc$tjp_4. The dated overload further down uses
        // ajc$tjp_12, so the two traces differ in their parameter lists even though the method
        // names match.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_4, this, this, Conversions.longObject(groupId));
        // Only groupId is forwarded, so Java selects the (long) overload of the advice. That
        // overload ends in DB2ConfigurationReadDAO.getConfigurationForUnderlyingNodes(long).
        return (Collection)getConfigurationForUnderlyingNodesAdvice(this, groupId, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_4, tjp);
    }

    /*(non-Javadoc)
    * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#setConfKeyValue(com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties)
    */
    public void setConfKeyValue(ConfKeyValueProperties keyValueProperties) throws DAOException {
        // The join point holds a reference to the properties object itself. The parameter text for
        // the entry trace is built from it before the write runs.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_5, this, this, keyValueProperties);
        // Routes to the write path. setConfKeyValueBody hands the same properties object to a new
        // DB2ConfigurationWriteDAO, and any DAOException from that write propagates out of this
        // method.
        setConfKeyValueAdvice(this, keyValueProperties, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_5, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#setConfKeyValueState(com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties)
     */
    public void setConfKeyValueState(ConfKeyValueProperties keyValueProperties) throws DAOException {
        // Builds a one-argument join point around keyValueProperties under ajc$tjp_6, which keeps
        // this trace apart from setConfKeyValue even though the two take the same parameter type.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_6, this, this, keyValueProperties);
        // Delegates to DB2ConfigurationWriteDAO.setConfKeyValueState through the advice, so it
        // uses the write DAO, not the value-setting path of setConfKeyValue.
        setConfKeyValueStateAdvice(this, keyValueProperties, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_6, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#deleteConfKey(java.lang.String, com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties)
     */
    public void deleteConfKey(String keyName, TopologyNodeProperties topologyNodeIdentifier) throws DAOException {
        // keyName and topologyNodeIdentifier go into the two-object form of makeJP and are
        // recorded under ajc$tjp_7 for the entry trace.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_7, this, this, keyName, topologyNodeIdentifier);
        // The delete runs on a fresh DB2ConfigurationWriteDAO. The advice returns null, which this
        // void method ignores.
        deleteConfKeyAdvice(this, keyName, topologyNodeIdentifier, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_7, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getConfKeyValue(java.lang.String, com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties)
     */
    public String getConfKeyValue(String keyName, TopologyNodeProperties topologyNodeIdentifier) throws DAOException {
        // This join point carries the same two argument types as deleteConfKey but has its own
        // static part, ajc$tjp_8, so the read and the delete are traced under different names.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_8, this, this, keyName, topologyNodeIdentifier);
        // The value comes from DB2ConfigurationReadConfKeyDAO.getConfKeyValue and is cast from
        // Object to String. A null value survives the cast unchanged.
        return (String)getConfKeyValueAdvice(this, keyName, topologyNodeIdentifier, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_8, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getConfKeyMetaInfo(com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties)
     */
    public List getConfKeyMetaInfo(ConfKeyValueProperties keyValueProperties) throws DAOException {
        // This is the ConfKeyValueProperties overload of the metadata lookup. It is traced under
        // ajc$tjp_9, whose signature records a List return type, not a Collection.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_9, this, this, keyValueProperties);
        // The cast to List holds because getConfKeyMetaInfoBody is typed List; the String overload
        // above returns a plain Collection instead.
        return (List)getConfKeyMetaInfoAdvice(this, keyValueProperties, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_9, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getNonModifiedConfKeys(com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties[])
     */
    public HashMap getNonModifiedConfKeys(TopologyNodeProperties[] agents) throws DAOException
    {
        // The (Object) cast is required. Without it, the TopologyNodeProperties[] array would bind
        // to the Object[] form of makeJP, and each agent would become a separate join point
        // argument. With the cast, the whole array is recorded as the single argument, matching
        // the one-parameter signature in ajc$tjp_10.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_10, this, this, (Object) agents);
        // The array is forwarded uncopied to DB2ConfigurationReadDAO.getNonModifiedConfKeys, and
        // the resulting HashMap is cast back from the advice's Object return.
        return (HashMap)getNonModifiedConfKeysAdvice(this, agents, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_10, tjp);
    }

    /*(non-Javadoc)
    * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getModifiedConfigurationForGroupResources(long, java.util.Date)
    */
    public HashMap getModifiedConfigurationForGroupResources(long resourceId, Date date)
            throws DAOException {
        // resourceId is boxed for the join point and date is stored as given. Both are recorded
        // under ajc$tjp_11 for the parameter text.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_11, this, this, Conversions.longObject(resourceId), date);
        // Forwards resourceId and date to
        // DB2ConfigurationReadDAO.getModifiedConfigurationForGroupResources and returns that DAO's
        // HashMap.
        return (HashMap)getModifiedConfigurationForGroupResourcesAdvice(this, resourceId, date, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_11, tjp);
    }

    /*(non-Javadoc)
    * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getConfigurationForUnderlyingNodes(long, java.util.Date)
    */
    public Collection getConfigurationForUnderlyingNodes(long groupId, Date date)
            throws DAOException {
        // This dated overload records groupId and date under ajc$tjp_12, whose signature lists
        // long and java.util.Date.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_12, this, this, Conversions.longObject(groupId), date);
        // Supplying the Date selects the (long, Date) advice overload, which ends in the dated
        // read on DB2ConfigurationReadDAO.
        return (Collection)getConfigurationForUnderlyingNodesAdvice(this, groupId, date, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_12, tjp);
    }

    /* (non-Javadoc)
    * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getEffectiveConfigurationForUnderlyingNodes(long)
    */
    public Collection getEffectiveConfigurationForUnderlyingNodes(long groupId)  throws DAOException {
        // Boxes groupId for the single-argument join point under ajc$tjp_13.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_13, this, this, Conversions.longObject(groupId));
        // The effective configuration read for underlying nodes goes to
        // DB2ConfigurationReadDAO.getEffectiveConfigurationForUnderlyingNodes and is cast back to
        // Collection.
        return (Collection)getEffectiveConfigurationForUnderlyingNodesAdvice(this, groupId, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_13, tjp);
    }

    /* (non-Javadoc)
    * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#getEffectiveConfiguration(long, java.lang.String)
    */
    public Collection getEffectiveConfiguration(long resourceId, String version)
                throws DAOException {
        // Uses the same argument shape as getConfiguration, a boxed long plus a version String,
        // but records it under ajc$tjp_14.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_14, this, this, Conversions.longObject(resourceId), version);
        // Ends in DB2ConfigurationReadDAO.getEffectiveConfiguration, not getConfiguration, so the
        // two methods return different reads despite taking the same parameters.
        return (Collection)getEffectiveConfigurationAdvice(this, resourceId, version, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_14, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#setStateOfConfKeyValuesOfLowerResources(java.lang.String, java.util.Collection, short)
     */
    public void setStateOfConfKeyValuesOfLowerResources(String keyName, Collection resourceIds, short keyValueState) throws DAOException {
        // As with the node variant, three arguments force the Object[] form of makeJP, and
        // keyValueState is boxed to a Short for it.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { keyName, resourceIds, Conversions.shortObject(keyValueState) });
        // Delegates to the write DAO's resource variant. It takes resourceIds where the node
        // variant takes groupIds, and it is traced under ajc$tjp_15.
        setStateOfConfKeyValuesOfLowerResourcesAdvice(this, keyName, resourceIds, keyValueState, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_15, tjp);
    }

    /*(non-Javadoc)
     * @see com.ibm.license.mgmt.configmgr.integration.dao.IConfigurationDAO#deleteConfKeyReferencesDefinedForResources(java.lang.String, java.util.Collection)
     */
    public void deleteConfKeyReferencesDefinedForResources(String keyName, Collection resourceIds) throws DAOException {
        // keyName and resourceIds become the two join point arguments under ajc$tjp_16, the last
        // static part.
        JoinPoint tjp = Factory.makeJP(ajc$tjp_16, this, this, keyName, resourceIds);
        // Ends in DB2ConfigurationWriteDAO.deleteConfKeyReferencesDefinedForResources. The
        // advice's null return is dropped.
        deleteConfKeyReferencesDefinedForResourcesAdvice(this, keyName, resourceIds, tjp, TracingAspect.aspectOf(), ((AroundClosure) (null)), ajc$tjp_16, tjp);
    }

    /**
     * Creates a new DB2ConfigurationWriteDAO on every call and passes keyName and groupIds through
     * unchanged. Because no DAO instance is kept, nothing carries over from one call to the next.
     * A DAOException thrown by the write DAO propagates through the advice to the caller.
     */
    private static final void deleteConfKeyReferencesDefinedAtLowerNodesBody(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection groupIds, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.deleteConfKeyReferencesDefinedAtLowerNodes(keyName, groupIds);
    }

    /**
     * Wraps the delete in tracing. Both trace lines go to the tracer that LoggingHandler returns
     * for the signature's declaring type. The body runs outside any try block, so if it throws,
     * the exception leaves this method at once and no exit line is written for that call.
     */
    private static final Object deleteConfKeyReferencesDefinedAtLowerNodesAdvice(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection groupIds, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        // The signature comes from the static part, not from the runtime join point, so the method
        // name in both traces is fixed by the string set for ajc$tjp_0 in the static initializer.
        Signature methodSignature = ajc$jpsp.getSignature();
        // Entry trace. The source label is the declaring type's fully qualified name, a dot, and
        // the name returned by TracingAspect's getMethodName helper. The message is "[Entry]"
        // followed by the text createParameterMessage builds from the inline join point.
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        // The clock is read after the entry trace, so the time spent writing that trace is not
        // counted in the reported duration.
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Calls the Body method directly with the caller's arguments, then falls through to the
        // exit trace only if no exception was thrown.
        deleteConfKeyReferencesDefinedAtLowerNodesBody(ajcTargetInstance, keyName, groupIds, ajc$thisJoinPoint);
        // A void operation has no value to pass back, so result is always null here.
        Object result;
        {
            result = null;
        }
        // Exit trace. It recomputes the same source label as the entry line and reports the
        // elapsed wall-clock time; for example, a start of 1000 and an end of 1015 gives "[Exit
        // after 15 ms ]".
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Forwards keyName, groupIds and the primitive keyValueState to a new
     * DB2ConfigurationWriteDAO.
     */
    private static final void setStateOfConfKeyValuesOfLowerNodesBody(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection groupIds, short keyValueState, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.setStateOfConfKeyValuesOfLowerNodes(keyName, groupIds, keyValueState);
    }

    /**
     * Follows the same tracing sequence as the other advice methods, here for the node-level state
     * change. The parameter text includes the boxed state value taken from the join point.
     */
    private static final Object setStateOfConfKeyValuesOfLowerNodesAdvice(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection groupIds, short keyValueState, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The write happens between the two timestamps, so the exit line's duration covers only
        // the database state update.
        setStateOfConfKeyValuesOfLowerNodesBody(ajcTargetInstance, keyName, groupIds, keyValueState, ajc$thisJoinPoint);
        // The state update returns nothing, so null is what goes back to the void public method.
        Object result;
        {
            result = null;
        }
        // The exit line is written only after the body returns normally. A DAOException skips it,
        // so the trace then shows an entry with no matching exit.
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Reads through a fresh DB2ConfigurationReadDAO and returns its Collection as is; empty or
     * null results pass straight through.
     */
    private static final Collection getConfigurationBody(DB2ConfigurationDAO ajcTargetInstance, long resourceId, String version, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getConfiguration(resourceId, version);
    }

    /**
     * Wraps the configuration read. Unlike the void advice methods, it keeps the typed Collection
     * from the body and returns it after the exit trace.
     */
    private static final Object getConfigurationAdvice(DB2ConfigurationDAO ajcTargetInstance, long resourceId, String version, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The result is captured before the exit trace so that the reported duration includes the
        // whole read.
        Collection result = getConfigurationBody(ajcTargetInstance, resourceId, version, ajc$thisJoinPoint);
        // The exit trace records timing only; the returned Collection does not appear in the log.
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Uses DB2ConfigurationReadConfKeyDAO for the version-based metadata lookup; the plain
     * configuration reads go to DB2ConfigurationReadDAO.
     */
    private static final Collection getConfKeyMetaInfoBody(DB2ConfigurationDAO ajcTargetInstance, String version, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadConfKeyDAO dao = new DB2ConfigurationReadConfKeyDAO();
        return dao.getConfKeyMetaInfo(version);
    }

    /**
     * Overloaded with the ConfKeyValueProperties variant further down. The two are told apart only
     * by their second parameter type, so changing that type would change which one a call resolves
     * to.
     */
    private static final Object getConfKeyMetaInfoAdvice(DB2ConfigurationDAO ajcTargetInstance, String version, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The metadata Collection is held in result while the exit trace is written, then returned
        // unchanged.
        Collection result = getConfKeyMetaInfoBody(ajcTargetInstance, version, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Calls the undated getConfigurationForUnderlyingNodes on a new DB2ConfigurationReadDAO.
     */
    private static final Collection getConfigurationForUnderlyingNodesBody(DB2ConfigurationDAO ajcTargetInstance, long groupId, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getConfigurationForUnderlyingNodes(groupId);
    }

    /**
     * This undated overload has parameters (long, JoinPoint, ...). The dated overload adds a Date
     * after groupId, which keeps the two advice methods distinct.
     */
    private static final Object getConfigurationForUnderlyingNodesAdvice(DB2ConfigurationDAO ajcTargetInstance, long groupId, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Any DAOException from the read leaves here, before the exit trace is written.
        Collection result = getConfigurationForUnderlyingNodesBody(ajcTargetInstance, groupId, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * The whole properties object goes to the write DAO unchanged; this class does not check it
     * first.
     */
    private static final void setConfKeyValueBody(DB2ConfigurationDAO ajcTargetInstance, ConfKeyValueProperties keyValueProperties, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.setConfKeyValue(keyValueProperties);
    }

    /**
     * Traces the single-value write. Because the join point keeps a reference to
     * keyValueProperties, the entry parameter text reflects the object as it was before the write.
     */
    private static final Object setConfKeyValueAdvice(DB2ConfigurationDAO ajcTargetInstance, ConfKeyValueProperties keyValueProperties, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Runs the write. Only if it succeeds does control reach the null result and the exit
        // trace.
        setConfKeyValueBody(ajcTargetInstance, keyValueProperties, ajc$thisJoinPoint);
        Object result;
        {
            result = null;
        }
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Forwards to DB2ConfigurationWriteDAO.setConfKeyValueState, a different write from
     * setConfKeyValue although both take the same argument.
     */
    private static final void setConfKeyValueStateBody(DB2ConfigurationDAO ajcTargetInstance, ConfKeyValueProperties keyValueProperties, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.setConfKeyValueState(keyValueProperties);
    }

    /**
     * Uses the same tracing layout as setConfKeyValueAdvice, but the static part passed in is
     * ajc$tjp_6, so the traces name setConfKeyValueState.
     */
    private static final Object setConfKeyValueStateAdvice(DB2ConfigurationDAO ajcTargetInstance, ConfKeyValueProperties keyValueProperties, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Updates the state through the Body method; the write DAO's outcome is not inspected.
        setConfKeyValueStateBody(ajcTargetInstance, keyValueProperties, ajc$thisJoinPoint);
        Object result;
        {
            result = null;
        }
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Passes keyName and the topology node identifier unchanged to the write DAO's deleteConfKey.
     */
    private static final void deleteConfKeyBody(DB2ConfigurationDAO ajcTargetInstance, String keyName, TopologyNodeProperties topologyNodeIdentifier, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.deleteConfKey(keyName, topologyNodeIdentifier);
    }

    /**
     * Times the deletion from just after the entry trace to just before the exit trace.
     */
    private static final Object deleteConfKeyAdvice(DB2ConfigurationDAO ajcTargetInstance, String keyName, TopologyNodeProperties topologyNodeIdentifier, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // A failure in the delete skips the exit trace and leaves result unassigned.
        deleteConfKeyBody(ajcTargetInstance, keyName, topologyNodeIdentifier, ajc$thisJoinPoint);
        Object result;
        {
            result = null;
        }
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Reads a single key value with DB2ConfigurationReadConfKeyDAO and returns the String it
     * produces, null included.
     */
    private static final String getConfKeyValueBody(DB2ConfigurationDAO ajcTargetInstance, String keyName, TopologyNodeProperties topologyNodeIdentifier, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadConfKeyDAO dao = new DB2ConfigurationReadConfKeyDAO();
        return dao.getConfKeyValue(keyName, topologyNodeIdentifier);
    }

    /**
     * Declared to return Object so that every advice method has the same shape; the public
     * getConfKeyValue casts the value back to String.
     */
    private static final Object getConfKeyValueAdvice(DB2ConfigurationDAO ajcTargetInstance, String keyName, TopologyNodeProperties topologyNodeIdentifier, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The value is held as a String so that no cast is needed until the public method returns
        // it.
        String result = getConfKeyValueBody(ajcTargetInstance, keyName, topologyNodeIdentifier, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Forwards the properties object to the List-returning getConfKeyMetaInfo of
     * DB2ConfigurationReadConfKeyDAO.
     */
    private static final List getConfKeyMetaInfoBody(DB2ConfigurationDAO ajcTargetInstance, ConfKeyValueProperties keyValueProperties, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadConfKeyDAO dao = new DB2ConfigurationReadConfKeyDAO();
        return dao.getConfKeyMetaInfo(keyValueProperties);
    }

    /**
     * Overloads the String-keyed getConfKeyMetaInfoAdvice. This one is chosen when the second
     * argument is a ConfKeyValueProperties.
     */
    private static final Object getConfKeyMetaInfoAdvice(DB2ConfigurationDAO ajcTargetInstance, ConfKeyValueProperties keyValueProperties, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // result is typed List here because the Body method is; the value still leaves this method
        // as Object.
        List result = getConfKeyMetaInfoBody(ajcTargetInstance, keyValueProperties, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Hands the agents array, as received, to DB2ConfigurationReadDAO.getNonModifiedConfKeys; a
     * null or empty array is not handled here.
     */
    private static final HashMap getNonModifiedConfKeysBody(DB2ConfigurationDAO ajcTargetInstance, TopologyNodeProperties[] agents, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getNonModifiedConfKeys(agents);
    }

    /**
     * Traces the non-modified key lookup. Its parameter text comes from a join point whose only
     * argument is the whole agents array.
     */
    private static final Object getNonModifiedConfKeysAdvice(DB2ConfigurationDAO ajcTargetInstance, TopologyNodeProperties[] agents, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The map from the read DAO is kept without change and returned after the exit trace.
        HashMap result = getNonModifiedConfKeysBody(ajcTargetInstance, agents, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Passes resourceId and date to the read DAO's getModifiedConfigurationForGroupResources; the
     * Date reference is passed uncopied.
     */
    private static final HashMap getModifiedConfigurationForGroupResourcesBody(DB2ConfigurationDAO ajcTargetInstance, long resourceId, Date date, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getModifiedConfigurationForGroupResources(resourceId, date);
    }

    /**
     * Wraps the date-bounded read in the shared entry, timing and exit sequence; the result is a
     * HashMap typed as Object on return.
     */
    private static final Object getModifiedConfigurationForGroupResourcesAdvice(DB2ConfigurationDAO ajcTargetInstance, long resourceId, Date date, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The HashMap from the body is stored in result so the exit trace can be written before it
        // is returned.
        HashMap result = getModifiedConfigurationForGroupResourcesBody(ajcTargetInstance, resourceId, date, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * This is the dated variant: groupId and date both reach
     * DB2ConfigurationReadDAO.getConfigurationForUnderlyingNodes(long, Date).
     */
    private static final Collection getConfigurationForUnderlyingNodesBody(DB2ConfigurationDAO ajcTargetInstance, long groupId, Date date, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getConfigurationForUnderlyingNodes(groupId, date);
    }

    /**
     * Differs from the undated overload above only by the Date parameter; both share the same Body
     * and advice names.
     */
    private static final Object getConfigurationForUnderlyingNodesAdvice(DB2ConfigurationDAO ajcTargetInstance, long groupId, Date date, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Java resolves this call to the dated Body method because a Date argument is supplied.
        Collection result = getConfigurationForUnderlyingNodesBody(ajcTargetInstance, groupId, date, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Delegates to the effective-configuration read for underlying nodes on a fresh
     * DB2ConfigurationReadDAO.
     */
    private static final Collection getEffectiveConfigurationForUnderlyingNodesBody(DB2ConfigurationDAO ajcTargetInstance, long groupId, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getEffectiveConfigurationForUnderlyingNodes(groupId);
    }

    /**
     * Traces under ajc$tjp_13, so the log names getEffectiveConfigurationForUnderlyingNodes.
     */
    private static final Object getEffectiveConfigurationForUnderlyingNodesAdvice(DB2ConfigurationDAO ajcTargetInstance, long groupId, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // The Collection is returned unchanged once the exit line has been written.
        Collection result = getEffectiveConfigurationForUnderlyingNodesBody(ajcTargetInstance, groupId, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Calls DB2ConfigurationReadDAO.getEffectiveConfiguration with resourceId and version, not the
     * plain getConfiguration used by getConfigurationBody.
     */
    private static final Collection getEffectiveConfigurationBody(DB2ConfigurationDAO ajcTargetInstance, long resourceId, String version, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationReadDAO dao = new DB2ConfigurationReadDAO();
        return dao.getEffectiveConfiguration(resourceId, version);
    }

    /**
     * Has the same parameter shape as getConfigurationAdvice, but calls
     * getEffectiveConfigurationBody, so the two differ only in the read they delegate to.
     */
    private static final Object getEffectiveConfigurationAdvice(DB2ConfigurationDAO ajcTargetInstance, long resourceId, String version, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // An exception from the effective read propagates before the exit trace is written.
        Collection result = getEffectiveConfigurationBody(ajcTargetInstance, resourceId, version, ajc$thisJoinPoint);
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Forwards keyName, resourceIds and the primitive state to the write DAO's resource-level
     * update.
     */
    private static final void setStateOfConfKeyValuesOfLowerResourcesBody(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection resourceIds, short keyValueState, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.setStateOfConfKeyValuesOfLowerResources(keyName, resourceIds, keyValueState);
    }

    /**
     * Traces the resource-level state update. Its boxed state argument comes from the
     * three-element array built in the public method.
     */
    private static final Object setStateOfConfKeyValuesOfLowerResourcesAdvice(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection resourceIds, short keyValueState, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Runs the update; afterwards result is set to null because there is no value to return.
        setStateOfConfKeyValuesOfLowerResourcesBody(ajcTargetInstance, keyName, resourceIds, keyValueState, ajc$thisJoinPoint);
        Object result;
        {
            result = null;
        }
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    /**
     * Removes key references for the given resources with a new DB2ConfigurationWriteDAO, passing
     * both arguments through unchanged.
     */
    private static final void deleteConfKeyReferencesDefinedForResourcesBody(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection resourceIds, JoinPoint thisJoinPoint) throws DAOException {
        DB2ConfigurationWriteDAO dao = new DB2ConfigurationWriteDAO();
        dao.deleteConfKeyReferencesDefinedForResources(keyName, resourceIds);
    }

    /**
     * The last advice method, tied to ajc$tjp_16. It follows the same entry, timing and exit
     * sequence as the other void operations.
     */
    private static final Object deleteConfKeyReferencesDefinedForResourcesAdvice(DB2ConfigurationDAO ajcTargetInstance, String keyName, Collection resourceIds, JoinPoint ajc$thisJoinPoint, TracingAspect aspectType, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart ajc$jpsp, JoinPoint ajc$inlineJp) throws DAOException {
        Signature methodSignature = ajc$jpsp.getSignature();
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Entry]")).append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$createParameterMessage(aspectType, ajc$inlineJp)).toString());
        long startTime = System.currentTimeMillis();
        AroundClosure aroundClosure = ajc$aroundClosure;
        // Only a normal return from the delete lets the exit trace run.
        deleteConfKeyReferencesDefinedForResourcesBody(ajcTargetInstance, keyName, resourceIds, ajc$thisJoinPoint);
        Object result;
        {
            result = null;
        }
        LoggingHandler.getInstance().getTracer(methodSignature.getDeclaringType()).trace(((new StringBuffer(String.valueOf(methodSignature.getDeclaringType().getName()))).append(".").append(TracingAspect.ajc$inlineAccessMethod$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$com_ibm_license_mgmt_configmgr_aspects_TracingAspect$getMethodName(aspectType, methodSignature))).toString(), (new StringBuffer("[Exit after ")).append(System.currentTimeMillis() - startTime).append(" ms ]").toString());
        return result;
    }

    // Rethrows the given throwable unchanged, bypassing checked-exception rules
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so it never fails, and the throwable
        // leaves exactly as it came in. The declared RuntimeException return value is never
        // produced; it exists only so callers can write throw rethrow(x) and the compiler treats
        // that path as ending.
        throw (T) thrown;
    }


    static{
        // Class.forName can throw the checked ClassNotFoundException, which a static initializer
        // cannot declare, so the block catches every Throwable.
        try {
            // The local variable is named Factory, the same as the class. Inside this block,
            // Factory.makeSJP and Factory.makeMethodSig are therefore calls on this instance,
            // which is bound to the file name and to this class.
            Factory Factory = new Factory("DB2ConfigurationDAO.java", Class.forName("com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO"));
            // Each signature string is a list of dash-separated fields: modifiers, method name,
            // declaring type, colon-terminated parameter types, parameter names, declared
            // exceptions, and return type. Here that reads as 1 (public),
            // deleteConfKeyReferencesDefinedAtLowerNodes, DB2ConfigurationDAO, String and
            // Collection, keyName and groupIds, DAOException, and void. The kind
            // "method-execution" and the trailing number are passed to makeSJP as given.
            ajc$tjp_0 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-deleteConfKeyReferencesDefinedAtLowerNodes-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:java.util.Collection:-keyName:groupIds:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 45);
            // A primitive parameter type appears in its bare form, as short does here and long
            // does in several later entries.
            ajc$tjp_1 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-setStateOfConfKeyValuesOfLowerNodes-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:java.util.Collection:short:-keyName:groupIds:keyValueState:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 58);
            // This assignment comes before ajc$tjp_2 in the block, which does no harm because no
            // static part is read until the whole block has finished.
            // [Lcom.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties; is the JVM descriptor
            // for an array of TopologyNodeProperties.
            ajc$tjp_10 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getNonModifiedConfKeys-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-[Lcom.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;:-agents:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.HashMap-"), 161);
            // Records two parameters, long resourceId and java.util.Date date, with a
            // java.util.HashMap return type.
            ajc$tjp_11 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getModifiedConfigurationForGroupResources-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-long:java.util.Date:-resourceId:date:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.HashMap-"), 169);
            // Shares its method name with ajc$tjp_4. Only the added java.util.Date parameter
            // separates the two signatures.
            ajc$tjp_12 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getConfigurationForUnderlyingNodes-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-long:java.util.Date:-groupId:date:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 177);
            // A single long groupId parameter, with a Collection return type.
            ajc$tjp_13 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getEffectiveConfigurationForUnderlyingNodes-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-long:-groupId:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 182);
            // Has the same parameter list as ajc$tjp_2 but a different method name,
            // getEffectiveConfiguration.
            ajc$tjp_14 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getEffectiveConfiguration-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-long:java.lang.String:-resourceId:version:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 187);
            // The resource-level counterpart of ajc$tjp_1, naming resourceIds instead of groupIds.
            ajc$tjp_15 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-setStateOfConfKeyValuesOfLowerResources-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:java.util.Collection:short:-keyName:resourceIds:keyValueState:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 192);
            // Mirrors ajc$tjp_0 for resources; this is the last of the seventeen static parts.
            ajc$tjp_16 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-deleteConfKeyReferencesDefinedForResources-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:java.util.Collection:-keyName:resourceIds:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 197);
            // The signature for getConfiguration: long and String parameters, returning
            // Collection.
            ajc$tjp_2 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getConfiguration-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-long:java.lang.String:-resourceId:version:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 70);
            // The String overload of getConfKeyMetaInfo, returning Collection; ajc$tjp_9 is the
            // List-returning overload.
            ajc$tjp_3 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getConfKeyMetaInfo-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:-version:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 81);
            // The undated getConfigurationForUnderlyingNodes, with only groupId as a parameter.
            ajc$tjp_4 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getConfigurationForUnderlyingNodes-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-long:-groupId:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.Collection-"), 93);
            // A single ConfKeyValueProperties parameter with a void return.
            ajc$tjp_5 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-setConfKeyValue-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties:-keyValueProperties:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 104);
            // Has the same parameter and return types as ajc$tjp_5 and differs only in the method
            // name.
            ajc$tjp_6 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-setConfKeyValueState-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties:-keyValueProperties:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 115);
            // A String and a TopologyNodeProperties parameter, returning void.
            ajc$tjp_7 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-deleteConfKey-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties:-keyName:topologyNodeIdentifier:-com.ibm.license.mgmt.util.exceptions.DAOException:-void-"), 130);
            // Has the same parameters as ajc$tjp_7 but returns java.lang.String.
            ajc$tjp_8 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getConfKeyValue-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-java.lang.String:com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties:-keyName:topologyNodeIdentifier:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.lang.String-"), 143);
            // The ConfKeyValueProperties overload of getConfKeyMetaInfo, recorded with a
            // java.util.List return type.
            ajc$tjp_9 = Factory.makeSJP("method-execution", Factory.makeMethodSig("1-getConfKeyMetaInfo-com.ibm.license.mgmt.configmgr.integration.dao.db2.DB2ConfigurationDAO-com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties:-keyValueProperties:-com.ibm.license.mgmt.util.exceptions.DAOException:-java.util.List-"), 153);
        } catch (Throwable undeclared) {
            // Any failure, such as ClassNotFoundException, is rethrown unchanged. The JVM then
            // reports anything that is not an Error as ExceptionInInitializerError, and the class
            // stays unusable for later calls.
            throw rethrow(undeclared);
        }
    }
}
