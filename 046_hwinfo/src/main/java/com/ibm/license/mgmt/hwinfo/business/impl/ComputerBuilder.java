/*
 * Fills the computer's core fields from the parsed inventory document: scan and boot times, model
 * and serial number, operating system details, UNIX alias, keyboard, regional and time zone data,
 * virtualization fields taken from the agent state, and processor totals. It runs first in
 * HardwareInventoryBuilder's chain and sets the computer id that later builders, such as
 * ComputerSysMemBuilder, copy into their own records. Dates are read by parseTimestamp, which
 * needs a fraction of a second after the base pattern. A date that fails to parse makes build
 * return null instead of the computer.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.HardwareType;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.KeyboardType;
import com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemType;
import com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType;
import com.ibm.license.mgmt.hwinfo.sdo.RegionalType;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType;
import com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * Computer builder object
 */
class ComputerBuilder extends Builder
{
	private DocumentRoot root = null;
	/**
	 * SimpleDateFormat keeps mutable parsing state, so this instance belongs to this builder
	 * alone.
	 */
	private SimpleDateFormat simpleDateFormat;
	private AgentStateProperties agentState;
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	ComputerBuilder (AgentStateProperties agentState, DocumentRoot root)
	{
		this.agentState = agentState;
		this.root = root;
		// Dates are read in the pattern "yyyy-MM-dd-HH.mm.ss" followed by a "." and fractional
		// seconds, and taken as GMT, whatever the server's default time zone.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	private Timestamp parseTimestamp(String value) throws ParseException
	{
		// Parsing from a ParsePosition, rather than with the plain parse(String), leaves the index
		// where the pattern ended so the fraction that follows can be read by hand.
		ParsePosition position = new ParsePosition(0);
		Date date = simpleDateFormat.parse(value, position);
		if (date == null)
		{
			throw new ParseException(value, position.getErrorIndex());
		}
		// Trace for "2010-03-15-10.20.30.123456": the pattern consumes 19 characters, so start is
		// 19 (the '.'), and end scans the digits up to 26.
		int start = position.getIndex();
		int end = start + 1;
		while (end < value.length() && Character.isDigit(value.charAt(end)))
		{
			end++;
		}
		// A value with no fraction, such as "2010-03-15-10.20.30", or a '.' with no digits after
		// it, is rejected with the error index at start.
		if (start >= value.length() || value.charAt(start) != '.' || end == start + 1)
		{
			throw new ParseException(value, start);
		}
		Timestamp timestamp = new Timestamp(date.getTime());
		// The digits are right-padded with zeros and cut to nine: "123456" becomes "123456000"
		// nanoseconds, "5" becomes 500000000, and digits past the ninth are dropped. The pattern
		// has no millisecond field, so setNanos alone supplies the sub-second part.
		timestamp.setNanos(Integer.parseInt((value.substring(start + 1, end) + "000000000").substring(0, 9)));
		return timestamp;
	}

	/**
	 * Builds this specific object through parser and returns the computer object updated
	 * @param computer computer object
	 * @return updated computer object
	 */
	HeavyComputerProperties build(HeavyComputerProperties computer)
	{
		// A ParseException from either the scan date or the boot date makes the method return
		// null. Fields set before the failure remain set on the computer object.
		try 
		{
	        HardwareType hardwareType = root.getHardware();
	        ScanInfoType scanInfoType = hardwareType.getScanInfo();
	        HostComponentIDType hostComponentIdType = hardwareType.getHostComponentID();
	        ComponentIDType componentIdType = hardwareType.getComponentID();
	        OperatingSystemType operatingSystemType = hardwareType.getOperatingSystem();
	        UNIXSystemParamsType unixSystemParamsType = hardwareType.getUNIXSystemParams();
	        RegionalType regionalType = hardwareType.getRegional();
	        KeyboardType keyboardType = hardwareType.getKeyboard();
			
			// The id comes from the agent state, not the document, and is the primary key
			// ComputerImporterBuilder looks up.
			computer.setId(agentState.getId());
			
			// The scanDate element is optional
			if (scanInfoType != null && scanInfoType.getScanDate() != null && (! scanInfoType.getScanDate().trim().equalsIgnoreCase("")))
			{
				// A scan date that is null, empty or only blanks is skipped, leaving the scan time
				// unset.
				computer.setScanTime(parseTimestamp(scanInfoType.getScanDate()));
			}

			// We take HostComponentID if it exists
			if (hostComponentIdType != null)
			{
		        computer.setModel(hostComponentIdType.getProduct());
				computer.setSerialNumber(hostComponentIdType.getSerialNumber());
			} else if (componentIdType != null) // otherwise we take ComponentID
			{
		        computer.setModel(componentIdType.getProduct());
				computer.setSerialNumber(componentIdType.getSerialNumber());
			}
			
	        if (operatingSystemType != null)
	        {
				// The lastBootUpTime element is optional
				if (operatingSystemType.getLastBootUpTime() != null && (! operatingSystemType.getLastBootUpTime().trim().equalsIgnoreCase("")))
				{
					computer.setBootTime(parseTimestamp(operatingSystemType.getLastBootUpTime()));
				}
				computer.setOsName(operatingSystemType.getName());
				computer.setOsType(operatingSystemType.getType_());
				if (operatingSystemType.getMajorVersion() != null)
				{
					computer.setOsMajorVersion(new Integer(operatingSystemType.getMajorVersion().intValue()));
				}
				if (operatingSystemType.getMinorVersion() != null)
				{
					computer.setOsMinorVersion(new Integer(operatingSystemType.getMinorVersion().intValue()));
				}
				// The sub-version is set only when the document has one; without it the
				// maintenance and service pack levels are ignored.
				if (operatingSystemType.getSubVersion() != null)
				{	
					StringBuilder subversionSuffix = new StringBuilder();
					if(operatingSystemType.getMaintenanceLevel() != null)
					{
						subversionSuffix.append(".").append(operatingSystemType.getMaintenanceLevel().intValue());
					}
					if(operatingSystemType.getServicePackVersionMajor() != null)
					{
						subversionSuffix.append(".").append(operatingSystemType.getServicePackVersionMajor().intValue());
						if(operatingSystemType.getServicePackVersionMinor() != null)
						{
							subversionSuffix.append(".").append(operatingSystemType.getServicePackVersionMinor().intValue());
						}
					}
					String osType=operatingSystemType.getType_();
					// Uppercasing with Locale.US makes the comparison independent of the server
					// locale, so "aix" or "Aix" also match.
					osType = (osType==null) ? null : osType.toUpperCase(Locale.US);
					if("AIX".equals(osType))
					{
						computer.setOsSubVersion(operatingSystemType.getSubVersion()+subversionSuffix.toString());
					}
					else
					{
						// For every non-AIX type the suffix built above is discarded and only the
						// bare sub-version is stored.
						computer.setOsSubVersion(operatingSystemType.getSubVersion());
						
					}
				}
				computer.setInstallationDate(operatingSystemType.getInstallDate());
				computer.setRegisteredOwner(operatingSystemType.getRegisteredOwner());
				computer.setRegisteredOrg(operatingSystemType.getRegisteredOrganization());
				computer.setOsArch(operatingSystemType.getOSArch());
				computer.setOsKernelMode(operatingSystemType.getOSKernelMode());
				computer.setOsLangVersion(operatingSystemType.getOSLanguageVersion());
				computer.setOsLocaleId(operatingSystemType.getOSLocaleID());
				computer.setCurrentLocaleId(operatingSystemType.getCurrentUserLocaleID());
	        }
	        
	        if (unixSystemParamsType != null)
	        {
	        	computer.setAlias(root.getHardware().getUNIXSystemParams().getComputerAlias());
	        }

	        if (keyboardType != null)
	        {
	        	computer.setKeyboardType(keyboardType.getType_());
				if (keyboardType.getNumberofFunctionKeys() != null)
				{
					computer.setFunctionKeys(new Integer(keyboardType.getNumberofFunctionKeys().intValue()));
				}
	        }

	        if (regionalType != null)
	        {
				computer.setTzLocale(regionalType.getLocal());
				computer.setTzName(regionalType.getTimeZoneName());
				computer.setTzDaylightName(regionalType.getTimeZoneDaylightName());
				computer.setOnSavingTime(regionalType.getDaylight());
				if (regionalType.getTimeZoneSeconds() != null)
				{
					computer.setTzSeconds(new Integer(regionalType.getTimeZoneSeconds().intValue()));
				}
				computer.setTimeDirection(regionalType.getTimeZonePlusMinus());
	        }
	        
	        // Virtual properties
	        computer.setVmChainHash(agentState.getLayerHash());
	        // Both virtualization fields come from the agent state rather than the inventory
	        // document.
	        computer.setVirtualCompType(agentState.getStatusCode());
			
	        // Processors sums
	        List xmlPhysicalProcessors = root.getHardware().getPhysicalProcessor();
	        if (xmlPhysicalProcessors != null)
	        {
		        // Processors are counted as physical processor elements, and cores as the sum of
		        // each element's cores per package. Example: two packages with 4 and 2 cores give
		        // 2 processors and 6 cores. An empty list gives 0 and 0, while a null list leaves
		        // both unset.
		        computer.setTotalNumberProcessors(new Integer(xmlPhysicalProcessors.size()));
		        
		        Integer totalNumberCores = new Integer(0);
		        for (Iterator it = xmlPhysicalProcessors.iterator(); it.hasNext(); ) {
		        	PhysicalProcessorType physicalProcessorType = (PhysicalProcessorType) it.next();
		        	totalNumberCores = new Integer(totalNumberCores.intValue() + physicalProcessorType.getCorePerPackageCount().intValue());
		        }
		        computer.setTotalNumberCores(totalNumberCores);
	        }
	        
		} catch (ParseException exception)
		{
			// A date could not be parsed
			return null;
		}
        return computer;
	}
}
