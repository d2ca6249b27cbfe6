package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * This class implements the NamingEnumeration interface for the ERMA DirContext.
 */
public class ERMASearch implements NamingEnumeration {
    
	private static final String UNABLE_TO_GET_NEXT = "com.ibm.erma.jndi.ERMASearch.UNABLE_TO_GET_NEXT";
	
	/**
	 * Zero means no result or one already destroyed; close clears it together with ermaPdu.
	 */
	private long ermaResult = 0;
    protected ERMAWrapper erma = null;
    protected long ermaPdu = 0;
    protected int entryIndex = 0;
    protected boolean endOfEnumeration = false;
  
	/*
	 * Wraps an ERMA result and its PDU; the first entry is skipped
	 * if it is a "USER RECON" warning.
	 */
    public ERMASearch(ERMAWrapper wrapper, long result) {
    	
        erma = wrapper;
        ermaResult = result;
        
        // With a zero result ermaPdu stays 0, so hasMore is false from the start and next throws.
        if (ermaResult != 0) {
            ermaPdu = ERMAWrapper.resultGetPdu(ermaResult);
            entryIndex = 0;
            
            // Handle USER RECON warning
            long entry;
            // Only the first entry is checked; a USER RECON entry there is skipped, so a
            // three-entry PDU yields at most two results.
            if ((entry = ERMAWrapper.pduGetEntry(ermaPdu, entryIndex)) != 0) {
            	String entryType = ERMAWrapper.entryGetType(entry);
            	String entryName = ERMAWrapper.entryGetName(entry);
            	if ("USER".equals(entryType)
            			&& "RECON".equals(entryName)) {
					entryIndex++;
				}
            }
           
            Logger.getInstance().logText(Level.DEBUG_MID, this, "ERMASearch",
					"ermaPdu = " + ermaPdu + ", pduNumEntries = "
							+ ((ermaPdu == 0) ? "<PDU = 0>" : String.valueOf(ERMAWrapper.pduNumEntries(ermaPdu)))			
						    + ", startIndex = " + entryIndex);
        }
    }


	/**
     * Construct the search enumeration. The third argument is ignored.
     */
    public ERMASearch(ERMAWrapper wrapper, long result, String attributes) {
        this(wrapper, result);
    }
    
    
    /**
     * Close this enumeration and dispose of the result object.
     */
    public void close() {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "ermaResult = " + ermaResult);
       
