/*
 * Builds an in-memory description of one application server from two XML files and exposes it
 * through getters. The static lookup parses server.xml in the server's directory, takes the id and
 * name from its single process:Server element and then calls readIndex. readIndex scans
 * serverindex.xml in the parent node's configuration directory for the entry whose serverName
 * matches, and fills the deployed-application and end-point lists from that entry's children.
 * Parse or I/O failures are traced through the PatchLogger and not thrown, so callers get null or
 * an object with partly filled fields.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents runtime&config information about WebSphere Application Server.
 */
public class WASServer {
    /**
     * Parent node. readIndex takes the serverindex.xml location from it, and toString walks from
     * it up to the cell and profile names, so it must not be null when those run.
     */
    private WASNode node = null;
    
    /**
     * WAS Id of server.
     */
    private String id = null;
    
    /**
     * Name of server.
     */
    private String name = null;
    
    /**
     * Configuration directory of the server.
     */
    private String configDir = null;
    
    /**
     * List of Applications deployed to the server.
     */
    private List<WASDeployedApp> applications = new LinkedList<WASDeployedApp>();
    
    /**
     * List of EndPoints.
     */
    private List<WASEndPoint> endPoints = new LinkedList<WASEndPoint>();

    /**
     * Only lookup creates instances outside this package and its subclasses; configDir, id and
     * name stay null until lookup sets them.
     */
    protected WASServer(WASNode node) {
        super();
        this.node = node;
    }
    
    /**
     * Returns null if server.xml is missing or unparsable, or if it holds zero or several
     * process:Server elements. Otherwise the returned server may still have a null id or name when
     * those attributes are absent.
     */
    public static WASServer lookup(PatchLogger log, WASNode parent, String dir) {
        WASServer server = null;
        String nodeXml = dir + File.separator + "server.xml";
        try {
            File file = new File(nodeXml);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            NodeList nodeLst = doc.getElementsByTagName("process:Server");
            // Requires exactly one server element; a file with two is treated the same as a file
            // with none.
            if (nodeLst.getLength() == 1) {
                Node nodeCell = nodeLst.item(0);
                if (nodeCell != null && nodeCell.getAttributes() != null) {
                    server = new WASServer(parent);
                    // The directory passed in is kept as-is, so configDir is the server's own
                    // directory and not the node's.
                    server.configDir = dir;
                    Node tmpNode = nodeCell.getAttributes().getNamedItem("xmi:id");
                    if(tmpNode != null)
                        server.id = tmpNode.getNodeValue();
                    tmpNode = nodeCell.getAttributes().getNamedItem("name");
                    if(tmpNode != null)
                        server.name = tmpNode.getNodeValue();
                }
            }
        } catch (Exception e) {
            log.traceException(e);
        }
        // The index is read only after a server object exists, so a failed server.xml parse never
        // touches serverindex.xml.
        if (server != null) {
            server.readIndex(log);
        }

        return server;
    }

    /**
     * Reads serverindex.xml from node.getConfigDir(), not from this server's configDir. Every
     * serverEntries element whose serverName equals name is processed, so duplicate entries add
     * their applications and end points twice. With a null name no entry matches and both lists
     * stay empty.
     */
    private void readIndex(PatchLogger log) {
        String srvIndexXml = node.getConfigDir() + File.separator + "serverindex.xml";
        try {
            File file = new File(srvIndexXml);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            NodeList nodeLst = doc.getElementsByTagName("serverEntries");
            for (int idx = 0; idx < nodeLst.getLength(); idx++) {
                Node nodeNode = nodeLst.item(idx);
                if (nodeNode.getAttributes() != null) {
                    Node nameNode = nodeNode.getAttributes().getNamedItem("serverName");
                    if (nameNode != null && nameNode.getNodeValue().equals(name)) {
                        readIndex(log, nodeNode);
                    }
                }
            }
        } catch (Exception e) {
            log.traceException(e);
        }
        
    }

    /**
     * Only direct children named deployedApplications or specialEndpoints are used; text nodes and
     * other elements are skipped.
     */
    private void readIndex(PatchLogger log, Node node) {
        NodeList nodeLst = node.getChildNodes();
        for (int idx=0; idx < nodeLst.getLength(); idx++) {
            Node nodeChild = nodeLst.item(idx);
            if(nodeChild.getNodeName().equals("deployedApplications")) {
                // The element's whole text content becomes the application value, without
                // trimming.
                applications.add(new WASDeployedApp(this, nodeChild.getTextContent()));
            } else
            if(nodeChild.getNodeName().equals("specialEndpoints")){
                readEndPoint(log, nodeChild);
            }
        }       
    }

    /**
     * Reads one specialEndpoints element and may add one WASEndPoint for each endPoint child.
     * Elements without an endPointName attribute add nothing.
     */
    private void readEndPoint(PatchLogger log, Node node) {
        if (node.getAttributes() == null) return;   // no data
        Node nodeName = node.getAttributes().getNamedItem("endPointName");
        if (nodeName == null) return;   // no data
        String name = nodeName.getNodeValue();
        // host and port are declared outside the loop, so a later endPoint child lacking one of
        // these attributes keeps the value read from an earlier child.
        String host = "";
        String port = "";
        NodeList nodeLst = node.getChildNodes();
        for (int idx=0; idx < nodeLst.getLength(); idx++) {
            Node nodeChild = nodeLst.item(idx);
            if (nodeChild.getNodeName().equals("endPoint") && nodeChild.getAttributes() != null) {
                Node nodeHost = nodeChild.getAttributes().getNamedItem("host");
                if(nodeHost != null)
                    host = nodeHost.getNodeValue();
                Node nodePort = nodeChild.getAttributes().getNamedItem("port");
                if(nodePort != null)
                    port = nodePort.getNodeValue();
                // An end point is recorded only when name, host and port are all non-empty.
                if (name.length() > 0 && host.length() > 0 && port.length() > 0)
                    endPoints.add(new WASEndPoint(this, name, host, port));
            }
        }
    }
    
    public WASNode getNode() {
        return node;
    }
    
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getConfigDir() {
        return configDir;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces a header such as server:profile->cell->node->server1|id, then one line per
        // application and one per end point, in list order.
        sb.append("server:"+ node.getCell().getProfile().getName() + "->" + node.getCell().getName() + "->" + node.getName() + "->" + name + "|" + id);
        
        // details for applications
        ListIterator<WASDeployedApp> itApps = applications.listIterator();
        while(itApps.hasNext()) {
            sb.append("\n");
            sb.append(itApps.next());
        }

        // details for end points
        ListIterator<WASEndPoint> itEPs = endPoints.listIterator();
        while(itEPs.hasNext()) {
            sb.append("\n");
            sb.append(itEPs.next());
        }
        return sb.toString();
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this server and
     * in toString.
     */
    public List<WASDeployedApp> getApplications() {
        return applications;
    }
    
    public List<WASEndPoint> getEndPoints() {
        return endPoints;
    }
}
