package com.ibm.dsml2.jndi;

import com.ibm.dsml2.logging.Logger;
import com.ibm.dsml2.parser.Attr;
import com.ibm.dsml2.parser.SearchResultEntry;

import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * Adapts an enumeration of parsed DSML results into a JNDI NamingEnumeration whose elements are
 * SearchResult objects.
 */
class SearchResultEnumeration implements NamingEnumeration {

	private Enumeration entries;
	
	SearchResultEnumeration(java.util.Enumeration searchResultEntries) {
		Logger.logDebug(this,  "Creating a search result enumeration");
		entries = searchResultEntries;
	}

	/**
	 * Returns next element in the enumeration
	 * @return SearchResult element of the enumeration
	 * @exception NamingException if an exception occurs in the next method
	 */
	public Object next() throws NamingException {
    	
		Object result = null;
		// The source holds either SearchResultEntry objects or Exceptions. An Exception is
		// rethrown as MalformedResponseException, so the caller sees the failure at the point in
		// the stream where it occurred.
		Object nextElement = entries.nextElement();
		if ( nextElement instanceof SearchResultEntry) {				
			result = getSearchResult((SearchResultEntry) nextElement);
		} else if (nextElement instanceof Exception) {
			Exception e = (Exception) nextElement;
	        throw new MalformedResponseException(e.getMessage(), e);    		            
		}
		
        // Any element that is neither type yields null.
        return result;
	}

	/**
	 * Checks whether the enumeration has more elements
	 * @return true if there are more elements to retrieve
	 * @exception NamingException if an exception occurs in the hasMore method
	 */
	public boolean hasMore() throws NamingException {
		Logger.logDebug(this, "[hasMore] " + entries.hasMoreElements());
		return(entries.hasMoreElements());
	}

	/**
	 * Releases resources of the enumeration
	 * @exception NamingException if an exception occurs in the close method
	 */
	public void close() throws NamingException {
		return;
	}

	/**
	 * Checks whether the enumeration has more elements
	 * @return true if there are more elements to retrieve
	 */
	public boolean hasMoreElements() {
		Logger.logDebug(this, "[hasMoreElements] " + entries.hasMoreElements());
		return(entries.hasMoreElements());
	}

	/**
	 * Returns next element in the enumeration
	 * @return Object element of the enumeration
	 */
	public Object nextElement() {
		Object result = null;
		try {
			// nextElement cannot declare NamingException, so a failing element is only logged at
			// debug level and comes back as null.
			result = next();
		} catch (NamingException e) {
			Logger.logDebug(this,"Exception in next:"+e);
		}
		return result;
	}

	/**
	 * Converts a DSML entry to JNDI SearchResult entry
	 * @param entry DSML search result entry 
	 * @return SearchResult JNDI search result entry
	 * @exception NamingException if an exception occurs in the getSearchResult method
	 */
	private SearchResult getSearchResult(SearchResultEntry entry) throws NamingException {
		Logger.logDebug(this, "[getSearchResult] " + entry.getDn());

		SearchResult result = null;
		if( entry != null ) {
			Attributes attributes = new BasicAttributes();
			Enumeration attrs = entry.enumerateAttr();		

			while (attrs.hasMoreElements() ) {
				Attr attr = (Attr) attrs.nextElement();
				Attribute attribute = new BasicAttribute(attr.getName());					
				// Decoding depends on the attribute name, so one decoder is built per attribute
				// and reused for all of its values.
				DSML2ValueEncoder decoder = new DSML2ValueEncoder(attr.getName());
				Enumeration values = attr.enumerateValue();
								
				while ( values.hasMoreElements() ) {
					// Each value must be a String. All values of one attribute go into the same
					// BasicAttribute.
					attribute.add(decoder.decode((String)values.nextElement()));
				}
				
				attributes.put(attribute);
			}
			// The entry DN becomes the result name. The bound object is null because only
			// attributes are returned.
			result = new SearchResult(entry.getDn(),null,attributes);						
		} 
		return result;		
	}

}
