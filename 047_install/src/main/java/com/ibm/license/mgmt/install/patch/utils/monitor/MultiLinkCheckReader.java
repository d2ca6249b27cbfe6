/*
 * Lists agent inventory entries whose LINKS value is above one. read runs a single query and turns
 * each row into {agent id, component id, link count} strings in tableData. getTableData then
 * copies them into a fresh n x 3 array, or a 0x0 array when nothing was found. The list is never
 * cleared, so repeated reads append.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MultiLinkCheckReader {

    private PatchLogger log;
    
    private ArrayList<String[]> tableData = new ArrayList<String[]>();
    
    public MultiLinkCheckReader(PatchLogger log) {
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

        final String query = "select AGENT_ID, COMPONENT_ID, LINKS from adm.agent_inv where links > 1";

        ResultSet rs = null;

        try {

            rs = conn.executeQuery(query);

            while (rs.next()) {
                
                // The IDs are read as numbers and then turned into text, so a SQL NULL id shows up
                // as "0", as JDBC getLong returns 0 for NULL.
                String agentId = String.valueOf(rs.getLong(1));
                String componentId = String.valueOf(rs.getLong(2));
                String links = String.valueOf(rs.getInt(3));

                tableData.add(new String[] {agentId, componentId, links});
            }

            rs.close();
            
            
        } catch (SQLException sqle) {
            // Rows read before the exception stay in the list, so a false result may still come
            // with partial data.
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
