/*
 * Serves GET /bundlingoptions?softwareInstanceId=1,2,... by parsing the ids with
 * RestUtils.extractIds and looking them up through BundlingHelper. The result is returned as JSON
 * or XML according to the request headers, and a ServiceException becomes an error response
 * instead of escaping.
 */
package com.ibm.license.mgmt.rest.bundling;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.rest.RestUtils;
import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionsType;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/bundlingoptions")
public class BundlingOptionsResource {

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(BundlingOptionsResource.class);

    /**
     * The JAX-RS runtime injects these for each request; getBundlingOptions reads the id parameter
     * and the content-negotiation headers from them.
     */
    @Context
    private HttpHeaders httpHeaders;

    @Context
    private HttpServletRequest request;

    private BundlingOptionsJSONConverter boConverter =
            new BundlingOptionsJSONConverter();

    @GET
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    public Response getBundlingOptions() {
        Response response;
        try {
            Set<Long> ids = RestUtils.extractIds(
                    request.getParameter(RestUtils.REQUEST_PARAM_SW_INSTANCE_ID),
                    RestUtils.REQUEST_PARAM_SW_INSTANCE_ID);
            BundlingOptionsType bos = BundlingHelper.getBundlingOptions(ids);
            // The JSON reply is a bare array of option objects, while the XML reply is the whole
            // BundlingOptions wrapper; for example, ids 1,2 give
            // [{"softwareinstanceid":1,...},{...}] in JSON.
            if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
                // JSON
                response = Response.ok(
                        boConverter.listToJSONArray(bos.getBundlingOption()))
                        .build();
            } else {
                // XML
                response = Response.ok(bos).build();
            }
        } catch (ServiceException se) {
            // Validation failures, such as a missing or non-numeric id, arrive here as
            // BadRequestException and become 400 responses.
            trace.jerror("getBundlingOptions", se);
            response = RestUtils.buildErrorResponse(se, httpHeaders);
        }
        return response;
    }
}
