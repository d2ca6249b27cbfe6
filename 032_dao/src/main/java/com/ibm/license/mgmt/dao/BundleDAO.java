/*
 * Reads installed product instances for one report group as BundleVO rows, for auto-bundling or
 * for moving instances to a given release; inserting, loading by id and updating are not
 * supported. Both public queries select the same 16 leading columns (the ALL layout), which
 * createVOFromResultSet maps onto a BundleVO, and each caller then reads its own extra columns
 * from index 17 on. Non-remote rows go straight into the result. Remote rows are grouped by
 * BundleVO equality, and processRemoteMap collapses each group into one row flagged validRemote
 * when any row in it shows efficient usage after the first not-signed date. Both queries need a
 * connection from the inherited getConnection, which they release in finally.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BundleDAO extends DAO {

    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    /**
     * Value object for one installed instance row; the first block of fields comes from the ALL
     * columns, month and days come from the optional efficient-usage join, and the bp, name and
     * border fields are filled only by the query that selects them.
     */
    public static class BundleVO extends PersistentVO {

        private long prodInvId;
        private long agentInvId;
        private long linkId;
        private long componentId;
        private String scopeId;
        private String scope;
        private boolean remote;

        private long productId;
        private long branchId;
        private short branchType;
        private String hostname;
        private long agentId;
        private Long reportGroupId;

        private Timestamp month;
        private int days;
        private boolean validRemote;

        private short bpType;
        private short bpConfidenceLevel;
        private String bpCombinedRules;

        private String productName;
        private String productVersion;
        private String componentName;
        private String componentVersion;

        private boolean borderLastSignedReport;

        public BundleVO() {
        }

        /**
         * lastModified must be non-null here because it is cloned, while month is stored by
         * reference; validRemote, borderLastSignedReport and the bp and name fields keep their
         * defaults until set.
         */
        public BundleVO(long prodInvId, long agentInvId, long linkId,
                long componentId, String scopeId, String scope, long productId, long branchId,
                short branchType, String hostname, long agentId, boolean remote,
                Timestamp lastModified, Timestamp month, int days,
                Long reportGroupId) {
            this.prodInvId = prodInvId;
            this.agentInvId = agentInvId;
            this.linkId = linkId;
            this.componentId = componentId;
            this.scopeId = scopeId;
            setScope(scope);
            this.productId = productId;
            this.branchId = branchId;
            this.branchType = branchType;
            this.hostname = hostname;
            this.agentId = agentId;
            this.remote = remote;
            // The clone keeps later changes to the caller's Timestamp from reaching this object,
            // unlike setLastModified, which stores the reference it is given.
            this.lastModified = (Timestamp) lastModified.clone();
            this.month = month;
            this.days = days;
            this.reportGroupId = reportGroupId;
        }

        public long getProdInvId() {
            return prodInvId;
        }

        public void setProdInvId(long prodInvId) {
            this.prodInvId = prodInvId;
        }

        public long getAgentInvId() {
            return agentInvId;
        }

        public void setAgentInvId(long agentInvId) {
            this.agentInvId = agentInvId;
        }

        public long getLinkId() {
            return linkId;
        }

        public void setLinkId(long linkId) {
            this.linkId = linkId;
        }

        public long getComponentId() {
            return componentId;
        }

        public void setComponentId(long componentId) {
            this.componentId = componentId;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getScopeId() {
            return scopeId;
        }

        public void setScopeId(String scopeId) {
            this.scopeId = scopeId;
        }

        public boolean isRemote() {
            return remote;
        }

        public void setRemote(boolean remote) {
            this.remote = remote;
        }

        public void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }

        @Override
        public Timestamp getLastModified() {
            return lastModified;
        }

        public long getBranchId() {
            return branchId;
        }

        public void setBranchId(long branchId) {
            this.branchId = branchId;
        }

        public short getBranchType() {
            return branchType;
        }

        public void setBranchType(short branchType) {
            this.branchType = branchType;
        }

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public long getAgentId() {
            return agentId;
        }

        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        /**
         * @return Returns the month.
         */
        public Date getMonth() {
            // The field is a Timestamp and is returned as Date; it is null when the row had no
            // matching efficient-usage record.
            return month;
        }

        /**
         * @return Returns the days.
         */
        public int getDays() {
            return days;
        }

        /**
         * @return Returns the validRemote.
         */
        public boolean isValidRemote() {
            return validRemote;
        }

        public void setValidRemote(boolean validRemote) {
            this.validRemote = validRemote;
        }

        public boolean isBorderLastSignedReport() {
            return borderLastSignedReport;
        }

        public void setBorderLastSignedReport(boolean borderLastSignedReport) {
            this.borderLastSignedReport = borderLastSignedReport;
        }

        public Long getReportGroupId() {
            return reportGroupId;
        }

        public void setReportGroupId(Long reportGroupId) {
            this.reportGroupId = reportGroupId;
        }

        /**
         * Equality covers 13 identity fields and ignores lastModified, month, days, validRemote,
         * borderLastSignedReport and the bp and name fields, so rows that differ only in usage
         * month or days compare equal; the remote grouping in this DAO relies on that.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof BundleVO))
                return false;

            BundleVO bvo = (BundleVO) o;

            return (prodInvId == bvo.prodInvId &&
                    Objects.equals(reportGroupId, bvo.reportGroupId) &&
                    agentInvId == bvo.agentInvId &&
                    linkId == bvo.linkId &&
                    componentId == bvo.componentId &&
                    remote == bvo.remote &&
                    productId == bvo.productId &&
                    branchId == bvo.branchId &&
                    branchType == bvo.branchType &&
                    agentId == bvo.agentId &&
                    EqualsUtil.areEqual(scope, bvo.scope) &&
                    EqualsUtil.areEqual(scopeId, bvo.scopeId) &&
                    EqualsUtil.areEqual(hostname, bvo.hostname));
        }

        /**
         * Hashes the same 13 fields, in the same order, that equals compares, which keeps equal
         * objects in the same HashMap bucket for the remote grouping.
         */
        @Override
        public int hashCode() {
            int seed = 23;

            seed = HashCodeUtil.hash(seed, prodInvId);
            seed = HashCodeUtil.hash(seed, reportGroupId);
            seed = HashCodeUtil.hash(seed, agentInvId);
            seed = HashCodeUtil.hash(seed, linkId);
            seed = HashCodeUtil.hash(seed, componentId);
            seed = HashCodeUtil.hash(seed, remote);
            seed = HashCodeUtil.hash(seed, productId);
            seed = HashCodeUtil.hash(seed, branchId);
            seed = HashCodeUtil.hash(seed, branchType);
            seed = HashCodeUtil.hash(seed, agentId);
            seed = HashCodeUtil.hash(seed, scope);
            seed = HashCodeUtil.hash(seed, scopeId);
            seed = HashCodeUtil.hash(seed, hostname);

            return seed;
        }

        /**
         * Leaves out month, validRemote, borderLastSignedReport and the bp and name fields, so log
         * lines do not show them.
         */
        @Override
        public String toString() {
            return "prodInvId=" + prodInvId + ", " +
                    "reportGroupId=" + reportGroupId + ", " +
                    "agentInvId=" + agentInvId + ", " +
                    "linkId=" + linkId + ", " +
                    "componentId=" + componentId + ", " +
                    "scopeId=" + scopeId + ", " +
                    "scope=" + scope + ", " +
                    "remote=" + remote + ", " +
                    "lastModified=" + lastModified + ", " +
                    "productId=" + productId + ", " +
                    "branchId=" + branchId + ", " +
                    "branchType=" + branchType + ", " +
                    "hostname=" + hostname + ", " +
                    "days=" + days + ", " +
                    "agentId=" + agentId;
        }

        /**
         * @return the bpType
         */
        public short getBpType() {
            return bpType;
        }

        /**
         * @param bpType the bpType to set
         */
        public void setBpType(short bpType) {
            this.bpType = bpType;
        }

        /**
         * @return the bpConfidenceLevel
         */
        public short getBpConfidenceLevel() {
            return bpConfidenceLevel;
        }

        /**
         * @param bpConfidenceLevel the bpConfidenceLevel to set
         */
        public void setBpConfidenceLevel(short bpConfidenceLevel) {
            this.bpConfidenceLevel = bpConfidenceLevel;
        }

        /**
         * @return the bpCombinedRules
         */
        public String getBpCombinedRules() {
            return bpCombinedRules;
        }

        /**
         * @param bpCombinedRules the bpCombinedRules to set
         */
        public void setBpCombinedRules(String bpCombinedRules) {
            this.bpCombinedRules = bpCombinedRules;
        }

        /**
         * @return the productName
         */
        public String getProductName() {
            return productName;
        }

        /**
         * @param productName the productName to set
         */
        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * @return the productVersion
         */
        public String getProductVersion() {
            return productVersion;
        }

        /**
         * @param productVersion the productVersion to set
         */
        public void setProductVersion(String productVersion) {
            this.productVersion = productVersion;
        }

        /**
         * @return the componentName
         */
        public String getComponentName() {
            return componentName;
        }

        /**
         * @param componentName the componentName to set
         */
        public void setComponentName(String componentName) {
            this.componentName = componentName;
        }

        /**
         * @return the componentVersion
         */
        public String getComponentVersion() {
            return componentVersion;
        }

        /**
         * @param componentVersion the componentVersion to set
         */
        public void setComponentVersion(String componentVersion) {
            this.componentVersion = componentVersion;
        }
    }

    /**
     * The order of these 16 columns must match the reads in createVOFromResultSet exactly, because
     * that method reads by position; the auto-bundling query then puts its own columns at 17 to
     * 19.
     */
    private static final String ALL =
        " pi.id,  pi.report_group_id,  pi.agent_inv_id,  pi.link_id,  pi.component_id," +
        "  pi.scope, pi.scope_id,  pi.is_remote,  pi.last_modified,  l.product_id," +
        "  l.branch_id, l.type,  a.hostname,  a.id,  eff.month,  eff.days ";

    /**
     * This DAO only reads, so the inherited insert, load and update hooks throw an unchecked
     * exception instead of touching the database.
     */
    protected void doInsert(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new UnsupportedOperationException(
            "doInsert not supported for BundleDAO");
    }

    protected PersistentVO doLoad(Connection con, long oid)
            throws SlmException {
        throw new UnsupportedOperationException(
            "doLoad not supported for BundleDAO");
    }

    protected void doUpdate(Connection con, List<PersistentVO> os) {
        throw new UnsupportedOperationException(
            "doUpdate not supported for BundleDAO");
    }

    /**
     * Reads positions 1 to 16 in the order of ALL, so adding or moving a column there means
     * changing this method and the hardcoded index 17 in both callers.
     */
    protected PersistentVO createVOFromResultSet(ResultSet rs)
            throws SQLException {
        BundleVO bvo = new BundleVO();

        int index = 1;
        bvo.prodInvId = DB2Utility.getLong (rs, index++);
        bvo.reportGroupId = DB2Utility.getLong (rs, index++);
        bvo.agentInvId = DB2Utility.getLong (rs, index++);
        bvo.linkId = DB2Utility.getLong (rs, index++);
        bvo.componentId = DB2Utility.getLong (rs, index++);
        bvo.setScope (DB2Utility.getString (rs, index++));
        bvo.scopeId = DB2Utility.getString (rs, index++);
        bvo.remote = DB2Utility.getBoolean (rs, index++);
        bvo.lastModified = DB2Utility.getGmtTimestamp (rs, index++);
        bvo.productId = DB2Utility.getLong (rs, index++);
        bvo.branchId = DB2Utility.getLong (rs, index++);
        bvo.branchType = DB2Utility.getShort(rs, index++);
        bvo.hostname = DB2Utility.getString (rs, index++);
        bvo.agentId = DB2Utility.getLong (rs, index++);
        // Month and days come from a left outer join, so with no match month is null and days
        // falls back to 0 through getOptInt's default.
        bvo.month = DB2Utility.getOptGmtTimestamp (rs, index++);
        bvo.days = DB2Utility.getOptInt (rs, index++, 0);

        return bvo;
    }

    /**
     * Placeholder that getInstancesForAutobundling replaces with one of the two conditions below;
     * it sits at the very end of the WHERE clause.
     */
    private static final String AUTO_BUNDLING_WHERE_CLAUSE = "%AUTO_BUNDLING_WHERE_CLAUSE%";
    /**
     * Full run: takes instances with no matching exclusion row, plus excluded ones whose link
     * property has confidence level 0 and no bundle rules.
     */
    private static final String AUTO_BUNDLING_FOR_ALL = " (et.reason IS NULL OR (bp.confidence_level = 0 AND bp.bundle_rules IS NULL)) ";
    /**
     * Incremental run: takes only instances whose link property has no bundle rules yet.
     */
    private static final String AUTO_BUNDLING_FOR_NEW_INSTANCES = " bp.bundle_rules IS NULL ";

    /**
     * border_last_signed_report is 1 when the instance started before the first not-signed
     * timestamp. Usage rows join only for remote instances with days above 0, from the first day
     * of FIRST_DATE's month on: for FIRST_DATE on the 17th, FIRST_DATE + 1 - 17 days gives the
     * 1st. Links whose property value is 'SIMPLIFIED' are dropped, and the coalesce keeps rows
     * whose value_str is null. DISTINCT works over all selected columns, so one instance can still
     * give several rows, one per usage month.
     */
    private static final String SQL_GET_INSTANCES_FOR_BUNDLING =
        " SELECT DISTINCT " +
        ALL +
        ",    CASE" +
        "      WHEN pi.start_time < FNST.FIRST_TIMESTAMP THEN 1" +
        "      ELSE 0" +
        "    END AS border_last_signed_report," +
        "  bp.confidence_level," +
        "   bp.bundle_rules" +
        "  FROM adm.prod_inv pi" +
        "  JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST" +
        " \tON pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID" +
        "  LEFT OUTER JOIN adm.excluded_targets et ON" +
        "    et.report_group_id = pi.report_group_id AND" +
        "    et.target_id = pi.agent_id AND" +
        "    et.prod_id = pi.product_id AND" +
        "    et.target_type = 1 AND" +
        "    et.end_date > FNST.FIRST_DATE" +
        "  JOIN adm.link l ON pi.link_id = l.id" +
        "  JOIN adm.base_property bp ON" +
        "    l.id = bp.owner_id AND" +
        "    bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " AND " +
        "   bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " AND" +
        " coalesce(bp.value_str, '##NULL##') <> 'SIMPLIFIED' " +
        " JOIN adm.agent_full_distinct_v a ON pi.agent_id = a.id " +
        " LEFT OUTER JOIN adm.eff_prod_inv eff ON " +
        "\teff.agent_id = pi.agent_id " +
        "\tAND pi.is_remote = 1" +
        " \tAND eff.prod_id = pi.product_id " +
        "   AND eff.component_id = pi.component_id " +
        "   AND eff.report_group_id = pi.report_group_id " +
        "\tAND (eff.scope_id = pi.scope_id OR (eff.scope_id IS NULL AND pi.scope_id IS NULL) ) " +
        " \tAND eff.month >= (FNST.FIRST_DATE + 1 days - day(FNST.FIRST_DATE) days) " +
        "\tAND eff.days > 0 " +
        " WHERE " +
        "   pi.report_group_id = ? AND " +
        "   pi.end_time > FNST.FIRST_TIMESTAMP AND " +
        AUTO_BUNDLING_WHERE_CLAUSE;

    /**
     * Fetches and processes the installed instances for auto-bundling.
     */
    public List<BundleVO> getInstancesForAutobundling(
        Date firstNotSignedDate,
        long reportGroupId,
        boolean isFullAutoBundlingScheduled)
            throws SlmException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Connection conn = getConnection();
        List<BundleVO> entities = new ArrayList<BundleVO>();

        try {
            // replaceFirst treats the placeholder as a regex and the condition as a replacement
            // string; neither contains regex metacharacters or '$', so the text is substituted
            // literally.
            String query = SQL_GET_INSTANCES_FOR_BUNDLING;
            if(isFullAutoBundlingScheduled) {
                query =
                    query.replaceFirst(
                        AUTO_BUNDLING_WHERE_CLAUSE,
                        AUTO_BUNDLING_FOR_ALL);
            } else {
                query =
                    query.replaceFirst(
                        AUTO_BUNDLING_WHERE_CLAUSE,
                        AUTO_BUNDLING_FOR_NEW_INSTANCES);
            }

            pstmt = conn.prepareStatement(query);
            // The placeholder conditions add no parameters, so the report group id is the only
            // bind value.
            DB2Utility.setLong(pstmt, 1, reportGroupId);
            rs = pstmt.executeQuery();

            Map<BundleVO, List<BundleVO>> remoteMap =
                new HashMap<BundleVO, List<BundleVO>>();

            while (rs.next()) {
                BundleVO bundle = (BundleVO) createVOFromResultSet(rs);
                // Columns 17 to 19 follow the 16 ALL columns in this query's select list;
                // getInstancesForRelease reads a different set from the same index.
                bundle.setBorderLastSignedReport(DB2Utility.getBoolean(rs, 17));
                bundle.setBpConfidenceLevel(DB2Utility.getShort(rs, 18));
                bundle.setBpCombinedRules(DB2Utility.getString(rs, 19));

                // Rows that compare equal (same instance, differing only in usage month or days)
                // share one list; the first row seen becomes the map key and is the object that
                // ends up in the result.
                if (bundle.remote) {
                    List<BundleVO> bvoList = remoteMap.get(bundle);
                    if (bvoList == null) {
                        bvoList = new ArrayList<BundleVO>();
                        remoteMap.put(bundle, bvoList);
                    }

                    bvoList.add(bundle);
                } else {
                    entities.add(bundle);
                }
            }

            // Remote groups are appended after all non-remote rows, one row per group, in HashMap
            // iteration order, so the order of the remote part is not fixed. processRemoteMap runs
            // even when the map is empty, so firstNotSignedDate must be non-null on every call.
            entities.addAll(processRemoteMap(firstNotSignedDate, remoteMap));
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e,
                "getInstancesForAutobundling");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            releaseConnection(conn);
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
        return entities;
    }

    /**
     * Selects instances of the report group whose component has an undeleted branch of the given
     * release (excluding branch type 20) but whose link points to a different product and has no
     * deleted branch. Unlike the auto-bundling query, the usage join here does not require
     * is_remote = 1 or days above 0, and every base property of the link joins, so one instance
     * can give several rows that differ only in bp.type.
     */
    private static final String SQL_GET_INSTANCES_FOR_RELEASE =
        " SELECT DISTINCT " +
        "  pi.id,  pi.report_group_id,  pi.agent_inv_id,  pi.link_id,  pi.component_id," +
        "  pi.scope, pi.scope_id,  pi.is_remote,  pi.last_modified,  l.product_id," +
        "  l.branch_id, l.type,  a.hostname,  a.id,  eff.month,  eff.days" +
        "  , bp.type,  bp.confidence_level,  bp.bundle_rules, " +
        "pr.display_name, pr.version, cmp.name, cmp.version" +
        "  FROM adm.prod_inv pi " +
        "  JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST" +
        " \tON pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID" +
        "  JOIN adm.link l ON pi.link_id = l.id " +
        "  JOIN adm.agent_full_distinct_v a ON pi.agent_id = a.id " +
        " JOIN swcat.branch br on pi.component_id = br.component_id " +
        " \tand br.type <> 20" +
        " \tand br.deleted = 0 " +
        " \tand br.product_id = ?" +
        "  JOIN swcat.swproduct pr on l.product_id = pr.id " +
        " JOIN swcat.component cmp on l.component_id = cmp.id " +
        " JOIN adm.base_property bp on pi.link_id = bp.owner_id" +
        " \tand bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
        " LEFT OUTER JOIN adm.eff_prod_inv eff ON  " +
        " \teff.agent_id = pi.agent_id  " +
        " \tAND eff.prod_id = pi.product_id  " +
        " \tAND eff.component_id = pi.component_id  " +
        " \tAND eff.report_group_id = pi.report_group_id  " +
        " \tAND (eff.scope_id = pi.scope_id OR (eff.scope_id IS NULL AND pi.scope_id IS NULL) )  " +
        "\tAND eff.month >= (FNST.FIRST_DATE + 1 days - day(FNST.FIRST_DATE) days)  " +
        " WHERE  " +
        "   pi.report_group_id = ? AND " +
        "   pi.end_time > FNST.FIRST_TIMESTAMP AND " +
        "   l.product_id <> ? AND " +
        "   (l.branch_del IS NULL OR l.branch_del = 0) ";

    /**
     * Fetches and processes the installed instances for the given release.
     */
    public List<BundleVO> getInstancesForRelease(
        Date firstNotSignedDate,
        long releaseId,
        long reportGroupId)
            throws SlmException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Connection conn = getConnection();
        List<BundleVO> entities = new ArrayList<BundleVO>();

        try {
            // The release id is bound twice, first as the branch's product and then as the product
            // the link must not match, with the report group id between them, following the
            // placeholder order in the SQL.
            pstmt = conn.prepareStatement(SQL_GET_INSTANCES_FOR_RELEASE);
            DB2Utility.setLong(pstmt, 1, releaseId);
            DB2Utility.setLong(pstmt, 2, reportGroupId);
            DB2Utility.setLong(pstmt, 3, releaseId);
            rs = pstmt.executeQuery();

            Map<BundleVO, List<BundleVO>> remoteMap =
                new HashMap<BundleVO, List<BundleVO>>();

            while (rs.next()) {
                BundleVO bundle = (BundleVO) createVOFromResultSet(rs);
                // Columns 17 to 23 are the property type, confidence level, optional bundle rules,
                // product display name and version, and component name and version, in that order.
                int index = 17;
                bundle.setBpType(DB2Utility.getShort(rs, index++));
                bundle.setBpConfidenceLevel(DB2Utility.getShort(rs, index++));
                bundle.setBpCombinedRules(DB2Utility.getOptString(rs, index++));
                bundle.setProductName(DB2Utility.getString(rs, index++));
                bundle.setProductVersion(DB2Utility.getString(rs, index++));
                bundle.setComponentName(DB2Utility.getString(rs, index++));
                bundle.setComponentVersion(DB2Utility.getString(rs, index++));

                // Remote rows are grouped by equality as in getInstancesForAutobundling; rows that
                // differ only in bp fields or names also fall into one group, and only the first
                // row's values are kept.
                if (bundle.remote) {
                    List<BundleVO> bvoList = remoteMap.get(bundle);
                    if (bvoList == null) {
                        bvoList = new ArrayList<BundleVO>();
                        remoteMap.put(bundle, bvoList);
                    }

                    bvoList.add(bundle);
                } else {
                    entities.add(bundle);
                }
            }

            entities.addAll(processRemoteMap(firstNotSignedDate, remoteMap));
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e,
                "getInstancesForAutobundling");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            releaseConnection(conn);
            DB2Utility.close(rs);
            DB2Utility.close(pstmt);
        }
        return entities;
    }

    /**
     * For each remote installed instance link, sets its status to valid remote
     * to indicate whenever at least one remote instance has been used efficiently.
     * @param firstNotSignedDate First not signed date.
     * @param remoteMap Status is set when there is at least one efficient usage for a group of lines
     * referring to the same remotely installed instance.
     * @return List of lines, with valid remote status set, if corresponding.
     */
    private List<BundleVO> processRemoteMap(Date firstNotSignedDate,
            Map<BundleVO, List<BundleVO>> remoteMap) {
        // One output row per group, so the result never has more entries than the map has keys.
        List<BundleVO> result = new ArrayList<BundleVO>(remoteMap.size());

        // normalize month
        Calendar gmtCalendar = DateUtil.gmtCalendar(firstNotSignedDate.getTime());
        // Moves the first not-signed date to the first day of its month in GMT, for example the
        // 17th to the 1st, and passes it as the second argument of the usage check.
        DateUtil.trimHours(gmtCalendar);
        DateUtil.setDay(gmtCalendar, 1);
        Timestamp normalizedTimestamp = new Timestamp(gmtCalendar.getTimeInMillis());

        // The exact first not-signed instant is passed as well, so the usage check can compare
        // against both the precise date and its month start.
        Timestamp firstNotSignedTimestamp = new Timestamp(firstNotSignedDate.getTime());

        // Each key is the first row stored for its group and is also the first element of its
        // list.
        for (BundleVO bvo : remoteMap.keySet()) {
            List<BundleVO> list = remoteMap.get(bvo);

            boolean valid = false;
            // loop over all rows with same BundleVO
            for (BundleVO bundle : list) {
                // month and days come from the row's own usage record and may be null and 0 when
                // the outer join found no match; the check itself is done by EffProdInvDAO.
                boolean validUsage = EffProdInvDAO.isEffUsageOccuredAfterDate(
                    firstNotSignedTimestamp,
                    normalizedTimestamp,
                    bundle.month,
                    bundle.days);

                if (validUsage) {
                    // 1 valid usage -> all rows get status valid: stop
                    valid = true;
                    break;
                }
            }

            // A group with no qualifying usage keeps validRemote false but is still returned, so
            // callers get every remote instance once either way.
            if (valid) {
                bvo.setValidRemote(true);
            }

            // Only the key object is returned, so month and days from the other rows in the group
            // do not reach the caller.
            result.add(bvo);
        }
        return result;
    }
}
