/*
 * Reads every guest ext_id from virt.GUEST_HIST, joined to its parent host in virt.host, and
 * groups the host rows under their ext_id. getAsTree then builds a JTree with one node per ext_id
 * and one child per host row. read must come first. It does not clear the mapping, so calling it
 * again appends to the lists already there. Every ext_id is kept, including one with a single host
 * row.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class DuplicateVMUuidsReader {

    private PatchLogger log;

    public static class HostInfo
    {
        String hostname;
        String vendor;
        String model;

        public HostInfo(String hostname, String vendor, String model)
        {
            this.hostname = hostname;
            this.vendor = vendor;
            this.model = model;
        }

        public String getHostname() {
            return hostname;
        }

        public String getVendor() {
            return vendor;
        }

        public String getModel() {
            return model;
        }
    }

    /**
     * Sorted by ext_id; each list keeps query order, which is by hostname.
     */
    private Map<String, List<HostInfo>> mapping = new TreeMap<String, List<HostInfo>>();

    public DuplicateVMUuidsReader(final PatchLogger log)
    {
        this.log = log;
    }

    public boolean read(final DB2JDBCConnection conn)
    {
        boolean ret = true;        
        // The ORDER BY on ext_id and hostname decides the order of the child nodes in the tree.
        final String query = "select gh.ext_id, h.hostname, h.hardware_vendor, h.hardware_model from virt.GUEST_HIST gh join virt.host h on gh.parent_id = h.id order by gh.ext_id,h.hostname with ur";
        try
        {
            final ResultSet rs = conn.executeQuery(query);

            while (rs.next()) {
                final String extId = rs.getString(1);
                final String hostname = rs.getString(2);
                final String vendor = rs.getString(3);
                final String model = rs.getString(4);

                final HostInfo hInfo = new HostInfo(hostname, vendor, model);
                // The first row for an ext_id starts a new list, and later rows append to it; the
                // put simply stores the same list again.
                List<HostInfo> list = mapping.containsKey(extId) ? mapping.get(extId) : new LinkedList<HostInfo>();
                list.add(hInfo);

                mapping.put(extId, list);
            }
            rs.close();
        }
        catch (SQLException e)
        {
            // On failure, the rows already read stay in the mapping, and false is returned.
            ret = false;
            log.traceException(e);
        }

        return ret;
    }

    public JTree getAsTree()
    {
        // The root is labelled "-" and holds one child per ext_id.
        final DefaultMutableTreeNode top = new DefaultMutableTreeNode("-");
        for (final Map.Entry<String, List<HostInfo>> entry : mapping.entrySet())
        {
            final DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(entry.getKey());
            List<HostInfo> list = entry.getValue();
            for (HostInfo hInfo : list)
            {
                // The label is "hostname; vendor; model"; a null column appears as "null".
                final DefaultMutableTreeNode hostNode = new DefaultMutableTreeNode(hInfo.getHostname() + "; " + hInfo.getVendor() + "; " + hInfo.getModel());
                entryNode.add(hostNode);
            }
            top.add(entryNode);
        }
        return new JTree(top);
    }
}
