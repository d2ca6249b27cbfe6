/*
 * Keeps one ready-made ElementHandler for each XmlElement and hands it out on request, so the same
 * instance serves every occurrence of its element. initialize builds the pool with the parser and
 * importer that every handler needs to switch reader callbacks and pass on data. It must run after
 * both exist and before any getHandler call; until then getHandler throws ImportException.
 * CatalogHandler uses getHandler to pass control to the handler of each child element it meets.
 */
package com.ibm.license.mgmt.catalog.importer.handlers;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.ApplicationServerSignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.BodyHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.FileHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.FileSignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.FilterSignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.InstallRegistrySignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.J2EEApplicationSignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.OtherSignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.RegistryHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.RegistrySignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.signatures.XslmIdSignatureHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.software.DistributedProductHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.software.DistributedReleaseHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.software.DistributedVersionHandler;
import com.ibm.license.mgmt.catalog.importer.handlers.software.VariationHandler;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.EnumMap;

import org.xml.sax.XMLReader;

/**
 * Simple factory class that stores handler pool. The pool is filled in
 * initialize() as every handler requires a reference to the CatalogImporter.
 * 
 */
public class ElementHandlerFactory {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    // --- instance
    private static ElementHandlerFactory instance = new ElementHandlerFactory();

    /**
     * Each value is a single shared handler. Its parent, attribute map and text buffer are
     * replaced every time a parent starts it, which lets one instance serve consecutive elements
     * of the same type.
     */
    private EnumMap<XmlElement, ElementHandler> handlerPool;

    /**
     * Private constructor to prevent instantiation of this class.
     */
    private ElementHandlerFactory() {
        handlerPool = new EnumMap<XmlElement, ElementHandler>(XmlElement.class);
    }

    /** singleton pattern */
    public static ElementHandlerFactory getInstance() {
        // Returns the eagerly created instance; its pool is empty until initialize has been
        // called.
        return instance;
    }

    // ------------------------------------------------------------------------
    /**
     * Initializes handler pool with handlers (it uses CatalogImporter to
     * instantiate handlers). Handlers should be initialized after
     * CatalogImporter initialization.
     * 
     * @param parser
     *            the reader that will deliver the events
     * @param importer
     *            the importer that will process XML
     */
    public void initialize(XMLReader parser, CatalogImporter importer) {
        // knowledge base
        handlerPool.put(XmlElement.SOFTWARE_KNOWLEDGE_BASE, new CatalogHandler(parser, importer));

        // software information
        handlerPool.put(XmlElement.PLATFORM, new PlatformHandler(parser, importer,
                XmlElement.PLATFORM));

        // Each handler below gets its own XmlElement key as elementToHandle. That is how
        // onStartElement and onEndElement in ElementHandler recognise the handler's tag and hand
        // the reader back at its end. The CatalogHandler entry above has no element and keeps the
        // reader.
        handlerPool.put(XmlElement.MANUFACTURER, new ManufacturerHandler(parser, importer,
                XmlElement.MANUFACTURER));

        // EnumMap.put replaces existing entries, so calling initialize again swaps in new handlers
        // bound to the new parser and importer.
        handlerPool.put(XmlElement.PART_NUMBER, new PartNumberHandler(parser, importer,
                XmlElement.PART_NUMBER));

        handlerPool.put(XmlElement.DISTRIBUTED_PRODUCT, new DistributedProductHandler(parser,
                importer, XmlElement.DISTRIBUTED_PRODUCT));

        handlerPool.put(XmlElement.DISTRIBUTED_VERSION, new DistributedVersionHandler(parser,
                importer, XmlElement.DISTRIBUTED_VERSION));

        handlerPool.put(XmlElement.DISTRIBUTED_RELEASE, new DistributedReleaseHandler(parser,
                importer, XmlElement.DISTRIBUTED_RELEASE));

        handlerPool.put(XmlElement.VARIATION, new VariationHandler(parser, importer,
                XmlElement.VARIATION));

        // "structures"
        handlerPool.put(XmlElement.RELATIONSHIP, new RelationshipHandler(parser, importer,
                XmlElement.RELATIONSHIP));

        // signatures
        handlerPool.put(XmlElement.FILE_SIGNATURE, new FileSignatureHandler(parser, importer,
                XmlElement.FILE_SIGNATURE));

        handlerPool.put(XmlElement.REGISTRY_SIGNATURE, new RegistrySignatureHandler(parser,
                importer, XmlElement.REGISTRY_SIGNATURE));

        handlerPool.put(XmlElement.INSTALL_REGISTRY_SIGNATURE, new InstallRegistrySignatureHandler(parser,
                importer, XmlElement.INSTALL_REGISTRY_SIGNATURE));

        handlerPool.put(XmlElement.APPLICATION_SERVER_SIGNATURE,
                new ApplicationServerSignatureHandler(parser, importer,
                        XmlElement.APPLICATION_SERVER_SIGNATURE));

        handlerPool.put(XmlElement.J2EE_APPLICATION_SIGNATURE,
                new J2EEApplicationSignatureHandler(parser, importer,
                        XmlElement.J2EE_APPLICATION_SIGNATURE));

        handlerPool.put(XmlElement.FILTER_SIGNATURE, new FilterSignatureHandler(parser, importer,
                XmlElement.FILTER_SIGNATURE));

        handlerPool.put(XmlElement.XSLM_ID_SIGNATURE, new XslmIdSignatureHandler(parser,
                importer, XmlElement.XSLM_ID_SIGNATURE));
        
        handlerPool.put(XmlElement.OTHER_SIGNATURE, new OtherSignatureHandler(parser, 
        		importer, XmlElement.OTHER_SIGNATURE));

        handlerPool.put(XmlElement.LINK, new LinkHandler(parser, importer, XmlElement.LINK));

        // ALIAS and the signature parts below are registered, but CatalogHandler's switch does not
        // dispatch them. AliasHandler needs the handler that starts it to implement
        // IAliasableHandler.
        handlerPool.put(XmlElement.ALIAS, new AliasHandler(parser, importer, XmlElement.ALIAS));
        
        // signature parts
        handlerPool.put(XmlElement.BODY, new BodyHandler(parser, importer, XmlElement.BODY));
        handlerPool.put(XmlElement.FILE, new FileHandler(parser, importer, XmlElement.FILE));
        handlerPool.put(XmlElement.REGISTRY, new RegistryHandler(parser, importer, XmlElement.REGISTRY));

        // Logged only after every put has completed. A handler constructor that throws leaves the
        // pool partly filled and skips this message.
        trace.jlog("initialize", "All handlers have been successfully initialized");
    }

    /**
     * Returns handler for given element (from pool).
     * 
     * @param elt
     *            the element
     * @return ElementHandler for corresponding element
     * @throws ImportException
     *            if no handler is registered for the element
     */
    public ElementHandler getHandler(XmlElement elt) throws ImportException {
        // EnumMap.get returns null for a null or unregistered element. Both cases end in the
        // ImportException below, for example "Unknown xml element: null".
        ElementHandler handler = handlerPool.get(elt);
        if (null != handler)
            return handler;

        throw new ImportException("Unknown xml element: " + elt);
    }
}
