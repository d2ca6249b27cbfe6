/*
 * Keeps two derived tables, adm.soft_inv_data and adm.software_relation, in step with the
 * inventory, exclusion, property and catalog data they are built from. getUpdateInfo reads the
 * latest change time across all source tables together with the refresh time stored in
 * adm.control, and refreshMQT rebuilds only when the sources are newer. A rebuild runs on one
 * connection in a fixed order: store the new refresh time, empty soft_inv_data, rebuild
 * software_relation if the catalog changed, then refill soft_inv_data from it. resetMQTUpdateTime
 * moves the stored time back so the next refresh always rebuilds.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Maintains the summary tables adm.soft_inv_data and adm.software_relation, rebuilding them from
 * inventory, exclusion, property and catalog data. Generic insert, load and update are not
 * supported.
 */
public class SoftwareInventoryMQTManagerDAO extends DAO {

    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Result-set position of max(last_modified), the newest change time over every source branch
     * of LAST_MODIFICATION_SQL.
     */
    private static final int DATA_LAST_MODIFICATION_DATE_COLUMN = 1;

    /**
     * Result-set position of the stored refresh time, read back from adm.control text with
     * TIMESTAMP(value).
     */
    private static final int MQT_LAST_UPDATE_DATE_COLUMN = 2;

    /**
     * Each UNION ALL branch yields one source's latest change time. Report end dates count only
     * for finalized reports and are taken at midnight. The catalog time comes from the
     * CATALOG_LAST_MODIFIED control value. The CTE is cross-joined (ON 1=1) with the matching
     * adm.control row, so a result row exists only when that control row is found.
     */
    private static final String LAST_MODIFICATION_SQL = ""
            + " WITH mqt_core_tables_last_modified(last_modified) AS ("
            + "  SELECT"
            + "      TIMESTAMP(max(last_modified))"
            + "  FROM adm.prod_inv"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(max(end_date), '00.00.00')"
            + "  FROM adm.ibm_report"
            + "  WHERE finalization_time is not null"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(max(last_modified))"
            + "  FROM adm.node"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(max(last_modified))"
            + "  FROM adm.excluded_targets"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(max(last_modified))"
            + "  FROM adm.server_coretype_rel_current"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(max(last_modified))"
            + "  FROM adm.base_property"
            + "  UNION ALL"
            + "  SELECT"
            + "     TIMESTAMP(max(last_modified))"
            + "  FROM adm.current_part_numbers"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(max(creation_time))"
            + "  FROM adm.vut"
            + "  UNION ALL"
            + "  SELECT"
            + "      TIMESTAMP(ctrl_value)"
            + "  FROM swcat.control"
            + "  WHERE name='CATALOG_LAST_MODIFIED'"
            + "  )"
            + " SELECT"
            + " max(last_modified),"
            + " TIMESTAMP(value) as mqt_update_time"
            + "  FROM mqt_core_tables_last_modified"
            + "  JOIN adm.control on 1=1"
            + " WHERE name =  "
            + "'LAST_SOFT_INV_MQT_UPDATE_TIME '"
            + "  GROUP BY value";

    /**
     * Empties software_relation before SQL_UPDATE_CATALOG refills it; without this the insert
     * would add a second copy of every row.
     */
    private static final String CLEAR_CATALOG = "" +
            "delete from adm.software_relation";

    /**
     * Emptied before each rebuild because SQL_UPDATE_SOFT_INV_DATA inserts the whole content again
     * rather than merging.
     */
    private static final String CLEAR_SOFT_INV_DATA = ""
            + " DELETE FROM adm.soft_inv_data";

