package com.ibm.daml.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DAMLContextFactory implements InitialContextFactory {
    /**
     * Implements an InitialContextFactory by returning an ISIM context.
     * <p>
     * 
     * When requested for a new Context from the JNDI Framework, we will return
     * an ISIM context built from the given environment. Unless the
     * environment disables it, a bind request is made first.
     * 
     * @return A new ISIM context for working with DAML.
     * 
     * @throws NamingException
     *             when a DAML error occurs.
     * @see InitialContextFactory#getInitialContext(Hashtable)
     */
    public Context getInitialContext(Hashtable env) throws NamingException {

        DAMLContext context = new DAMLContext(env);
        
        // The key is the literal string "Context.NO_CONNECT_PING"; a non-String value throws
        // ClassCastException.
        String pingOn = (String) env.get("Context.NO_CONNECT_PING");
        
        // Binds when the key is absent or "false" in any case; any other value, such as "true",
        // skips the bind.
        if(pingOn == null || pingOn.equalsIgnoreCase("FALSE")){
            context.doBindRequest();
        }
        
        return context;

    }

}
