package com.ibm.daml.jndi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

/**
 * This class defines a factory class for creating instances of
 * DAMLContextFactory objects. It implements the
 * javax.naming.spi.InitialContextFactoryBuilder 
 * This class can then be used by the JNDI API
 * to obtain new JNDI contexts that can be used in ISIM.  
 */
public class DAMLContextFactoryBuilder
  implements InitialContextFactoryBuilder  {

  public DAMLContextFactoryBuilder()
  {
  }

    /**
     * env is not used; each call returns a new factory, which receives the environment later in
     * getInitialContext.
     */
    public InitialContextFactory createInitialContextFactory(Hashtable env)
    throws NamingException {
        return(new DAMLContextFactory());
    }

}
