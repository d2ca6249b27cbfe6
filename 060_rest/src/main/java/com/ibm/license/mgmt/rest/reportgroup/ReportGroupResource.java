/*
 * Serves one report group, chosen by the {id} path segment, over JAX-RS. It can read the group,
 * update it from XML or JSON, delete it, and read or update the software instances in it. Report
 * group calls go to reportGroupTask, while the swinstances subpaths are handed to a
 * SoftwareInstanceContainerResource together with this resource's headers. Each handler catches
 * ServiceException, traces it and returns an error response built from the request headers instead
 * of letting it propagate.
 */
package com.ibm.license.mgmt.rest.reportgroup;

import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.ejb.session.ReportGroupTaskBean;
import com.ibm.license.mgmt.model.entities.ReportGroup;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.rest.RestUtils;
import com.ibm.license.mgmt.rest.swinstance.SoftwareInstanceContainerResource;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBElement;

/**
 * REST service for accessing the report group information.
 * 
 * 
 */
@Path("/reportgroups/{id}")
public class ReportGroupResource {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * A new task bean is created with each resource instance rather than looked up; because the
	 * field is public, it can be replaced before a request is handled.
	 */
	public ReportGroupTaskBean reportGroupTask = new ReportGroupTaskBean();

	/**
	 * Built lazily by getSoftwareInstanceContainerResource unless it was set beforehand through
	 * the setter.
	 */
	private SoftwareInstanceContainerResource softwareInstanceContainer;

	@Context
	private HttpHeaders httpHeaders;

	@Context
	private HttpServletRequest request;

	private ReportGroupJSONConverter rgConverter = new ReportGroupJSONConverter();

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReportGroupResource.class);

	public ReportGroupResource() {
	}

	/**
	 * Supplies the headers directly instead of by injection; an object built this way by hand
	 * keeps a null request, which getSoftwareInstances passes on unchanged.
	 */
	public ReportGroupResource(HttpHeaders httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	/**
	 * GET /reportgroups/{id} Access report group resource.
	 */
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getReportGroup(@PathParam("id") String idString) {
		Response response;
		try {
			ReportGroup rg = reportGroupTask.find(RestUtils.getLongFromString(idString));
			// The format is chosen from the headers: the JSON branch converts the entity first,
			// while the XML branch hands the entity itself to the response.
			if (RestUtils.ifGenerateJsonResponse(httpHeaders)){
				response = Response.ok(rgConverter.beanToJSONObject(rg)).build();
			} else {
				response = Response.ok(rg).build();
			}
		} catch (ServiceException se) {
			tracer.jerror("getReportGroup", se);
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}

	/**
	 * PUT /reportgroups/{id} Update report group resource.
	 */
	@PUT
	@Produces(MediaType.APPLICATION_XML)
	@Consumes(MediaType.APPLICATION_XML)
	public Response updateReportGroup(@PathParam("id") String idString, JAXBElement<ReportGroup> rg) {
		ReportGroup reportGroup = rg.getValue();
		return updateReportGroup(reportGroup, idString);
	}

	/**
	 * PUT /reportgroups/{id} Update report group resource.
	 */
	@PUT
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateReportGroup(@PathParam("id") String idString, JSONObject jsonObject) {
		// The JSON body is mapped by the same converter that GET uses for its output, so both PUT
		// variants reach the shared private method with a ReportGroup.
		ReportGroup reportGroup = rgConverter.jsonObjectToBean(jsonObject);
		return updateReportGroup(reportGroup, idString);
	}

	private Response updateReportGroup(ReportGroup reportGroup, String idString){
		Response response;
		try {
			// The id from the path overwrites any id in the body, so the path decides which group
			// changes; for example, PUT /reportgroups/12 with a body id of 7 updates group 12.
			reportGroup.setId(RestUtils.getLongFromString(idString));
			reportGroupTask.update(reportGroup);
			// A successful update answers 204 with no body.
			response = Response.noContent().build();
		} catch (ServiceException se) {
			tracer.jerror("updateReportGroup", se);
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}

	/**
	 * DELETE /reportgroups/{id} Delete report group resource.
	 */
	@DELETE
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response removeReportGroup(@PathParam("id") Long id) {
		Response response;
		try {
			// Here the framework converts the path segment to Long itself, unlike the other
			// handlers, which parse the string through RestUtils.
			reportGroupTask.delete(id.longValue());
			response = Response.noContent().build();
		} catch (ServiceException se) {
			tracer.jerror("removeReportGroup", se);
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}

	/**
	 * GET /reportgroups/{id}/swinstances Get list of software instances in report group.
	 * 
	 */
	@GET
	@Path("/swinstances")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getSoftwareInstances(@PathParam("id") String idString) {
		Response response;
		try {
			// The container resource builds the whole response; this method only supplies the
			// group id, the request and the headers.
			response = getSoftwareInstanceContainerResource().getSoftwareInstancesByReportGroup(
					RestUtils.getLongFromString(idString), request, httpHeaders);
		} catch (ServiceException se) {
			tracer.jerror("getSoftwareInstances", se);
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}

	/**
	 * POST /reportgroups/{id}/swinstances Update software instances of report group.
	 * 
	 */
	@POST
	@Path("/swinstances")
	@Produces(MediaType.APPLICATION_XML)
	@Consumes(MediaType.APPLICATION_XML)
	public Response updateSoftwareInstancesXML(@PathParam("id") String idString, InputStream is) {
		Response response;
		try {
			// The body stream is forwarded unread, with the parsed group id boxed as a Long.
			response = getSoftwareInstanceContainerResource().updateSoftwareInstancesXML(is, httpHeaders,
					Long.valueOf(RestUtils.getLongFromString(idString)));
		} catch (ServiceException e) {
			tracer.jerror("updateSoftwareInstances", e);
			response = RestUtils.buildErrorResponse(e, httpHeaders);
		}

		return response;
	}

	/**
	 * POST /reportgroups/{id}/swinstances Update software instances of report group.
	 * 
	 */
	@POST
	@Path("/swinstances")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateSoftwareInstancesJSON(@PathParam("id") String idString, InputStream is) {
		Response response;
		try {
			response = getSoftwareInstanceContainerResource().updateSoftwareInstancesJSON(is, httpHeaders,
					Long.valueOf(RestUtils.getLongFromString(idString)));
		} catch (ServiceException se) {
			tracer.jerror("updateSoftwareInstances", se);
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}

	private SoftwareInstanceContainerResource getSoftwareInstanceContainerResource() {
		// Creating the container lazily keeps one that was set through the setter. The headers are
		// reassigned on every call, so the container uses the current request's headers rather
		// than those of an earlier call.
		if (softwareInstanceContainer == null) {
			softwareInstanceContainer = new SoftwareInstanceContainerResource();
		}
		softwareInstanceContainer.setHttpHeaders(httpHeaders);
		return softwareInstanceContainer;
	}

	/**
	 * A container set here still receives this resource's headers from the getter before each use.
	 */
	public void setSoftwareInstanceContainerResource(SoftwareInstanceContainerResource softwareInstanceContainer) {
		this.softwareInstanceContainer = softwareInstanceContainer;
	}
}
