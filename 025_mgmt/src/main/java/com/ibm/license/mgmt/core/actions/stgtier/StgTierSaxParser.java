/*
 * Turns tier table XML into a list of TierBO objects and a version string by reacting to SAX
 * events. startElement records the table version, starts a new TierBO for each Tier-entry, and
 * raises a flag for the field element being entered. characters collects text. endElement writes
 * the collected text into the matching field of the current TierBO, clears the flag and buffer,
 * and appends the TierBO to the list when its entry closes. Element names match regardless of
 * case, and results are read through getTiers and getTierVersion after init returns.
 */
package com.ibm.license.mgmt.core.actions.stgtier;

import com.ibm.license.mgmt.bl.TierBO;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StgTierSaxParser extends AbstractSaxParser {
    
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";
    
    public static final String TIER_ENTRY = "Tier-entry";
    public static final String TIER_NAME = "tier-name";
    public static final String SYSTEM_MODEL = "system-model";
    public static final String STG_GROUP = "STG-group";
    public static final String START_DATE = "start-date";
    public static final String END_DATE = "end-date";
    public static final String TIER_TABLE = "Tier-table";
    public static final String VERSION = "version";
    public static final String DESCRIPTION = "tier-description";
    
    /**
     * Each flag is set in startElement and consumed by the next endElement, whatever element that
     * end tag closes.
     */
    public boolean tierEntry = false;
    public boolean tierName = false;
    public boolean sysModel = false;
    public boolean stgGroup = false;
    public boolean startDate = false;
    public boolean endDate = false;
    
    private List<TierBO> tiers = null;
    private TierBO tier = null;
    private String tierVersion = null;
    
    /**
     * Collects all character data since it was last cleared, including whitespace between tags,
     * which is why every value is trimmed before use.
     */
    private StringBuffer buffer;
    /**
     * Parses year-month-day text on a GMT calendar, so each start and end date becomes midnight
     * GMT of that day; text that does not parse aborts the whole parse through a SAXException.
     */
    private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    static {
        format.setCalendar(TimeManager.getGmtCalendar());
    }

    public StgTierSaxParser() {
        tiers = new LinkedList<TierBO>();
        tier = new TierBO();
        buffer = new StringBuffer();
    }
    
    public List<TierBO> getTiers() {
        return tiers;
    }

    public String getTierVersion() {
        return tierVersion;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if (qName.equalsIgnoreCase(TIER_TABLE)) {
            // Only the version attribute of the root element is read; if it is absent, tierVersion
            // stays null.
            tierVersion = attributes.getValue(VERSION);
        } else if (qName.equalsIgnoreCase(TIER_ENTRY)) { 
            // Replaces the current TierBO; the description comes from an attribute, not from
            // element text.
            tier = new TierBO();
            tier.setDescription(attributes.getValue(DESCRIPTION));
        } else if (qName.equalsIgnoreCase(TIER_NAME)) {
            tierName = true;
        } else if (qName.equalsIgnoreCase(SYSTEM_MODEL)) {
            sysModel = true;
        } else if (qName.equalsIgnoreCase(STG_GROUP)) {
            stgGroup = true;
        } else if (qName.equalsIgnoreCase(START_DATE)) {
            startDate = true;
        } else if (qName.equalsIgnoreCase(END_DATE)) {
            endDate = true;
        } 
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
             
        // Only the first raised flag is handled, in this order. For example, for a tier-name
        // element containing X, the buffer holds X plus any whitespace collected before it; trim
        // removes that whitespace and the name becomes X.
        if (tierName) {
            tier.setName(buffer.toString().trim());
            buffer.delete(0, buffer.length());
            tierName = false;
        } else if (sysModel) {
            tier.setSystemModel(buffer.toString().trim());
            buffer.delete(0, buffer.length());
            sysModel = false;
        } else if (stgGroup) {
            tier.setStgGroup(buffer.toString().trim());
            buffer.delete(0, buffer.length());
            stgGroup = false;
        } else if (startDate) {
            Date date = null;
            try {
                date = format.parse(buffer.toString().trim());
            } catch (ParseException e) {
                throw new SAXException(e);
            }
            tier.setStartDate(date);
            buffer.delete(0, buffer.length());
            startDate = false;
        } else if (endDate) {
            Date date = null;
            try {
                date = format.parse(buffer.toString().trim());
            } catch (ParseException e) {
                throw new SAXException(e);
            }
            tier.setEndDate(date);
            buffer.delete(0, buffer.length());
            endDate = false;
        }

        // Checked independently of the flags: closing a Tier-entry adds the current TierBO to the
        // list and clears the reference until the next entry starts.
        if (qName.equalsIgnoreCase(TIER_ENTRY)) {
            tiers.add(tier);
            tier = null;
        } 
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        buffer.append(new String(ch, start, length));
    }
}
