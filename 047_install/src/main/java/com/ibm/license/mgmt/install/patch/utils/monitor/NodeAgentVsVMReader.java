/*
 * Reports agents whose node id differs from the node id of a VM related to them. read joins
 * adm.agent to adm.vm through adm.agt_vm_rel, keeping only relations whose END_TIME equals the
 * literal in the query. It stores each mismatch as {hostname, agent node id, VM node id} strings.
 * getTableData copies the collected rows into an n x 3 array, or returns 0x0 when there are none.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class NodeAgentVsVMReader {

    private PatchLogger log;
    
    private ArrayList<String[]> tableData = new ArrayList<String[]>();
    
    public NodeAgentVsVMReader(PatchLogger log) {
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

        // Under SQL's three-valued logic, a.NODE_ID <> v.node_id is unknown when either side is
        // NULL, so such pairs are never reported.
        final String query = "select a.hostname,a.NODE_ID , v.node_id from adm.agent a join adm.AGT_VM_REL rel on rel.AGENT_ID = a.id and END_TIME = '9999-12-31 00:00:00.0' join adm.vm v on v.id = rel.VM_ID where a.NODE_ID <> v.node_id with ur";

        ResultSet rs = null;

        try {

            rs = conn.executeQuery(query);

            while (rs.next()) {
                
                // getString keeps SQL NULL as a Java null, so a missing hostname lands in the row
                // as null.
                String agentHostname = rs.getString(1);
                String agentNodeId = rs.getString(2);
                String vmNodeId = rs.getString(3);

                tableData.add(new String[] {agentHostname, agentNodeId, vmNodeId});
            }

            rs.close();
            
            
        } catch (SQLException sqle) {
            // Rows read before the exception stay in tableData, so a false result can come with
            // partial data.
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
