package com.ibm.erma.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * A JNDI Factory that returns an ERMA context.
 */

public class ERMAContextFactory implements InitialContextFactory {


   
    /**
     * env must not be null; it is read below for the ping setting.
     */
    public Context getInitialContext(Hashtable env)
                                throws NamingException {
    	
        ERMAContext ermaContext = new ERMAContext(env);
    	
    	// Ping ERMA server to verify connection, unless the "Context.NO_CONNECT_PING" property
    	// is set to a value other than "FALSE"
        String noPing = (String)env.get("Context.NO_CONNECT_PING");
        
        // The ping runs when the property is absent or equals "FALSE" in any case; any other value
        // skips it.
        if (noPing == null || noPing.equalsIgnoreCase("FALSE")) {        
        	ermaContext.ping();
		}

        return ermaContext;
    }
}
