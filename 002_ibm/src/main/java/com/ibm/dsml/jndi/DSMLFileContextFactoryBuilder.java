/*
 * Acts as a JNDI initial-context factory builder whose factories open a context backed by a DSML
 * file.
 */
package com.ibm.dsml.jndi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

/**
 * Instance provider for DSMLFileContextFactory.
 *
 */
public class DSMLFileContextFactoryBuilder 
       implements InitialContextFactoryBuilder {
  
    public InitialContextFactory 
        createInitialContextFactory(Hashtable environment)
        throws NamingException {
        // The environment is not read here; the new factory receives one later in
        // getInitialContext.
        return new DSMLFileContextFactory();
    }
}
