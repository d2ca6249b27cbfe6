/*
 * Collects storage tier entries from a tier table XML document while AbstractSaxParser.init parses
 * it. It takes the version attribute from the Tier-table element and builds one TierBO for each
 * Tier-entry, filling its name, system model, STG group and start and end dates from the text of
 * the child elements. Element names are matched on qName, ignoring case. Read getTiers and
 * getTierVersion only after init has returned.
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
    static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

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
     * startElement sets one of these flags when its element opens, and endElement clears it once
     * the text has been stored.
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
    private StringBuffer buffer = null;
    
    /**
     * Shared by all instances. With the GMT calendar set below, "2010-03-31" parses to midnight
     * GMT on that day.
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
    
    public List<TierBO> getTiers(){
    	return tiers;
    }
    
    public String getTierVersion(){
    	return tierVersion;
    }
    
    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes atts)
    						throws org.xml.sax.SAXException {
    	if (qName.equalsIgnoreCase(TIER_TABLE)) {
    		// Stays null if the Tier-table element has no version attribute.
    		tierVersion = atts.getValue(VERSION);
		} else if (qName.equalsIgnoreCase(TIER_ENTRY)) {
    		// A new TierBO is started for each entry; its description comes from the
    		// tier-description attribute of the Tier-entry element itself.
    		tier = new TierBO();
			tier.setDescription(atts.getValue(DESCRIPTION));
		} else if (qName.equalsIgnoreCase(TIER_NAME)) {
			this.tierName = true;
		} else if (qName.equalsIgnoreCase(SYSTEM_MODEL)) {
			this.sysModel = true;
		} else if ( qName.equalsIgnoreCase(STG_GROUP)) {
			this.stgGroup = true;
		} else if (qName.equalsIgnoreCase(START_DATE)) {
			this.startDate = true;
		} else if (qName.equalsIgnoreCase(END_DATE)) {
			this.endDate = true;
		}
    }
    
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
        						throws org.xml.sax.SAXException {
    	// The flags are tested instead of qName, so the first set flag takes the buffered text at
    	// the next end tag. The buffer is cleared only here, so whitespace between tags also
    	// gathers in it, and trim removes it. For example, "\n  Tier1" becomes "Tier1".
    	if (tierName){
    		tier.setName(buffer.toString().trim());
    		buffer.delete(0, buffer.length());
    		tierName = false;
    	} else if (sysModel){
    		tier.setSystemModel(buffer.toString().trim());
    		buffer.delete(0, buffer.length());
    		sysModel = false;
    	} else if (stgGroup){
    		tier.setStgGroup(buffer.toString().trim());
    		buffer.delete(0, buffer.length());
    		stgGroup = false;
    	} else if (startDate) {
    		Date date = null;
    		try {
				// A date that cannot be parsed is wrapped in a SAXException, which stops the
				// parse.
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
    	// The entry is added only when its end tag arrives, so the list keeps document order.
    	if (qName.equalsIgnoreCase(TIER_ENTRY)) {
			tiers.add(tier);
			tier = null;
    	}
    }
    
    
    /**
     * SAX may deliver one text node in several calls, so the pieces are appended instead of
     * replacing each other.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
    	buffer.append(new String(ch, start, length));
    }
}
