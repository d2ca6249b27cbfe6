/*
 * Decides which packages offered by the server must be downloaded, by splitting parallel
 * comma-separated lists from a Properties object and comparing each item's version against an
 * optional collection of installed entries. parseProperties builds the selected entries into
 * mapping and parks the rest in cmNamesMap by cm name. It then moves entries between the two
 * through excludeUri and corequisites keys and strips the keys it consumed. fillOnlyVersionedInfo
 * must run afterwards, because it trims the install lists to the cm names now in mapping and sorts
 * the additional commands into downloaded and discarded lists. Position-based accessors then
 * expose mapping for download and build local file names and installer command lines.
 */
package com.ibm.license.mgmt.msghandler.web.applet.util;

import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.CommonParametersInterface;
import com.ibm.license.mgmt.util.system.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class SlmInstallerFilter implements CommonParametersInterface {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private SlmEnvironment environment;
	
	
	/**
	 * Entries chosen for download, in insertion order; every position-based accessor below indexes
	 * into this collection.
	 */
	private SlmEntriesCollection mapping = new SlmEntriesCollection();
	/**
	 * Set true only when parseProperties finishes on non-empty input; it is reset to false on null
	 * or empty input, and hasParameters returns it.
	 */
	private boolean foundInstallation = false;
	private String userHome;
	private String fileSep;
	private String agentVersion;
	
	private boolean forceAgentInstallation = false;
	private static final String PROPERTY_KEY_SEPARATOR = ".";
	private static final String FORCE = "force";
	private static final String SPB_EXTENSION = ".spb";
	
	private static final String WIN_INSTALL_COMMAND = "installagent.exe";
	private static final String UNIX_INSTALL_COMMAND = "installagent";
	private static final String NOT_DEFINED_STRING = "NA";
	
	/**
	 * Offered entries not currently chosen, keyed by cm name; putExclusiveEntry takes an entry out
	 * of this map when it enters mapping, and removeEntry puts it back.
	 */
	private Map<String, SlmEntry> cmNamesMap = Collections.synchronizedMap(new HashMap<String, SlmEntry>());
	private static final String COMMA_DELIMITER = ",";
	/**
	 * Count of entries in mapping flagged always required; putExclusiveEntry increments it and
	 * removeEntry decrements it, while the plain putEntry overloads leave it unchanged.
	 */
	private int requiredUrisNumber = 0;
	
	/**
	 * Built by fillOnlyVersionedInfo over the additional-exec-command list and consumed one token
	 * per cm name.
	 */
	private StringTokenizer additionalCommandTokenizer = null;
	/**
	 * Filled by fillOnlyVersionedInfo with the additional commands of cm names that are not in
	 * mapping; "NA" values are skipped.
	 */
	private List<String> additionalCommandForDescardedUris = new ArrayList<String>();
	/**
	 * Filled by fillOnlyVersionedInfo with the additional commands of cm names kept in mapping;
	 * "NA" values are skipped.
	 */
	private List<String> additionalCommandForDownloadedUris = new ArrayList<String>();
	
	/**
	 * Caches the user home and separator for getFullCommand; getFileName reads them from the
	 * environment again on each call.
	 */
	public SlmInstallerFilter(SlmEnvironment env) {
		
		this.environment = env;
		setUserHome(env.getUserHome());
		setFileSep(env.getFileSeparator());
	}

	public final void filtering(Properties prop) throws SlmAppletException {
		filtering(prop, null);
	}
	
	/**
	 * A null collection means there is no information on installed entries, so parseProperties
	 * downloads every versioned item.
	 */
	public final void filtering(Properties prop, SlmEntriesCollection entriesCollection) throws SlmAppletException {
		try {
			parseProperties(prop, entriesCollection);
		} catch (SlmAppletException sae) {
			throw sae;
		}
	}
	
		
	/**
	 * Linear scan comparing cm names case-insensitively; returns the first matching position or -1
	 * when none matches.
	 */
	private final int findUriBySpbName(SlmEntriesCollection agentUris, String cmName) {
		int length = agentUris.size();
		for(int i=0 ; i < length; i++){
			SlmEntry entry = agentUris.elementAt(i);
			if (entry.getCmName().equalsIgnoreCase(cmName)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Matches the argument against each entry's file name, not its cm name, ignoring case; returns
	 * null when nothing matches.
	 */
	private final SlmEntry findUri(SlmEntriesCollection agentUris, String cmName) {
		int length = agentUris.size();
		for(int i=0 ; i < length; i++){
			SlmEntry entry = agentUris.elementAt(i);
			if (entry.getFileName().equalsIgnoreCase(cmName)){
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Parse the properties received by the server code.
	 * 
	 * @param receivedProps
	 *            the properties obtained by the server code
	 */
	public final void parseProperties(Properties receivedProps, SlmEntriesCollection agentEntriies) throws SlmAppletException {
		
		// With no properties, nothing is parsed and mapping keeps whatever it already held.
		if (receivedProps == null || receivedProps.size() == 0) {
			foundInstallation = false;
			return;
		}
		
		
	
		// obtain the string from the received properties
		String uris = receivedProps.getProperty("downloadUris");
		// The five lists are parallel: the nth token of each describes the same item.
		String versions = receivedProps.getProperty("downloadUriVersions");
		String signedUris = receivedProps.getProperty("uri-signed");
		String cmNames = receivedProps.getProperty("cm-names");
		String execUris = receivedProps.getProperty("is-executable");
		
		
		// Forcing happens when the "force" value is "true" (Boolean.valueOf ignores case), or when
		// an installed collection is given but is empty.
		forceAgentInstallation = Boolean.valueOf(receivedProps.getProperty(FORCE)).booleanValue() || (agentEntriies!= null && agentEntriies.size()==0);
		// prepare to extract the received data
		StringTokenizer st1 = new StringTokenizer(uris, ","); // URIs
		StringTokenizer st2 = new StringTokenizer(signedUris, ","); // signed
		// flags
		StringTokenizer st3 = new StringTokenizer(versions, ","); // versions
		StringTokenizer st4 = new StringTokenizer(cmNames,",");
		StringTokenizer st5 = new StringTokenizer(execUris,",");
		
		//check if I got in input well formatted lists
		int len1 = st1.countTokens();
		int len2 = st2.countTokens();
		int len3 = st3.countTokens();
		int len4 = st4.countTokens();
		int len5 = st5.countTokens();
		
		// Equal token counts guarantee that the nextToken calls on st2 to st5 inside the loop stay
		// in step with st1.
		List result = checkCorrectFormat(new String[]{"downloadUris","downloadUriVersions","uri-signed","cm-names","is-executable"}, new int[]{len1, len2, len3, len4,len5});
		if (result.size() > 0){
			throw new SlmAppletException("THE XSLT transformation produced wrong results, keys with different length found : " + result.toString());
		}
			
		// parse the first line until all URIs are read
		while (st1.hasMoreElements()) {
			String uri = st1.nextToken();
			boolean isSigned = Boolean.valueOf(st2.nextToken()).booleanValue();
			String version = st3.nextToken(); 
			String cmName = st4.nextToken();
			boolean isExec = Boolean.valueOf(st5.nextToken()).booleanValue();
			
			// A NO_VERSION item starts with isToUpdate false and skips the version check, so it is
			// never downloaded directly; it can only be parked in cmNamesMap.
			boolean isVersioningDisabled = version.trim().equalsIgnoreCase("NO_VERSION");
			// With no installed information, or when forced, every versioned item is downloaded.
			boolean isToUpdate = !isVersioningDisabled && (agentEntriies == null || forceAgentInstallation);
			
			// An installed entry with the same cm name is kept when
			// Version.compareVersion(installed, offered) is zero or positive; a negative result
			// schedules the offered one.
			if (agentEntriies!= null && !forceAgentInstallation && !isVersioningDisabled){
				int index = findUriBySpbName(agentEntriies,cmName);
				if (index != -1){
					// check the version
					SlmEntry entry = agentEntriies.elementAt(index);
					if (Version.compareVersion(entry.getVersion(), version) >= 0){
						isToUpdate = false;
					} else{
						isToUpdate = true;
					}
				} else {
					// Items that are not installed yet are taken only when the uri ends in .spb or
					// contains "installagent"; any other item is parked for the exclude and
					// corequisite steps.
					isToUpdate = uri.endsWith(SPB_EXTENSION) || uri.indexOf(UNIX_INSTALL_COMMAND) != -1; //add the agent too
				}
			}

			if (isToUpdate){
				// The required flag is always true here, since isToUpdate can only be true for
				// versioned items.
				putExclusiveEntry(uri, isExec, isSigned, version, cmName, !isVersioningDisabled);
			} else {
				// Without an installed collection, skipped items are dropped rather than parked,
				// because the later steps below do not run in that case.
				if (agentEntriies != null) {
					SlmEntry newEntry = new SlmEntry(uri, isExec, null, getFileName(uri), isSigned,version, cmName);
					newEntry.setAlwaysRequired(!isVersioningDisabled);
					cmNamesMap.put(cmName, newEntry);
				}
			}
		}
		
		//check if the prerequisites has been provided
		if (agentEntriies != null && !forceAgentInstallation){
			// remove unusable uris
			removeExclusiveUri(receivedProps);
			// add the optional prerequisites uris
			addExclusiveUri(receivedProps);
			// if there is specified a corequisite, download it
			downloadCorequisitePackages(receivedProps);
		}
		
		//now we have a set of spb/file to download
		//we cleanup the properties for filtered entries
		cleanupAgentConfigurationFile(receivedProps);
		// An exception from the format check leaves this flag unchanged.
		foundInstallation = true;
	}


	/**
	 * Rewrites the install lists in place so that only items whose cm name is in mapping remain,
	 * keeping the lists parallel and in their original order. For example, cm names A,B,C with
	 * only A and C in mapping become "A,C", and the matching tokens of every other list are kept
	 * the same way.
	 */
	public final void fillOnlyVersionedInfo(Properties receivedProps) throws SlmAppletException {

		String cmNamesToInstall = receivedProps.getProperty("cm-names-install");
		String installVersions = receivedProps.getProperty("installVersions");
		String installUris = receivedProps.getProperty("installUris");
		String actions = receivedProps.getProperty("action");
		String failureCodes = receivedProps.getProperty("failure-codes");
		String additionalCommands = receivedProps.getProperty("additional-exec-command");
		String undoableUris = receivedProps.getProperty("is-undoable");
		String transactionalUris = receivedProps.getProperty("is-transactional");
		

		StringTokenizer st1 = new StringTokenizer(cmNamesToInstall, COMMA_DELIMITER);
		StringTokenizer st2 = new StringTokenizer(installVersions, COMMA_DELIMITER);
		StringTokenizer st3 = new StringTokenizer(installUris, COMMA_DELIMITER);
		StringTokenizer st4 = new StringTokenizer(actions, COMMA_DELIMITER);
		StringTokenizer st5 = new StringTokenizer(failureCodes, COMMA_DELIMITER);
		StringTokenizer st6 = new StringTokenizer(undoableUris, COMMA_DELIMITER);
		StringTokenizer st7 = new StringTokenizer(transactionalUris, COMMA_DELIMITER);
		additionalCommandTokenizer = new StringTokenizer(additionalCommands, COMMA_DELIMITER);

		
		//check if I got in input well formatted lists
		int len1 = st1.countTokens();
		int len2 = st2.countTokens();
		int len3 = st3.countTokens();
		int len4 = st4.countTokens();
		int len5 = st5.countTokens();
		int len6 = st6.countTokens();
		int len7 = st7.countTokens();
		int len8 = additionalCommandTokenizer.countTokens();
		
		StringBuffer cmNamesBuffer = new StringBuffer();
		StringBuffer installVersionsBuffer = new StringBuffer();
		StringBuffer installUrisBuffer = new StringBuffer();
		StringBuffer actionsBuffer = new StringBuffer();
		StringBuffer failureCodesBuffer = new StringBuffer();
		StringBuffer undoableUrisBuffer = new StringBuffer();
		StringBuffer transactionalUrisBuffer = new StringBuffer();
		
		// Eight lists are checked here, including the additional commands, because every one of
		// them is advanced once per cm name.
		List result = checkCorrectFormat(new String[]{"cm-names-install","installVersions","installUris","action","failure-codes","is-undoable","is-transactional", "additional-exec-command"}, new int[]{len1, len2, len3, len4, len5,len6,len7,len8});
		if (result.size() > 0){
			throw new SlmAppletException("THE XSLT transformation produced wrong results, keys with different length found : " + result.toString());
		}

		// Stays false until the first item is kept, so the rebuilt lists never start with a
		// delimiter.
		boolean appendComma = false;
		while(st1.hasMoreElements()){
			String cmName = st1.nextToken();
			// A cm name that is not in mapping still has one token consumed from each other list;
			// otherwise later items would pair with the wrong values.
			int index = findUriBySpbName(mapping, cmName);
			if (index != -1){
				append(cmNamesBuffer, cmName, appendComma, COMMA_DELIMITER);
				append(installVersionsBuffer, st2, appendComma, COMMA_DELIMITER);
				append(installUrisBuffer, st3, appendComma, COMMA_DELIMITER);
				append(actionsBuffer, st4, appendComma, COMMA_DELIMITER);
				append(failureCodesBuffer, st5, appendComma, COMMA_DELIMITER);
				append(undoableUrisBuffer, st6, appendComma, COMMA_DELIMITER);
				append(transactionalUrisBuffer, st7, appendComma, COMMA_DELIMITER);
				append(additionalCommandForDownloadedUris, additionalCommandTokenizer);
				
				if (!appendComma) {// update value
					appendComma = true;
				}
			} else {
				//if the item is not downloaded, we have to update the additional-commands of the discarded uris
				append(additionalCommandForDescardedUris, additionalCommandTokenizer);
				
				st2.nextToken();
				st3.nextToken();
				st4.nextToken();
				st5.nextToken();
				st6.nextToken();
				st7.nextToken();
			}
		}
		// Undo entries are kept when findUri matches them against the file name of an entry in
		// mapping.
		String undoSequence = receivedProps.getProperty("undoSequence");
		StringTokenizer undoSequenceTokenizer = new StringTokenizer(undoSequence, COMMA_DELIMITER);
		StringBuffer undoSequenceBuffer = new StringBuffer();
		appendComma = false;
		while (undoSequenceTokenizer.hasMoreElements()){
			String uriName = undoSequenceTokenizer.nextToken();
			SlmEntry entry = findUri(mapping, uriName);
			if (entry != null)
			{
				append(undoSequenceBuffer, uriName, appendComma, COMMA_DELIMITER);
				if (!appendComma) {// update value
					appendComma = true;
				}
			}
		}
		
		
		// Any of these may become an empty string when no offered item was downloaded.
		receivedProps.setProperty("cm-names-install", cmNamesBuffer.toString());
		receivedProps.setProperty("installVersions", installVersionsBuffer.toString());
		receivedProps.setProperty("installUris", installUrisBuffer.toString());
		receivedProps.setProperty("action", actionsBuffer.toString());
		receivedProps.setProperty("undoSequence", undoSequenceBuffer.toString());
		receivedProps.setProperty("failure-codes", failureCodesBuffer.toString());
		receivedProps.setProperty("is-undoable", undoableUrisBuffer.toString());
		receivedProps.setProperty("is-transactional", transactionalUrisBuffer.toString());
		
		//remove additional command property 
		receivedProps.remove("additional-exec-command");
		
	}
	
	private void append(StringBuffer buffer, String value, boolean appendComma, String delimiter){
		if (appendComma){
			buffer.append(delimiter);
		}
		buffer.append(value);
	}
	/**
	 * Consumes exactly one token per call, which keeps this list aligned with the cm-name
	 * tokenizer.
	 */
	private void append(StringBuffer buffer, StringTokenizer tokenizer, boolean appendComma, String delimiter){
		String value = tokenizer.nextToken();
		if (value == null){
			return;
		}
		
		if (appendComma){
			buffer.append(delimiter);
		}
		buffer.append(value);
	}
	
	/**
	 * Consumes one token and records it unless it is "NA" (in any case).
	 */
	private void append(List<String> bufferList, StringTokenizer tokenizer){
		String value = tokenizer.nextToken();
		if (value == null || value.equalsIgnoreCase(NOT_DEFINED_STRING)){
			return;
		}
		
		bufferList.add(value);
	}
	
	/**
	 * For each entry in mapping, the cm names listed under corequisites.<cmName> are pulled in
	 * from cmNamesMap and inherit the parent's always-required flag. Because mapping.size() is
	 * re-read on every pass, corequisites appended during the loop are visited too, so their own
	 * corequisites are pulled in as well. Each key is removed once it is read.
	 */
	public final void downloadCorequisitePackages(Properties receivedProps){
		for (int i=0; i < mapping.size();i++){
			SlmEntry entry = mapping.elementAt(i);
			String cmName = entry.getCmName();
			boolean isRequired = entry.isAlwaysRequired();
			String keyToFind = "corequisites".concat(PROPERTY_KEY_SEPARATOR).concat(cmName);
			String prerequisitePackagesProperty = receivedProps.getProperty(keyToFind);
			if (prerequisitePackagesProperty != null){
				receivedProps.remove(keyToFind);
				StringTokenizer st = new StringTokenizer(prerequisitePackagesProperty,COMMA_DELIMITER);
				while(st.hasMoreElements()){
					String prereqCmName = st.nextToken();
					SlmEntry dependentSpb = cmNamesMap.get(prereqCmName);
					if (dependentSpb!= null) {
						putExclusiveEntry(dependentSpb, isRequired);
					}
				}
			}
		}
	}
	
	/**
	 * Remove the entries listed in the excludeUri property of each collected entry
	 * @param receivedProps Properties received from Server
	 */
			
	public final void removeExclusiveUri(Properties receivedProps){
		
		// The size and entries are taken from a clone because removeEntry shrinks mapping during
		// the loop, which would shift the positions being read.
		int size = mapping.size();
		SlmEntriesCollection clonedMapping = (SlmEntriesCollection)mapping.clone();
		for (int i=0; i < size;i++){
			SlmEntry entry = clonedMapping.elementAt(i);
			String cmName = entry.getCmName();
			String keyToFind = "excludeUri".concat(PROPERTY_KEY_SEPARATOR).concat(cmName);
			String excludePackageProperty = receivedProps.getProperty(keyToFind);
			if (excludePackageProperty != null){
				receivedProps.remove(keyToFind);
				StringTokenizer st = new StringTokenizer(excludePackageProperty,COMMA_DELIMITER);
				while(st.hasMoreElements()){
					String excludeCmName = st.nextToken();
					removeEntry(excludeCmName);
				}
			}
		}
	}
	
	/**
	 * Put the SlmEntry and Uris presents in property field in the dataCollection
	 * @param receivedProps Properties received from Server
	 */
	public final void addExclusiveUri(Properties receivedProps){
		// Iterating a copy is needed because putExclusiveEntry removes keys from cmNamesMap, and
		// changing a HashMap while walking its key set would fail the iterator.
		Map<String, SlmEntry> cmNamesMapClone = Collections.synchronizedMap(new HashMap<String,SlmEntry>());
		cmNamesMapClone.putAll(cmNamesMap);
		
		Iterator<String> cmNameEntriesIterator = cmNamesMapClone.keySet().iterator();
		while( cmNameEntriesIterator.hasNext()){
			String cmName = cmNameEntriesIterator.next();
			/* check if I should add this entry */
			if (cmNamesMap.get(cmName) == null){
				continue;
			}
			
			String keyToFind = "excludeUri".concat(PROPERTY_KEY_SEPARATOR).concat(cmName);
			String excludePackageProperty = receivedProps.getProperty(keyToFind);
			if (excludePackageProperty == null) {continue;}
			
			receivedProps.remove(keyToFind);
			StringTokenizer st = new StringTokenizer(excludePackageProperty,COMMA_DELIMITER);
			while(st.hasMoreElements()){
				String excludeCmName = st.nextToken();
				SlmEntry entryToAdd = cmNamesMapClone.get(excludeCmName);
				if (entryToAdd != null){
					putExclusiveEntry(entryToAdd);
				}
			}
		}
	}
	
	
	/**
	 * Static, so it can strip the download-list keys without a filter instance.
	 */
	public static final void cleanupAgentConfigurationFile(Properties receivedProps){
		receivedProps.remove("downloadUris");
		receivedProps.remove("downloadUriVersions");
		receivedProps.remove("uri-signed");
		receivedProps.remove("is-executable");
		receivedProps.remove(FORCE);
		receivedProps.remove("cm-names");
	}
    
	/**
	 * Returns an empty list when all token counts are equal, otherwise a list of keys with differing counts.
	 */
	private List checkCorrectFormat(String[] keys, int[] sizes) {
		
		List<String> errorKeys = new ArrayList<String>();
		int keysLength = keys.length;
		Arrays.sort(sizes);
		
		// After sorting, the smallest count is first and the largest is last, so equal ends mean
		// that all counts match.
		if (sizes[0] == sizes[keysLength-1]){
			return errorKeys;
		}
		int lastParsedSize = sizes[0];
		errorKeys.add(keys[0]);
		for (int i = 1; i < keysLength; i++){
			if (sizes[i] != lastParsedSize){
				lastParsedSize = sizes[i];
				errorKeys.add(keys[i]);
			}
		}
		return errorKeys;
	}

	/**
	 * The entry is built with null parameters, and its local file name is derived from the uri.
	 */
	public void putExclusiveEntry(String uri, boolean isExec, boolean isSigned, String version, String cmName, boolean required) {
		SlmEntry entry = new SlmEntry(uri,isExec,null, getFileName(uri), isSigned,version, cmName);
		entry.setAlwaysRequired(required);
		putExclusiveEntry(entry);
	}

	/**
	 * Ignores an entry whose cm name is already in mapping (ignoring case), so duplicates neither
	 * add twice nor double-count requiredUrisNumber.
	 */
	public void putExclusiveEntry(SlmEntry entry) {
		if (findUriBySpbName(mapping, entry.getCmName()) == -1){
		 	putEntry(entry);
		 	cmNamesMap.remove(entry.getCmName());
		 	if (entry.isAlwaysRequired())requiredUrisNumber++; 
		}
	}
	
	/**
	 * The caller's flag replaces the entry's own before counting; downloadCorequisitePackages
	 * passes the parent's flag here.
	 */
	public void putExclusiveEntry(SlmEntry entry, boolean isRequired) {
		if (findUriBySpbName(mapping, entry.getCmName()) == -1){
		 	cmNamesMap.remove(entry.getCmName());
		 	entry.setAlwaysRequired(isRequired);
		 	putEntry(entry);
		 	if (entry.isAlwaysRequired())requiredUrisNumber++;
		}
	}
	
	/**
	 * Reverses putExclusiveEntry by moving the entry back into cmNamesMap under the given name;
	 * nothing happens when the name is absent.
	 */
	public void removeEntry(String cmName) {
		int index = findUriBySpbName(mapping, cmName);
		if (index != -1){
			SlmEntry  entryToRemove =mapping.elementAt(index);
			mapping.remove(index);
			cmNamesMap.put(cmName, entryToRemove);
			if(entryToRemove.isAlwaysRequired()) requiredUrisNumber--;
		}
	}
	
	/**
	 * The putEntry overloads append without the duplicate check and without touching
	 * requiredUrisNumber or cmNamesMap.
	 */
	public void putEntry(String uri, boolean exec, String parameters, boolean isSigned, String version, String cmName){
		mapping.addElement(new SlmEntry(uri, exec, parameters, getFileName(uri), isSigned,version, cmName));
	}	
	
	public void putEntry(SlmEntry entry){
		mapping.addElement(entry);
	}	
	
	public void putEntry(String uri, boolean exec, String parameters, boolean isSigned, String version){
		mapping.addElement(new SlmEntry(uri, exec, parameters, getFileName(uri), isSigned,version));
	}	
	
	public void putEntry(String uri, boolean exec, String parameters, boolean isSigned){
		mapping.addElement(new SlmEntry(uri, exec, parameters, getFileName(uri), isSigned));
	}	
	
	public void putEntry(String uri, boolean exec, String parameters, boolean isSigned, String version, String cmName, boolean required){
		SlmEntry entry = new SlmEntry(uri, exec, parameters, getFileName(uri), isSigned,version, cmName);
		entry.setAlwaysRequired(required);
		mapping.addElement(entry);
	}	
	
	public final boolean hasParameters() {
		return foundInstallation;
	}

	/**
	 * The number of entries to download, which is the valid range 0 to length()-1 for the position
	 * accessors.
	 */
	public final int length() {
		return mapping.size();
	}

	public final String getUri(int pos) {
		SlmEntry entry = mapping.elementAt(pos);
		return entry.getUri();
	}

	public final boolean isSigned(int pos) {
		SlmEntry entry = mapping.elementAt(pos);
		return entry.isSigned();
	}
	
	public final boolean isAnExecutable(int pos) {
		SlmEntry entry = mapping.elementAt(pos);
		return entry.isExec();		
	}

	/**
	 * Returns the full command line of the entry at the given position: the
	 * local file in the user home followed by its parameters.
	 * 
	 * @return the uri/full command that could be used to execute the
	 *         installation.
	 */
	public final String getFullCommand(int pos) {
		// The local file name already carries the user home prefix added by getFileName; a single
		// space separates it from the parameters.
		StringBuffer sb = new StringBuffer();
		sb.append(getLocalFileName(pos));
		sb.append(" ");
		sb.append(getParameters(pos));
		return sb.toString();
	}
	
	/**
	 * With includeURI, the result is the installer path in the user home: on Unix, home "/home/u"
	 * with "/" gives /home/u/installagent, while on Windows the path to installagent.exe is
	 * wrapped in double quotes. Without it, the result is the parameters of the first entry, so
	 * mapping must not be empty.
	 */
	public final String getFullCommand(boolean includeURI) {
		StringBuffer sb = (environment.isUnix() || !includeURI) ? new StringBuffer() : new StringBuffer("\"");
		if (includeURI) {
			sb.append(userHome);
			sb.append(fileSep);
			sb.append(environment.isUnix()? UNIX_INSTALL_COMMAND : WIN_INSTALL_COMMAND);
			if (!environment.isUnix()) {
				sb.append("\"");
			}
		} else {
			sb.append(getParameters(0));
		}
		return sb.toString();
	}
	
	public final String getLocalFileName(int pos) {
		SlmEntry entry = mapping.elementAt(pos);
		return entry.getFileName();
	}

	public final SlmEntry geEntryAtPos(int pos) {
		SlmEntry entry = mapping.elementAt(pos);
		return entry;
	}
	
	private String getParameters(int pos) {
		SlmEntry entry = mapping.elementAt(pos);
		return entry.getParameters();
	}

	private void setUserHome(String userHome) {
		this.userHome = userHome;
	}

	private void setFileSep(String fileSep) {
		this.fileSep = fileSep;
	}

	public String getAgentVersion() {
		return agentVersion;
	}
	
	public boolean forceAgentInstallation(){
		return forceAgentInstallation;
	}

	/**
	 * Keeps the text after the last '/', prefixed by home and separator: "x/y/a.spb" with home
	 * "/home/u" gives "/home/u/a.spb". A uri with no slash is used whole, and a null home gives
	 * the bare name.
	 */
	public final String getFileName(String uri) {
		StringBuffer sb = new StringBuffer(50);
		String homeDir = environment.getUserHome();
		if (homeDir != null) {
			sb.append(homeDir);
			sb.append(environment.getFileSeparator());
		}
		String fn = uri.substring(uri.lastIndexOf('/') + 1, uri.length());
		sb.append(fn);
		return sb.toString();
	}

	public final List getAdditionalCommandsForDiscardedUris() {
		return additionalCommandForDescardedUris;
	}

	public final List getAdditionalCommandsForDownloadedUris() {
		return additionalCommandForDownloadedUris;
	}

	/**
	 * True when no "installagent" entry is parked in cmNamesMap, either because it was moved into
	 * mapping or because it was never offered; the key lookup is case-sensitive.
	 */
	public final boolean isInstallagentDownloaded() {
		SlmEntry installEntry = cmNamesMap.get("installagent");
		return installEntry == null;
	}

	public int getRequiredUrisNumber() {
		return requiredUrisNumber;
	}
}
