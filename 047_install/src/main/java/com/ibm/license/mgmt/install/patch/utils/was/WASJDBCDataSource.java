/*
 * Loads the settings of one application-server JDBC data source from two XML configuration files
 * and exposes them through getters. The static lookup creates an instance and first parses
 * resources.xml from the server's config directory. From it, it collects the provider's classpath
 * entries and the data source's database name, server, port, auth alias and connection pool
 * attributes. It then parses security.xml from the cell's config directory to get the user and
 * password for that alias. The instance is returned only when both steps succeed, and null
 * otherwise.
 */
package com.ibm.license.mgmt.install.patch.utils.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WASJDBCDataSource {

    /**
     * Matched literally as a qualified tag name, because the parser factories below are left
     * non-namespace-aware, so the prefix in the file must be exactly this one.
     */
    private static final String JDBC_PROVIDERS     = "resources.jdbc:JDBCProvider";


    private PatchLogger         log;

    /**********************************************************

     Variables based on definition of JDBC provider

     **********************************************************/

    private Vector<String>         classpath      = new Vector<String>();

    /**********************************************************

     Variables based on definition of data source

     **********************************************************/

    private String              provider          = "";
    private String              jndi              = "";
    /**
     * These three start empty, so an empty value means the property was not found; readJNDI uses
     * exactly that as its success test.
     */
    private String              databaseName      = "";
    private String              serverName        = "";
    private String              portNumber        = "";
    /**
     * Taken from the mapping element of the matched factory and used by lookup as the key into
     * security.xml.
     */
    private String              authDataAlias     = "";

    /**********************************************************

     Variables based on definition of auth data

     **********************************************************/

    private String              dbUserName        = "";
    private String              dbUserPassword    = "";

    /**
     * One property per attribute of the matched factory's connectionPool element, attribute name
     * to attribute value.
     */
    private Properties          connectionPool    = new Properties();


    /**
     * Constructor
     */
    protected WASJDBCDataSource(PatchLogger log) {
        this.log = log;
    }

    /**
     * Order matters: readAuthData runs only when readDS succeeds, because the alias it searches
     * for is set by readDS. A failure in either step yields null and drops the partly filled
     * instance. The provider and JNDI name are stored first, so the getters return them exactly as
     * passed in.
     */
    public static WASJDBCDataSource lookup(PatchLogger log, 
    		                               WASServer server, 
                                           String dsJndiName, 
                                           String dsProvider) {

        String rsDoc = server.getConfigDir() + File.separator + "resources.xml";
        String scDoc = server.getNode().getCell().getConfigDir() + File.separator + "security.xml";

        WASJDBCDataSource ds = new WASJDBCDataSource(log);
        ds.provider = dsProvider;
        ds.jndi = dsJndiName;

        if (ds.readDS(rsDoc, dsJndiName, dsProvider) &&
            ds.readAuthData(scDoc, ds.authDataAlias)){
            return ds;
        } else
            return null;
    }

    /**
     * Returns false when the file cannot be parsed, since the exception is printed and swallowed,
     * or when either reader fails. readJNDI is skipped entirely if no classpath entry was found.
     */
    private boolean readDS(String rsDoc, String name, String provider) {
        boolean ret = false;
        try {

            File file = new File(rsDoc);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();

            ret = readClasspath(doc, provider) && readJNDI(doc, name);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Scans every JDBCProvider element whose name attribute equals dsProvider and appends the text
     * of each direct classpath child, so several matching providers all contribute. Returns true
     * once at least one entry was added; a matching provider with no classpath children still
     * counts as failure.
     */
    private boolean readClasspath (Document doc, String dsProvider) {
        boolean ret = false;
        NodeList nodeLst = doc.getElementsByTagName(JDBC_PROVIDERS);

        log.traceDbg("count of("+JDBC_PROVIDERS+")=" + nodeLst.getLength());

        for (int idx=0; idx<nodeLst.getLength(); idx++) {
            Node nodeJDBC = nodeLst.item(idx);

            Node nodeName = nodeJDBC.getAttributes().getNamedItem("name");

            if (nodeName != null &&
                nodeName.getNodeValue().equals(dsProvider)) {

                NodeList nodeLstCP = nodeJDBC.getChildNodes();

                for (int cpIdx=0; cpIdx<nodeLstCP.getLength(); cpIdx++ ) {
                    Node cpNode = nodeLstCP.item(cpIdx);
                    if (cpNode.getNodeName().equals("classpath")) {
                        log.traceDbg("Add classpath item: " + cpNode.getTextContent());
                        classpath.add(cpNode.getTextContent());
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Searches factories elements by their jndiName attribute. For each match it takes the auth
     * alias from mapping, the database name, server and port from resourceProperties under
     * propertySet, and copies the connectionPool attributes. When several factories match, later
     * ones overwrite earlier values. Success requires all three connection values to be non-empty;
     * the alias and the pool are not checked here.
     */
    private boolean readJNDI (Document doc, String jndiName) {
        NodeList nodeLst = doc.getElementsByTagName("factories");

        log.traceDbg("count of(factories)=" + nodeLst.getLength());

        for (int idx=0; idx<nodeLst.getLength(); idx++) {
            Node nodeJDBC = nodeLst.item(idx);

            Node nodeName = nodeJDBC.getAttributes().getNamedItem("jndiName");

            if (nodeName != null &&
                nodeName.getNodeValue().equals(jndiName)) {

                NodeList nodeLstCP = nodeJDBC.getChildNodes();

                for (int cpIdx=0; cpIdx<nodeLstCP.getLength(); cpIdx++ ) {
                    Node cpNode = nodeLstCP.item(cpIdx);

                    if (cpNode.getNodeName().equals("mapping")) {

                        Node authNode = cpNode.getAttributes().getNamedItem("authDataAlias");
                        if (authNode != null) {
                            log.traceDbg("authDataAlias: " + authNode.getNodeValue());
                            authDataAlias = authNode.getNodeValue();
                        }

                    } else
                    if (cpNode.getNodeName().equals("propertySet")) {

                        NodeList nodeLstRsProps = cpNode.getChildNodes();

                        for (int rsIdx=0; rsIdx<nodeLstRsProps.getLength(); rsIdx++ ) {

                            if ( nodeLstRsProps.item(rsIdx).getNodeName().equals("resourceProperties") ) {
                                Node rsNode = nodeLstRsProps.item(rsIdx);

                                Node rsNodeName = rsNode.getAttributes().getNamedItem("name");
                                Node rsNodeValue = rsNode.getAttributes().getNamedItem("value");

                                // Entries lacking either attribute, or with an empty name or
                                // value, are skipped, so an empty value never replaces one already
                                // read.
                                if (rsNodeName == null || rsNodeValue == null || 
                                    rsNodeName.getNodeValue().length() == 0 || rsNodeValue.getNodeValue().length() == 0 )
                                    continue;

                                String name = rsNodeName.getNodeValue();
                                String value = rsNodeValue.getNodeValue();

                                // Property names other than these three are ignored.
                                if (name.equals("databaseName")) {
                                    log.traceDbg("databaseName: " + value);
                                    databaseName = value;
                                } else
                                if (name.equals("serverName")) {
                                    log.traceDbg("serverName: " + value);
                                    serverName = value;
                                } else
                                if (name.equals("portNumber")) {
                                    log.traceDbg("portNumber: " + value);
                                    portNumber = value;
                                } 
                            }
                        }
                    } else
                    if (cpNode.getNodeName().equals("connectionPool")) {
                    	NamedNodeMap poolAttrs = cpNode.getAttributes();
                    	if ( poolAttrs == null )
                    		continue;
                    	// Each attribute becomes one property; the same attribute in a later
                    	// matching factory overwrites the earlier value.
                    	for (int pidx=0; pidx<poolAttrs.getLength(); pidx++ ) {
                    		Node poolAttr = poolAttrs.item(pidx);
                    		connectionPool.setProperty(poolAttr.getNodeName(), poolAttr.getNodeValue());
                        }
                    }
                }
            }
        }

        return databaseName.length()>0 && serverName.length()>0 && portNumber.length()>0;
    }

    /**
     * Looks for authDataEntries whose alias attribute equals the alias read from resources.xml and
     * takes that entry's userId and password attributes; a later matching entry overwrites an
     * earlier one. Parse errors are printed and swallowed. The result is true only when both user
     * and password end up non-empty, so an alias with no matching entry also fails.
     */
    private boolean readAuthData (String secDoc, String alias) {
        try {

            File file = new File(secDoc);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("authDataEntries");

            for (int idx=0; idx<nodeLst.getLength(); idx++) {
                Node node = nodeLst.item(idx);

                Node nodeAlias = node.getAttributes().getNamedItem("alias");

                if (nodeAlias != null &&
                    nodeAlias.getNodeValue().equals(alias)) {

                    Node nodeUser = node.getAttributes().getNamedItem("userId");

                    if (nodeUser != null) {
                        log.traceDbg("User = " + nodeUser.getNodeValue());
                        dbUserName = nodeUser.getNodeValue();
                    }

                    Node nodePasswd = node.getAttributes().getNamedItem("password");
                    if (nodePasswd != null) {
                        // Only a mask is traced; the value itself stays out of the log.
                        log.traceDbg("Password = ********");
                        dbUserPassword = nodePasswd.getNodeValue();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbUserName.length()>0 && dbUserPassword.length()>0;
    }

    /**
     * Returns the field itself, so changes made by the caller are seen by this object.
     */
    public Vector<String> getClasspath () {
        return classpath;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public String getAuthDataAlias() {
        return authDataAlias;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public String getDbUserPassword() {
        return dbUserPassword;
    }

    public String getProvider() {
        return provider;
    }

    public String getJndi() {
        return jndi;
    }

    /**
     * Returns the field itself rather than a copy, as with the classpath.
     */
    public Properties getConnectionPool() {
        return connectionPool;
    }

	@Override
	public String toString() {
		return "WASJDBCDataSource [authDataAlias=" + authDataAlias + ", classpath=" + classpath + ", connectionPool="
				+ connectionPool + ", databaseName=" + databaseName + ", dbUserName=" + dbUserName
				+ ", dbUserPassword=" + dbUserPassword + ", jndi=" + jndi + ", portNumber=" + portNumber + ", provider="
				+ provider + ", serverName=" + serverName + "]";
	}



}
