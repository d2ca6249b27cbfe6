/*
 * Maps product types to their stored integer codes, PVU 0 and STG 1, and back again. getByDbValue
 * checks each constant and throws IllegalArgumentException for any other code, such as 2.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

/**
 * Defines the type of product.
 */
public enum AggrProductType {

    PVU(0),
    STG(1);
    
    private int dbValue;
    
    AggrProductType(int dbValue) {
        this.dbValue = dbValue;
    }
    
	public int getDbValue() {
		return dbValue;
	}
	
	public static AggrProductType getByDbValue( int dbValue )
		throws IllegalArgumentException {
		
		AggrProductType[] allTypes = AggrProductType.values();
		for ( AggrProductType type : allTypes ) {
			if ( type.dbValue == dbValue ) {
				return type;
			}
		}
		throw new IllegalArgumentException( "Illegal value passed as parameter" );
	}
	
	
}
