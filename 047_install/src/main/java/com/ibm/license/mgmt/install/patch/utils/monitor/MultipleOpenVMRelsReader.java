/*
 * Finds agents that have more than one row in adm.agt_vm_rel with the same END_TIME. read runs one
 * uncommitted-read query grouped by agent and end time. It stores each group as {agent id, end
 * date, row count} strings in tableData, and getTableData copies these out as an n x 3 array.
 * Results pile up across read calls, because the list is never emptied.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MultipleOpenVMRelsReader {

    private PatchLogger log;
    
    private ArrayList<String[]> tableData = new ArrayList<String[]>();
    
    public MultipleOpenVMRelsReader(PatchLogger log) {
        this.log = log;
    }
    
    public String[][] getTableData() {
    
        if(tableData.isEmpty()) {
            
            return new String[0][0];
        }
        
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

        final String query = "select agent_id, END_TIME, count(*) from adm.agt_vm_rel group by agent_id, END_TIME having count(*) > 1 with ur";

        ResultSet rs = null;

        try {

            rs = conn.executeQuery(query);

            while (rs.next()) {
                
                String agentId = String.valueOf(rs.getLong(1));
                // Only the date part of END_TIME goes into the text, so two groups can print the
                // same date even though the query kept them apart.
                String endTime = rs.getDate(2).toString();
                // This is the group's count(*), which is always at least 2 because of the having
                // clause.
                String count = String.valueOf(rs.getInt(3));

                tableData.add(new String[] {agentId, endTime, count});
            }

            rs.close();
            
            
        } catch (SQLException sqle) {
            // Rows collected before the exception remain, so a caller that gets false can still
            // see partial data.
            ret = false;
            log.traceException(sqle);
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
