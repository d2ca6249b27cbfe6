/*
 * Creates a RacfERMAContext from the JNDI environment and, unless told not to, pings it before
 * returning it, so a failed connection surfaces while the initial context is being built.
 */
package com.ibm.erma.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Initial context factory that creates RACF ERMA contexts.
 */

public class RacfERMAContextFactory implements InitialContextFactory {
        public RacfERMAContextFactory() {
                super();
              }

        public Context getInitialContext(Hashtable env) throws NamingException
        {
                RacfERMAContext ermaContext = new RacfERMAContext(env);
                String noPing = (String)env.get("Context.NO_CONNECT_PING");
                // A missing key or a case-insensitive "false" means the ping runs; any other
                // value, such as "TRUE", skips it.
                if(noPing == null || noPing.equalsIgnoreCase("FALSE")) {
                        ermaContext.ping();
                }
          return ermaContext;
        }
}
