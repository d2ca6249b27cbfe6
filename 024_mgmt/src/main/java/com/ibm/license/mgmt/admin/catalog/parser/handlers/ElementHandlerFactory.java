/*
 * Maps an XML element name to a handler object by reflection and keeps one handler per name for
 * reuse. Both public entry points go through getHandlerFromCache, which looks the name up in the
 * pool of the single static instance and, on a miss, builds the handler with loadHandler and
 * stores it. createHandler then links the handler to a parent and copies the parent's importer.
 * createRootHandler instead gives the handler the SAX reader, so a top-level handler needs no
 * parent.
 */
package com.ibm.license.mgmt.admin.catalog.parser.handlers;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

public class ElementHandlerFactory
{

    /**
     * Keyed by element name, so later calls for the same name return the very same handler object.
     */
    private Map haldlersPool = new HashMap();

    /**
     * Static but assigned in the constructor, which the initializer of soleInstance runs when the
     * class loads.
     */
    private static TraceHandler.TraceFeeder trace;

    private static ElementHandlerFactory soleInstance = new ElementHandlerFactory();

    private ElementHandlerFactory()
    {
        trace = new TraceHandler.TraceFeeder(this);
    }

    public static ElementHandler createHandler(String elementName, ElementHandler parentHandler)
            throws UnknownHandlerException
    {
        ElementHandler handler = getHandlerFromCache(elementName);

        // A reused handler gets its parent and importer overwritten on every call, so the latest
        // caller's values win.
        handler.setParentHandler(parentHandler);
        handler.setImporter(parentHandler.getImporter());
        return handler;
    }

    public static ElementHandler createRootHandler(String elementName, XMLReader reader)
            throws UnknownHandlerException
    {
        ElementHandler handler = getHandlerFromCache(elementName);

        handler.setReader(reader);
        return handler;
    }

    /*
     * Handlers are cached per element name. The handler class name is this package's name,
     * the element name and "Handler".
     */
    private static ElementHandler getHandlerFromCache(String elementName)
            throws UnknownHandlerException
    {
        ElementHandler handler = (ElementHandler) soleInstance.haldlersPool.get(elementName);

        if (handler == null)
        {
            handler = loadHandler(elementName);
            soleInstance.haldlersPool.put(elementName, handler);
        }
        return handler;
    }

    private static ElementHandler loadHandler(String elementName)
            throws UnknownHandlerException
    {
        String name = ElementHandlerFactory.class.getPackage().getName();
        // For example, element "File" resolves to FileHandler in this package; the element name is
        // used exactly as given, case included.
        String className = name + "." + elementName + "Handler";
        ElementHandler handler = null;

        try
        {
            // This needs a no-argument constructor reachable from this package, which is why the
            // handlers keep protected constructors here.
            handler = (ElementHandler) Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException e)
        {
            // Only a missing class becomes UnknownHandlerException; the three failures below are
            // traced and the method returns null.
            throw new UnknownHandlerException(
                    "No handler is available for element '" + elementName + "'");
        }
        catch (IllegalAccessException e)
        {
            trace.jerror("loadHandler", e);
        }
        catch (InstantiationException e)
        {
            trace.jerror("loadHandler", e);
        }
        catch (SecurityException e)
        {
            trace.jerror("loadHandler", e);
        }
        return handler;
    }
}
