package com.ibm.license.mgmt.core.parser;

import com.ibm.license.mgmt.core.parser.usescan.UseInfo;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is a SAX parser that will parse the use-scan xml file and
 * will put the data inside of objects.
 */
public class UseScanSaxParser extends AbstractSaxParser {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    // a list of info pointers
    private List<UseInfo> useInfoList = null;

    /**
     * constructor
     */
    public UseScanSaxParser() {
        // The list gets one UseInfo per UseRecord element, in document order.
        useInfoList = new LinkedList<UseInfo>();
    }

    /**
     * This method is called by the SAX parser when a new start element is
     * encountered.
     * 
     * @param uri
     *            the uri
     * @param localName
     *            the local name of the element
     * @param qName
     *            the qualified name of the element
     * @param attributes
     *            a list of element attributes
     * @throws SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Only UseRecord elements are read; every other element is ignored.
        if (localName.equals("UseRecord")) {
            String guid = attributes.getValue("guid");
            String startTime = attributes.getValue("StartTime");
            String endTime = attributes.getValue("EndTime");
            String path = attributes.getValue("Path");
            String user = attributes.getValue("User");
            String pid = attributes.getValue("Pid");

            UseInfo useInfo = new UseInfo(guid);
            useInfo.setPath(path);
            useInfo.setUserName(user);
            // Pid is optional: if it is missing or empty, no pid is set. Otherwise it must parse
            // as a long.
            if(null != pid && pid.length() > 0) {
                useInfo.setPid(Long.parseLong(pid));
            }
            // times are given in seconds
            useInfo.setStartDate(new Date(Long.parseLong(startTime) * 1000l));
            useInfo.setEndDate(new Date(Long.parseLong(endTime) * 1000l));

            useInfoList.add(useInfo);
        }
    }

    /**
     * This method should be called only after the parser finishes to work. This
     * returns a list of objects that contain use scan information.
     * 
     * @return a list of objects containint the per product information.
     */
    public List<UseInfo> getUseInfoList() {
        return useInfoList;
    }
}
