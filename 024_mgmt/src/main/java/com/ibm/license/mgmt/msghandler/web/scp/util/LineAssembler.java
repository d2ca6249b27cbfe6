package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.msghandler.core.scp.util.ScpContainer;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.scp.ScpStringBuffer;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * class to assemble a protocol s-line.
 * 
 * @see ScpContainer
 *
 */
public class LineAssembler {

    /** copyright statement */    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Get a string from the transport, split it into its fields 
     * (escaped according to the methods of {@link ProtocolEscaping}), place
     * each field in a list.
     * 
     * @param pLine one line (without any ending CRLF)
     * @param version protocol version
     * @return master container from the parsing of the string
     */
    public static ScpIterator getComplexLine(final String pLine, final String version) {
    	
        // StringTokenizer skips empty tokens, so "a||b" yields two fields, not three, and a
        // leading or trailing '|' is dropped. An empty field survives only as the "&es;" token. A
        // null line throws NullPointerException.
        StringTokenizer  stringTokenizer = new StringTokenizer(pLine, "|");
        int numFields;
        String next;
        
        ScpContainer complexLine    = new ScpContainer() ;
        // The count is taken before the loop because nextToken consumes tokens.
        numFields = stringTokenizer.countTokens();
        
        for (int i = 0; i < numFields; i++) {
            // The version parameter is not consulted here: every field is decoded with
            // ProtocolEscaping. So "&nil;" becomes a null entry, and an unknown token throws
            // IllegalArgumentException.
            next = ProtocolEscaping.decode(stringTokenizer.nextToken());
            complexLine.add(next);
        }
               
    	return complexLine.scpIterator();
    }
    
    /**
     * Adds the values as one space-separated field, or a single space if there are none.
     * 
     * @param pContainer the container where the list will be added.
     * @param lines the long array.
     */
    public static void concatLongList(final ScpContainer pContainer, final long[] lines) {
        StringBuffer features = new StringBuffer();
        
        // A null array and an empty array both produce a one-space field, so this column is always
        // present and never empty.
        if (null == lines || lines.length == 0) {
            pContainer.add(" ");
        } else {

            // For example, {12, 34, 5} becomes "12 34 5", with no trailing space.
            for (int i = 0; i < lines.length; i++) {
                features.append(lines[i]);
                if (i < lines.length - 1) {
                    features.append(" ");
                }
            }
            pContainer.add(features.toString()); 
        }                     
    }

    
    /**
     * put a list of items in s-line form, separated by '|' with escaped strings.
     * @param pList list of items to be placed in the line
     * @param pVersion protocol version
     * @return string in s-line form
     */
    public static ScpStringBuffer putComplexLine(final Iterator pList, final String pVersion) {

        ScpStringBuffer strBuf = new ScpStringBuffer();
        // The iterator must have at least one element, since next() on an empty iterator throws
        // NoSuchElementException.
        Object obj     = pList.next();
        // Each item goes through toString before encoding, while a null item stays null so the
        // escaping scheme can encode it as null.
        strBuf.append(EscapingFactory.encode(pVersion,  obj == null ? null : obj.toString()));

        while (pList.hasNext()) {
            // Separators go only between fields, so n items give n-1 separators.
            strBuf.appendSeparator();
            obj = pList.next();
            strBuf.append(EscapingFactory.encode(pVersion, obj == null ? null : obj.toString()));
        }

        return strBuf;
    }

    /**
     * add the terminating newline. Can be used by any line needing a terminating newline.
     * @param complexLine assembled line less the new line
     * @return complete line with terminating newline
     */
    public static String addEndLine(final String complexLine) {
        final StringBuffer str = new StringBuffer(complexLine);
        // Every line ends in CR LF; getComplexLine expects the line with this ending already
        // removed.
        str.append('\r');
        str.append('\n') ;
        return str.toString();
    }

    
         
    /**
     * line to 'serve' the 'agent-info' value.
     * 
     *@param agentID unique agent ID
     *@param agentName display name of agent
     *@param agentCreated time stamp agent created
     *@param agentUpdated time stamp agent updated
     *@param hostname host name agent resides on
     *@param ipAddresses ip addresses of the agent
     *@param connectionTime connection time
     *@param firstHostAgent first host agent indicator
     *@param version protocol version
     *@return this information as a line suitable for transmission
     */
    public static String getAgentInfoLine(final String agentID, final String agentName,
            final long agentCreated, final long agentUpdated, final String hostname,
            final String ipAddresses, final long connectionTime, final int firstHostAgent,
            final String version) {
        
        // The order of the add calls is the line layout. Inserting or moving a field shifts every
        // later position.
        final ScpContainer complexList = new ScpContainer();
        /* 1 agentID */
        complexList.add(agentID);
        /* 2 name */
        complexList.add(agentName);
        /* 3 created */
        complexList.add(agentCreated);
        /* 4 updated */
        complexList.add(agentUpdated);
        /* 5 hostname */
        complexList.add(hostname);
        /* 6 overall ip address */
        complexList.add(ipAddresses);
        /* 7 connection time */
        complexList.add(connectionTime);
        /* 8 first host agent */
        complexList.add(firstHostAgent);
        
        // Numeric fields are written in their toString form, for example 1200 as "1200".
        final StringBuffer complexLine = new StringBuffer(putComplexLine(complexList.iterator(), version).toString());
        return addEndLine(complexLine.toString());
    }

