package com.ibm.license.mgmt.ui.csv;

/**
 * Generic class that describes text and a value.
 * This class is used to bind appropriate parameter values in CSV reports 
 * (especially filter definitions). Text may be displayed in combo, and an 
 * appropriate value (e.g. company name) may be used as a corresponding filter
 * (e.g. ID for company used in where clause).
 * Do not use it for reports where it's necessary to also specify list text, 
 * as it does not define a proper way to generate it.
 *
 * @param <T> Type of value object. Must implement Comparable
 */
public class CsvItemDescriptor<T extends Comparable<T>> implements Comparable<CsvItemDescriptor> {
    
    /**
     * Copyright string
     */
    static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    private String text;
    private T value;

    /**
     * getText.
     *
     * @return a {@link java.lang.String} object.
     */
    public String getText() {
        return text;
    }

    /**
     * getValue.
     *
     * @return the value
     */
    public T getValue() {
        return value;
    }
    
    /**
     * {@inheritDoc}
     */
    public int compareTo(CsvItemDescriptor obj) {
        // Null values sort after every non-null value, and two null values compare as equal. The
        // text never takes part in the ordering.
        if (obj.value == null) {
            return value == null ? 0 : -1;
        } else if (value == null) {
            return 1;
        } else {
            // This uses the natural ordering of the value, so whether it agrees with equals
            // depends on T.
            return value.compareTo((T) obj.value);
        }
    }

    /**
     * <p>Constructor for CsvItemDescriptor.</p>
     *
     * @param text a {@link java.lang.String} object.
     * @param value a T object.
     */
    public CsvItemDescriptor(String text, T value) {
        this.text = text;
        this.value = value;
    }
    
    /**
     * <p>Constructor for CsvItemDescriptor. If value is other than null, then
     * <code>text</code> field is generated with <code>toString()</code> method
     * of value object.</p>
     *
     * @param value a T object.
     */
    public CsvItemDescriptor(T value) {
        // When the value is null, the text stays null, so toString also returns null.
        this.value = value;
        if (value != null) {
            this.text = value.toString();
        }
    }
    
    /**
     * This method returns whatever is set in <CODE> text </CODE> field or
     * <CODE> null </CODE> if it is not set. It does not use the <CODE> 
     * value </CODE> field.
     */
    @Override
    public String toString() {
        return text;
    }

    /**
     * Returns <code>true</code> if given object is a descriptor that holds
     * an equal value.
     * @param obj Object to compare with.
     * @return true if both descriptors hold equal values
     */
    @Override
    public boolean equals(Object obj) {
        // Equality looks only at the value, so two descriptors with different text but equal
        // values are equal.
        if (obj == null || !(obj instanceof CsvItemDescriptor)) {
            return false;
        } else {
            if (value == null) {
                return ((CsvItemDescriptor)obj).value == null;
            } else {
                return value.equals(((CsvItemDescriptor)obj).value);
            }
        }
    }
}
