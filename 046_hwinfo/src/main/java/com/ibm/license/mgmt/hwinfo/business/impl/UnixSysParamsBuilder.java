package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.UnixSysParamsProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType;
import com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *	package protected class handling XML parse and creation
 *  of UnixSysParams related ComputerProperties DTOs
 *	This is used by the ComputerToBeanBuilder to keep
 * 	the code clean, maintainable and so that each "section"
 *  (memory, video, bus info, etc) can be handled separatly
 *  but still be put together to build the ComputerProperties
 */

class UnixSysParamsBuilder extends Builder {
	public static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	///////////////
	// Variables //
	///////////////
	
	private DocumentRoot root = null;  // XML tree
	private SimpleDateFormat simpleDateFormat = null; // to parse date/time
	
	//////////////////////////
	// Constructor(s)
	//////////////////////////
	
	UnixSysParamsBuilder(AgentStateProperties agentState, DocumentRoot root) {
		this.root = root;
		  
		// The pattern reads year-month-day-hour.minute.second; the fraction that follows is read
		// separately. The zone is fixed to GMT so parsing does not depend on the server's default zone.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/////////////
	// Methods //
	/////////////
	
	HeavyComputerProperties build(HeavyComputerProperties computer) {
		// Retrieve the XML representation.
		UNIXSystemParamsType unixSystemParams = root.getHardware().getUNIXSystemParams();
		// Uptime comes from the scan info element, not from the UNIX params element.
		ScanInfoType scanInfo = root.getHardware().getScanInfo();
		
		// Without UNIX params, no params object is set and the computer keeps what it already had.
		if (unixSystemParams == null)
		{
			return computer;
		}
		
		// A boot time that fails to parse skips setUnixSysParams, so the whole params object is
		// dropped, not only the boot time.
		try {
			UnixSysParamsProperties unixSysParamsProperties = new UnixSysParamsProperties();
			
			// System param's id is same as computer
			unixSysParamsProperties.setId(computer.getId());
			
			String bootTime = unixSystemParams.getBootTime();
			// A blank or whitespace-only boot time leaves the boot time unset instead of reaching
			// the parser.
			if (bootTime != null && !bootTime.trim().equalsIgnoreCase(""))
			{
				unixSysParamsProperties.setBootTime( parseBootTime(bootTime) );
			}
			
			BigInteger runLevel = unixSystemParams.getRunLevel();
			if (runLevel != null)
			{
				unixSysParamsProperties.setRunLevel( new Integer(runLevel.intValue()) );
			}			
			
			unixSysParamsProperties.setHostname(unixSystemParams.getHostname());
			
			BigInteger upTime = null;
			if (scanInfo != null)
			{
				upTime = scanInfo.getUptime();
				if(upTime != null)
				{
					// intValue keeps only the low 32 bits, so an uptime above Integer.MAX_VALUE
					// wraps.
					unixSysParamsProperties.setUpTime( new Integer(upTime.intValue()) );
				}
			}
			
			computer.setUnixSysParams(unixSysParamsProperties);	
		} catch (ParseException pe) {}
		return computer;
	}

	private Timestamp parseBootTime(String bootTime) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Date date = simpleDateFormat.parse(bootTime, pos);
		if (date == null) {
			throw new ParseException(bootTime, pos.getErrorIndex());
		}
		if (pos.getIndex() >= bootTime.length() || bootTime.charAt(pos.getIndex()) != '.') {
			throw new ParseException(bootTime, pos.getIndex());
		}
		int start = pos.getIndex() + 1;
		int end = start;
		while (end < bootTime.length() && end - start < 9 && Character.isDigit(bootTime.charAt(end))) {
			end++;
		}
		if (end == start) {
			throw new ParseException(bootTime, start);
		}
		Timestamp timestamp = new Timestamp(date.getTime());
		timestamp.setNanos(Integer.parseInt((bootTime.substring(start, end) + "000000000").substring(0, 9)));
		return timestamp;
	}

}
