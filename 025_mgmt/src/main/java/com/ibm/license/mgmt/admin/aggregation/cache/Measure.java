package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * Measure object
 *
 */
public class Measure {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/** value of measure*/
	private final Integer value;
	
	/** qualifier*/
	private final String qualfier;
	
	/** key for comparison*/
	private String KEY;
	
	/**
	 * create measure
	 * @param value		value
	 * @param qualifier	qualifier
	 */
	public Measure(Integer value, String qualifier) {
		super();
		this.value = value;
		this.qualfier = qualifier;
		// The key is qualifier then value, e.g. qualifier "A" and value 5 give "A5". A null
		// qualifier appends as "null".
		KEY = new StringBuffer().append(qualfier).append(value).toString();
	}
	
	/**
	 * @return  value
	 */
	public Integer getValue() {
		return value;
	}
	
	/**
	 * @return qualifier
	 */
	public String getQualifier() {
		return qualfier;
	}

	/**
	 * Equality and hashing both depend only on the key built in the constructor.
	 */
	public boolean equals( Object obj  ) {
		if ( obj == null ) {
			return false;
		}
		if ( obj instanceof Measure ) {
			final Measure compareObj = (Measure) obj;
			return KEY.equals( compareObj.KEY );
		} else {
			return false;
		}
	}

	public int hashCode() {
		if ( KEY != null ) {
			return KEY.hashCode();
		}
		return 42;
	}
}
