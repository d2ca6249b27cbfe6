/*
 * Matches an x86 CPU's vendor, description and core count to a processor type from the stored
 * catalog. A lazily created single instance loads every processor type in initialize, keeps only
 * those whose lowercase vendor is in the vendors set, and groups them by that vendor. getBestMatch
 * picks the vendor group, then scores its candidates by core count, brand-name length and
 * model-name length, both names found in the description. When nothing qualifies, it returns the
 * catalog's unknown type.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.ProcessorTypeBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.CollectionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class X86ProcessorMatcher
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
	
	private final String INTEL = "intel";
	private final String AMD = "amd";
	
	private Set<String> vendors = new HashSet<String>(Arrays.asList(
	    new String[] { INTEL, AMD }));
	
	private Set<ProcessorTypeBO> processors = new LinkedHashSet<ProcessorTypeBO>();
	private Map<String, Set<ProcDescriptor>> vendor2proc = new LinkedHashMap<String, Set<ProcDescriptor>>();
	private ProcessorTypeBO unknown;

	private String regexToOmitTable = "(single\\-core)|(dual\\-core)|"
	    + "(quad\\-core)|(hexa\\-core)|(octi\\-core)|(deca\\-core)|(singlecore)|(dualcore)|"
	    + "(quadcore)|(hexacore)|(octicore)|(decacore)";
	private String regexToOmitInput = "(\\(tm\\))|(\\(r\\))";
	
	private static X86ProcessorMatcher matcher;

	/**
	 * Created on the first call; the constructor runs initialize, so catalog loading errors
	 * surface here as SlmException.
	 */
	public static X86ProcessorMatcher getInstance() throws SlmException
	{
		if (null == matcher)
		{
			matcher = new X86ProcessorMatcher();
		}

		return matcher;
	}

	private X86ProcessorMatcher() throws SlmException
	{
		initialize();
	}

	/**
	 * Affects only later initialize calls and the vendor scan in getBestMatch; entries must be
	 * lowercase to match the lowercased catalog vendors.
	 */
	public void setVendors(Set<String> vendors)
	{
		this.vendors = vendors;
	}

	public void initialize() throws SlmException
	{
		// Clearing first makes a repeated call replace the catalog instead of adding duplicates to
		// it.
		processors.clear();
		vendor2proc.clear();

		List<ProcessorTypeBO> toImport = ProcessorTypeBO.loadAll();
		for (ProcessorTypeBO proc : toImport)
		{
			String vendorVal = proc.getVendorInternalValue().toLowerCase();
			if (!vendors.contains(vendorVal))
			{
				continue;
			}
			Set<ProcDescriptor> vendorProcs = vendor2proc.get(vendorVal);
			if (null == vendorProcs)
			{
				vendorProcs = new HashSet<ProcDescriptor>();
				vendor2proc.put(vendorVal, vendorProcs);
			}
			// Building a ProcDescriptor parses the type value as an int, so a non-numeric type
			// throws NumberFormatException out of initialize.
			vendorProcs.add(new ProcDescriptor(proc));
			processors.add(proc);
		}

		this.unknown = ProcessorTypeBO.loadUnknown();

		String nl = System.getProperty("line.separator");
		String msg = "Read processors: " + nl;
		msg += CollectionUtils.toString(processors, nl);

		trace.jlog("initialize",msg);
	}

	/*
	 * Picks the processor with matching core count whose brand name is the longest
	 * found in the description, preferring the longest matching model name
	 */
	public ProcessorTypeBO getBestMatch(String vendor, String description, int nCores)
	{
		Set<ProcDescriptor> relevant = null;
		// With no vendor given, the description is searched for a vendor name instead, e.g.
		// "Intel(R) Xeon" contains "intel".
		if (null == vendor || vendor.equals(""))
		{
			vendor = new String(description);
		}
		vendor = vendor.toLowerCase();
		for (String v : this.vendors)
		{
			if (vendor.contains(v))
			{
				relevant = vendor2proc.get(v);
				break;
			}
		}

		if (null == relevant)
		{
			return unknown;
		}

		// Lowercases the description and strips "(tm)" and "(r)", so "Intel(R) Xeon(R)" becomes
		// "intel xeon" and can contain catalog brand names.
		String desUC = description.toLowerCase().replaceAll(regexToOmitInput, "");

		ProcessorTypeBO best = null;
		int brLen = 0;
		int modelLen = 0;

		for (ProcDescriptor pd : relevant)
		{
			// Example: with 8-core candidates of brand "xeon" and "xeon e5" and the description
			// "intel xeon e5-2670", both match; the longer brand resets the best, and among equal
			// brand lengths the longest model found in the description wins.
			if ((pd.coresNo == nCores) && (desUC.indexOf(pd.significantBrandName) != -1))
			{
				if ((pd.significantBrandName.length() < brLen))
				{
					continue;
				}
				if (pd.significantBrandName.length() > brLen)
				{
					modelLen = 0;
					best = null;
				}
				brLen = pd.significantBrandName.length();

				String modelVal = pd.proc.getModelInternalValue();

				// A candidate with no model is taken only while no model match exists at the
				// current brand length, so it acts as the generic fallback.
				if (null == modelVal)
				{
					if (modelLen == 0)
					{
						best = pd.proc;
					}
				}
				else if ((desUC.indexOf(modelVal.toLowerCase()) != -1)
						&& (modelVal.length() > modelLen))
				{
					modelLen = modelVal.length();
					best = pd.proc;
				}
			}
		}
		if (null == best)
		{
			best = unknown;
		}

		String msg = "The best match for processor %s %s (cores no %d) is %s %s (type %s)";
		trace.jlog("getBestMatch",String.format(msg, vendor, desUC, nCores, best
		    .getVendorInternalValue(), best.getBrandInternalValue(), best.getTypeInternalValue()));

		return best;
	}

	private class ProcDescriptor
	{
		ProcessorTypeBO proc;
		String significantBrandName;
		int coresNo;

		ProcDescriptor(ProcessorTypeBO proc)
		{
			super();
			this.proc = proc;
			// Removes core-count words, so "Xeon Quad-Core" becomes "xeon" once lowercased,
			// stripped and trimmed.
			this.significantBrandName = proc.getBrandInternalValue()
			    .toLowerCase().replaceAll(regexToOmitTable, "").trim();
			// The type value is read as the processor's core count and compared with nCores in
			// getBestMatch.
			this.coresNo = Integer.parseInt(proc.getTypeInternalValue());
		}
	}
}
