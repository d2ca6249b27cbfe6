package com.ibm.erma.jndi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

/**
 * A JNDI Factory builder that returns an ERMA context factory.
 */

public class ERMAContextFactoryBuilder implements InitialContextFactoryBuilder {

    /**
     * The environment is ignored; each call returns a new factory, and settings are read later
     * from the env given to getInitialContext.
     */
    public InitialContextFactory createInitialContextFactory(Hashtable environment)
                                throws NamingException {
        return new ERMAContextFactory();
    }
}