    /**
     * line to 'serve' the 'divisions' info.
     * 
     * @param divisionID division id
     * @param divisionLabel division label
     * @param divisionIds division unique ids
     * @param divisionLabels number of division labels
     * @param version protocol version
     * @return constructs and returns a response to the getDivisionsInfo command 
     */
    public static String getDivisionInfoLine(final long divisionID, final long divisionLabel,
            final int divisionIds, final int divisionLabels,
            final String version) {

        // Four fields in fixed order: id, label, id count, label count.
        final ScpContainer complexList = new ScpContainer();
        /* 1 division ID */
        complexList.add(divisionID);
        /* 2 division label */
        complexList.add(divisionLabel);
        /* 3 division Ids */
        complexList.add(divisionIds);
        /* 4 division labels */
        complexList.add(divisionLabels);
        
        final StringBuffer complexLine = new StringBuffer(putComplexLine(complexList.iterator(), version).toString());
        return addEndLine(complexLine.toString());
    }
    
    /**
     * build an entitlement catalog line from its pieces.
     * 
     * @param elementIndex internal element ID
     * @param numEntitlements number of Entitlements supported by the module    
     * @param responseNum response number
     * @param responseOf total number of responses
     * @param version entitlement catalog version
     * @param protocolVersion - protocol Version
     * @return final ScpString string
     */
    public static String getEntitlementCatalogLine(final long elementIndex,
            final int numEntitlements, final int responseNum, final int responseOf,
            final int version, final String protocolVersion) {

        // Five fields; the trailing catalog version is what separates this form from the
        // four-field overload below.
        final ScpContainer container = new ScpContainer();
        /* 1 element index */
        container.add(elementIndex);
        /* 2 number of entitlements */
        container.add(numEntitlements);
        /* 3 response number / response of */
        container.add(responseNum);
        // responseNum and responseOf are separate fields. For example, 2 and 5 give "...|2|5".
        container.add(responseOf);
        /* Version for EntitlementCatalog */
        container.add(version);
        
        final StringBuffer buffer = new StringBuffer(putComplexLine(container.iterator(), protocolVersion)
                .toString());
        
        return addEndLine(buffer.toString());
    }
    
    /**
     * build an entitlement catalog line from its pieces.
     * 
     * @param elementIndex internal element ID
     * @param numEntitlements number of Entitlements supported by the module
     * @param responseNum response number
     * @param responseOf total number of responses
     * @param protocolVersion - protocol Version
     * @return final ScpString string
     */
    public static String getEntitlementCatalogLine(final long elementIndex,
            final int numEntitlements, final int responseNum, final int responseOf,
            final String protocolVersion) {
        // Four fields only, with no catalog version at the end.
        final ScpContainer container = new ScpContainer();
        /* 1 element index */
        container.add(elementIndex);
        /* 2 number of entitlements */
        container.add(numEntitlements);
        /* 3 response number / response of */
        container.add(responseNum);
        container.add(responseOf);
        
        final StringBuffer buffer = new StringBuffer(putComplexLine(container.iterator(), protocolVersion)
                .toString());
        
        return addEndLine(buffer.toString());
    }
    
    /** 
     * Gets the ScpLine format of an S-Module Catalog Entry built from the given data.
     * @param moduleId ManifestModuleID
     * @param elementIndex Internal element ID
     * @param category Catalog Category of the Module
     * @param verString Version String of the Relevant Module in the format <Major>.<Minor>.<Level>.<Patch>
     * @param osCode Operating System Code corresponding to the SignatureEntry
     * @param entitlementIds Entitlement IDs if valid, can be null
     * @param protocolVersion protocol version
     * @return ScpString object containing the SCI formatted signatureCatalog entry
     */
    public static String getModuleCatalogLine(final String moduleId, final long elementIndex,
            final int category, final String verString,
            final int osCode, final Long entitlementIds,
            final String protocolVersion) {
        /*
         *"Catalog:
         * ModuleString |
         * ElementIndex |
         * Category |
         * O/S |
         * VersionString |
         * EntitlementID_1 EntitlementID_2 ... EntitlementID_n
         */      
        final ScpContainer container = new ScpContainer();       
        /* Step 1 : Create the entitlementString */
        
        long[] entitlementString = null;
        // At most one entitlement id is sent. A null id leaves the array null, and concatLongList
        // then writes a single space.
        if (null != entitlementIds) {
            entitlementString = new long[1];
            // Unboxes the Long, which is known to be non-null here.
            entitlementString[0] = entitlementIds;
        }
        /* Step 2 : Append fields together */
        /* 1 identifier string */
        container.add(moduleId);
        /* 2 element index */
        container.add(elementIndex);
        /* 3 Catalog Category */
        container.add(category);
        /* 4 Operating System code */
        container.add(osCode);
        /* 5 ver String */
        container.add(verString);
        /* 6 ent ids */
        concatLongList(container, entitlementString);
        
        // Field order is module id, element index, category, O/S code, version string, entitlement
        // ids.
        final StringBuffer buffer = new StringBuffer(putComplexLine(container.iterator(), protocolVersion)
                                                          .toString());
        
        
        return addEndLine(buffer.toString());
    }

