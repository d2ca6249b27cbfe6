package com.ibm.cv.config;

import com.ibm.tklm.log4jfacade.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Adds a JNDI datasource entry to a Tomcat installation's conf/context.xml and conf/server.xml. A
 * file that already has an entry with that name is left unwritten.
 */
public class CVConfigXML {
    public static final String CVConfigXML_java_copyright = "Licensed Materials - Property of IBM\n"
            + "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n"
            + "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public static final String CVConfigXML_java_sourceCodeID = "4 59 1.4 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigXML.java, cv.config, cvx.cv 8/3/10 03:49:36";

    /**
     * Registered under CVServerConfig's class name, so this class logs under that category.
     */
    private static Logger logger = Logger.getLogger(CVServerConfig.class.getName());

    /**
     * Shared static state. setTomcatDatasource overwrites it before any file is read. The lookups
     * and the attributes written both use its current value.
     */
    private static String dbdatasource = "jdbc/CVDB";

    /**
     * Writes the given document to the given file.
     * 
     * @param document
     *            the document to write
     * @param file
     *            an xml file to write to
     * @throws CVConfigXMLWriteException
     *             if we have a problem writing to the given xml file.
     */
    private static void writeXMLDocument(Document document, File file)
            throws CVConfigException {

        // The absolute path is both the prefix of the backup and the name rewritten, e.g.
        // /t/conf/server.xml is backed up as /t/conf/server.xml.bak.
        String baseName = file.getAbsolutePath();

        /*
         * Rename the file with a .bak extension, and then write the modified
         * document to the base file name
         */
        File renFile = new File(baseName + ".bak"); //$NON-NLS-1$
        try {
            // Keeps the previous contents as the .bak file. The write below goes ahead whether or
            // not the rename took place.
            file.renameTo(renFile);
        } catch (Exception e) {
            // A failed rename is ignored.
        }
        try {
            // Use a Transformer for output
            TransformerFactory tf = TransformerFactory.newInstance();
            // A Transformer made with no stylesheet copies the DOM unchanged and adds no
            // indentation.
            Transformer transformer = tf.newTransformer();
            DOMSource domSource = new DOMSource(document);
            File newFile = new File(baseName);
            FileOutputStream fos = null;
            fos = new FileOutputStream(newFile);
            StreamResult streamResult =
                    new StreamResult(fos);
            // Any failure in this block, whether from the factory, the stream or the transform,
            // becomes a CVConfigXMLWriteException naming the base file.
            transformer.transform(domSource, streamResult);
            fos.close();
        } catch (Exception e) {
            throw new CVConfigXMLWriteException(baseName, e);
        }
    }

    /**
     * Finds a parent element's child with the given attribute name/value
     * combination. For example, find the 'Resource' child element with name
     * 'jdbc/CVDB'.
     * 
     * @param parentElement
     *            the root parent node.
     * @param childNodeName
     *            find children with this node name.
     * @param attrName
     *            find children with this attribute name.
     * @param attrVal
     *            find children with this attribute value.
     * @return the found child node, or null.
     */
    private static Node getNodeWithAttrVal(Node parentElement,
            String childNodeName, String attrName, String attrVal) {
        Node childNode = null;
        NodeList childNodes = parentElement.getChildNodes();
        // Stops at the first match, so among duplicate matching children the earliest in document
        // order wins.
        for (int i = 0; i < childNodes.getLength() && childNode == null; i++) {
            Node node = childNodes.item(i);
            String nodeName = null;
            if (null != node) {
                nodeName = node.getNodeName();
            }
            // Detect just the elements in the childNodes, as opposed to
            // whitespace strings like \n.
            if (null != nodeName && nodeName.equalsIgnoreCase(childNodeName)) {
                NamedNodeMap attrs = node.getAttributes();
                // getAttributes() returns null for nodes that are not elements.
                if (null != attrs) {
                    Node attrNode = attrs.getNamedItem(attrName);
                    attrNode.getNodeName();
                    String attrNodeVal = attrNode.getNodeValue();
                    // The value comparison also ignores case: "JDBC/cvdb" matches "jdbc/CVDB".
                    if (attrNodeVal.equalsIgnoreCase(attrVal)) {
                        childNode = node;
                    }
                }
            }
        }
        return childNode;
    }

