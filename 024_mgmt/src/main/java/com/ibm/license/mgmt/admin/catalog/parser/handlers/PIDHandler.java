/*
 * Builds a PID from a PID element. initHandler supplies a fresh PID, and at the closing tag the ID
 * attribute and the listed part numbers are applied. The PID is then passed to the importer. Part
 * numbers are found in PORegistry by the ids in the PartNumbers attribute.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import org.xml.sax.SAXException;

public class PIDHandler extends ElementHandler
{
	static final String COPYRIGHT =
		Copyright.COPYRIGHT_2007;

    public static final String PID_TAG = "PID";

	public static final String ID_ATTR = "ID";
	public static final String PART_NUMBERS = "PartNumbers";

    private PID pid;

	protected void initHandler()
	{
		pid = new PID();
	}

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		try
		{
	        if (qName.equals(PID_TAG))
	        {
	        	pid.setExternalOID(currentAttributes.getValue(ID_ATTR));
	        	String partNumberIds = currentAttributes.getValue(PART_NUMBERS);

	        	if (partNumberIds != null)
				{
	        		// Trimming first stops leading space from giving an empty first token: " A1
	        		// B2" splits into "A1" and "B2".
	        		partNumberIds = partNumberIds.trim();
					String[] ids = partNumberIds.split("\\s+");
					if (ids.length == 0)
					{
						ids = new String[]{partNumberIds};
					}
					if (ids != null)
					{
						for (String id : ids)
						{
			        		PartNumber partNumber =  (PartNumber) PORegistry.get(PartNumber.class, id);
			        		// An id with no registry entry is dropped silently rather than failing
			        		// the import.
			        		if (partNumber != null)
			        		{
			        			pid.getPartNumbers().add(partNumber);
			        		}
						}
					}
				}
	        	importer.importPID(pid);
	            stopHandlingEvents();
	        }
		}
		catch (Exception e)
		{
			// Every exception, checked or not, leaves as a SAXException wrapping it.
			throw new SAXException(e);
		}
    }
}