    /**
     * Stores the current time shifted to UTC (CURRENT TIMESTAMP minus CURRENT TIMEZONE) as text in
     * date, time and microsecond parts. This lets LAST_MODIFICATION_SQL turn it back into a
     * timestamp with TIMESTAMP(value).
     */
    private static final String UPDATE_MQT_TIME =
            " UPDATE adm.control " +
                    " SET value = CHAR(DATE(CURRENT TIMESTAMP - CURRENT TIMEZONE), JIS) CONCAT ' ' CONCAT CHAR(TIME(CURRENT TIMESTAMP - CURRENT TIMEZONE), JIS) CONCAT '.' CONCAT CHAR(MICROSECOND(CURRENT TIMESTAMP - CURRENT TIMEZONE))" +
                    " WHERE name = 'LAST_SOFT_INV_MQT_UPDATE_TIME' ";

    /**
     * Writes a fixed early timestamp as the refresh time. Source change times after it make the
     * next refreshMQT see the data as newer and rebuild.
     */
    private static final String RESET_MQT_TIME =
            "UPDATE adm.control"
                    + " SET value = '1970-01-01 00:00:00.0' "
                    + "WHERE name = 'LAST_SOFT_INV_MQT_UPDATE_TIME'";

    /**
     * Builds one row per release-to-product link in swcat.swprod_hier. Both the release and its
     * product come from swcat.swproduct under two aliases, with the vendor joined through the
     * product. The insert names no target columns, so the select order must match the column order
     * of adm.software_relation. Deleted releases and products are copied with their deleted flags,
     * not filtered out.
     */
    private static final String SQL_UPDATE_CATALOG = "" +
            "insert into adm.software_relation " +
            "\tSELECT " +
            "\t    swrelease.id, " +
            "\t    swrelease.display_name, " +
            "\t    swrelease.version, " +
            "\t    swrelease.is_sub_cap, " +
            "\t    swproduct.display_name, " +
            "\t    swproduct.id, " +
            "\t    swproduct.is_sub_cap, " +
            "\t    vendor.display_name, " +
            "\t    swrelease.is_stg, " +
            "\t    swproduct.is_pvu, " +
            "\t    swrelease.cc_id," +
            "\t\tswrelease.deleted," +
            "\t\tswproduct.deleted " +
            "\t  FROM " +
            "\t    swcat.swproduct swrelease  " +
            "\t  JOIN " +
            "\t    swcat.swprod_hier swprod_hier  " +
            "\t  ON swprod_hier.release_id = swrelease.id " +
            "\t    JOIN " +
            "\t    swcat.swproduct swproduct  " +
            "\t  ON swproduct.id = swprod_hier.product_id  " +
            "\t    JOIN " +
            "\t    swcat.vendor vendor  " +
            "\t  ON vendor.id = swproduct.vendor_id";