    /**
     * Finds a parent element's first child with the given node name.
     * 
     * @param parentElement
     *            the root parent node.
     * @param childNodeName
     *            find children with this node name.
     * @return the found child node, or null.
     */
    private static Node getNode(Node parentElement, String childNodeName) {

        Node childNode = null;
        NodeList childNodes = parentElement.getChildNodes();
        // Examines direct children only, not deeper descendants, and returns the first name match,
        // ignoring case.
        for (int i = 0; i < childNodes.getLength() && childNode == null; i++) {
            Node node = childNodes.item(i);
            /*
             * Detect just the elements in the childNodes, as opposed to
             * whitespace strings like \n.
             */
            String nodeName = node.getNodeName();
            if (null != nodeName && nodeName.equalsIgnoreCase(childNodeName)) {
                childNode = node;
            }
        }
        return childNode;
    }

    /**
     * Written when context.xml does not exist, with the name of dbdatasource in place of jdbc/CVDB.
     */
    private static String defaultContextXml =
            "<Context>" + "<ResourceLink global=\"jdbc/CVDB\" name=\"jdbc/CVDB\"" + " type=\"javax.sql.DataSource\"/>" + "</Context>";

    /**
     * Inserts the Datasource into a Tomcat context.xml
     * <ResourceLink global="jdbc/CVDB" name="jdbc/CVDB"
     * type="javax.sql.Datasource"/>
     * 
     * @throws CVConfigException
     * 
     */
    private static void setTomcatContextXML(File contextXMLFile) throws CVConfigException {

        // ( Inserting the following XML into the root.
        // <ResourceLink global="jdbc/CVDB" name="jdbc/CVDB"
        if (!contextXMLFile.exists()) {
            // A missing context.xml is created instead of parsed. No .bak file is made in this
            // branch.
            try {
                FileOutputStream fos = new FileOutputStream(contextXMLFile);
                // getBytes() encodes with the platform default charset.
                fos.write(defaultContextXml.replace("jdbc/CVDB", dbdatasource).getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                throw new CVConfigXMLWriteException(
                        contextXMLFile.getAbsolutePath(), e);
            }

        } else {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder;
            try {
                documentBuilder = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException ex) {
                throw new CVConfigFaultException(ex);
            }

            Document document;
            try {
                // An IOException here means the existing file could not be read. It is reported as
                // CVConfigXMLFileNotExistException.
                document = documentBuilder.parse(contextXMLFile);
            } catch (IOException ioe) {
                throw new CVConfigXMLFileNotExistException(
                        contextXMLFile.getAbsolutePath(), ioe);
            } catch (SAXException se) {
                throw new CVConfigXMLInvalidFileException(
                        contextXMLFile.getAbsolutePath(), se);
            }

            /*
             * Look for the "Context" root node.
             */
            Element rootElem = document.getDocumentElement();
            if (rootElem == null) {
                throw new CVConfigXMLInvalidFileException(
                        contextXMLFile.getAbsolutePath(), null);
            }

            // Only ResourceLink children directly under the root are checked, and only by "name".
            // An existing link keeps its other attributes.
            Node jdbcCVDB =
                    getNodeWithAttrVal(rootElem, "ResourceLink", "name", dbdatasource); //$NON-NLS-1$
            // The file is rewritten only when the link is missing, so repeated runs leave a
            // configured file and its .bak untouched.
            if (null == jdbcCVDB) {
                // Create a new ResourceLink element
                try {
                    Element jdbcCVDBElement =
                            document.createElement("ResourceLink");
                    jdbcCVDBElement.setAttribute("name", dbdatasource); //$NON-NLS-1$
                    jdbcCVDBElement.setAttribute("global", dbdatasource); //$NON-NLS-1$
                    jdbcCVDBElement.setAttribute("type", "javax.sql.DataSource");//$NON-NLS-1$
                    // The new link is appended as the root's last child.
                    rootElem.appendChild(jdbcCVDBElement);
                } catch (Exception e) {
                    throw new CVConfigXMLAddResourceException(
                            contextXMLFile.getAbsolutePath(), e);
                }
                // Write the document to output.
                writeXMLDocument(document, contextXMLFile);
            } // else we already have the CVDB source in the file. Do nothing.
        }
    }

    /*
     * Inserts a new Resource element into the Tomcat server.xml.
     * <Resource name="jdbc/CVDB" auth="Container"
     * type="javax.sql.DataSource" maxActive="30" maxIdle="10" maxWait="4000"
     * username="" password="" driverClassName=""
     * url="" removeAbandoned="true" removeAbandonedTimeout="60"
     * logAbandoned="true" factory="CVDataSourceFactory"/>
     * 
     * @param serverXMLFile
     *            the server.xml file in Tomcat/conf.
     * @throws CVConfigException
     */
    private static void setTomcatServerXML(File serverXMLFile)
            throws CVConfigException {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new CVConfigFaultException(ex);
        }

        Document document;
        try {
            // Unlike context.xml, a missing server.xml is never created. Parsing it throws
            // CVConfigXMLFileNotExistException.
            document = documentBuilder.parse(serverXMLFile);
        } catch (IOException ioe) {
            throw new CVConfigXMLFileNotExistException(
                    serverXMLFile.getAbsolutePath(), ioe);
        } catch (SAXException se) {
            throw new CVConfigXMLInvalidFileException(
                    serverXMLFile.getAbsolutePath(), se);
        }

        /*
         * Look for the "Server" root node.
         */
        Element rootElem = document.getDocumentElement();
        if (rootElem == null) {
            throw new CVConfigXMLInvalidFileException(
                    serverXMLFile.getAbsolutePath(), null);
        }

        /*
         * The Resource child element of the GlobalNamingResources child of Server
         */
        String ELEMENT_GLOBALNAMINGRESOURCES = "GlobalNamingResources";

        // Only a direct child of the root counts. A GlobalNamingResources element nested deeper is
        // not found, and a new one is appended.
        Node globalNamingResourcesNode =
                getNode(rootElem, ELEMENT_GLOBALNAMINGRESOURCES);
        if (null == globalNamingResourcesNode) {
            Element globalNamingResourceElement =
                    document.createElement(ELEMENT_GLOBALNAMINGRESOURCES);
            rootElem.appendChild(globalNamingResourceElement);
            // Looks the element up again through the document, so the node used below is the one
            // now attached under the root.
            globalNamingResourcesNode =
                    getNode(rootElem, ELEMENT_GLOBALNAMINGRESOURCES);
        }

        if (null == globalNamingResourcesNode) {
            throw new CVConfigXMLAddResourceException(
                    serverXMLFile.getAbsolutePath(), null);
        }

        /*
         * <Resource name="jdbc/CVDB"
         */
        Node jdbcCVDB =
                getNodeWithAttrVal(globalNamingResourcesNode, "Resource",
                        "name", dbdatasource); //$NON-NLS-1$ //$NON-NLS-2$
        // Only "name" is compared. An existing Resource keeps all its attributes, and server.xml
        // is then not rewritten.
        if (null == jdbcCVDB) {
            // Create a new Resource element and add it as a child of the global
            // naming resource element.
            try {
                // The pool values are fixed: maxActive 30, maxIdle 10, maxWait 4000,
                // removeAbandonedTimeout 60. username, password, driverClassName and url are
                // written as empty strings.
                Element jdbcCVDBElement = document.createElement("Resource");

                // <Resource name="jdbc/CVDB"
                jdbcCVDBElement.setAttribute("name", dbdatasource); //$NON-NLS-1$

                // auth="Container"
                jdbcCVDBElement.setAttribute("auth", "Container"); //$NON-NLS-1$

                // type="javax.sql.DataSource"
                jdbcCVDBElement.setAttribute("type", "javax.sql.DataSource");//$NON-NLS-1$

                // maxActive="30"
                jdbcCVDBElement.setAttribute("maxActive", "30"); //$NON-NLS-1$

                // maxIdle="10"
                jdbcCVDBElement.setAttribute("maxIdle", "10"); //$NON-NLS-1$

                // maxWait="4000"
                jdbcCVDBElement.setAttribute("maxWait", "4000"); //$NON-NLS-1$

                // username=""
                jdbcCVDBElement.setAttribute("username", ""); //$NON-NLS-1$

                // password=""
                jdbcCVDBElement.setAttribute("password", ""); //$NON-NLS-1$

                // driverClassName=""
                jdbcCVDBElement.setAttribute("driverClassName", "");//$NON-NLS-1$

                // url=""
                jdbcCVDBElement.setAttribute("url", ""); //$NON-NLS-1$

                // removeAbandoned="true"
                jdbcCVDBElement.setAttribute("removeAbandoned", "true"); //$NON-NLS-1$

                // removeAbandonedTimeout="60"
                jdbcCVDBElement.setAttribute("removeAbandonedTimeout", "60");//$NON-NLS-1$

                // logAbandoned="true"
                jdbcCVDBElement.setAttribute("logAbandoned", "true"); //$NON-NLS-1$

                // factory="CVDataSourceFactory"
                jdbcCVDBElement.setAttribute("factory", "CVDataSourceFactory"); //$NON-NLS-1$

                // Appended as the last child of GlobalNamingResources.
                globalNamingResourcesNode.appendChild(jdbcCVDBElement);
            } catch (Exception e) {
                throw new CVConfigXMLAddResourceException(
                        serverXMLFile.getAbsolutePath(), e);
            }

            // Write the document to output.
            writeXMLDocument(document, serverXMLFile);
        } // else we already have the CVDB source in the file. Do nothing.
    }

