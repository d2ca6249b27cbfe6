package com.ibm.license.metric;

/**
 * The <code>MetricPersistenceException</code> is thrown 
 * in case of any error in <code>LicenseMetricLogger</code> object.
 */
public class MetricPersistenceException extends Exception {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2013. All rights reserved.";
	
    /**
     * The value is fixed so serialized exceptions stay readable across rebuilds. Changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5855022900093154641L;

    
    /**
     * Creates a new <code>MetricPersistenceException</code> object.
     * 
     * @param message The error message.
     */
    public MetricPersistenceException(String message) {
        super(message);
    }

    
    /**
     * Creates a new <code>MetricPersistenceException</code> object.
     * 
     * @param cause The throwable.
     */
    public MetricPersistenceException(Throwable cause) {
        // With only a cause, the message becomes cause.toString(), for example the wrapped
        // NullPointerException's class name followed by its text. It is null when the cause is
        // null.
        super(cause);
    }

    
    /**
     * Constructs a new <code>MetricPersistenceException</code> exception 
     * with the specified detail message and 
     * cause.<br><br>  Note that the detail message 
     * associated with <code>cause</code> is <i>not</i> 
     * automatically incorporated into this exception's detail message.
     *
     * @param  message the detail message (which is saved for later retrieval 
     *         by the {@link #getMessage()} method).
     * @param  cause the cause (which is saved for later retrieval by the 
     *         {@link #getCause()} method).  (A <code>null</code> value is 
     *         permitted, and indicates that the cause is nonexistent or 
     *         unknown.)          
     */
    public MetricPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

}
