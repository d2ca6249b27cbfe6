/*
 * Collects VUT entries and processor types for one version date in two hash maps that map each
 * element to itself, so adding an element equal to a stored one replaces it. The list and map
 * getters return new collections, so callers can change them without touching the stored maps,
 * though the elements themselves are shared.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MasterVUT {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2006;
    static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(MasterVUT.class);

    private Map<VUTBO, VUTBO> entries;
    private Map<ProcessorTypeBO, ProcessorTypeBO> procTypes;
    private Date version;

	public MasterVUT() {
		entries = new HashMap<VUTBO, VUTBO>();
		procTypes = new HashMap<ProcessorTypeBO, ProcessorTypeBO>();
	}
	
	public MasterVUT(Date version) {
		this();
		this.version = version;
	}
	
    public Date getVersion() {
        return version;
    }
    
    public void setVersion(Date version) {
        this.version = version;
    }
    
    public void addVutEntry(VUTBO vutbo) {
        entries.put(vutbo, vutbo);
    }
    
	public void addProcessorType(ProcessorTypeBO bo) {
		procTypes.put(bo, bo);
	}
	
    public List<VUTBO> getEntries() {
        return new ArrayList<VUTBO>(entries.values());
    }
    
	public List<ProcessorTypeBO> getProcessorTypes() {
		return new ArrayList<ProcessorTypeBO>(procTypes.values());
	}
	
	public Map<VUTBO, VUTBO> getEntriesMap() {
		return new HashMap<VUTBO, VUTBO>(entries);
	}
	
	public Map<ProcessorTypeBO, ProcessorTypeBO> getProcessorTypesMap() {
		return new HashMap<ProcessorTypeBO, ProcessorTypeBO>(procTypes);
	}
	/**
	 * Looks only at VUT entries, so a table holding only processor types still counts as empty.
	 */
	public boolean isEmpty() {
		return entries.size() == 0;
	}
	
	/**
	 * Empties both maps but keeps the version.
	 */
	public void clear() {
		entries.clear();
		procTypes.clear();
	}
}
