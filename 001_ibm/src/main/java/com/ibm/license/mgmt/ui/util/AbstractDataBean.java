package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract Data Bean
 */
public abstract class AbstractDataBean <E> {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractDataBean.class);
    
    //
    // PROPERTIES.
    // -----------
    //
    protected Map<E,Integer> currentSelectionMap = new HashMap<E, Integer>();

   
    /**
     * Reset on every calculateSelection call: true only if the most recent selection was cut down,
     * or until clearSelectionLimitExceeded.
     */
    protected boolean selectionLimitExceeded = false;
    /**
     * Maximum rows kept from one selection; the default of 1 allows a single selection. Also used
     * as the row count when rows outside the page are retrieved.
     */
    protected int limitNumberOfRows = 1;
    
    //
    // METHODS.
    // --------
    //
    
    /**
     * Retrieve row from whole collection
     * @param startRow
     * @param rowCount
     */
    protected abstract void retrieveRows(int startRow, int rowCount);
    
    /**
    * Returns data mapped with given row from whole table
    * @param rowIndex
    * @return data mapped with the row
    */
   protected abstract E getMappingForRowSelected(int rowIndex);
   
   
   
   /**
    * Calculate and Maps Selection
    * 
    * @param selectionReceived
    * @param pageStartIndex
    * @param pageSize
    * @param utm
    * @return actual selection
    */
   protected int[] calculateAndMapSelection(int[] selectionReceived, int pageStartIndex,
           int pageSize, IUserTaskManager utm) {

       // 1. Calculate selection
       int[] actualSelection = calculateSelection(selectionReceived, limitNumberOfRows, utm);

       // 2. Map selection
       mapSelection(selectionReceived, limitNumberOfRows, pageStartIndex, pageSize, actualSelection);

       // 3. return actual selection
       return actualSelection;
   }
	
   
   /*
    * Limits the received selection to limitNumberOfRows. Values in
    * selectionReceived beyond the limit are ignored and a warning is shown.
    */
   private int[] calculateSelection(int[] selectionReceived, int limitNumberOfRows, IUserTaskManager utm) {

       int[] actualSelection;

       // A selection of exactly limitNumberOfRows rows passes through unchanged; only a larger one
       // is cut down.
       if (selectionReceived.length > limitNumberOfRows) {
           // User sent more values in selectionReceived than allowed here.
           // Delete all inline messages and add inline warning
           utm.removeAllTaskInformation();
           // The limit is passed as the message argument so the warning can state how many rows
           // were kept.
           utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4010W", new Object[] {limitNumberOfRows},
                   utm.getLocale()));
           // Keeps the first entries in received order. For example, received {4, 7, 9} with a
           // limit of 2 gives {4, 7}.
           actualSelection = new int[limitNumberOfRows];
           for (int i = 0; i < limitNumberOfRows; i++) {
               actualSelection[i] = selectionReceived[i];
           }

           // Refreshes the page after replacing the messages so the warning is shown.
           utm.refreshAllElements();

           selectionLimitExceeded = true;

           trace.jtrace("calculateSelection",
                   "Selection in the table exceeded the limit. Leaving first " + limitNumberOfRows + " rows from selection");

       } else {
           // Selection within the limit
           actualSelection = selectionReceived;
           selectionLimitExceeded = false;
       }
       return actualSelection;
   }

   
   /*
    * Maps the actual selection into currentSelectionMap, from the value bound
    * to a row to the row index.
    */
   private void mapSelection(int[] selectionReceived, int limitNumberOfRows, int pageStartIndex, int pageSize,
           int[] actualSelection) {

       // An empty selection clears every mapping, including rows selected on other pages.
       if (selectionReceived.length == 0) {
           // Nothing selected
           currentSelectionMap.clear();
       } else {
           List<Integer> newSelection = new ArrayList<Integer>();
           for (int index : actualSelection) {
               newSelection.add(index);
           }

           // Drop mappings of rows which are no longer selected
           Iterator<Integer> iterator = currentSelectionMap.values().iterator();
           while (iterator.hasNext()) {
               Integer index = iterator.next();
               if (!newSelection.contains(index)) {
                   iterator.remove();
               }
           }

           // Keep only rows which are not mapped yet
           boolean newSelectionOutsidePage = false;
           Iterator<Integer> newIterator = newSelection.iterator();
           while (newIterator.hasNext()) {
               Integer index = newIterator.next();
               // Rows that are already mapped keep their existing key and are not looked up again.
               if (currentSelectionMap.containsValue(index)) {
                   newIterator.remove();
                   continue;
               }
               // A row is on the page when pageStartIndex <= index < pageStartIndex + pageSize.
               // For example, start 20 and size 10 covers rows 20 to 29.
               if (index >= pageStartIndex && index < pageStartIndex + pageSize) {
                   continue;
               }
               newSelectionOutsidePage = true;
           }

           // If any new row is off the page, rows are retrieved from 0 and looked up by absolute
           // index. Otherwise index % pageSize gives the position on the page, e.g. 23 % 10 = 3.
           // That only holds when pages start at multiples of pageSize.
           if (newSelectionOutsidePage) {
               // Rows outside the current page have to be retrieved first
               retrieveRows(0, limitNumberOfRows);
               for (Integer index : newSelection) {
                   currentSelectionMap.put(getMappingForRowSelected(index), index);
               }
           } else {
               for (Integer index : newSelection) {
                   currentSelectionMap.put(getMappingForRowSelected(index % pageSize), index);
               }
           }
       }
   }

   
   /*
    * Recalculates the row indexes stored in currentSelectionMap for the
    * current page. Keys found on the current page get their row index
    * (shifted by startRow); keys no longer on the page whose stored index
    * points into the page are moved to increasing indexes beyond all visible
    * rows, so they do not collide with any visible row.
    *
    * @return row indexes of all mapped selections
    */
   protected int[] refreshSelectionOnCurrentPage(int[] currentSelection, int startRow, int rowCount) {

	    trace.entry("refreshSelectionOnCurrentPage");
	    
	    // Every map entry writes one slot, so the array is filled exactly.
	    int[] selected = new int[currentSelectionMap.size()];
	    int selectedCount = 0;
	    
	    // Next free index for keys moved off the current page
	    int lastMax = startRow + rowCount;
	
	    // Start after the last current selection and after the current page
	    if (currentSelection != null && currentSelection.length > 0) {
	        // Assumes the last element of currentSelection is the largest one.
	        lastMax = currentSelection[currentSelection.length - 1] + 1; //+1 to avoid exactly last value
	        if (lastMax < startRow + rowCount) {
	            // Moves lastMax past the page. For example, last selection 5, startRow 10,
	            // rowCount 10: 6 < 20, so lastMax = 6 + (20 - 6 + 1) = 21.
	            lastMax += startRow + rowCount - lastMax + 1;
	        }
	    }

	    //Check all mapped rows
	    Iterator<Map.Entry<E, Integer>> iterator = currentSelectionMap.entrySet().iterator();
	    while (iterator.hasNext()) {
		    Map.Entry<E, Integer> entry = iterator.next();
		    // Get current key
		    E e = entry.getKey();
		    Integer index = null;
	        // Iterate current page and search for key
	        for (int i = 0; i < rowCount; i++) {
	            // Searches page-relative positions 0..rowCount-1, and relies on equals() of the
	            // mapped key type.
	            if (e.equals(getMappingForRowSelected(i))) {
	                index = i;
	                break;
	            }
	        }

	        if (index != null) {
	            // Key is on the current page: store its shifted row index
	            entry.setValue(index + startRow);
	        } else {
	            // Key is not on the current page.

	            Integer v = entry.getValue();

	            // Off-page keys whose index lies outside the page keep their stored index.
	            if (v >= startRow && v < startRow + rowCount) {

	                // its index points into the page, so move it beyond the visible rows
	                entry.setValue(lastMax++);
	            }
	        }
	        selected[selectedCount++] = entry.getValue();
	    }
	    
		trace.exit("refreshSelectionOnCurrentPage");
		return selected;
	}
   
   
   public boolean isSelectionLimitExceeded() {
       return selectionLimitExceeded;
   }

   public void clearSelectionLimitExceeded() {
       selectionLimitExceeded = false;
   }

   public int getLimitNumberOfRows() {
       return limitNumberOfRows;
   }

   public void setLimitNumberOfRows(int limitNumberOfRows) {
       this.limitNumberOfRows = limitNumberOfRows;
   }

}
