/*
 * Parses a DAML XML stream with SAX and feeds the results to a DAMLContextSearchResponseStore that
 * another thread reads. Each entry completed under a SearchResponse is put into the store. An
 * LDAPResult turns the bind or search response into an exception through setLdapResponse.
 * End-of-data markers are queued when SearchResponse, LDAPMessage or the document closes, and
 * again after doParse finishes. Parse and I/O failures are stored rather than thrown, so the
 * reader meets them in get(), and endElement learns each element's context from elementNameStack.
 */
package com.ibm.daml.jndi;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.SearchResponse;
import com.ibm.daml.xml.DAMLSAXParser;
import com.ibm.directory.Attribute;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class DAMLContextSearchResponseHandler extends DAMLSAXParser
{
	/**
	 * Shared with the reading thread; every entry, stored exception and end marker from this parse
	 * passes through it.
	 */
	private DAMLContextSearchResponseStore entryStore;
	
	/**
	 * Counts only the SearchResponse entries handed to the store; the total is logged when
	 * SearchResponse closes.
	 */
	private int entryCount = 0;
	
	DAMLContextSearchResponseHandler(	InputStream parseInput,  
										  	DAMLContextSearchResponseStore entryStore) throws SAXException
	{
		super(parseInput);
		this.entryStore = entryStore;
		return;
	}
	
	/**
	 * Never lets a SAXException or IOException escape: each is logged and put into the store, and
	 * the finally block then queues the end marker, so the exception sits ahead of that marker for
	 * the reader.
	 */
	public void doParse() throws SAXException, IOException {
	    try { 
	        super.doParse();
	    } catch (SAXException e) {
	        Logger.getInstance().logException(Level.DEBUG_MIN, this, "doParse", e, e.getMessage() );
            entryStore.storeParsingException(e);
        } catch (IOException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "doParse", e, e.getMessage() );
            entryStore.storeParsingException(e);
        } finally {
            setDone();
	    }
	}
	
	/**
	 * Moves the collected object classes and attributes onto operationEntry, then hands it either
	 * to the store (SearchResponse) or to the AddRequest; any other operation type receives
	 * nothing. Empty or null lists are not set, so operationEntry keeps whatever it already held
	 * for them.
	 */
	protected void endEntry( Operation element )
	{
		if ( null != entryObjectClassList && !entryObjectClassList.isEmpty() ) {
			// Add the object classes to the DAMLEntry	        
			operationEntry.setObjectClasses( entryObjectClassList );			
		}

		if ( null != entryAttributeList && !entryAttributeList.isEmpty() ) {
			// Add the attributeList to the DAMLEntry
			operationEntry.setAttributes( entryAttributeList );		    
		}
		if ( element instanceof SearchResponse )  {
			//Store in the Entry store
			entryStore.put( operationEntry );
			++entryCount;
		}
		else if ( element instanceof AddRequest ) {
			// Set the entry on the AddRequest
			((AddRequest)element).setEntry( operationEntry );
			
		}		
		// Clears all per-entry state so the next entry starts from null instead of adding to this
		// one.
		operationEntry = null;
		entryObjectClassList = null;
		entryAttributeList = null;
		entryAttribute = null;
		entryAttrValueList = null;
		
	}
	
	public void endElement(String nameSpaceURI, String name,
			String qName) throws SAXException {
		
		if ( bDebug ) {
			printEndElement(name);
		}
		
		
		// Popped before the dispatch, so every peek() below sees the enclosing element; closing
		// oc-value inside objectclass, for example, leaves objectclass on top.
		if ( ! elementNameStack.isEmpty() )
			elementNameStack.pop();
		// The result code goes to the store as a mapped exception; bindResponse is checked before
		// searchResponse.
		if ( name.compareTo("LDAPResult") == 0 ) {
			if ( null != bindResponse )
				entryStore.setLdapResponse(bindResponse);
			else if ( null != searchResponse )
				entryStore.setLdapResponse(searchResponse);
		}
		else if ( name.compareTo("AddRequest") == 0 ) {
			//Add the AddRequest to the LDAP Message obj
			LDAPmessages.addOperation(addRequest);
			addRequest = null;
			currentOperation = "";
		}
		else if ( name.compareTo("DeleteRequest") == 0 ) {
			//Add the DeleteRequest to the LDAP Message obj
			LDAPmessages.addOperation(deleteRequest);
			deleteRequest = null;
			currentOperation = "";
		}
		else if ( name.compareTo("ModifyRequest") == 0 ) {
			LDAPmessages.addOperation(modifyRequest);
			modifyRequest = null;
			currentOperation = "";
		}
		else if ( name.compareTo("Modification") == 0 ) {
			modification = null; 
		}
		else if ( name.compareTo("CompareRequest") == 0 ) {
			//Add the CompareRequest
			LDAPmessages.addOperation(compareRequest);
			compareRequest = null;
			currentOperation = "";
		}
		else if ( name.compareTo("SearchRequest") == 0 ) {
			LDAPmessages.addOperation(searchRequest);
			searchRequest = null;
			currentOperation = "";
		}
		else if ( name.compareTo("BindRequest") == 0 ) {
			LDAPmessages.addOperation(bindRequest);
			bindRequest = null;
			currentOperation = "";
		}
		else if ( name.compareTo("BindResponse") == 0 ) {
			LDAPmessages.addOperation(bindResponse);
			bindResponse = null;
			currentOperation = "";
		}
		else if ( name.compareTo("SearchResponse") == 0 ) {
			// Besides recording the operation, closing SearchResponse queues the end marker, after
			// which the reader stops taking from the store.
			LDAPmessages.addOperation(searchResponse);
			searchResponse = null;
			currentOperation = "";
			// mark the end of the search data in the entry store
			setDone();  
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "endElement", "last search entry received, entryCount=" + entryCount);

		}
		else if ( name.compareTo("AddResponse") == 0 ||
				name.compareTo("DeleteResponse") == 0 ||
				name.compareTo("ModifyResponse") == 0 ||
				name.compareTo("CompareResponse") == 0) {
			//Fill the other operations
			LDAPmessages.addOperation(LDAPResponse);
			LDAPResponse = null;
			currentOperation = "";
		}
		else if ( name.compareTo("Filter") == 0 ) {
			// Only a Filter directly inside SearchRequest sets the request filter from the
			// And/Or/Not aggregate; the filter state is cleared whatever the parent was.
			String contextElementName = (String) elementNameStack.peek();
			if (contextElementName.compareTo("SearchRequest") == 0 ) {
			
				if (searchRequest != null && aggrFilter!= null)
				searchRequest.setFilter(aggrFilter); 
			}	
			aggrFilter = null;
			subStringFilter = null;
			currentOperation = "";
		}
		else if ( name.compareTo("oc-value") == 0 ) {
			String contextElementName = (String) elementNameStack.peek();
			if ( contextElementName.compareTo("objectclass") == 0 ) {
				if (entryObjectClassList == null)
					return;
				entryObjectClassList.add( charContent.toString() );
			}
		}
		else if ( name.compareTo("objectclass") == 0 ) {
			String contextElementName = (String) elementNameStack.peek();
			if ( contextElementName.compareTo("entry") == 0 ) {
				if (entryObjectClassList == null)
					return;
				// Skips whitespace-only text, so an objectclass whose names arrived as oc-value
				// children adds no blank name.
				if ( charContent.toString().trim().length() != 0 )
			        entryObjectClassList.add( charContent.toString() );
			}
		}
		else if ( name.compareTo("Substring") == 0 ) {
			//This is for the 'Filter' construct in search Request
			String topContext  = (String)elementNameStack.peek();
			if ( topContext.compareTo("Filter") == 0 ) {
				searchRequest.setFilter(subString);
				subString = null;
			}
			else if ((topContext.compareTo("And") == 0) || (topContext.compareTo("Or") == 0) || 
					 (topContext.compareTo("Not") == 0) ) {
				if (aggrFilter == null)
					return;
				// The stack is cloned because it keeps changing as parsing goes on; the copy
				// records the path of nested And/Or/Not elements this substring sits under.
				aggrFilter.addFilter( (Stack)elementNameStack.clone(), subString );
				subString = null;
			}
		}
		else if ( name.compareTo("SubstringFilter") == 0 ) {
			String contextElementName = (String)elementNameStack.peek();
			if ( contextElementName.compareTo("Substring") == 0 ) {
				if (subString == null)
					return;
				subString.addSubStringFilter(subStringFilter);
				subStringFilter = null;
			}
		}
		else if (name.compareTo("Initial") == 0 || 
				name.compareTo("Any") == 0 ||
				name.compareTo("Final") == 0) {
			String contextElementName = (String)elementNameStack.peek();
			if ( contextElementName.compareTo("SubstringFilter") == 0 ) {
				if (subStringFilter == null)
					return;
				subStringFilter.addInitialAnyFinal(name, charContent.toString());
			}
		}
		else if ( name.compareTo("attr") == 0 ) {
			String contextElementName = (String)elementNameStack.peek();
			if ( contextElementName.compareTo("entry") == 0 ) {
			    //Attribute is finished add the
				// attribute to the entryAttributeList
				// of the entry
				entryAttribute.setValues(entryAttrValueList);
				entryAttributeList.add(entryAttribute);
			}
			else if ( contextElementName.compareTo("Modification") == 0 ) {
				Attribute modificationAttr = modification.getAttribute();
				if (modificationAttr == null)
					return;
				modificationAttr.setValues(modificationAttrValueList);
				modifyRequest.addModification(modification);
				modificationAttrValueList = null;
			}
		}
		else if ( name.compareTo("value") == 0 ) {
			// Looks two levels up without losing the stack: for entry > attr > value the pop
			// yields attr, peek sees entry, and attr is pushed back.
			String firstContextElementName = (String)elementNameStack.pop();
			String secondContextElementName = (String)elementNameStack.peek();
			elementNameStack.push(firstContextElementName);
			if ( secondContextElementName.compareTo("entry") == 0 ) {
				if (entryAttrValueList == null)
					return;
				entryAttrValueList.add( charContent.toString() );
			}
			if ( secondContextElementName.compareTo("Modification") == 0 ) {
				if (modificationAttrValueList == null)
					return;
				modificationAttrValueList.add( charContent.toString() );
			}
		}
		else if ( name.compareTo("AttributeName") == 0 ) {
			String topContext = (String)(elementNameStack.peek());
			if ( topContext.compareTo("SearchRequest") == 0 ) 
			{
				if (searchRequest == null)
					return;
				searchRequest.addAttrName(charContent.toString());
			}
			else if ( topContext.compareTo("Present") == 0 ) 
			{
				if (present == null)
					return;
				present.setAttributeName(charContent.toString());
				// A Present test outside any aggregate filter becomes the whole search filter;
				// otherwise it is added to aggrFilter under the path of its enclosing elements.
				if(nestedAggregateFilter() == null && searchRequest != null)
					searchRequest.setFilter(present);
				else		 	
				{
					if (aggrFilter != null)
					{
						// Present is popped while cloning so the recorded path ends at its
						// aggregate parent (Filter, And rather than Filter, And, Present), then
						// pushed back to keep the stack matched with the open elements.
						String tempTopContext = (String)(elementNameStack.pop());
						aggrFilter.addFilter((Stack)elementNameStack.clone(), present);
						elementNameStack.push(tempTopContext);
					}
					else
						return;
				}
				present = null;
			}
		}
		else if ( name.compareTo("entry") == 0 ) {
			// Finish the entry and add it to the respective operation
			String contextElementName = (String)elementNameStack.peek();

			// Only entries inside AddRequest or SearchResponse are finished; an entry under any
			// other parent is left as built.
			if ( contextElementName.compareTo("AddRequest") == 0 ) {
				endEntry( addRequest );
			}
			else if ( contextElementName.compareTo("SearchResponse") == 0 ) {
				endEntry( searchResponse );
			}
		} else if (name.compareTo("LDAPMessage") == 0 ) {
			setDone();
		}
			
		// Clears the collected character text so the next element's content starts empty.
		charContent.setLength(0);
	}// end endElement
	
	/**
	 * Queues an end marker at document end too, so a stream without a SearchResponse still gives
	 * the reader its marker.
	 */
	public void endDocument() throws SAXException
	{
	    Logger.getInstance().logText(Level.DEBUG_MAX, this, "endDocument", "entry");
		if ( bDebug ) {
			printEndDocument();
		}
		
		setDone();
	}
	
    /**
     * Can run several times for one document (SearchResponse, LDAPMessage, endDocument, doParse);
     * get() stops at the first marker, and put() ignores further ones once the reader has taken
     * it.
     */
    private void setDone()
    {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "setDone", "entry (no longer calling close");
        entryStore.setLastDataReceived();
    }

	public void close()
	{
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "close parseInput");
		super.close();
	}
    
    /**
     * Rethrowing turns a recoverable parse error into a stopped parse; doParse then stores the
     * exception for the reader.
     */
    public void error(SAXParseException e) throws SAXException
    {
        Logger.getInstance().logException(Level.DEBUG_MIN, this, "error", e, getLocationString(e) + " : " + e.getMessage() );
        throw e;
    }
    
    /**
     * Logged with its location and rethrown, so doParse stores it like any other parse failure.
     */
    public void fatalError(SAXParseException e) throws SAXException
    {
        Logger.getInstance().logException(Level.DEBUG_MIN, this, "fatalError", e, getLocationString(e) + " : " + e.getMessage() );
        throw e;
    }
	
}
