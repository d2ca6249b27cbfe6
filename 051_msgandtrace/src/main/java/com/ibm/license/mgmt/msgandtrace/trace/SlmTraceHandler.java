/*
 * Adds no behaviour to TraceHandler; its protected constructor keeps code outside this package and
 * its subclasses from using new.
 */
package com.ibm.license.mgmt.msgandtrace.trace;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * The SLM trace handler: the common trace handler, created and deleted through its static
 * methods (SlmTraceHandler.createInstance, SlmTraceHandler.deleteInstance).
 */
public class SlmTraceHandler extends TraceHandler {

    protected SlmTraceHandler() {
        super();
    }
}
