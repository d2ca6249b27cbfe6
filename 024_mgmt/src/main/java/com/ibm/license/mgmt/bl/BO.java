package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Business objects
 */
public abstract class BO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
    protected TraceHandler.TraceFeeder trace = null;

    /**--------------------------------------------------  
     * Constructor
     */
    public BO() {
    	// The feeder is keyed by the runtime class, so trace lines name the concrete subclass
    	// rather than BO.
    	this.trace = new TraceHandler.TraceFeeder(this.getClass());
    }
    
    /**
     * This method was created to sub string value if it's longer then given lenght
     *  
     * @param orig original String
     * @param lenght max lenght to return
     * @return sub string or original
     */
    protected  static String subsrt(String orig, int lenght) {
    	String ret=null;
    	
    	if (orig!=null){
    		// Cuts only when lenght is positive and shorter than orig; zero or negative returns
    		// orig unchanged. Example: ("abcdef", 3) gives "abc"; null gives null.
    		if (lenght>0 && lenght<orig.length()) {
        	ret=orig.substring(0,lenght);
    	}
    		else
    			ret=orig;
    	}
    
    	return ret;
    	
    }
}
