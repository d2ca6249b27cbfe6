package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.DateItemDescriptor;
import com.ibm.ui.framework.DoubleItemDescriptor;
import com.ibm.ui.framework.IntegerItemDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TimeItemDescriptor;

import java.util.Date;
import java.util.NoSuchElementException;

/**
 * This class provide a JDBC'ish interface to read table data. It is
 * initialized with an IRowCursor, then the user can navigate through the
 * cursor's rows by calling next(), finally selecting the desired column. This
 * class support only a subset of JDBC's features (i.e., only forward
 * navigation).
 * 
 */
public class ResultSet {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * The underlying row cursor from which this ResultSet has data.
     */
    private IRowCursor rowCursor;

    /**
     * The table row which the user is reading.
     */
    private ItemDescriptor[] row;

    /**
     * rowCount is captured once in the constructor, so rows added to the cursor later are not
     * visited.
     */
    private int rowCount;
    /**
     * rowIndex is the index of the next row to fetch. It starts at 0, which places the cursor
     * before the first row.
     */
    private int rowIndex;

    /**
     * Tracer for tracing entry / exit to/from methods of that class
     */
    private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ResultSet.class);

    /**
     * Constructor.
     *
     * @param rowCursor
     *            the data source.
     */
    public ResultSet(IRowCursor rowCursor) {
        this.rowCursor = rowCursor;
        this.rowCount = rowCursor.getRowCount();
    }

    /**
     * Moves the cursor down one row from its current position. A ResultSet
     * cursor is initially positioned before the first row; the first call to
     * the method next makes the first row the current row; the second call
     * makes the second row the current row, and so on.
     *
     * @return true if the new current row is valid; false if there are no more
     *         rows
     */
    public boolean next() {
        // After the last row, row is set to null so that every getter throws
        // NoSuchElementException. Further calls to next keep returning false.
        if (this.rowIndex < this.rowCount) {
            this.row = this.rowCursor.fetchRow(this.rowIndex);
            this.rowIndex++;
            return true;
        }

        this.row = null;
        return false;
    }

    /**
     * Returns the value the specified column index in the current row, as a
     * Date.
     *
     * @param columnIndex the first column is 0, the second is 1, ...
     * @return the column value; returns null if the local time is the epoch
     */
    public Date getDate(int columnIndex) {
        Date date = this.getObject(columnIndex, Date.class);
        if (date == null) {
            return null;
        }
        // getTimezoneOffset gives UTC minus local time in minutes. In UTC+1 it gives -60, that is
        // -3,600,000 ms, so the instant -3,600,000 (local midnight, 1 January 1970) yields
        // tempTime 0 and returns null.
        Long offset = (long)date.getTimezoneOffset() * 60 * 1000;
        Long tempTime = date.getTime() - offset;
        // a timestamp of 0 in local time is treated as no date
        return tempTime == 0 ? null : date;
    }

    /**
     * Returns the value the specified column index in the current row, as a
     * Double.
     *
     * @param columnIndex the first column is 0, the second is 1, ...
     * @return the column value; returns null for SQL NULL
     */
    public Double getDouble(int columnIndex) {
    	return this.getObject(columnIndex, Double.class);
    }

    /**
     * Returns the value the specified column index in the current row, as a
     * Integer.
     *
     * @param columnIndex the first column is 0, the second is 1, ...
     * @return the column value; returns null for SQL NULL
     */
    public Integer getInteger(int columnIndex) {
    	return this.getObject(columnIndex, Integer.class);
    }

    /**
     * Returns the value the specified column index in the current row, as a
     * String.
     *
     * @param columnIndex the first column is 0, the second is 1, ...
     * @return the column value; returns null for SQL NULL
     */
    public String getString(int columnIndex) {
    	return this.getObject(columnIndex, String.class);
    }

    /** Returns image src attribute.
     *
     * @param columnIndex the first column is 0, the second is 1, ...
     * @return image src of the item in the column
     */
    public String getImageSrc(int columnIndex) {
        this.validateConditions(columnIndex);
        // The image src is read from whatever descriptor type sits in the column.
        return this.row[columnIndex].getImageSrc();
    }

    /**
     * Returns the value the specified column index in the current row, as an
     * Object. If the value is null, null is returned. If this column does not
     * have a matching Java type, null is returned.
     *
     * Supported types Date, Double, Integer, String. Titles are also casted to
     * String.
     *
     * @param columnIndex the first column is 0, the second is 1, ...
     * @return the column value; returns null for SQL NULL
     */
    public Object getObject(int columnIndex) {
    	validateConditions(columnIndex);

    	Object ret = null;
        ItemDescriptor item = this.row[columnIndex];

        // The last branch catches every other descriptor subclass and returns its title. Only a
        // null item falls through to null.
        if (item instanceof DateItemDescriptor) {
        	ret = ((DateItemDescriptor) item).getCalendarValue().getTime();
        } else if (item instanceof DoubleItemDescriptor) {
            ret = new Double(((DoubleItemDescriptor) item).getDoubleValue());
        } else if (item instanceof IntegerItemDescriptor) {
            ret = new Integer(((IntegerItemDescriptor) item).getIntegerValue());
        } else if (item instanceof StringItemDescriptor) {
        	ret = ((StringItemDescriptor) item).getStringValue();
        } else if (item instanceof TimeItemDescriptor) {
        	ret = ((TimeItemDescriptor) item).getCalendarValue().getTime();
        } else if (item instanceof ItemDescriptor) {
        	ret = item.getTitle();
        }

        return ret;
    }
    
    private void validateConditions(int columnIndex) {
    	if (this.row == null) {
    		String errorMsg = "Row has a null value";
            tracer.jlog("getObject", errorMsg);
    		throw new NoSuchElementException(errorMsg);
    	}

    	// Only the upper bound is checked here.
    	if (columnIndex >= this.row.length) {
    		String errorMsg = "Column indexs exceeds the size of the row";
            tracer.jlog("getObject", errorMsg);
    		throw new NoSuchElementException(errorMsg);
    	}
    }

    private <T> T getObject(int columnIndex, Class<T> type) throws NoSuchElementException {
    	try {
    		// Class.cast passes null through, so a null item gives null. A type mismatch, for
    		// example getInteger on a string column, becomes a NoSuchElementException.
    		return type.cast(getObject(columnIndex));
    	} catch (ClassCastException cce) {
			String errorMsg = "Error: Invalid type was requested for column [" + columnIndex + "]: "
					+ type.getName();
    		tracer.jlog("getObject", errorMsg);
    		tracer.jerror("getObject", cce);
    		throw new NoSuchElementException(errorMsg);
    	}
    }
}
