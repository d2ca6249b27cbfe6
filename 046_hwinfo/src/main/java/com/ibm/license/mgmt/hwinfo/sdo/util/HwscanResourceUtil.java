/*
 * Singleton that reads an input stream into the model's DocumentRoot. It uses a resource made by
 * its own HwscanResourceFactoryImpl, with a fresh resource per call, and takes a lock on that
 * factory for the whole load.
 */
package com.ibm.license.mgmt.hwinfo.sdo.util;

import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Loads hardware scan documents into the hwscan model. One instance is shared; every load reads
 * into a resource of its own, and loads run one at a time because those resources share the
 * factory's metadata.
 */
public class HwscanResourceUtil {

	private static final HwscanResourceUtil INSTANCE = new HwscanResourceUtil();

	private final HwscanResourceFactoryImpl resourceFactory = new HwscanResourceFactoryImpl();

	private HwscanResourceUtil() {
	}

	public static HwscanResourceUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads one scan document from the stream and returns its document root, whose Hardware is
	 * the scan's root element.
	 * 
	 * @throws IOException if the stream cannot be read or does not hold a scan document of this
	 *             model
	 */
	public DocumentRoot load(InputStream inputStream) throws IOException {
		// The lock object is the factory field, so loads are serialized across all callers of the
		// single instance.
		synchronized (resourceFactory) {
			// The URI only identifies the resource; the content comes from the stream.
			Resource resource = resourceFactory.createResource(URI.createURI("hwscan.xml"));
			resource.load(inputStream, null);
			// Takes the first top-level object. A document with no content makes get(0) throw
			// IndexOutOfBoundsException, and a root of another type throws ClassCastException.
			return (DocumentRoot) resource.getContents().get(0);
		}
	}

}
