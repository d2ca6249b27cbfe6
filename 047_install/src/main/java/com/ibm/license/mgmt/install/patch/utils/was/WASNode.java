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
 * Class to encapsulate a WebSphere Application Server node object that 
 *   is read out of a node.xml file
 */
public class WASNode {
  
  /** parent cell */
  private WASCell cell;
  
  /** xmi id of this node */
  private String id;
  
  /** name of this node */
  private String name;
  
  /** path to the config directory for this node */
  private String configDir;
      
  /** list of servers belonging to this node */
  private List<WASServer> servers = new LinkedList<WASServer>();

  // protected constructor, use static lookup() method to create
  protected WASNode(WASCell cell) {
    this.cell = cell;
  }
  
  /** 
   * Static method to inspect XML config file and create a WASNode 
   *   object if the XML file is a correct definition.
   * @param log for logging 
   * @param dir to config directory
   * @return null if errors are encountered
   */
  public static WASNode lookup(PatchLogger log, WASCell parent, String dir) {
    // The node exists only if node.xml parses and contains exactly one topology.node:Node element.
    // Any exception leaves it null, and servers are scanned only for a created node.
    WASNode node = null;
    String nodeXml = dir + File.separator + "node.xml";
    try {
      File file = new File(nodeXml);
      DocumentBuilderFactory dbf = 
        DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(file);
      // Merges adjacent text nodes before the elements are read.
      doc.getDocumentElement().normalize();
      NodeList nodeLst = doc.getElementsByTagName("topology.node:Node");
      if (nodeLst.getLength() == 1) {
        Node nodeCell = nodeLst.item(0);
        if (nodeCell != null && nodeCell.getAttributes() != null) {
          node = new WASNode(parent);
          node.configDir = dir;
          Node tmpNode = nodeCell.getAttributes().getNamedItem("xmi:id");
          // A missing xmi:id or name attribute leaves that field null while the node is still
          // returned.
          if (tmpNode != null) {
            node.id = tmpNode.getNodeValue();
          }
          tmpNode = nodeCell.getAttributes().getNamedItem("name");
          if (tmpNode != null) {
            node.name = tmpNode.getNodeValue();
          }
        }
      }
    } catch (Exception e) {
      log.traceException(e);
    }   
    if (node != null) {
      // now process servers in this node
      File fDir = new File(dir + File.separator + "servers");
      // listFiles returns null when the servers directory is missing or unreadable, and the node
      // then has no servers.
      File[] subs = fDir.listFiles();
      if (subs != null) {
        for (File sub : subs) {
          // Dot-prefixed directories are skipped, and servers whose lookup returns null are
          // dropped.
          if (sub.isDirectory() && !sub.getName().startsWith(".")) {
            WASServer server = WASServer.lookup(log, node, sub.getAbsolutePath());
            if (server != null) {
              node.servers.add(server);
            }
          }
        }
      }
    }
    return node;
  }

  /** return the id for this node */
  public String getId() { return id; }
  
  /** return the name for this node */
  public String getName() { return name; }
  
  /** return the path to the config directory for this node */
  public String getConfigDir() { return configDir; }
  
  /** get the parent cell for this node */
  public WASCell getCell() { return cell; }
  
  /** get the list of servers in this node */
  public List<WASServer> getServers() { return servers; }
  
  /** 
   * Lookup a server in this node based on the server name if 
   *   it exists -- or null if it does not.
   * @param name of the server to find
   * @return  null if no server with that name exists.
   */
  public WASServer getServerForName(String name) {
    ListIterator<WASServer> it = servers.listIterator();
    while (it.hasNext()) {
      WASServer server = it.next();
      // The first server in directory listing order with that name wins.
      if (server.getName().equals(name)) {
        return server;
      }
    }
    return null;
  }
  
  /** 
   * Overridden to provide a meaningful listing entry
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Requires a non-null cell whose profile is set.
    sb.append("node:" + cell.getProfile().getName() + "->" + cell.getName() + "->" + name + "|" + id);
    ListIterator<WASServer> it = servers.listIterator();
    while (it.hasNext()) {
      WASServer server = it.next();
      sb.append("\n");
      sb.append(server);
    }
    return sb.toString();
  }

}
