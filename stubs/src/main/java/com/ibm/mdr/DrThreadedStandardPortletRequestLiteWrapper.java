/*
 * Stand-in for the request wrapper of the console portlet host: it keeps the original request.
 */
package com.ibm.mdr;

public class DrThreadedStandardPortletRequestLiteWrapper {

    private final Object originalRequest;

    public DrThreadedStandardPortletRequestLiteWrapper(Object originalRequest) {
        this.originalRequest = originalRequest;
    }

    public Object getOriginalRequest() {
        return originalRequest;
    }
}
