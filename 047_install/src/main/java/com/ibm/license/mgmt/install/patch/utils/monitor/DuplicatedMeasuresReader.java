/*
 * Gathers adm.measure rows that look inconsistent and hands them out as three-column string rows.
 * read runs three DB2 queries in turn: key groups that share an end time more than once, groups
 * that share a start time more than once, and rows whose start and end times are equal. Each hit
 * becomes {target id, metric id, date}, and all three go into the same list, so one measure can
 * appear more than once. Call getTableData after read. The list is never cleared, so a second read
 * appends.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DuplicatedMeasuresReader {

    private PatchLogger log;
    
    /**
     * Rows in the order the queries returned them. Each entry holds exactly three strings.
     */
    private ArrayList<String[]> tableData = new ArrayList<String[]>();
    
    public DuplicatedMeasuresReader(PatchLogger log) {
        this.log = log;
    }
    
    public String[][] getTableData() {
    
        if(tableData.isEmpty()) {
            
            // Returns a 0x0 array rather than null, so callers can loop over the result without a
            // null check.
            return new String[0][0];
        }
        
        // Copies each row into a fresh array. For example, two collected rows give a 2x3 table
        // whose row 0 is the first row found.
        String[][] table = new String[tableData.size()][3];
        
        int i = 0;
        
        for(String[] row : tableData) {
            
            table[i][0] = row[0];
            table[i][1] = row[1];
            table[i++][2] = row[2];
        }
        
        return table;
    }

    public boolean read(DB2JDBCConnection conn) {

        boolean ret = true;

        // The trailing "with ur" asks DB2 for uncommitted-read isolation, so these scans do not
        // wait on row locks.
        final String query1 = "select target_id, metric_id, END_TIME from adm.measure group by target_id, metric_id, END_TIME having count(*) > 1 with ur";
        final String query2 = "select target_id, metric_id, START_TIME from adm.measure group by target_id, metric_id, START_TIME having count(*) > 1 with ur";
        final String query3 = "select target_id, metric_id, START_TIME from adm.measure where START_TIME = END_TIME with ur";
        
        ResultSet rs = null;

        try {

            rs = conn.executeQuery(query1);

            while (rs.next()) {
                
                String targetId = rs.getString(1);
                String metricId = rs.getString(2);
                // Only the date part of the column is kept, formatted as yyyy-mm-dd by
                // java.sql.Date.toString.
                String date = rs.getDate(3).toString();
                
                tableData.add(new String[] {targetId, metricId, date});
            }

            rs.close();
            
            rs = conn.executeQuery(query2);

            while (rs.next()) {
                
                String targetId = rs.getString(1);
                String metricId = rs.getString(2);
                String date = rs.getDate(3).toString();
                
                tableData.add(new String[] {targetId, metricId, date});
            }

            rs.close();
            
            rs = conn.executeQuery(query3);

            while (rs.next()) {
                
                String targetId = rs.getString(1);
                String metricId = rs.getString(2);
                String date = rs.getDate(3).toString();
                
                tableData.add(new String[] {targetId, metricId, date});
            }

            rs.close();
            
            
        } catch (SQLException sqle) {
            // Rows added by queries that ran before the failure stay in tableData, so a false
            // result can still come with a partial table.
            ret = false;
            log.traceException(sqle);
            sqle.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
}
