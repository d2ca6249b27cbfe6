/*
 * Reads a PartNumber element into the PartNumber that initHandler creates. At the closing tag it
 * copies ID, IsPVU, IsSubCap, Description and Guid onto that object. It then passes the object to
 * the importer and stops handling events.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import org.xml.sax.SAXException;

public class PartNumberHandler extends ElementHandler
{
	static final String COPYRIGHT =
		Copyright.COPYRIGHT_2007;

    public static final String PART_NUMBER_TAG = "PartNumber";

	public static final String ID_ATTR = "ID";
	public static final String IS_PVU_PRICED = "IsPVU";
	public static final String IS_SUB_CAP = "IsSubCap";
	public static final String DESCRIPTION = "Description";
	public static final String GUID_ATTR = "Guid";

    private PartNumber partNumber;

	protected void initHandler()
	{
		partNumber = new PartNumber();
	}

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(PART_NUMBER_TAG))
	        {
	        	partNumber.setExternalOID(currentAttributes.getValue(ID_ATTR));
	        	// Boolean.valueOf is true only for "true" in any case, so a missing attribute or
	        	// "yes" gives false; IsSubCap below follows the same rule.
	        	partNumber.setPVU(Boolean.valueOf(currentAttributes.getValue(IS_PVU_PRICED)));
	        	partNumber.setSubCap(Boolean.valueOf(currentAttributes.getValue(IS_SUB_CAP)));
	        	partNumber.setDescription(currentAttributes.getValue(DESCRIPTION));
	        	partNumber.setGuid(currentAttributes.getValue(GUID_ATTR));

	        	importer.importPartNumber(partNumber);
	            stopHandlingEvents();
	        }
		}
		catch (Exception e)
		{
			// Every exception, including one from the importer, is wrapped in a SAXException.
			throw new SAXException(e);
		}
    }
}
