package com.ibm.dsml.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Creates a DSMLFileContext as the InitialContext.
 * This is a minimal implementation.
 */
public class DSMLFileContextFactory implements InitialContextFactory {
    /**
     * Create an InitialContext backed by a DSML file.
     *
     * @param environment environment used to build the DSMLFileContext
     * @throws NamingException if the context cannot be created or fails its test
     */
    public Context getInitialContext(Hashtable environment)
        throws NamingException {
        try {
            DSMLFileContext ctx = new DSMLFileContext(environment);
            // Run the context's test before handing it out, so a context that fails the test is
            // never returned.
            ctx.test();
            return ctx;
        } catch (NamingException ne) {
            // A NamingException passes through unchanged and keeps its subtype. Anything else is
            // wrapped, so callers only ever see a NamingException.
            throw ne;
        } catch (Exception e) {
            throw new DSMLFileNamingException(e.getMessage(), e);
        }
    }
}
