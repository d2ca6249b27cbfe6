/*
 * Checks how the ERMA provider and its wrapper program fail when the native library cannot be
 * loaded, once through the naming API and once by calling the program directly.
 */
package com.ibm.erma.jndi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

public class ERMAContextFactoryTest {

    /** The native ERMA library is not installed, so the provider ends in its configuration error. */
    @Test
    public void pingWithoutNativeLibraryIsConfigurationError() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, RacfERMAContextFactory.class.getName());
        // A host name is given, so the failure comes from loading the library and not from missing
        // settings.
        env.put("ERMAWrapper.HOSTNAME", "localhost");
        try {
            new InitialContext(env);
            fail("no native library");
        } catch (ConfigurationException e) {
            // The configuration error's message must name the library ErmJni2.
            assertTrue(e.getMessage(), e.getMessage().contains("ErmJni2"));
        }
    }

    /** The program stops where the library is loaded (a later load reports the class unusable). */
    @Test(expected = LinkageError.class)
    public void wrapperProgramStopsWithoutNativeLibrary() throws Exception {
        // Expecting LinkageError covers both the first failed load and a later unusable class, so
        // the test passes whichever test runs first.
        com.ibm.erma.ERMAWrapper.main(new String[0]);
    }
}
