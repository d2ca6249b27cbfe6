/*
 * Stand-in for the console toolkit that the console screens are built on: a column of a table: name, title, data type and what the user may do with it.
 */
package com.ibm.ui.framework;

public class ColumnDescriptor {

    private final String name;

    private final String title;

    private boolean readOnly = true;

    private int type;

    private DataFormatter formatter;

    private boolean allowFiltering;

    private boolean allowSorting;

    private boolean showTime;

    private int alignment;

    public ColumnDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public ColumnDescriptor(String name, String title, boolean readOnly, int type) {
        this(name, title);
        this.readOnly = readOnly;
        this.type = type;
    }

    public ColumnDescriptor(String name, String title, DataFormatter formatter, int type) {
        this(name, title);
        this.formatter = formatter;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataFormatter getFormatter() {
        return formatter;
    }

    public boolean isAllowFiltering() {
        return allowFiltering;
    }

    public void setAllowFiltering(boolean allowFiltering) {
        this.allowFiltering = allowFiltering;
    }

    public boolean isAllowSorting() {
        return allowSorting;
    }

    public void setAllowSorting(boolean allowSorting) {
        this.allowSorting = allowSorting;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
