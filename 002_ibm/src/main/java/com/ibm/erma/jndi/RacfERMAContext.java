/*
 * Extends the ERMA JNDI context for RACF. Searches are wrapped in a RacfERMASearch that is set up
 * from environment flags. Modifications to the CONNECT_ENTRY attribute are expanded from XML
 * values into many flat attributes that share a prefix. Each value is an XML document: its root's
 * "name" attribute gives the group, and its descendant elements become further attributes. Boolean
 * elements are turned into YES-valued flags, and revoke and resume details become an ordered
 * series of state attributes. Every other attribute goes unchanged to the base class, and values
 * that fail to parse are logged and skipped.
 */
package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RacfERMAContext extends ERMAContext {

    public RacfERMAContext(Hashtable env) {
        super(env);
        dumpEnvironment();
    }

    /**
     * Runs the base search and wraps the resulting handle, so results are read through the
     * RACF-specific search together with the flags taken from the environment.
     */
    protected ERMASearch executeSearchOperation(String parentDn, Attributes matchingAttributes, String connectToGroup) throws NamingException {
        long result = doExecuteSearchOperation(parentDn, matchingAttributes, connectToGroup);
        String detailedLoggingStr = (String) environment.get("ERMAWrapper.DETAILED_LOGGING");
        // Detailed logging is on when the key is present and either empty or "true" in any case; a
        // missing key or a value such as "yes" leaves it off.
        boolean bDetailedLogging = ((detailedLoggingStr != null) && ((detailedLoggingStr.length() == 0) || (Boolean.valueOf(detailedLoggingStr).booleanValue())));
        String ownerManagedStr = (String) environment.get("ERMAWrapper.RACF_OWNER_MANAGED");
        // Owner management defaults to on when the key is missing or empty; otherwise only a
        // case-insensitive "true" keeps it on.
        boolean bOwnerManaged = ((ownerManagedStr == null) || (ownerManagedStr.length() == 0)) ? true : Boolean.valueOf(ownerManagedStr).booleanValue();
        return new RacfERMASearch(getERMAWrapper(), result, bDetailedLogging,
                                  (String) environment.get("ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES"),
                                  (String) environment.get("ERMAWrapper.RACF_GROUP_MANAGED"),
                                  bOwnerManaged);
    }

    protected void addAttributeToEntry(long entry, Attribute attr, int modificationType) throws NamingException {
        // Only this exact, case-sensitive ID is expanded; every other attribute keeps the base
        // handling with the original modification type.
        if (attr.getID().equals("CONNECT_ENTRY")) {
            int ermaOperation = dirContextModTypeToERMAOperation(modificationType);
            addExpandedSubVarAttributeToEntry(entry, attr, ermaOperation);
        } else {
            super.addAttributeToEntry(entry, attr, modificationType);
        }
    }

    /**
     * Each value of the attribute is handled on its own, and every derived attribute is sent with
     * the same ERMA operation as the original modification.
     */
    private void addExpandedSubVarAttributeToEntry(long entry, Attribute attr, int ermaOperation) {
        String varGroupName = attr.getID();
        int delim = varGroupName.indexOf('_');
        // The prefix runs up to and includes the first underscore, so "CONNECT_ENTRY" gives
        // "CONNECT_" and the group lands in "CONNECT_GROUP"; an ID with no underscore gets one
        // appended.
        String prefix = (delim != -1) ? varGroupName.substring(0, delim+1) : varGroupName + '_';
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Attr Name="+varGroupName+", prefix=\""+prefix+"\"");

        for ( int index=0; index < attr.size(); index++ ) {
            String nextVarSetValue = null;
            try {
                nextVarSetValue = (String) attr.get(index);
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Value["+index+"] = \""+nextVarSetValue+"\"");
            } catch (NamingException e) {
                Logger.getInstance().logException(Level.DEBUG_MIN, this, "addExpandedSubVarAttributeToEntry", e, "got NamingException getting Attribute value["+index+"]: "+e.getMessage());
            }
            // A value that could not be read, or is empty, adds nothing and does not stop the
            // remaining values.
            if (nextVarSetValue == null || nextVarSetValue.length() == 0)
                continue;

            Document dom = createDOMDoc(nextVarSetValue);
            if ( dom == null ) {
                Logger.getInstance().logText(Level.DEBUG_MID, this, "addExpandedSubVarAttributeToEntry", "XML DOM parse failed, skipping Value["+index+"]");
                continue;
            }

            Element element = dom.getDocumentElement();
            NamedNodeMap attributes = element.getAttributes();
            if ( attributes == null ) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Attr ["+index+"] Root element "+element.getNodeValue()+" Attributes null"); 
                continue;
            }
            // Without a "name" attribute on the root, the whole value is skipped, including its
            // revoke and resume state.
            Node nameNode = attributes.getNamedItem("name");
            if ( nameNode != null ) {
                String groupName = nameNode.getNodeValue();
                // A failed add here ends the outer loop, so no later values of this attribute are
                // processed.
                if (!addErmaAttribute(entry, ermaOperation, prefix+"GROUP", groupName)) {
                    break; // from loop
                }

                // all descendant elements of the root element
                NodeList nodes = element.getElementsByTagName("*");
                int p;
                // The elements come in document order and include nested ones, so each element is
                // handled however deep it sits, and a repeated name is added once per occurrence.
                for ( p=0; p < nodes.getLength(); p++ ) {
                    Node node = nodes.item(p);
                    if (node != null) {
                        String nodeName = node.getNodeName();
                        String nodeValue = getTextValue(node);
                        if (nodeValue == null)
                            nodeValue = "";
                        // change attr name for certain boolean attrs
                        if (nodeName.equals("AUDIT"))
                            nodeName = "AUDITOR";
                        // These flags always become a YES value under either the plain or the
                        // NO-prefixed name. For example, <SPECIAL>FALSE</SPECIAL> gives
                        // CONNECT_NOSPECIAL=YES, while "TRUE", an empty value or any other text
                        // gives CONNECT_SPECIAL=YES.
                        if (nodeName.equals("OPERATIONS") || nodeName.equals("AUDITOR") || nodeName.equals("ADSP") ||
                                nodeName.equals("GRPACC") || nodeName.equals("SPECIAL")) {
                            if (nodeValue.equals("FALSE"))
                                nodeName = "NO" + nodeName;
                            // Because this branch is taken first, the empty-value check below
                            // never drops a boolean flag.
                            nodeValue = "YES";
                            Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "changing attr name " + node.getNodeName()+" Value " + nodeValue + " to " + nodeName + ", Value \"" + nodeValue + "\"");
                        }
                        // skip search-only attributes
                        else if (nodeName.equals("DATE") || nodeName.equals("LAST_DATE") ||
                                nodeName.equals("LAST_TIME") || nodeName.equals("LOGON_COUNT")) {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "skipping ReadOnly Attr Name=" + nodeName + ", Value \"" + nodeValue + "\"");
                            continue;
                        }
                        // rename the NOTERMUACC attr
                        else if (nodeName.equals("NOTERMUACC")) {
                            // Since the empty-value check is part of the same else-if chain, UACC
                            // is added even when its text is empty.
                            nodeName = "UACC";
                        }
                        // skip these attributes that are not to be added as regular attributes
                        else if ( nodeName.equals("REVOKED") ||
                                  nodeName.equals("REVOKE_DATE") ||
                                  nodeName.equals("RESUME_DATE") ) {
                            // These three are read again after the loop and turned into ordered
                            // state attributes instead.
                            continue;
                        }
                        // skip empty string attributes
                        else if ( nodeValue.length() == 0 ) {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "skipping null-valued Attr, Name=" + nodeName);
                            continue;
                        }
                        // A failed add ends only this value's element loop; the revoke and resume
                        // state below is still derived.
                        if (!addErmaAttribute(entry, ermaOperation, prefix+nodeName, nodeValue))
                            break;
                    } else {
                        Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "skip Node["+p+"] Name="+((node != null)?node.getNodeName():"<null Node>"));
                    }
                }
                // A delete derives no revoke or resume state.
                if (ermaOperation != ERMAWrapper.ATTRIB_OPERATION_DELETE) {
                    // The match is case-sensitive, so "true" counts as not revoked.
                    boolean bRevoked = getNodeValue(nodes, "REVOKED").equals("TRUE");
                    String revokeDateStr = getNodeValue(nodes, "REVOKE_DATE");
                    String resumeDateStr = getNodeValue(nodes, "RESUME_DATE");
                    Date revokeDate = null;
                    Date resumeDate = null;
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
                    // reject months/days outside the valid range
                    formatter.setLenient(false);
                    // Only an eight-character string, the length of MM/dd/yy, is parsed. A string
                    // that does not fit the pattern makes parse return null, and it is then
                    // treated as absent.
                    if (revokeDateStr.length() == 8)
                        revokeDate = formatter.parse(revokeDateStr, new ParsePosition(0));
                    if (resumeDateStr.length() == 8)
                        resumeDate = formatter.parse(resumeDateStr, new ParsePosition(0));
                    String initState = null;
                    String secondState = null;
                    String thirdState = null;
                    String secondStateValue = null;
                    String thirdStateValue = null;
                    // With both dates present, no initial flag is sent. The earlier date is added
                    // first and the later one second; for example, a resume date before the revoke
                    // date yields RESUME then REVOKE.
                    if (resumeDate != null && revokeDate != null) {
                        if (resumeDate.before(revokeDate)) {
                            secondState = "RESUME";
                            secondStateValue = resumeDateStr;
                            thirdState = "REVOKE";
                            thirdStateValue = revokeDateStr;
                        } else {
                            // in case of a tie, go with revoke
                            secondState = "REVOKE";
                            secondStateValue = revokeDateStr;
                            thirdState = "RESUME";
                            thirdStateValue = resumeDateStr;
                        }
                    } else if (resumeDate != null) {
                        // A resume date alone implies the connection starts revoked, so REVOKE=YES
                        // is sent before RESUME with that date.
                        initState = "REVOKE";
                        secondState = "RESUME";
                        secondStateValue = resumeDateStr;
                    } else if (revokeDate != null) {
                        // A revoke date alone implies the connection starts active, so RESUME=YES
                        // is sent before REVOKE with that date.
                        initState = "RESUME";
                        secondState = "REVOKE";
                        secondStateValue = revokeDateStr;
                    } else {
                        // Without usable dates, the REVOKED flag alone chooses one YES-valued
                        // state.
                        if (bRevoked)
                            initState = "REVOKE";
                        else
                            initState = "RESUME";
                    }

                    // The states are added in order — initial flag, then second, then third — so
                    // the later dated entries follow the state they change.
                    if (initState != null) {
                        Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry",
                                                     "setting initial state to " + initState + " = YES");
                        if (!addErmaAttribute(entry, ermaOperation, prefix + initState, "YES")) {
                        }
                    }

                    if (secondState != null) {
                        Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry",
                                                     "setting " + secondState + " to " + secondStateValue);
                        if (!addErmaAttribute(entry, ermaOperation, prefix + secondState, secondStateValue)) {
                        }
                    }

                    if (thirdState != null) {
                        Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry",
                                                     "setting " + thirdState + " to " + thirdStateValue);
                        if (!addErmaAttribute(entry, ermaOperation, prefix + thirdState, thirdStateValue)) {
                        }
                    }
                }
            } else {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "addExpandedSubVarAttributeToEntry", "Node "+varGroupName+" \"name\" attribute not found");
            }
        }
    }

    /**
     * Returns the text of the first element with the given name, or "" when none exists, so
     * callers can compare or measure the result without a null check.
     */
    private String getNodeValue(NodeList nodes, String name) {
        int p;
        String nodeValue = null;
        for (p=0; p < nodes.getLength(); p++ ) {
            Node node = nodes.item(p);
            if ( ( node != null ) && ( name.equals(node.getNodeName()) ) ) {
                nodeValue = getTextValue(node);
                break;
            }
        }
        return (nodeValue != null) ? nodeValue : "";
    }

    /**
     * Returns null when the string is not well-formed XML, contains a DOCTYPE, or the parser
     * cannot be configured; each case is logged, and the caller skips that value.
     */
    private Document createDOMDoc(String xml) {
         Document document = null;

         // Parse the XML string into a DOM Document object
         try {
             // A new factory and builder are created on every call, so no parser state is shared
             // between values.
             DocumentBuilderFactory factory =
                 DocumentBuilderFactoryImpl.newInstance();
             // no DTDs or external entities
             factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
             DocumentBuilder builder = factory.newDocumentBuilder();
             Reader stringReader = new StringReader(xml);
             InputSource inputSource = new InputSource( stringReader );
             document = builder.parse(inputSource);
         } catch (SAXException e) {
             Logger.getInstance().logException(Level.DEBUG_MIN, this, "createDOMDoc", e, "Exception parsing \""+xml+"\"");
         } catch (ParserConfigurationException e) {
             Logger.getInstance().logException(Level.DEBUG_MIN, this, "createDOMDoc", e, "Exception parsing \""+xml+"\"");
         } catch (IOException e) {
             Logger.getInstance().logException(Level.DEBUG_MIN, this, "createDOMDoc", e, "Exception parsing \""+xml+"\"");
         }

         return document;
    }

    /**
     * Joins the node values of the direct children only; an element with one text child gives that
     * text, and an element with no children gives "".
     */
    private static String getTextValue(Node n) {
        if (n == null)
            return null;
       StringBuffer sb = new StringBuffer(64);
       NodeList list = n.getChildNodes();
       for ( int j = 0; j < list.getLength(); j++ ) {
          Node textNode = list.item(j);
          sb.append(textNode.getNodeValue());
       }

       return sb.toString();
    }
}
