package com.ibm.license.mgmt.msghandler.core.blaction.use;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.tivoli.swkbt.exceptions.CanonicalTransformException;
import com.ibm.tivoli.swkbt.impl.Canonical2CIT;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps Canonical2CIT to turn a canonical stream into a use CIT catalog.
 */
public class SwkbtUseFileGenerator {

	/**
	 * Standard Copyright constant
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * TraceHandler feeder
	 */
	protected final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			this.getClass());

	/**
	 * Empty constructor.
	 */
	public SwkbtUseFileGenerator() {
	}

	/**
	 * Transforms a canonical stream into a use CIT catalog.
	 * 
	 * @param input
	 *            Canonical stream to transform.
	 * @param output
	 *            Use CIT stream to generate.
	 * @param bundleFilePath
	 *            bundle path passed to the transformer
	 * @throws SlmException
	 *            if the transformation fails
	 */
	public void useTransform(InputStream input, OutputStream output,
			String bundleFilePath) throws SlmException {
		try{
			// A new transformer is created for each call.
			new Canonical2CIT().createUseCatalog(input, output, bundleFilePath);			
		}catch(CanonicalTransformException e){
			trace.jlog("useTransform", String.format("Error while transforming use catalog content (canonical2CIT)"));
			trace.jerror("useTransform", e);
			// The transform failure is reported under code CODIF0666E. The original exception
			// reaches only the trace.
			throw new SlmException("CODIF0666E", new Object[]{"Error while transforming use catalog content (canonical2CIT)"});
		}
	}

}