    /**
     * The first parameter limits prod_inv to rows ending on or after that date. Rows are
     * grouped per scope, component, agent, product, link, report group and type, keeping the
     * highest id, earliest start and latest end. Type 11 marks a row as charged. remote_use is 1
     * only when a matching eff_prod_inv row with nonzero days falls in or after the given month
     * and day mask. A NULL scope matches only a NULL scope.
     */
    private static final String SQL_UPDATE_SOFT_INV_DATA = " INSERT INTO adm.soft_inv_data ("
            + "\t\tswprod_id,   "
            + "\t\trelease_id,   "
            + "\t\tcomponent_id,  "
            + "      report_group_id,   "
            + "\t\tproduct_name,   "
            + "\t\tconfidence,   "
            + "\t\tswrel_is_sub_cap,   "
            + "\t\tswprod_is_sub_cap,   "
            + "\t\tis_charged,   "
            + "\t\tis_simple,   "
            + "\t\tis_included,   "
            + "\t\tis_remote,   "
            + "\t\tremote_use,   "
            + "\t\tprod_inv_id,   "
            + "\t\thas_instances,   "
            + "\t\tagent_id,   "
            + "\t\tis_unconfirmed,  "
            + "\t\tis_pvu,  "
            + "\t\tis_stg,   "
            + "\t\tstart_time,   "
            + "\t\tend_time) "
            + " WITH "
            + "\t aggregation_period(start_date) AS ("
            + "  SELECT"
            + "     start_date"
            + "  FROM "
            + " TABLE(VALUES( CAST(? AS DATE))) AS a(start_date)"
            + "  ), pi_temp ( id, "
            + " scope_id, component_id, agent_id, product_id, link_id, report_group_id, is_charged, "
            + "start_time, end_time, is_remote, remote_use ) AS ( "
            + "\t  SELECT "
            + "\t    MAX(prod_inv.id), "
            + "\t    prod_inv.scope_id, "
            + "\t    prod_inv.component_id, "
            + "\t    prod_inv.agent_id, "
            + "\t    prod_inv.product_id, "
            + "\t    prod_inv.link_id,  "
            + "      prod_inv.report_group_id, "
            + "\t    CASE  "
            + "\t    WHEN prod_inv.type = 11 THEN 1 "
            + "\t    \tELSE 0  "
            + "\t    END AS is_charged, "
            + "\t    MIN(prod_inv.start_time), "
            + "\t    MAX(prod_inv.end_time), "
            + "\t    prod_inv.is_remote,  "
            + "\t    CASE WHEN epi.prod_id IS NULL THEN 0 ELSE 1 END as remote_use "
            + "\t  FROM "
            + "\t    adm.prod_inv prod_inv "
            + "\t    JOIN "
            + "\t    aggregation_period "
            + "\t  ON prod_inv.end_time >= timestamp(aggregation_period.start_date,'00:00:00') "
            + "\t  LEFT JOIN "
            + "\t    adm.eff_prod_inv epi "
            + "\t    ON "
            + "\t    \tprod_inv.agent_id = epi.agent_id "
            + "\t    AND "
            + "\t    \tprod_inv.product_id = epi.prod_id "
            + "\t   AND "
            + "\t    \tprod_inv.component_id = epi.component_id "
            + "\t   AND "
            + "\t    \tprod_inv.report_group_id = epi.report_group_id "
            + "\t\tAND "
            + "\t    \t ((prod_inv.scope_id = epi.scope_id) OR (prod_inv.scope_id IS NULL AND epi.scope_id IS NULL)) "
            + "\t\tAND "
            + "\t\t\tepi.days <> 0 "
            + "\t\tAND "
            + "\t    \t((epi.month > ?) OR (epi.month = ? AND epi.days >= ?)) "
            + "\t  GROUP BY "
            + "\t    prod_inv.scope_id, "
            + "\t    prod_inv.component_id, "
            + "\t    prod_inv.agent_id, "
            + "\t    prod_inv.product_id, "
            + "\t    prod_inv.link_id, "
            + "\t    prod_inv.report_group_id, "
            + "\t    prod_inv.type, "
            + "\t    is_remote, "
            + "\t\tepi.PROD_ID, "
            + "\t\tepi.AGENT_ID, "
            + "\t\tepi.COMPONENT_ID, "
            + "\t\tepi.SCOPE_ID "
            + "\t  ), "
            + "  prod_inv_prepared( prod_inv_id, "
            + "  \t\trelease_id, "
            + " \t\tagent_id, "
            + " \t\tcomponent_id,  "
            + "      report_group_id,  "
            + "  \tswrel_is_sub_cap,  "
            + "  \tswprod_display_name,  "
            + "  \tswprod_id,   "
            + "  \tswprod_is_sub_cap, "
            + "     \tpath_id,  "
            + "      confidence,"
            + "\t\tis_charged, "
            + "\t\tis_simple, "
            + "\t\tis_included, "
            + "  \t\tis_remote, "
            + "  \t\tremote_use,  "
            + "   \tis_unconfirmed,  "
            + "   \tis_stg,  "
            + "   \tis_pvu,  "
            + "    \tstart_time, end_time) AS ( "
            + "  SELECT prod_inv.id,  "
            + "  prod_inv.product_id,  "
            + "  prod_inv.agent_id,"
            + "\t prod_inv.component_id,  "
            + "  prod_inv.report_group_id,  "
            + "  swrel_is_sub_cap,  "
            + "  swprod_display_name,  "
            + "  swprod_id,  "
            + "  swprod_is_sub_cap,  "
            + "  prod_inv.scope_id AS path_id,  "
            + "  CASE  "
            + "   WHEN prod_inv.link_id IS  "
            + "    null  "
            + "   THEN  "
            + "    100  "
            + "   ELSE base_property.confidence_level  "
            + "   END AS confidence,  "
            + "  is_charged,  "
            + "      CASE  "
            + "   WHEN prod_inv.link_id IS  "
            + "    null  "
            + "   OR base_property.value_str = 'SIMPLIFIED'  "
            + "   THEN  "
            + "    1  "
            + "   ELSE 0  "
            + "   END AS is_simple,  "
            + "  CASE  "
            + "   WHEN excluded_instances.reason IS  "
            + "    NULL  "
            + "   THEN  "
            + "    1  "
            + "   ELSE 0  "
            + "   END AS is_included,  "
            + "  prod_inv.is_remote AS is_remote,  "
            + "  prod_inv.remote_use as remote_use,  "
            + "  \tCASE WHEN base_property.owner_type = "
            + BasePropertyDAO.OWNER_TYPE_LINK
            + "    \tAND base_property.type       = "
            + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK
            + "    \tTHEN 1 "
            + "\t\tELSE 0 "
            + "    END AS is_unconfirmed,"
            + "    \tis_stg,"
            + "   \tis_pvu,"
            + "    \tstart_time,"
            + "    \tend_time"
            + "  FROM"
            + "    pi_temp prod_inv INNER JOIN"
            + "    swcat.component s "
            + "  ON prod_inv.component_id = s.id "
            + "  JOIN"
            + "    adm.software_relation sw_rel "
            + "  ON "
            + "\tprod_inv.product_id = sw_rel.release_id "
            + "  LEFT JOIN"
            + "    adm.excluded_targets excluded_instances "
            + "  ON excluded_instances.target_type = "
            + 1
            + "    AND excluded_instances.report_group_id = prod_inv.report_group_id "
            + "    AND excluded_instances.prod_id = prod_inv.product_id "
            + "    AND excluded_instances.target_id = prod_inv.agent_id "
            + "  LEFT JOIN"
            + "    adm.base_property base_property "
            + "  ON "
            + "\t\tbase_property.owner_id = prod_inv.link_id "
            + "  AND "
            + "\t\tbase_property.owner_type = "
            + BasePropertyDAO.OWNER_TYPE_LINK
            + "  ) SELECT "
            + "  \t\tswprod_id, "
            + "  \t\trelease_id, "
            + "  \t\tcomponent_id, "
            + "       report_group_id, "
            + "  \t\tswprod_display_name AS product_name, "
            + "  \t\tconfidence AS confidence, "
            + "  \t\tswrel_is_sub_cap, "
            + "  \t\tswprod_is_sub_cap, "
            + "  \t\tis_charged, "
            + "  \t\tis_simple, "
            + "  \t\tis_included, "
            + "  \t\tis_remote, "
            + "  \t\tremote_use, "
            + "  \t\tprod_inv_id, "
            + "  \t\t1, "
            + "  \t\tagent_id, "
            + "  \t\tis_unconfirmed, "
            + " \t\tis_pvu, "
            + " \t\tis_stg, "
            + "  \t\tstart_time, "
            + "  \t\tend_time "
            + " FROM "
            + "  \t\tprod_inv_prepared";

