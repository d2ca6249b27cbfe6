package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

/**
 * This class represents aggregate filter
 * filter is an aggregate filter iff
 * <li> filter.filterType in {And, Or,Not} </li>
 * <li> filter.component is a filter </li>
 */
public class AggregateFilter extends Filter {
    /** aggregate filters are composed of individual filters */
    private Collection<Filter> filterElement = null;

    /**
     * getFilter returns this same list, so anything a caller adds through it becomes part of the
     * filter.
     */
    public AggregateFilter() {
        filterElement = new ArrayList<Filter>();
    }    
    
    public void addFilter(Filter element)
    {
    	filterElement.add (element);
    }
    
    /**
     * Pops names from the caller's stack down to and including the nearest Filter name, so the
     * caller's stack is changed. Example: for a bottom-to-top stack of Filter, And, Or, the names
     * Or, And and Filter are popped, and And ends up on top of revContextEle.
     */
    public void addFilter(Stack<String> contextElement, Filter element)
    {
    	Stack<String> revContextEle = new Stack<String>();
    	String currentElement = null;
    	boolean matchFound = false;

    	// reverse the context up to the enclosing Filter element
    	while (! contextElement.isEmpty())
    	{
    		currentElement = contextElement.pop();
    		if (DsmlConstants.FILTER.equals (currentElement))
    		{
    			break;
    		}
    		revContextEle.push (currentElement);
    	}

    	Collection<Filter> aggrFilter = getFilter();

    	// The first element of an empty aggregate is added directly at this level.
    	if (aggrFilter.isEmpty())
    	{
    		aggrFilter.add (element);
    		return;
    	}

    	// Walks from the outermost remaining name inward, entering the first child whose type
    	// matches. If no child matches any remaining name, the element is not added anywhere.
    	while (! revContextEle.isEmpty())
    	{
    		currentElement = revContextEle.pop();
    		for (Iterator<Filter> it = aggrFilter.iterator(); it.hasNext();)
    		{
    			Filter filter = it.next();
    			matchFound = false;

    			// Names are compared exactly with the DsmlConstants filter names. A name matching
    			// none of them never selects a child.
    			if ( currentElement.compareTo (DsmlConstants.FILTER_AND) == 0)
    			{
    				if (filter instanceof AndFilter)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_OR) == 0)
    			{
    				if (filter instanceof OrFilter)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_NOT) == 0)
    			{
    				if (filter instanceof NotFilter)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_EQUALITY_MATCH) == 0)
    			{
    				if (filter instanceof EqualityMatch)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_SUBSTRING) == 0)
    			{
    				if (filter instanceof SubString)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_GREATER_OR_EQUAL) == 0)
    			{
    				if (filter instanceof GreaterOrEqual)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_LESS_OR_EQUAL) == 0)
    			{
    				if (filter instanceof LessOrEqual)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_PRESENT) == 0)
    			{
    				if (filter instanceof Present)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_APPROX_MATCH) == 0)
    			{
    				if (filter instanceof ApproximateMatch)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			else if (currentElement.compareTo (DsmlConstants.FILTER_EXT_MATCH) == 0)
    			{
    				if (filter instanceof ExtensibleMatch)
    				{ matchFound = true;}
    				else
    				{ matchFound = false; } // try elsewhere.
    			}
    			if (matchFound)
    			{
    				if ((filter instanceof AggregateFilter ))
    				{
    					aggrFilter = ((AggregateFilter) filter).getFilter();
    					if (aggrFilter.isEmpty())
    					{
    						aggrFilter.add (element);
    						return;
    					}
    					// When no deeper names remain, the element belongs to the matched child
    					// itself.
    					if (revContextEle.isEmpty())
    					{
    						aggrFilter.add (element);
    						return;
    					}
    					else
    					{
    						currentElement = revContextEle.pop();
    						it = aggrFilter.iterator();
    						continue;
    					}
    				}
    				else	// it's not aggregate
    				{
    					aggrFilter.add (element);
    					return;
    				}

    			} // end IF matchfound
    		} // end FOR
    	} // end WHILE
    }
    
    /**
     * Get the list of criteria fields contained in this filter.
     * @return the list of individual filters which make up an aggregate filter.
     */
    public Collection<Filter> getFilter() {
        return filterElement;
    }

}
