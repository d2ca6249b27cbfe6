/*
 * Resolves named resources under java:comp/env using the WebSphere initial context factory, and
 * caches each result in a lazily created shared singleton. Pooler managers call
 * getInstance().getService(name). The first call for a name does the JNDI lookup, and later calls
 * return the cached object without touching JNDI.
 */
package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DB2JndiLookup {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
    
    private static String CONTEXT_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";
    
    private Hashtable cache = new Hashtable();
    
    private ITracer tracer = null;

    private static DB2JndiLookup instance = null;
    
    public static DB2JndiLookup getInstance() {
        if (instance == null) {
            synchronized (DB2JndiLookup.class) {
                if (instance == null) {
                    instance = new DB2JndiLookup();                    
                }
            }            
        }
        
        return instance;
    }
    
    public Object getService(String serviceName) throws NamingException {
        // A failed lookup is never cached, because the NamingException leaves before put, so the
        // same name is looked up again on the next call.
        if (cache.containsKey(serviceName)) {
            return cache.get(serviceName);
        }
        
        Context ctx = null;
        try {
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
            ctx = (Context) new InitialContext(env).lookup("java:comp/env");
            tracer.debug("getConnection", "Looking up data source {0} ... ", serviceName);
            Object service = ctx.lookup(serviceName);
            cache.put(serviceName, service);
            tracer.debug("getConnection", "Datasource found");
            return service;
        } finally {
           close(ctx);
        }
    }
    
    /**
     * Close errors are swallowed so that they cannot replace the lookup result or its exception.
     */
    private void close(Context ctx) {
        try {
            if (ctx != null)
                ctx.close();
        } catch (NamingException e) {
            // ignored
        }
    }

    private DB2JndiLookup() {
        this.tracer = LoggingHandler.getInstance().getTracer(DB2ResourceManager.class);
    }
}