    /**
     * Gets the ScpLine format of a SignatureCatalog Entry built from the given data.
     * 
     * @param signatureString ManifestSignatureID
     * @param elementIndex Internal element ID
     * @param category Catalog Category of the Signature
     * @param verString Version String of the Relevant Element
     * @param osCode Operating System Code corresponding to the SignatureEntry
     * @param levelCode level code
     * @param entitlementIds Entitlement IDs if valid, can be null
     * @param protocolVersion protocol version
     * @return String object containing the SCI formatted signatureCatalog entry
     */
    public static String getSignatureCatalogLine(final String signatureString,
            final long elementIndex,
            final int category,
            final String verString,
            final String osCode,
            final int levelCode,
            final Long entitlementIds,
            final String protocolVersion) {
        
        /*
         *"SignatureCatalog:
         * SignatureString |
         * ElementIndex |
         * SignatureCategory |
         * LevelCode |
         * VersionString |
         * O/S |
         * EntitlementID_1 EntitlementID_2 ... EntitlementID_n
         */      
        final ScpContainer container = new ScpContainer();        
        
        long[] entitlementString = null;
        // As in the module line, a null id becomes a one-space entitlement field.
        if (null != entitlementIds) {
            entitlementString = new long[1];
            entitlementString[0] = entitlementIds;
        }
        /* 1 identifier string */
        container.add(signatureString);
        /* 2 element index */
        container.add(elementIndex);
        /* 3 Catalog Category */
        container.add(category);
        /* 4 level code */
        container.add(levelCode);
        /* 5 Version string */
        container.add(verString);
        /* 6 Operating System string */
        container.add(osCode);
        /* 7 entitlement ids */
        concatLongList(container, entitlementString);
        
        // Here the O/S code comes after the version string and level code, unlike the module line
        // where it precedes the version.
        final StringBuffer buffer = new StringBuffer(putComplexLine(container.iterator(), protocolVersion)
                                                          .toString());
        
        return addEndLine(buffer.toString());
    }
    
    /**
     * Gets the ScpLine format of a SignatureCatalog Entry built from the given data.
     * 
     * @param elementIndex Internal element ID
     * @param signatureString ManifestSignatureID
     * @param parentSignatureIndex parent signature index
     * @param category Catalog Category of the Signature
     * @param verString Version String of the Relevant Element
     * @param osCode Operating System Code corresponding to the SignatureEntry
     * @param levelCode level code
     * @param entitlementIds Entitlement IDs, may be empty
     * @param protocolVersion protocol version
     * @return String object containing the SCI formatted signatureCatalog entry
     */
    public static String getSignatureCatalogLine(final long elementIndex,
            final String signatureString,
            final long parentSignatureIndex,
            final int category,
            final String verString,
            final String osCode,
            final int levelCode,
            final Long[] entitlementIds,
            final String protocolVersion) {

        /*
         *"SignatureCatalog:
         * ElementIndex |
         * SignatureString |
         * ParentSignatureIndex |
         * SignatureCategory |
         * LevelCode |
         * VersionString |
         * O/S |
         * EntitlementID_1 EntitlementID_2 ... EntitlementID_n
         */
        long [] ents = null;      
        // entitlementIds must not be null, because its length is read. An empty array leaves ents
        // null, which gives a one-space field.
        if (entitlementIds.length >= 1) {
            ents = new long[entitlementIds.length];
            for (int i = 0; i < entitlementIds.length; i++) {
                // Unboxing a null element throws NullPointerException.
                ents[i] = entitlementIds[i];
            }
        }
        
        // Eight fields with the element index first, whereas the other signature line starts with
        // the signature string.
        final ScpContainer container = new ScpContainer();        
                        
        /* 1 element index */
        container.add(elementIndex);        
        /* 2 identifier string */
        container.add(signatureString);
        /* 3 parend index */
        container.add(parentSignatureIndex);
        /* 4 Catalog Category */
        container.add(category);
        /* 5 level code */
        container.add(levelCode);
        /* 6 Version string */
        container.add(verString);
        /* 7 Operating System string */
        container.add(osCode);
        /* 8 entitlement ids */
        
        
        concatLongList(container, ents);
        
                
        final StringBuffer buffer = new StringBuffer(putComplexLine(container.iterator(), protocolVersion)
                                                          .toString());
        
        return addEndLine(buffer.toString());
    }    
}
