package com.ibm.license.mgmt.admin.aggregation.core;

/**
 * Enumeration representing the accepted products types
 * 
 * A database value that is not listed here is illegal and makes
 * getByDbValue throw an exception.
 */

public enum AggrProductType {
    /**
     * These numbers are the values stored in the database, so changing them changes how existing
     * rows are read.
     */
    PVU(0), STG(1);

    private int dbValue;

    /**
     * Private constructor (enum style)
     * 
     * @param dbValue
     *            the int value corresponding to the current value in the
     *            database
     */
    private AggrProductType(int dbValue) {
        this.dbValue = dbValue;
    }

    /**
     * @return the int value corresponding to the current value in the database
     */
    public int getDbValue() {
        return this.dbValue;
    }

    /**
     * Get an AggrProductType instance from the parameter given by the database
     * 
     * @param value
     *            the value in the database
     * @return an AggrProductType instance
     * @throws an
     *             IllegalArgumentException for a value which does not
     *             correspond to any element of the AggrProductType enumeration
     * 
     *             example of use: <code>
     *   AggrProductType foo = AggrProductType.getByDbValue(0); 
     *  // foo refers to PVU
     * <code>
     * 
     */
    public static AggrProductType getByDbValue(int value)
            throws IllegalArgumentException {
        // Never returns null. A value that matches no constant throws IllegalArgumentException.
        for (AggrProductType b : values()) {
            if (b.getDbValue() == value)
                return b;
        }
        throw new IllegalArgumentException("Illegal value passed as parameter");
    }
};
