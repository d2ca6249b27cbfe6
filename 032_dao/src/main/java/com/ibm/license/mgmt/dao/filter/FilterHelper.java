/*
 * Builds the WHERE fragment and the prepared statements for filtered, sorted list queries. The
 * getFilteringStmt overloads funnel a container, array or list into one list-based builder, which
 * checks each column name, turns each filter into a SQL condition by its operator with the value
 * written into the text, and joins the conditions with AND. createPreparedStatement adds the ORDER
 * BY from SortedColumnHelper, while createPreparedCountStatement leaves it out. isColumnNameValid
 * is shared with SortedColumnHelper so both accept only identifier characters.
 */
package com.ibm.license.mgmt.dao.filter;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.FixDateFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds static methods for managing filtering.
 */
public class FilterHelper 
{
    /**
     * Copyright message
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    
    /**
     * Tracer
     */
    static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FilterHelper.class);
    
    
    /** 
	 * Wildcard escape string
	 */
	private final static String ESCAPE_LIKE = "\\";
	
	 /**
	  * Private constructor; the class is used only through its static methods.
	  */
	 private FilterHelper () {}
    
    
    /**
	 * Gets the SQL statement part used for filtering
	 * @param append the string used to prepend the WHERE clause
	 * @param afc The filters container object
	 * @return a non empty string element containing the WHERE clause
	 * @throws SlmException if an invalid column name was found
	 */
	@SuppressWarnings("deprecation")
	public static String getFilteringStmt(String append, FiltersContainer afc) throws SlmException
	{
		// A null container yields a single blank so the result can always be concatenated onto
		// base SQL.
		if (afc==null) return " ";
		return getFilteringStmt(append, afc.getFilters());
	}
    
	
	/**
	 * Gets the SQL statement part used for filtering
	 * @param append the string used to prepend the WHERE clause
	 * @param filters the filters to apply
	 * @return a non empty string element containing the WHERE clause
	 * @throws SlmException if an invalid column name was found
	 */
	public static String getFilteringStmt(String append, AbstractFilter[] filters) throws SlmException
	{
		if (filters==null) return " ";
		return getFilteringStmt(append, Arrays.asList(filters));
	}
    
    
    /**
	 * Gets the SQL statement part used for filtering
	 * @param append the string used to prepend the WHERE clause
	 * @param filters the filters to apply
	 * @return a non empty string element containing the WHERE clause
	 * @throws SlmException if an invalid column name was found
	 */
    public static String getFilteringStmt(String append, List<AbstractFilter> filters) throws SlmException
	{
		if (filters==null) return " ";
		
		AbstractFilter item=null;    
		final StringBuffer sb = new StringBuffer();
		
		// The prefix, such as WHERE, is written only when there is at least one filter; an empty
		// list returns a single blank.
		if (filters.size()>0) sb.append (' ' + append + ' ');
		
		for (ListIterator<AbstractFilter> it = filters.listIterator(); it.hasNext(); ) 
		{
			item = it.next();			  

			//reject column names containing characters not allowed in SQL identifiers
			if (!isColumnNameValid(item.getColumnName())){
                trace.jlog("getFilteringStmt", "Invalid column name was found: " + item.getColumnName());
                throw new SlmException("CODIF8101E");
            }
			
			//string operators are translated into a LIKE clause
			if (item.getOperator()=="strContains" || item.getOperator()=="strEndsWith"
					|| item.getOperator()=="strStartsWith" || item.getOperator()=="strEquals" 
					|| item.getOperator()=="strNotContains")
			{
				String col = null;
				String value = null;
				
				//here we set the clause part (CONTAINS, STARTS WITH etc)
				if (item.getOperator()=="strContains" || item.getOperator()=="strNotContains")
				{
					// With an escaped value of a_b, strContains gives '%a\_b%' and strStartsWith
					// gives 'a\_b%'.
					value = "'%" + getLikeEscapedString(item.getEscapedValue()) + "%'"; 
				}
			    else if (item.getOperator()=="strStartsWith")
				{
					value =  "'" + getLikeEscapedString(item.getEscapedValue()) + "%'";
				}		
				else if (item.getOperator()=="strEndsWith")
				{
					value =  "'%" + getLikeEscapedString(item.getEscapedValue()) + "'";
				}
				else if (item.getOperator()=="strEquals")
				{
					// strEquals still goes through LIKE, without wildcards, so escaping keeps %
					// and _ literal.
					value =  "'" + getLikeEscapedString(item.getEscapedValue()) + "'";
				}
				
				//if is case insensitive... we have to use ucase () to do the trick
				if (((Filter)item).isCaseSensitive()) 
				{
					//RTRIM removes trailing spaces
					if (useVarChar(item.getColumnName())){
						// RTRIM drops trailing blanks so fixed-length padding does not keep a
						// pattern such as '%abc' from matching; useVarChar chooses VARCHAR over
						// CHAR for the listed columns.
						col = "RTRIM(VARCHAR(" + item.getColumnName() + ")) ";
					}
					else{
						col = "RTRIM(CHAR(" + item.getColumnName() + ")) ";
					}
				}
				else
				{
					if (useVarChar(item.getColumnName())){
						col = "UCASE(RTRIM(VARCHAR(" + item.getColumnName() + "))) ";
					}
					else{
						col = "UCASE(RTRIM(CHAR(" + item.getColumnName() + "))) ";
					}
                    // The pattern is uppercased too, e.g. UCASE('%abc%'), so it compares against
                    // the UCASE column.
                    value = "UCASE(" + value + ')';
				}
				
				sb.append (' ');
				sb.append (col);
				
				//only STRNOTCONTAINS condition has the NOT
				if (item.getOperator()=="strNotContains") 
				{
					sb.append (" NOT "); //in order to separate this piece from the part above!!
					sb.append (' '); //in order to separate this piece from the part below!!
				}
				
				sb.append (" LIKE ");
				sb.append (value);
				// Declares backslash as the LIKE escape character, matching the escaping done by
				// getLikeEscapedString.
				sb.append (" ESCAPE '");
				sb.append (ESCAPE_LIKE);
				sb.append ("' ");
			}
			//is null or is not null
		 	else if (item.getOperator()=="IS NULL" || item.getOperator()=="IS NOT NULL")
		 	{
		 		sb.append (' ');
		 		// Null tests take no value, only column and operator.
		 		sb.append (item.getColumnName());
		 		sb.append (' ');
		 		sb.append (item.getOperator());
		 	}
		 	else if (item.getOperator()=="IN")
		    {

		 		// Parentheses keep the optional OR ... IS NULL part grouped when the condition is
		 		// joined to others with AND.
		 		sb.append (" (");
		 		sb.append (item.getColumnName());
		 		sb.append (' ');
		 		sb.append (item.getOperator());
		 		sb.append (item.getSQLQuotedValue());

		 		//if the filter includes NULL values
		 		//append the OR ColumnName is NULL part
		 		if (((ArrayFilter)item).isNullIncluded()) 
		 		{
		 			sb.append (" OR ");
		 			sb.append (item.getColumnName());
		 			sb.append (" IS NULL");
		 		}
		 		sb.append (") ");

		    }
		 	else if (item instanceof FixDateFilter)
		 	{
		 		// Checked after IN, so an IN filter never reaches here; fixed-date filters get the
		 		// same optional null grouping.
		 		sb.append (" (");
		 		sb.append (item.getColumnName());
		 		sb.append (' ');
		 		sb.append (item.getOperator());
		 		sb.append (item.getSQLQuotedValue());

		 		//if the filter includes NULL values
		 		//append the OR ColumnName is NULL part
		 		if (((FixDateFilter)item).isNullIncluded()) 
		 		{
		 			sb.append (" OR ");
		 			sb.append (item.getColumnName());
		 			sb.append (" IS NULL");
		 		}
		 		sb.append (") ");

		 	}
		 	//operators like =, <, >
		 	else
		 	{
		 		// Column, operator and quoted value are concatenated with no blank between
		 		// operator and value, so the spacing there comes from getSQLQuotedValue.
		 		sb.append (' ');
		 		sb.append (item.getColumnName());
		 		sb.append (' ');
		 		sb.append (item.getOperator());
		 		sb.append (item.getSQLQuotedValue());
		 	}

		 	//should the AND be appended?
		 	if (it.hasNext()) sb.append (" AND ");

		} //loop

		//return the final string
		sb.append (' ');

		// The trailing blank means the fragment always ends in a space, ready for an ORDER BY to
		// follow.
		return sb.toString();
	
	}
    
    /**
     * Removes all the filters with a given column ID from the filters set
     * Notice that if there are more filters for the same sorted column ID, ALL THEM WILL BE REMOVED
	 * @param filters the container which contains the filters
	 * @param columnName the name of the column of the filters to be deleted
	 * @return true if at least one filter was removed
	 */
     public static boolean removeAllFilters(List<AbstractFilter> filters, String columnName)
	 {
		 // Column names must be non-null and the list modifiable, since matching entries are
		 // removed in place.
		 boolean found = false;
		 for(int i=0; i<filters.size(); i++)
		    if (filters.get(i).getColumnName().equals( columnName ))
		    {
		    	filters.remove(i);
		    	// Stepping back re-examines the element that shifted into slot i, so adjacent
		    	// matches at 2 and 3 are both removed.
		    	i--;
		    	found = true;
		    }
		 
		 return found;
	 }
     
    /**
     * Scrollable, read-only cursor over a snapshot; holdability is set on the connection, so
     * cursors on it close at commit.
     */
    public static PreparedStatement createPreparedStatement(Connection con, String sql) throws SQLException 
    {
    	PreparedStatement stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    	con.setHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT);
    	return stmt;
    }

    public static PreparedStatement createPreparedStatement(Connection con, String baseSql, String append, FiltersContainer fc) 
    		throws SQLException, SlmException 
    		{
    	PreparedStatement stmt = null;

    	// Without a container the base SQL is prepared unchanged with the default cursor type.
    	if (fc == null)
    		stmt = con.prepareStatement(baseSql);
    	else 
    	{
    		// append prefixes the filter fragment, while ordering is always prefixed with ORDER
    		// BY.
    		String sql = baseSql
    		+ getFilteringStmt(append, fc) 
    		+ SortedColumnHelper.getSortOrderStmt("ORDER BY", fc);

    		stmt = createPreparedStatement(con, sql);
    	}

    	return stmt;
    }

    public static PreparedStatement createPreparedCountStatement(Connection con, String baseSql, String append, 
    		FiltersContainer fc) throws SQLException, SlmException
    		{
    	PreparedStatement stmt = null;

    	if (fc==null)
    		stmt = con.prepareStatement(baseSql);
    	else
    	{
    		// Counting needs no ordering, so only the filter fragment is added.
    		String sql = baseSql + getFilteringStmt(append, fc);
    		stmt = createPreparedStatement(con, sql);
    	}

    	return stmt;
    		}
    
	/**
	 * Applies proper escaping to the string passed as argument
	 * @param s The string to be escaped
	 * @return an escaped string
	 */
	private static String getLikeEscapedString(String s)
	{
		//NOTE: \ must be the first char to be replaced, otherwise you'll play with 
		//escaped characters
		String escapedString = null;
		
		escapedString = s.replace("\\", "\\\\");
		// Example: a\b%c_ becomes a\\b\%c\_ .
		escapedString = escapedString.replace("%", "\\%");
		escapedString = escapedString.replace("_", "\\_");
		
		return escapedString;
	}
	
	/**
	 * Determines if the columnName string is safe and valid enough to be
	 * used into a SQL string.
	 * Calls with strings representing well known names, like client_id are
	 * allowed and will return true. Characters are valid when in the
	 * range [a-zA-Z.0-9_].
	 * @param columnName the column name
	 * @return true when the column name is valid
	 */
	public static boolean isColumnNameValid(String columnName)
	{
        
		// Null or blank names are rejected.
		if(columnName==null) return false;
		
		//Trim all before any validation
		String trimmedColumnName = columnName.trim();
		
		if(trimmedColumnName.length()==0) return false;
	 
		// Deleting every allowed character leaves nothing only when the name uses letters, digits,
		// dots and underscores: sw.name_1 leaves "" and passes, a-b leaves "-" and fails. Padding
		// is trimmed here, but callers insert the untrimmed name.
		String ok = trimmedColumnName.replaceAll("[a-zA-Z\\.0-9_]", "");
		
		if(ok.length()==0) return true;
        
        return false;
	}
    
	/**
	 * Checks if using the Varchar() method is needed for the given column name
	 * @param columnName The column name to be checked
	 * @return true if the column name must be parsed using varchar() method in the filtering SQL statement
	 */
    private static boolean useVarChar(String columnName)
	{
		// Case-insensitive match against a fixed set of columns; every other column is cast with
		// CHAR.
		return (columnName.equalsIgnoreCase("sware.install_path") 
				|| columnName.equalsIgnoreCase("product_name_full")
				|| columnName.equalsIgnoreCase("shared.exported_directory") 
				|| columnName.equalsIgnoreCase("exported_directory") 
				|| columnName.equalsIgnoreCase("mount_point") 
				|| columnName.equalsIgnoreCase("scope") 
				|| columnName.equalsIgnoreCase("prod_inv.scope")
				|| columnName.equalsIgnoreCase("scope")
				|| columnName.equalsIgnoreCase("swproduct_name_full")
				|| columnName.equalsIgnoreCase("component.component_name_full")
			   );
	}
}
