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

/**
 * Class responsible for searching in a pool of available processor types
 * the best match for the given CPUType read directly from the VMManager.
 */
public class X86ProcessorMatcher {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
	
	private final String INTEL = "intel";
	private final String AMD = "amd";
	
	private final String QPI_SEPARATOR = ";";
	
	/**
	 * Set containing vendors to recognise.
	 */
	private Set<String> vendors = new HashSet<String>(Arrays.asList(new String[]{INTEL, AMD}));
	
	/**
	 * Set containing all recognised processor types.
	 */
	private Set<ProcessorTypeBO> processors;
	/**
	 * Map containing one or more descriptors for each vendor.
	 */
	private Map<String, Set<ProcDescriptor>> vendor2proc;
	
	/**
	 * Item to return if none of the {@link #processors} matches.
	 */
	private ProcessorTypeBO unknown;
	
	/**
	 * Regex removing core count words from brand names of known processors.
	 */
	private String regexToOmitTable = "(single\\-core)|(dual\\-core)|(quad\\-core)|(hexa\\-core)|(octi\\-core)|(deca\\-core)|(singlecore)|(dualcore)|(quadcore)|(hexacore)|(octicore)|(decacore)";
	
	/**
	 * Regex used to scan input to remove decorative elements.
	 */
	private String regexToOmitInput = "(\\(tm\\))|(\\(r\\))|(\\ )";
	
	private static X86ProcessorMatcher matcher;

	/**
	 * Returns the shared matcher, creating it on first use.
	 * @throws SlmException if processor types cannot be loaded
	 */
	public static X86ProcessorMatcher getInstance() throws SlmException {
		if(matcher == null)
			matcher = new X86ProcessorMatcher();

		return matcher;
	}
	
	/**
	 * Creates the matcher and loads known processor types.
	 */
	private X86ProcessorMatcher() throws SlmException{
		super();
		
		processors = new LinkedHashSet<ProcessorTypeBO>();
		vendor2proc = new LinkedHashMap<String, Set<ProcDescriptor>>();
		
		initialize();
	}

	/**
	 * Sets vendors to recognise.
	 * @param vendors lower-case vendor names
	 */
	public void setVendors(Set<String> vendors){
		// The new set affects lookup only after initialize() runs. Until then a newly added vendor
		// has no descriptor set, so getBestMatch returns unknown.
		this.vendors = vendors;
	}

	public void initialize() throws SlmException {
		// Clear data
		processors.clear();
		vendor2proc.clear();
		
		// Prepare data set
		List<ProcessorTypeBO> procs = ProcessorTypeBO.loadAll();
		for(ProcessorTypeBO proc : procs){
			// Vendors are lower-cased to match the lower-cased input in getBestMatch.
			String vendor = proc.getVendorInternalValue().toLowerCase();
			// Extract significant brand name - first token of it
			proc.setBrandInternalValue(proc.getBrandInternalValue().split(QPI_SEPARATOR)[0]);
			
			// Types of vendors that are not recognised are dropped here, but their brand has
			// already been cut to its first ';' token on the loaded object.
			if(!vendors.contains(vendor))
				continue;
			
			Set<ProcDescriptor> procsForVendor = vendor2proc.get(vendor);
			if(procsForVendor == null){
				procsForVendor = new HashSet<ProcDescriptor>();
				vendor2proc.put(vendor, procsForVendor);
			}
			// ProcDescriptor equality follows the ProcessorTypeBO, so a type loaded twice gives
			// one descriptor.
			procsForVendor.add(new ProcDescriptor(proc));
			
			processors.add(proc);
		}
		
		// Cache unknown
		unknown = ProcessorTypeBO.loadUnknown();
		
		// Debug to trace
		String separator = System.getProperty("line.separator");
		String message = "Read processors: " + separator;
		message += CollectionUtils.toString(processors, separator);
		trace.jlog("initialize", message);
	}
	
	/**
	 * Main method of the matcher - searches for matching descriptor among
	 * known descriptors of the recognised vendor.
	 * @param vendor processor vendor; the description is used when empty
     * @param description user-friendly processor description
	 * @param coreNo known core number
	 * @return found processor or the unknown type if none matches
	 */
	public ProcessorTypeBO getBestMatch(String vendor, String description, int coreNo){
		Set<ProcDescriptor> procs = null;
		
		// With no vendor, the description is searched instead. For example, "Intel(R) Xeon(R)" is
		// found under "intel" by substring.
		if(vendor==null || vendor.equals("")){
			vendor = new String(description);
		}
		vendor = vendor.toLowerCase();
		for(String templateVendor : vendors){
			if(vendor.contains(templateVendor)){
				procs = vendor2proc.get(templateVendor);
				break;
			}
		}
		
		// Nothing to process
		if(procs == null){
			return unknown;
		}
		
		description = description.toLowerCase();
		description = description.replaceAll("\\s{1,}", " ");
		// Spaces are removed entirely, not only collapsed. For example, "Intel(R) Xeon(TM) CPU"
		// becomes "intelxeoncpu".
		description = description.replaceAll(regexToOmitInput, "");

		
		ProcessorTypeBO found = null;
		int matchedBrand = 0;
		int matchedModel = 0;
		for(ProcDescriptor proc : procs){
			// Only types with exactly the reported core count are candidates.
			if(proc.coresNo != coreNo)
				continue;
			// The brand must occur in the description; longer brands win.
			if(description.indexOf(proc.significantBrandName) != -1){
				// A brand of equal length still competes with the current match, while a shorter
				// one is skipped.
				if(proc.significantBrandName.length() < matchedBrand){
					continue;
				}
				if(proc.significantBrandName.length() > matchedBrand){
					matchedModel = 0;
					found = null;
				}
				matchedBrand = proc.significantBrandName.length();

				String model = proc.proc.getModelInternalValue();
				// A type without a model is taken only while no model has matched.
				if(model == null){
					if(matchedModel == 0)
						found = proc.proc;
				}else{
					// Among brand matches, the longest model found in the description wins.
					if(description.indexOf(model.toLowerCase())!=-1
							&& model.length()>matchedModel){
						matchedModel = model.length();
						found = proc.proc;
					}
				}
			}
		}
		
		found = (found==null)? unknown : found;
		trace.jlog("getBestMatch", String.format("The best match for processor %s %s (cores no %d) is %s %s (type %s)",
				vendor, description, coreNo, found.getVendorInternalValue(), found.getBrandInternalValue(), found.getTypeInternalValue()));
		return found;
	}
	
	private class ProcDescriptor{
		
		ProcDescriptor(ProcessorTypeBO proc){
			super();
			
			this.proc = proc;
			
			// This fills the fields with meaningful values (removed core number)
			String brand = proc.getBrandInternalValue().toLowerCase();
			// Core words such as "quad-core" are removed so that brands compare across core
			// counts. The core count is matched through coresNo instead.
			significantBrandName = brand.replaceAll(regexToOmitTable, "").trim().replaceAll("\\s", "");
			// The type value holds the core count. A non-numeric value throws
			// NumberFormatException and aborts initialize.
			coresNo = Integer.parseInt(proc.getTypeInternalValue());
		}
		
		/**
		 * Described processor type.
		 */
		ProcessorTypeBO proc;
		/**
		 * Brand name without information about core number.
		 */
		String significantBrandName;
		/**
		 * Core number.
		 */
		int coresNo;
		
		@Override
		public int hashCode() {
			return proc.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj == null || !this.getClass().equals(obj.getClass()))
				return false;

			ProcDescriptor comp = (ProcDescriptor) obj;
			return proc.equals(comp.proc);
		}
	}
	
}
