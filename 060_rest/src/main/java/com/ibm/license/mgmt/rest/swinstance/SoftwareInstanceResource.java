/*
 * Serves REST requests on /swinstances/{id}: reading one software instance, updating it and
 * listing its bundling options. Each handler turns the path id into a Long and calls the
 * SoftwareInstanceTask or BundlingHelper. It answers in JSON when RestUtils.ifGenerateJsonResponse
 * judges the request headers to ask for it, and otherwise returns the JAXB-mapped object for XML.
 * Both PUT variants turn their body into a SoftwareInstance and share updateSoftwareInstance, so
 * id handling and the 200-versus-204 rule match for XML and JSON. A ServiceException from any step
 * is traced and mapped to an error response by RestUtils.buildErrorResponse.
 */
package com.ibm.license.mgmt.rest.swinstance;

import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.ejb.session.SoftwareInstanceTask;
import com.ibm.license.mgmt.ejb.session.SoftwareInstanceTaskBean;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.rest.RestUtils;
import com.ibm.license.mgmt.rest.bundling.BundlingHelper;
import com.ibm.license.mgmt.rest.bundling.BundlingOptionsJSONConverter;
import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionsType;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBElement;

/**
 * This class is a resource class handling REST /swinstances/{id} requests.
 */
@Path("/swinstances/{id}")
public class SoftwareInstanceResource {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. "
        + "All rights reserved.";

    /**
     * Task that finds and updates instances; the no-argument constructor creates a
     * SoftwareInstanceTaskBean, while the two-argument constructor lets the caller supply any
     * implementation.
     */
    private SoftwareInstanceTask model;
    
    /**
     * Injected by the JAX-RS runtime; these headers choose between JSON and XML output and are
     * also passed along when building error responses.
     */
    @Context
    private HttpHeaders httpHeaders;
    
    private SoftwareInstanceJSONConverter converter = new SoftwareInstanceJSONConverter();
    
    /**
     * Turns the SkippedInstances report returned by an update into JSON.
     */
    private SkippedInstancesJSONConverter skipConverter = new SkippedInstancesJSONConverter();

    private BundlingOptionsJSONConverter boConverter = new BundlingOptionsJSONConverter();
    
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SoftwareInstanceResource.class);
    
    /**
     * Creates new instance of SoftwareInstanceResource class.
     */
    public SoftwareInstanceResource() {
        model = new SoftwareInstanceTaskBean();
    }
    
    /**
     * Creates new instance of SoftwareInstanceResource class.
     * 
     * @param httpHeaders headers of the handled request
     * @param model task used to access software instances
     */
    public SoftwareInstanceResource(HttpHeaders httpHeaders, SoftwareInstanceTask model) {
        this.httpHeaders = httpHeaders;
        this.model = model;
    }
  
    /**
     * Returns SoftwareInstance with specified id.
     * 
     * @param idString id of the software instance
     * @return Response
     */
    @GET
    @Produces({"application/xml", "application/json"})
    public Response getSoftwareInstance(@PathParam("id") String idString) {
        Response response;
        try {
            // The path id is converted by RestUtils.getLongFromString before the lookup; the found
            // bean is then written through converter.beanToJSONObject for JSON or returned as-is
            // for XML marshalling.
            SoftwareInstance si = model.find(RestUtils.getLongFromString(idString));
            if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
                response = Response.ok(converter.beanToJSONObject(si)).build();
            } else {
                response = Response.ok(si).build();
            }
        } catch (ServiceException se) {
            // The failure is traced before being mapped to an error response that also honours the
            // requested format.
            tracer.jerror("getReportGroup", se);
            response = RestUtils.buildErrorResponse(se, httpHeaders);
        }
        return response;
    }
    
    /**
     * Updates existing SoftwareInstance.
     * 
     * @param idString id of the software instance
     * @param siElement new state of the software instance
     * @return Response
     */
    @PUT
    @Produces("application/xml")
    @Consumes("application/xml")
    public Response updateSoftwareInstances(@PathParam("id") String idString,
    		JAXBElement<SoftwareInstance> siElement) {
        // Unwraps the JAXB body and hands the bean to the shared update path.
        return updateSoftwareInstance(idString, siElement.getValue());
    }    

    /**
     * Updates existing SoftwareInstance.
     * 
     * @param idString id of the software instance
     * @param jsonObject new state of the software instance
     * @return Response
     */
     @PUT
     @Produces("application/json")
     @Consumes("application/json")
     public Response updateSoftwareInstances(@PathParam("id") String idString, JSONObject jsonObject) {
    	 // The JSON converter copies only the id, report group id, product GUID, confirmed flag,
    	 // last modified time and overwrite flag, so those are the only fields a JSON request can
    	 // carry into the update.
    	 return updateSoftwareInstance(idString, converter.jsonObjectToBean(jsonObject));
     }
  
     /**
      * Returns BundlingOptions for specified SoftwareInstance id.
      * 
      * @param idString id of the software instance
      * @return Response
      */
     @GET
     @Path("bundlingoptions")
     @Produces({"application/xml", "application/json"})
     public Response getBundlingOptionsForId(@PathParam("id") String idString) {
         Response response;
         try {
             // Unlike the other handlers, this id goes through RestUtils.getAndValidateIdValue,
             // which receives "id" as the parameter name for its checks.
             Long id = RestUtils.getAndValidateIdValue(idString, true, "id");
             
             // BundlingHelper takes a set of ids, so the single id is wrapped in a one-element
             // set.
             Set<Long> ids = new HashSet<Long>();
             ids.add(id);
             
             BundlingOptionsType bos = BundlingHelper.getBundlingOptions(ids);
             if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
                 // For JSON only the list of bundling options is sent, as an array without the
                 // enclosing BundlingOptionsType; XML gets the whole object.
                 response = Response.ok(boConverter
                         .listToJSONArray(bos.getBundlingOption())).build();
             } else {
                 response = Response.ok(bos).build();
             }
         } catch (ServiceException se) {
             tracer.jerror("getBundlingOptionsForId", se);
             response = RestUtils.buildErrorResponse(se, httpHeaders);
         }
         return response;
     }
     
     private Response updateSoftwareInstance(String prodInvId, SoftwareInstance si) {
     	Response response;
         try {
             // The id from the path replaces any id the request body held, so the URL alone
             // chooses which instance is updated.
             si.setProdInvId(RestUtils.getLongFromString(prodInvId));
             // The instance is passed as a one-element array with false as the first argument; the
             // returned SkippedInstances lists instances that were ignored or split.
             SkippedInstances skipped = model.update(false, new SoftwareInstance[] { si });
             // A non-empty ignored or split list gives 200 with the report as body; for example
             // one ignored and zero split instances gives 200, while zero of both gives 204 No
             // Content.
             if (skipped.getIgnored().getIgnoredInstance().size() != 0
                     || skipped.getSplit().getSplitInstaces().size() != 0) {
                 Response.ResponseBuilder builder;
                 if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
                     builder = Response.ok(skipConverter.beanToJSONObject(skipped));
                 } else {
                     builder = Response.ok(skipped);
                 }
                 response = builder.build();
             } else {
                 response = Response.noContent().build();
             }        
         } catch (ServiceException se) {
             // Traced under the name of the public PUT handlers that delegate here.
             tracer.jerror("updateSoftwareInstances", se);
             response = RestUtils.buildErrorResponse(se, httpHeaders);
         }
         return response;
     }
}