        // The guard makes close safe to repeat; clearing ermaPdu makes later nextElement calls
        // return null and hasMoreElements false.
        if (ermaResult != 0) {
            ERMAWrapper.resultDestroy(ermaResult);
            ermaResult = 0;
            ermaPdu = 0;
        }
    }
    

    /** 
     * JNDI services routine that simply calls hasMoreElements().
     * 
     * @return boolean True if there are more elements to be retrieved.
     */
    public boolean hasMore() {
    	boolean hasMore = hasMoreElements();
        return hasMore;
    }


    /**
     * Returns the next SearchResult from the enumeration. If no result
     * could be obtained before the end of the enumeration, throw an exception.
     */
    public Object next() throws NamingException {
        Object elem = nextElement();
        // A null from skipping bad entries up to the end is returned as is; a null after close or
        // from a zero result throws instead.
        if (elem == null && !endOfEnumeration) {
			throw new ERMANamingException(UNABLE_TO_GET_NEXT, new Object[0]);
		}
        return elem;
    }


    /**
     * Returns the next SearchResult from the enumeration.
     */
    public Object nextElement() {
        boolean done = false;
        SearchResult sr = null;
        // The count is taken once per call; a zero PDU counts as no entries.
        int nPduEntries = ((ermaPdu == 0) ? 0 : ERMAWrapper.pduNumEntries(ermaPdu));
        
        if (ermaPdu == 0) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "nextElement", "erma PDU = 0");
			return null;
		}

        // A new set per call, so attributes never carry over between results.
        Attributes attSet = new BasicAttributes();

        // outer loop allows for continuation in case of bad entry
        while (!done && (entryIndex < nPduEntries)) {
            long entry;
            
			// The post-increment leaves entryIndex past this entry, hence entryIndex - 1 in the
			// logs; a failed entry is skipped and the loop tries the next, so one call can use up
			// several entries.
			if ((entry = ERMAWrapper.pduGetEntry(ermaPdu, entryIndex++)) != 0) {
				String userName = ERMAWrapper.entryGetName(entry);
				String entryType = ERMAWrapper.entryGetType(entry);
				
				if (userName == null || entryType == null) { // if entry error, go to next entry 
					continue;
				}
				
				int nEntryAttributes = ERMAWrapper.entryNumAttributes(entry);
				
				// attribute loop
				for (int attribIndex=0; attribIndex < nEntryAttributes; attribIndex++) {
					long attrib;
					
					if ((attrib = ERMAWrapper.entryGetAttribute(entry, attribIndex)) != 0) {
						String attrName = ERMAWrapper.attributeGetName(attrib);
						int nAttrValues = ERMAWrapper.attributeNumValues(attrib);
						
						// attributes without values are skipped
						if (nAttrValues > 0) {
							Attribute attr = new BasicAttribute(attrName);
							for (int valueIndex=0; valueIndex < nAttrValues; valueIndex++) {
								String value = ERMAWrapper.attributeGetValue(attrib, valueIndex);
								// Empty values are dropped, but an attribute whose values are all
								// empty is still added with no values.
								if (value.length() != 0) { // do not add an empty value 
									attr.add(value);
								}
							}
							// A second attribute with the same name replaces the earlier one.
							attSet.put(attr);
						} else { // report invalid attributes without values
							Logger.getInstance().logText(Level.DEBUG_MID, this, "nextElement",
										"ignoring attr[" + attribIndex + "] with no value, name=" + attrName);
						}
					} else { // error getting this attribute
						Logger.getInstance().logText(Level.DEBUG_MIN, this, "nextElement",
								"erma entryGetAttribute failed, Entry [" + (entryIndex - 1) + "] attribIndex " + attribIndex);
					}
				} // attrib loop

				// done with all attributes
				sr = new SearchResult(userName, null, null);
				// Put after the entry's own attributes, so it overrides any entry attribute named
				// "objectclass".
				attSet.put(OBJECT_CLASS, entryType);
				sr.setClassName(entryType);
				sr.setAttributes(attSet);

				Logger.getInstance().logText(Level.DEBUG_MAX, this, "nextElement",
						"returning SearchResult: userName=" + userName + ", objectclass=" + entryType);
				done = true;
            } else {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "nextElement",
						"PDU Get Entry [" + (entryIndex - 1) + "] failed");
			}
        }
        
        // end of last entry, no more to get
		if (entryIndex == ERMAWrapper.pduNumEntries(ermaPdu)) {
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "nextElement",
						"ermaPdu = " + ermaPdu + ", entryIndex = " + entryIndex + " == pduNumEntries: close results");
			endOfEnumeration = true;
			close(); // releases the ERMA result
		}
        
        return sr;
    }


    /**
     * Check if more elements can be enumerated.
     */
    public boolean hasMoreElements() {
    	// After close ermaPdu is 0, so this stays false.
    	boolean bMore = (ermaPdu == 0) ? false : (entryIndex < ERMAWrapper.pduNumEntries(ermaPdu));
    	if (!bMore) {
    		Logger.getInstance().logText(Level.DEBUG_MAX, this, "hasMoreElements", "returning false");
    		if (ermaPdu != 0) {
    			Logger.getInstance().logText(Level.DEBUG_MAX, this, "hasMoreElements", "pdu=" + ermaPdu + 
    						", entryIndex = " + entryIndex + ", pduNumEntries = " + ERMAWrapper.pduNumEntries(ermaPdu));
    			endOfEnumeration = true;
    		}
    		close(); // releases the ERMA result
    	}
    	return bMore;
    }


    protected static final String OBJECT_CLASS = "objectclass";

}
