package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.ui.framework.ColumnSortDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Serializes and deserializes sort criteria for specific tables.
 *
 * @see com.ibm.ui.framework.ColumnSortDescriptor
 * @see com.ibm.license.mgmt.ui.report.AbstractSerializer
 */
public class TableSortSerializer extends AbstractSerializer
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Key prefix that marks an entry as sort criteria, so sort entries can share one properties
     * map with other entry kinds and be told apart by isSortKey.
     */
    private static final String SORT_PREFIX = "s";
    
    private static final TraceHandler.TraceFeeder tracer =
        new TraceHandler.TraceFeeder(TableSortSerializer.class);
    
    /**
     * Serializes sorting criteria in a properties map for a named table.
     * <p><code>sortCriteria</code> is an ordered array of column sort descriptors.
     * The order of entries in this array is preserved in the serialized form.</p>
     * @param tableName A name of the table for which the sort criteria are generated.
     * @param sortCriteria An array of sort criteria for tableName.
     * @return A map of key, values describing the sorting criteria of the named table.
     * @throws IOException If serializing sorting criteria for named table fails.
     */
    public Map<String, String> serializeSort(String tableName,
                                             ColumnSortDescriptor[] sortCriteria)
                                   throws IOException
    {
        // sortCriteria must not be null; an empty array yields an empty map.
        tracer.entry("serializeSort");
        
        HashMap<String, String> sortMap = new HashMap<String, String>();
        
        tracer.jdebug("serializeSort", "Serializing sort criteria for table " + tableName);
        
        // The name is checked before any key is built, so an invalid name never produces a partly
        // filled map.
        if (!isValidName(tableName))
            throw new IOException("Table name " + tableName + " cannot be correctly serialized");
        
        // The loop index is stored with each entry, so extractSort can rebuild the original order
        // from an unordered map.
        for (int i = 0; i < sortCriteria.length; i++)
        {
            ColumnSortDescriptor descriptor = sortCriteria[i];
            // The key depends only on table and column, so two descriptors for the same column
            // overwrite each other and the later position wins.
            String sortKey = generateSortKey(tableName,
                                             descriptor.getColumnName());
            String sortValue = encodeProperties(descriptor.isAscending(),
                                                i);
            
            sortMap.put(sortKey, sortValue);
        }
        
        tracer.exit("serializeSort");
        
        return sortMap;
    }
    
    /**
     * Removes sorting criteria from a properties map for a named table.
     * @param tableName A name of the table for which the sort criteria are removed.
     * @param properties The user profile from which the named table sorting
     * criteria are removed.
     */
    public void removeSort(String tableName,
                           Map<String, String> properties)
    {
        tracer.entry("removeSort");
        
        tracer.jdebug("removeSort", "Removing sort criteria for table " + tableName);
        
        // Entries are removed through the iterator, which avoids ConcurrentModificationException;
        // the map's entry-set iterator must support remove.
        Iterator iter = properties.entrySet().iterator();
        
        while (iter.hasNext())
        {
            Map.Entry element = (Map.Entry)iter.next();
            String key = (String)element.getKey();
            
            // Only sort keys for this exact table are dropped; other tables and non-sort entries
            // stay.
            if (isSortKey(key)
                    && tableName.equals(extractTableName(key)))
            {
                iter.remove();
                
                tracer.jdebug("removeSort", "Removing sort property " + key);
            }
        }
        
        tracer.exit("removeSort");
    }
    
    /**
     * Extracts sorting criteria from a properties map for a named table.
     * The method returns an ordered array of <code>ColumnSortDescriptor</code>s.
     * The order of entries in this array reflects the order in which the entries
     * are serialized in the properties map.
     * @param tableName A name of the table for which the sort criteria are extracted.
     * @param properties The properties from which the named table sorting
     * criteria are extracted.
     * @return An array of sort criteria for tableName.
     * @throws IOException If extracting sorting criteria for named table fails.
     */
    
    public ColumnSortDescriptor[] extractSort(String tableName,
                                              Map<String, String> properties)
                                    throws IOException
    {
        tracer.entry("extractSort");
        
        tracer.jdebug("extractSort", "Extracting sort criteria for table "
                                                      + tableName
                                                      + " from "
                                                      + properties);
        
        // Maps each descriptor to the position it was serialized at, because the properties map
        // gives entries in no fixed order.
        Hashtable<ColumnSortDescriptor, Integer> descriptors =
            new Hashtable<ColumnSortDescriptor, Integer>();
        
        for (Map.Entry<String, String> property : properties.entrySet())
        {
            String key = property.getKey();
            String value = property.getValue();
            
            if (isSortKey(key)
                    && tableName.equals(extractTableName(key)))
            {
                String columnName = extractColumnName(key);
                
                tracer.jdebug("extractSort", "Extracting sort criteria for column " + columnName);
                
                ColumnSortDescriptor descriptor = null;
                
                try
                {
                    boolean ascending = decodeValueOrder(value);
                    // The position must lie from 0 to one less than the number of matching
                    // entries, as serializeSort writes it; it is used directly as the array index
                    // below.
                    int index = decodeParameterOrder(value);
                    
                    descriptor =
                        new ColumnSortDescriptor(columnName, ascending);
                    
                    descriptors.put(descriptor, index);
                }
                catch (NumberFormatException ioe)
                {
                    tracer.jerror("extractFilters", ioe);
                    // A malformed value fails the whole extraction rather than returning a partial
                    // sort order.
                    throw new IOException("Parsing sort criteria failed for table " + tableName);
                }
            }
            else
            {
                tracer.jdebug("extractSort", "Skipping property " + key);
            }
        }
        
        // The array size is the number of distinct descriptors, so stored positions need to be
        // gap-free for every slot to be filled. For example, positions 0 and 2 out of two entries
        // fail the extraction with an IOException.
        ColumnSortDescriptor[] sorts = new ColumnSortDescriptor[descriptors.size()];
        
        for (Iterator<ColumnSortDescriptor> i = descriptors.keySet().iterator();i.hasNext();)
        {
            ColumnSortDescriptor sort = i.next();
            
            int index = descriptors.get(sort);
            
            if (index < 0 || index >= sorts.length)
                throw new IOException("Parsing sort criteria failed for table " + tableName);
            
            sorts[index] = sort;
        }
        
        tracer.exit("extractSort");
        
        return sorts;
    }
    
    private boolean isSortKey(String key)
    {
        return isValidKey(key, SORT_PREFIX);
    }
    
    private String generateSortKey(String tableName,
                                   String columnName)
    {
        return generateKey(SORT_PREFIX, tableName, columnName);
    }
}
