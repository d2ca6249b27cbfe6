package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.tivoli.swkbt.exceptions.CanonicalTransformException;
import com.ibm.tivoli.swkbt.impl.Canonical2CIT;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the Canonical2CIT transformer so its checked exception surfaces as SlmException
 * CODIF0666E. Neither method closes the streams it is given.
 */
public class Canonical2CitJarHandler {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
            + "All rights reserved.";

    protected final TraceHandler.TraceFeeder trace = 
                   new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Transforms Inventory Signature from canonical to CIT format
     * 
     * @param osFamily
     *            name of the operating system family of the current agent
     * 
     * @throws SlmException
     */

    public void transform(InputStream in, OutputStream out, String osFamily)
            throws SlmException {
        try {
            // A new transformer instance is created on every call, so none is shared between
            // calls.
            Canonical2CIT canonical2CIT = new Canonical2CIT();
            canonical2CIT.transform(in, out, osFamily);
        } catch (CanonicalTransformException e) {
            // The message and stack trace go to the trace, and the cause is not attached to the
            // thrown SlmException. The trace is therefore the only record of the original error.
            trace.jlog("transform", String.format("Error while transforming catalog content "
			  +"(canonical2CIT)"));

            trace.jerror("transform", e);
            throw new SlmException("CODIF0666E", new Object[] { "Error while transforming catalog content (canonical2CIT)" });
        }
    }

    /**
     * Creates a minimal Inventory Signature (Use Catalog) from starting
     * Catalog in Canonical format.
     * 
     * This catalog contain only use-info tuples, if any
     * 
     * @param osFamily
     *            name of the operating system family of the current agent
     * 
     * @throws SlmException
     */
    public void useTransform(InputStream in, OutputStream out, String osFamily)
            throws SlmException {

        // Uses the same wrapping as transform, but the output holds only the use-info tuples built
        // by createUseCatalog. Runtime exceptions propagate unwrapped.
        try {
            Canonical2CIT canonical2CIT = new Canonical2CIT();
            canonical2CIT.createUseCatalog(in, out, osFamily);
        } catch (CanonicalTransformException e) {
            trace.jlog("useTransform", String.format("Error while transforming use catalog content "
			  +"(canonical2CIT)"));

            trace.jerror("useTransform", e);
            throw new SlmException("CODIF0666E", new Object[] { "Error while transforming use catalog content (canonical2CIT)" });
        }
    }

}