    /**
     * Always logs and throws CODIF0667E. Rows of these tables are written only through refreshMQT.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
        trace.jlog("doInsert", "doInsert() is not supported for SoftwareInventoryMQTManagerDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Always throws CODIF0667E. The tables have no single-row identity to load by oid.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        trace.jlog("doLoad", "doLoad() is not supported for SoftwareInventoryMQTManagerDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Always throws CODIF0667E. The tables are replaced wholesale by refreshMQT instead.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
        trace.jlog("doUpdate", "doUpdate() is not supported for SoftwareInventoryMQTManagerDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Opens its own connection. The statement is closed and the connection released in finally,
     * even when the update fails, and SQLException is converted to SlmException.
     */
    public void resetMQTUpdateTime() throws SlmException {

        Connection con = null;
        PreparedStatement stmt = null;

        try {
            con = getConnection();
            stmt = con.prepareStatement(RESET_MQT_TIME);

            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Returns a new VO on every call and reads only the first result row. When the query returns
     * no row, both dates stay null.
     */
    public MQTModificationDatesVO getUpdateInfo() throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        MQTModificationDatesVO mqtInfo = new MQTModificationDatesVO();
        try {
            con = getConnection();
            stmt = con.prepareStatement(LAST_MODIFICATION_SQL);
            rs = stmt.executeQuery();

            if (rs.next()) {
                mqtInfo.dataLastModificationDate = DB2Utility.getDateTime(rs, DATA_LAST_MODIFICATION_DATE_COLUMN);
                mqtInfo.mqtLastUpdateDate = DB2Utility.getDateTime(rs, MQT_LAST_UPDATE_DATE_COLUMN);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return mqtInfo;
    }

    /**
     * Synchronized so that two calls on the same instance cannot clear and refill the tables at
     * the same time. start limits which inventory rows are aggregated. firstNotSignedDate selects
     * the month and day from which remote use is counted.
     */
    public synchronized void refreshMQT(Date start, Date firstNotSignedDate) throws SlmException {
        trace.entry("refreshMQT");
        Connection con = null;
        PreparedStatement stmt = null;
        int days;

        try {
            // getUpdateInfo uses and releases its own connection, so the comparison is made before
            // this method opens one.
            MQTModificationDatesVO updateInfo = getUpdateInfo();

            // Uses a strict after check: when the newest source change equals the stored refresh
            // time, nothing is rebuilt.
            if (updateInfo.getDataLastModificationDate().after(updateInfo.getMqtLastUpdateDate())) {
                con = getConnection();

                // Record the refresh time
                stmt = con.prepareStatement(UPDATE_MQT_TIME);
                stmt.executeUpdate();

                // Clear adm.soft_inv_data
                stmt = con.prepareStatement(CLEAR_SOFT_INV_DATA);
                stmt.executeUpdate();

                // Updates software_relation if it does not correspond to the current catalog
                updateSoftwareRelationIfRequired(con, stmt, updateInfo.getMqtLastUpdateDate());

                // Month of the first unsigned date and its day of month as a bit mask
                Calendar monthCalendar = DateUtil.gmtCalendar(firstNotSignedDate != null ? firstNotSignedDate.getTime()
                        : 0L);
                int day = DateUtil.getDay(monthCalendar);
                // Sets a single bit for the day of month: day 1 gives 1, day 5 gives 2^4 = 16, day
                // 31 gives 2^30 = 1073741824, which still fits an int.
                days = (int) Math.pow(2, day - 1);

                // Clearing the time and setting the day to 1 turns, for example, the 17th at 10:30
                // into midnight on the 1st of that month, with days = 65536 (2^16). That month
                // value is compared against epi.month.
                DateUtil.trimHours(monthCalendar);
                DateUtil.setDay(monthCalendar, 1);

                Timestamp monthDate = new Timestamp(monthCalendar.getTimeInMillis());

                // The insert aggregates prod_inv and joins the result to swcat.component and
                // adm.software_relation by inner joins, so inventory rows whose component or
                // release is missing there produce no output row.
                stmt = con.prepareStatement(SQL_UPDATE_SOFT_INV_DATA);

                // Placeholders are bound in SQL text order: the start date, the month twice, then
                // the day mask.
                int index = 1;

                // The start date is bound as the aggregation period. prod_inv rows whose end_time
                // falls before midnight of that day are excluded.
                DB2Utility.setDateTime(stmt, index++, start);
                DB2Utility.setGmtTimestamp(stmt, index++, monthDate);
                DB2Utility.setGmtTimestamp(stmt, index++, monthDate);
                // For a non-negative int, epi.days >= 2^(d-1) holds only when some bit for day d
                // or later is set. So remote use is counted for activity on or after the first
                // unsigned day of that month, or in any later month.
                DB2Utility.setInteger(stmt, index++, days);

                // Runs on the same connection as the clear and the relation rebuild. It sees the
                // freshly rebuilt software_relation rows.
                stmt.executeUpdate();
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Runs whether or not a rebuild happened; con is still null when the data was not
            // newer.
            DB2Utility.close(stmt);
            releaseConnection(con);
            trace.exit("refreshMQT");
        }
    }

    /**
     * Rebuilds adm.software_relation when the catalog was modified after the last MQT refresh.
     */
    private void updateSoftwareRelationIfRequired(Connection con, PreparedStatement stmt,
            Date catalogLastDataModificationDate)
            throws SlmException, SQLException {
        // Reads the catalog time through the caller's connection. The check is strict: a catalog
        // time equal to the last refresh time still causes a rebuild.
        trace.entry("updateSoftwareRelationIfRequired");

        SWControlHandlerDAO swControlHandlerDAO = DAOFactory.getSWControlHandlerDAO();

        String swcatLastDataModification = swControlHandlerDAO.getValue("CATALOG_LAST_MODIFIED",
                con);
        Date swcatLastDataModificationDate = DB2Utility.parseDate(swcatLastDataModification);
        // Returns early only when the previous refresh is strictly later than the catalog change.
        // Otherwise the relation is rebuilt.
        if (catalogLastDataModificationDate.after(swcatLastDataModificationDate)) {
            // no need to update
            return;
        }

        trace.debug("old refresh found (" + catalogLastDataModificationDate + " vs swcat "
                + swcatLastDataModification + "), refreshing adm.software_relation");

        // Clearing before the insert keeps one row per release-product link. Both run on the
        // caller's connection, inside whatever transaction it holds.
        stmt = con.prepareStatement(CLEAR_CATALOG);
        stmt.executeUpdate();

        stmt = con.prepareStatement(SQL_UPDATE_CATALOG);
        stmt.executeUpdate();
        trace.exit("updateSoftwareRelationIfRequired");
    }

    /**
     * Carries the two dates produced by LAST_MODIFICATION_SQL. getUpdateInfo sets the
     * package-private fields directly, without the setters.
     */
    public static class MQTModificationDatesVO extends PersistentVO {

        /**
         * Newest change time over the source tables and the catalog; null if the query returned no
         * row.
         */
        Date dataLastModificationDate;

        /**
         * Time of the last rebuild as stored in adm.control, or the fixed early value after
         * resetMQTUpdateTime; null if no row was returned.
         */
        Date mqtLastUpdateDate;

        @Override
        public String toString() {
            // Calls toString on both dates, so it needs both to be set; a null date throws
            // NullPointerException here.
            return String.format("%s dataLastModificationDate=%s MQTLastUpdateDate=%s", this.getClass().getSimpleName(),
                    dataLastModificationDate.toString(),
                    mqtLastUpdateDate.toString());
        }

        /**
         * Compared against getMqtLastUpdateDate in refreshMQT to decide whether a rebuild is due.
         */
        public Date getDataLastModificationDate() {
            return dataLastModificationDate;
        }

        public void setDataLastModificationDate(Date dataLastModificationDate) {
            this.dataLastModificationDate = dataLastModificationDate;
        }

        /**
         * Also passed on as the threshold for deciding whether software_relation needs rebuilding.
         */
        public Date getMqtLastUpdateDate() {
            return mqtLastUpdateDate;
        }

        public void setMqtLastUpdateDate(Date mqtLastUpdateDate) {
            this.mqtLastUpdateDate = mqtLastUpdateDate;
        }

    }
}
