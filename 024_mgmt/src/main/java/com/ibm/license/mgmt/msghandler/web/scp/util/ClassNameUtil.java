package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Class containing helpers method for the dynamic classes instantiation. 
 * 
 * Service and StreamPolicy classes are not by default fully qualified when
 * loaded with the scp-services and scp-stream-policy objects beans, thus we use
 * these modules in order to resolve namespaces.
 *
 */

public class ClassNameUtil {
    
    /** the copyright statement.*/
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** trace module. */
    private  static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( ClassNameUtil.class );
    
    
    /**
     * Private constructor for Utility classes.
     */
    private ClassNameUtil() {
        
    }
    
    
    /**
     * Returns true if the module passed in parameter contains name space.
     * 
     * @param moduleName the module
     * @return true if modules name is fully qualified.
     */
    public static boolean isFullyQualified( final String moduleName ) {
        
        // Any dot anywhere counts, so both "a.b" and "Foo." are treated as qualified. A null name
        // throws NullPointerException from indexOf.
        trace.log( "isFullyQualified("+moduleName+")" );
        
        boolean fullyQualified = false;
        
        //if package, then module is fully qualifed  
        if ( moduleName.indexOf(".") >= 0 ) {
            fullyQualified = true;
        }
        
        return fullyQualified;
    }
    
    /**
     * Fully qualifies service within the default location.
     * 
     * @param service the service to be fully qualified.
     * @return the fully qualified service class/interface.
     */
    public static final String getServiceFullyQualified( final String service ) {
       // The prefix is added without checking isFullyQualified, so an already qualified name would
       // get a second package. For example, "Foo" becomes
       // "com.ibm.license.mgmt.msghandler.web.service.Foo".
       final String fullyQualifiedServiceName = "com.ibm.license.mgmt.msghandler.web.service"
                + "." + service;
       
       trace.exit( "getServiceFullyQualified " + fullyQualifiedServiceName );
       
       return fullyQualifiedServiceName;
    }
    
    /**
     * Fully qualifies stream policy within the default location.
     * 
     * @param streamPolicy the stream policy to be fully qualified.
     * @return the fully qualified stream policy class/interface.
     */
    public static final String getStreamPolicyFullyQualified( final String streamPolicy ) {
       trace.entry( "getgetStreamPolicyFullyQualified("+ streamPolicy+")" );        
        
       // Stream policies resolve into this util package rather than the service package. For
       // example, "StreamDefault" becomes
       // "com.ibm.license.mgmt.msghandler.web.scp.util.StreamDefault".
       final String fullyQualifedStreamPolicy = "com.ibm.license.mgmt.msghandler.web.scp.util"
                + "." + streamPolicy;
       
       trace.exit( "getStreamPolicyFullyQualified" );
       
       return fullyQualifedStreamPolicy;
    }
}
