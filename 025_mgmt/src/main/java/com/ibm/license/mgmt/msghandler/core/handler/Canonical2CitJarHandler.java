package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.tivoli.swkbt.exceptions.CanonicalTransformException;
import com.ibm.tivoli.swkbt.impl.Canonical2CIT;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps Canonical2CIT and turns its CanonicalTransformException into an SlmException with code
 * CODIF0666E, after tracing the original.
 */
public class Canonical2CitJarHandler
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    protected final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    /**
     * Transforms catalog stored in canonical from into CIT form
     * 
     * @param source canonical catalog (as stream)
     * @param target CIT catalog (as stream)
     * @param platform
     * @throws SlmException
     */
    public void transform(InputStream source, OutputStream target, String platform) throws SlmException
    {
        try
        {
            // A new transformer for each call, so no state is shared between calls on this
            // handler.
            Canonical2CIT transformer = new Canonical2CIT();
            transformer.transform(source, target, platform);
        }
        catch (CanonicalTransformException e)
        {
            trace.jlog("transform", String.format("Error while transforming catalog content (canonical2CIT)"));
            trace.jerror("transform", e);
            // The cause is only traced. The thrown exception carries a fixed message text, not the
            // original exception.
            throw new SlmException("CODIF0666E", new Object[] { "Error while transforming catalog content (canonical2CIT)" });
        }
    }

    /**
     * Transforms use catalog stored in canonical from into CIT form
     * 
     * @param source canonical use catalog (as stream)
     * @param target CIT use catalog (as stream)
     * @param platform
     * 
     * @throws SlmException
     * 
     */
    public void useTransform(InputStream source, OutputStream target, String platform)
            throws SlmException
    {
        try
        {
            Canonical2CIT transformer = new Canonical2CIT();

            // Uses createUseCatalog instead of transform. On failure it raises the same error
            // code, told apart only by its message text.
            transformer.createUseCatalog(source, target, platform);
        }
        catch (CanonicalTransformException e)
        {
            trace.jlog("useTransform", String.format("Error while transforming use catalog content (canonical2CIT)"));
            trace.jerror("useTransform", e);
            throw new SlmException("CODIF0666E", new Object[] { "Error while transforming use catalog content (canonical2CIT)" });
        }

    }

}
