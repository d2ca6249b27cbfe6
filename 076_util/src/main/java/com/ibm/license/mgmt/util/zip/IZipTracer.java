/*
 * Callback through which the zip code hands out trace lines, each tagged by method.
 */
package com.ibm.license.mgmt.util.zip;

/**
 * Receives the trace entries of the zip and unzip processes.
 */
public interface IZipTracer {

	public void trace(String method, String message);
}