    /**
     * Sets the Tomcat context.xml and server.xml with the given datasource
     * 
     * @param serverHome
     *            the string to Tomcat home
     * @param datasource
     *            the string with the JNDI name of the datasource.
     * @throws CVConfigException
     */
    protected static void setTomcatDatasource(String serverHome, String datasource)
            throws CVConfigException {

        // Must be set first, because both update methods read this static field instead of taking
        // the name as a parameter.
        dbdatasource = datasource;
        File serverXMLFile = null;
        File contextXMLFile = null;

        // Both files live in the "conf" directory under the server home.
        String serverXMLPath =
                serverHome + File.separator + "conf" + File.separator
                        + "server.xml";
        // Example: serverHome "/opt/tomcat" gives "/opt/tomcat/conf/context.xml" on a system whose
        // separator is "/".
        String contextXMLPath =
                serverHome + File.separator + "conf" + File.separator
                        + "context.xml";

        // context.xml is updated before server.xml. If server.xml then fails, the context.xml
        // change stays on disk.
        serverXMLFile = new File(serverXMLPath);
        contextXMLFile = new File(contextXMLPath);

        // update context.xml
        setTomcatContextXML(contextXMLFile);

        // update server.xml
        setTomcatServerXML(serverXMLFile);
    }

    public static void main(String[] args) {
        try {
            // args[0] is the server home. With no argument this throws
            // ArrayIndexOutOfBoundsException, which the catch below prints.
            setTomcatDatasource(args[0], "jdbc/CVDB1");
        } catch (Exception e) {
            System.out.println("setTomcatDatasource threw exception: " + e.toString());
            e.printStackTrace();
            // Prints the cause after the stack trace, only when one exists.
            Throwable c = e.getCause();
            if (null != c) {
                System.out.println("caused by: " + e.getCause().toString());
            }
        }
    }
}
