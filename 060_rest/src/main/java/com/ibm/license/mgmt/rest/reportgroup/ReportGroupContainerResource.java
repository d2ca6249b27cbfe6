package com.ibm.license.mgmt.rest.reportgroup;

import com.ibm.json.java.JSONArray;
import com.ibm.license.mgmt.ejb.session.ReportGroupTaskBean;
import com.ibm.license.mgmt.model.entities.ReportGroup;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.rest.RestUtils;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.net.URI;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.JAXBElement;

/**
 * Class that implements CRUD operations on collections of report groups
 */
@Path("/reportgroups")
public class ReportGroupContainerResource {
	
	/** COPYRIGHT. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";
	
	/**
	 * Each resource instance builds its own task bean. The field is public, so it can be
	 * reassigned from outside.
	 */
	public ReportGroupTaskBean reportGroupTask = new ReportGroupTaskBean();
	
	/**
	 * Injected by the JAX-RS runtime, or passed to the convenience constructor. These headers
	 * decide both the body format and the error locale.
	 */
	@Context
	private HttpHeaders httpHeaders;
	
	private ReportGroupJSONConverter converter = new ReportGroupJSONConverter();
	
	/** Class level tracer. */
	private static TraceHandler.TraceFeeder tracer = 
		new TraceHandler.TraceFeeder(ReportGroupContainerResource.class);
	
	/**
	 * No-argument constructor used when the runtime creates the resource.
	 */
	public ReportGroupContainerResource() {};
	
	/** 
	 * Convenience constructor.
	 */
	public ReportGroupContainerResource(HttpHeaders httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	/**
	 * Executes action for HTTP GET verb of a collection of report groups.
	 * 
	 */
	@GET
	@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	public Response getReportGroups() {
		Response response;
		try {
			List<ReportGroup> reportGroupList = reportGroupTask.findAll();
			// The format follows ifGenerateJsonResponse on the request headers, so a JSON
			// Content-Type also yields JSON.
			if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
				response = Response.ok(converter.listToJSONArray(reportGroupList)).build();
			} else {
				response = Response.ok(new ReportGroupCollection(reportGroupList)).build();
			}
		} catch (ServiceException se) {
			tracer.jerror("getReportGroups", se); //$NON-NLS-1$
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}
	
	/**
	 * Content-Type picks the XML or JSON overload. Both turn the body into a list and share one
	 * implementation.
	 */
	@POST
	@Produces({MediaType.APPLICATION_XML})
	@Consumes({MediaType.APPLICATION_XML})
	public Response addReportGroups(JAXBElement<ReportGroupCollection> rgc, 
			@Context UriInfo uriInfo) {
		return addReportGroups(rgc.getValue().getReportGroups(), uriInfo, false);
	}

	@POST
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public Response addReportGroups(JSONArray jsonArray, @Context UriInfo uriInfo) {
		// Fields missing from an entry fall back to the converter defaults: id 0, text null,
		// default false.
		return addReportGroups(converter.jsonArrayToList(jsonArray), uriInfo, true);
	}
	
	/**
	 * Executes action for HTTP POST verb of a collection of report groups.
	 * The response contains the created report group objects.
	 * 
	 * @param reportGroups report groups to add
	 * @param uriInfo injected URI information
	 * @param ifJSON whether the response entity is JSON
	 * 
	 * @return Response object
	 */
	private Response addReportGroups(final List<ReportGroup> reportGroups, 
			@Context UriInfo uriInfo, boolean ifJSON) {
		Response response;
		try {
			// The body echoes the list returned by create, not the request list.
			List<ReportGroup> created = reportGroupTask.create(reportGroups);
			Response.ResponseBuilder builder = Response.status(Response.Status.CREATED)
					.entity(ifJSON ? converter.listToJSONArray(created) : 
						new ReportGroupCollection(created));
			// A Location header is set only for exactly one created group, e.g.
			// .../reportgroups/17. None or several groups have no single URI.
			if (created != null && created.size() == 1) {
				URI location = uriInfo.getAbsolutePathBuilder()
				   .path("/" + created.get(0).getId()).build();   //$NON-NLS-1$
				builder.location(location);
			}
			response = builder.build();
		} catch (ServiceException se) {
			tracer.jerror("addReportGroups", se); //$NON-NLS-1$
			// Error bodies pick JSON or XML from the headers, independent of ifJSON.
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}

	@PUT
	@Produces({MediaType.APPLICATION_XML})
	@Consumes({MediaType.APPLICATION_XML})
	public Response updateReportGroups(JAXBElement<ReportGroupCollection> rgc) {
		return updateReportGroups(rgc.getValue().getReportGroups());
	}
	
	@PUT
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public Response updateReportGroups(JSONArray jsonArray) {
		return updateReportGroups(converter.jsonArrayToList(jsonArray));
	}
	
	/**
	 * Executes action for HTTP PUT verb of a collection of report groups.
	 * 
	 * @param reportGroups report groups to update
	 * 
	 * @return Response object
	 */
	private Response updateReportGroups(final List<ReportGroup> reportGroups) {
		Response response;
		try {
			reportGroupTask.update(reportGroups);
			// 204 with no body; updated objects are not echoed.
			response = Response.noContent().build();
		} catch (ServiceException se) {
			tracer.jerror("updateReportGroups", se); //$NON-NLS-1$
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}
	
	@DELETE
	@Produces({MediaType.APPLICATION_XML})
	@Consumes({MediaType.APPLICATION_XML})
	public Response removeReportGroups(JAXBElement<ReportGroupCollection> rgc) {
		return removeReportGroups(rgc.getValue().getReportGroups());
	}
	
	@DELETE
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public Response removeReportGroups(JSONArray jsonArray) {
		return removeReportGroups(converter.jsonArrayToList(jsonArray));
	}
	
	/**
	 * Executes action for HTTP DELETE verb of a collection of report groups.
	 * 
	 * @param reportGroups report groups to be removed
	 * 
	 * @return Response object
	 */
	private Response removeReportGroups(List<ReportGroup> reportGroups) {
		Response response;
		try {
			// The whole list is handed to the task bean in one call.
			reportGroupTask.delete(reportGroups);
			response = Response.noContent().build();
		} catch (ServiceException se) {
			tracer.jerror("removeReportGroups", se); //$NON-NLS-1$
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}
}
