/*
 * Serves software instances over REST as XML or JSON, for reading and for bulk updating. A GET
 * request reaches getSoftwareInstancesGeneric with an adapter that picks the model query, either
 * all instances or one report group. That method builds the filter parameters, checks and clamps
 * the Range header against the filtered count, and returns a StreamingOutput that pages through
 * the adapter's findRange while it writes. A PUT request reads the body in batches of up to
 * MAX_REQUEST_UPDATE_SIZE instances and passes each batch to the model's update. It then merges
 * the skipped results and answers 204 when nothing was skipped, or the skipped report otherwise.
 */
package com.ibm.license.mgmt.rest.swinstance;

import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.ejb.session.SoftwareInstanceTask;
import com.ibm.license.mgmt.ejb.session.SoftwareInstanceTaskBean;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.model.entities.SoftwareInstanceCollection;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.RequestedRangeTooLargeException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.rest.Range;
import com.ibm.license.mgmt.rest.RestUtils;
import com.ibm.license.mgmt.srvfrontend.rest.beans.RequestParametersBean;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Software Instances manipulation
 */
@Path("/swinstances")
public class SoftwareInstanceContainerResource {
	
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";
	
	public static final String REQUEST_PARAM_COMPONENT_ID = "componentId";

	public static final String REQUEST_PARAM_COMPONENT_GUID = "componentGuid";

	public static final String REQUEST_PARAM_COMPONENT_NAME = "componentName";

	public static final String REQUEST_PARAM_COMPONENT_VENDOR = "componentVendor";

	public static final String REQUEST_PARAM_PRODUCT_ID = "productId";

	public static final String REQUEST_PARAM_PRODUCT_GUID = "productGuid";

	public static final String REQUEST_PARAM_PRODUCT_NAME = "productName";
	
	public static final String REQUEST_PARAM_PRODUCT_VENDOR = "productVendor";

	public static final String REQUEST_PARAM_CONFIRMED = "confirmed";

	public static final String REQUEST_PARAM_COMPLEX_COMPONENT = "complexComponent";

	public static final String REQUEST_PARAM_SCAN_GROUP_ID = "scanGroupId";

	public static final String REQUEST_PARAM_SCAN_GROUP_NAME = "scanGroupName";

	/**
	 * UTF-8 matches the encoding declared in the XML prologue written by the streaming output, and
	 * it is used for every byte written by both writers.
	 */
	private static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
	
	// at each iteration of a write (xml, json) instances are fetched in ranges of this size
	private static final int MAX_REQUEST_GET_SIZE = 100000;
	// at each iteration of update (xml, json) we read based on 50,000 entities list  
	private static final int MAX_REQUEST_UPDATE_SIZE = 50000;

	/**
	 * Every query and update in this resource goes through this task, including the streaming
	 * writers, which reach it through the adapters built below.
	 */
	private SoftwareInstanceTask model;

	@Context
	private HttpHeaders _httpHeaders;
	
	@Context
	private HttpServletRequest request;

	/**
	 * One converter per resource instance, handed to each JSON streaming output and used by the
	 * JSON update parsing.
	 */
	private SoftwareInstanceJSONConverter converter = new SoftwareInstanceJSONConverter();
	private SkippedInstancesJSONConverter skipConverter = new SkippedInstancesJSONConverter();

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SoftwareInstanceContainerResource.class);

	public SoftwareInstanceContainerResource() {
		super();
		this.model = new SoftwareInstanceTaskBean();		
	}

	public void setHttpHeaders(HttpHeaders httpHeaders) {
		_httpHeaders = httpHeaders;
	}

	/**
	 * Takes the headers and the model directly. The request field is not set here.
	 */
	public SoftwareInstanceContainerResource(HttpHeaders httpHeaders, SoftwareInstanceTask model) {
		super();
		this._httpHeaders = httpHeaders;
		this.model = model;
	}

	/**
	 * Retrieves a collection of Software Instance resources
	 * 
	 * @return A Response object streaming the requested range of instances as XML or JSON
	 */
	@GET
	@Produces({ "application/xml", "application/json" })
	public Response getSoftwareInstances() {
		// The anonymous adapter reads the enclosing resource's model each time it is called, so
		// the streaming output queries the same task later while the body is written.
		return getSoftwareInstancesGeneric(
				new ISoftwareInstanceModelAdapter() {
					@Override
					public List<SoftwareInstance> findRange(int start, int end, RequestParametersBean parameters)
							throws ServiceException {
						return model.findAll(start, end, parameters);
					}
					@Override
					public int count(RequestParametersBean parameters) throws ServiceException {
						return model.countAll(parameters);
					}
				}, request, _httpHeaders);
	}

	/**
	 * Retrieves the Software Instance resources of the given report group
	 */
	public Response getSoftwareInstancesByReportGroup(final Long reportGroupId, HttpServletRequest request,
			HttpHeaders httpHeaders) {
		// Has no JAX-RS annotation, so the caller supplies the request and headers. The final
		// reportGroupId is captured by the adapter and applied to both the count and each range
		// query.
		return getSoftwareInstancesGeneric(
				new ISoftwareInstanceModelAdapter() {
					@Override
					public List<SoftwareInstance> findRange(int start, int end, RequestParametersBean parameters)
							throws ServiceException {
						return model.findByReportGroup(reportGroupId, start, end, parameters);
					}
					@Override
					public int count(RequestParametersBean parameters) throws ServiceException {
						return model.countByReportGroup(reportGroupId, parameters);
					}
				}, request, httpHeaders);
	}

	/**
	 * extracts the software instances based on the passed SoftwareInstanceModelAdapter
	 * @param modelAdapter
	 * @param request
	 * @param httpHeaders
	 * @return response with the corresponding range of software instances or appropriate error 
	 */
	protected Response getSoftwareInstancesGeneric(final ISoftwareInstanceModelAdapter modelAdapter, HttpServletRequest request,
			HttpHeaders httpHeaders) {
		Response response;
		try {
			// Parameters are read before the range, so an invalid query parameter fails the
			// request before any database count.
			RequestParametersBean parameters = getParamsFromRequest(request);

			Range range = RestUtils.extractRange(httpHeaders);
			if (range != null) {
				// validate that start is not negative and not greater than end
				validate(range.getStart(), range.getEnd());
			}

			// The count uses the same filter parameters as findRange, so the total in
			// Content-Range and the clamping below refer to the same filtered set.
			int totalCount = modelAdapter.count(parameters);
	
			// An empty result gets 200 with no body and no Content-Range header. A Range header on
			// an empty set is not answered with 416.
			if (totalCount < 1) {
				// return OK - no elements
				return Response.ok().build();
			}

			int tempStart = 0;
			int tempEnd = totalCount - 1;
			if (range != null) {
				// Both ends are clamped to the last index, totalCount - 1. With 50 instances, a
				// range of 10-200 becomes 10-49. A range of 80-90 starts past the last index and
				// is answered with 416 Requested Range Not Satisfiable.
				if (range.getStart() > tempEnd) {
					throw new RequestedRangeTooLargeException("CODDB2023E",
							new Object[] { String.valueOf(range.getStart()), String.valueOf(totalCount) });
				}
				// After the check above, start is at most tempEnd, so this keeps the requested
				// start. Only the end can actually shrink.
				tempStart = (range.getStart() < tempEnd) ? range.getStart() : tempEnd;
				tempEnd = (range.getEnd() < tempEnd) ? range.getEnd() : tempEnd;
			}

			Response.ResponseBuilder builder = Response.ok();
			
			final int startPosition = tempStart;
			final int endPosition = tempEnd;
		
			if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
				builder = Response.ok(
						new SoftwareInstancesJSONStreamingOutput(modelAdapter, converter, parameters,
								startPosition, endPosition));
			} else {
				// JAXB_FRAGMENT stops the marshaller from writing its own XML declaration for each
				// instance, because the writer emits one prologue and root element around all of
				// them.
				JAXBContext context = JAXBContext.newInstance(SoftwareInstance.class);
				Marshaller  marshaller = context.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
				
				builder = Response.ok(
						new SoftwareInstancesXMLStreamingOutput(modelAdapter, marshaller, parameters,
								startPosition, endPosition));
			}
			// The header reports the clamped positions, not the requested ones, together with the
			// filtered total.
			RestUtils.addContentRangeHeader(builder, new Range(startPosition, endPosition), totalCount);
			response = builder.build();
		} catch (JAXBException e) {
			tracer.jerror("getSoftwareInstancesGeneric", e);
			ServiceException se = new ServiceException("CODDB3013E", null);
			se.setStackTrace(e.getStackTrace());
			response =  RestUtils.buildErrorResponse(se, httpHeaders);
		} catch (ServiceException se) {
			tracer.jerror("getSoftwareInstancesGeneric", se);
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		return response;
	}
	
	/**
	 * Updates software instances from an XML input
	 */
	@PUT
	@Produces("application/xml")
	@Consumes("application/xml")
	public Response updateSoftwareInstancesXML(InputStream is) {
		// A null report group makes the shared method call the model's update without a group.
		return updateSoftwareInstancesXML(is, _httpHeaders, (Long)null);
	}

	/**
	 * Update JSON in format application/json
	 */
	@PUT
	@Produces("application/json")
	@Consumes("application/json")
	public Response updateSoftwareInstancesJSON(InputStream is) {
		return updateSoftwareInstancesJSON(is, _httpHeaders, (Long)null);
	}

	public Response updateSoftwareInstancesXML(InputStream is, HttpHeaders httpHeaders, Long reportGroupId) {
		Response response = Response.ok().build();
		// The factory is created per request, so the DTD and entity settings below apply only to
		// this reader.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// no DTDs or external entities in the uploaded document
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			XMLEventReader reader = factory.createXMLEventReader(is);
			// The overwrite flag is read once from the headers and applied to every batch.
			boolean overwriteAll = RestUtils.extractOverwrite(httpHeaders);

			//skip the first 2 lines:
			// <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
			// <SoftwareInstances>
			SoftwareInstanceCollection.readBeginingOfXML(reader);
			JAXBContext context = JAXBContext.newInstance(SoftwareInstance.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			
			// The first batch is always passed to update, even when empty, so skippedInstances
			// holds the model's result before the loop merges later batches into it.
			List<SoftwareInstance> instances = SoftwareInstance.getInstancesFromXML(unmarshaller, reader, MAX_REQUEST_UPDATE_SIZE);
			SkippedInstances skippedInstances  = null;
			if (reportGroupId != null) {
				skippedInstances = model.update(reportGroupId, instances, overwriteAll);
			} else {
				skippedInstances = model.update(instances, overwriteAll);
			}

			// The loop ends at the first empty batch. With 120,000 instances the batches are
			// 50,000, 50,000 and 20,000, then an empty read stops it, giving three update calls in
			// total.
			while (instances.size() > 0) {
				instances = SoftwareInstance.getInstancesFromXML(unmarshaller, reader, MAX_REQUEST_UPDATE_SIZE);
				if (instances.size() > 0) {
					if (reportGroupId != null) {
						skippedInstances.addAll(model.update(reportGroupId, instances, overwriteAll));
					} else {
						skippedInstances.addAll(model.update(instances, overwriteAll));
					}
				}
			}
			
			// The response is built only after every batch is processed. A failure in any batch
			// replaces it with an error response, and batches already passed to the model are not
			// undone here.
			response = generateResponseForUpdate(httpHeaders, skippedInstances);
		} catch (XMLStreamException e) {
			tracer.jerror("updateSoftwareInstancesXML", e);
			ServiceException se = new ServiceException("CODDB2017E", null);
			se.setStackTrace(e.getStackTrace());
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		} catch (JAXBException e) {
			tracer.jerror("updateSoftwareInstancesXML", e);
			ServiceException se = new ServiceException("CODDB2017E", null);
			se.setStackTrace(e.getStackTrace());
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		} catch (ServiceException e) {
			tracer.jerror("updateSoftwareInstancesXML", e);
			response = RestUtils.buildErrorResponse(e, httpHeaders);
		} 
		return response;
	}

	public Response updateSoftwareInstancesJSON(InputStream is, HttpHeaders httpHeaders, Long reportGroupId) {
		Response response = Response.ok().build();
		try {
			// The Scanner reads the stream lazily, so each call to getInstancesFromJSON consumes
			// only the tokens it needs and leaves the position for the next call.
			Scanner s = new Scanner(is);
			// split the input into single objects at '},{'
			s.useDelimiter("\\},\\{");
			boolean overwriteAll = RestUtils.extractOverwrite(httpHeaders);
			
			// Same batching as the XML path: the first batch is always sent to update, and later
			// batches are merged until an empty one is read.
			List<SoftwareInstance> instances = getInstancesFromJSON(s, MAX_REQUEST_UPDATE_SIZE);
			SkippedInstances skippedInstances  = null;
			if (reportGroupId != null) {
				skippedInstances = model.update(reportGroupId, instances, overwriteAll);
			} else {
				skippedInstances = model.update(instances, overwriteAll);
			}
			
			while (instances.size() > 0) {
				instances = getInstancesFromJSON(s, MAX_REQUEST_UPDATE_SIZE);
				if (instances.size() > 0) {
					if (reportGroupId != null) {
						skippedInstances.addAll(model.update(reportGroupId, instances, overwriteAll));
					} else {
						skippedInstances.addAll(model.update(instances, overwriteAll));
					}
				}
			}
			response = generateResponseForUpdate(httpHeaders, skippedInstances);
		} catch (ServiceException e) {
			tracer.jerror("updateSoftwareInstancesJSON", e);
			response = RestUtils.buildErrorResponse(e, httpHeaders);
		} catch (IOException e) {
			tracer.jerror("updateSoftwareInstancesJSON", e);
			ServiceException se = new ServiceException("CODDB2017E", null);
			se.setStackTrace(e.getStackTrace());
			response = RestUtils.buildErrorResponse(se, httpHeaders);
		}
		
		return response;
	}
	
	private Response generateResponseForUpdate(HttpHeaders httpHeaders, SkippedInstances skipped) {
		Response response;
		// All four skipped lists must be empty for 204. Any ignored, confirm-ignored,
		// rebundle-ignored or split instance makes the response 200 with the skipped report.
		if (skipped.getIgnored().getIgnoredInstance().size() == 0
				&& skipped.getIgnored().getIgnoredInstanceConfirm().size() == 0
				&& skipped.getIgnored().getIgnoredInstanceRebundle().size() == 0 
				&& skipped.getSplit().getSplitInstaces().size() == 0) {

			response = Response.noContent().build();
		} else {
			Response.ResponseBuilder builder;
			if (RestUtils.ifGenerateJsonResponse(httpHeaders)) {
				// JSON clients get the skipped report converted to a JSONObject, while XML clients
				// get the bean itself for the provider to serialize.
				builder = Response.ok(skipConverter.beanToJSONObject(skipped));
			} else {
				builder = Response.ok(skipped);
			}
			response = builder.build(); 
		}
		return response;
	}

	/**
	 * Reads up to maxCount JSON objects from the scanner and converts them to Software Instances
	 * 
	 * @return A list of the Software Instances read
	 * @throws IOException 
	 */
	private List<SoftwareInstance> getInstancesFromJSON(Scanner scanner, int maxCount) throws IOException {
		// Returns an empty list once the scanner has no more tokens, and the callers treat that as
		// end of input.
		List<SoftwareInstance> result = new ArrayList<SoftwareInstance>(maxCount);
		while (scanner.hasNext()) {
			String strObj = scanner.next();
			// removing brackets if any
			if (strObj.startsWith("[")) {
				// For input [{"a":1},{"b":2}] the tokens are [{"a":1 and "b":2}]. The first loses
				// its bracket and gains a closing brace; the second loses its bracket and gains an
				// opening brace.
				strObj = strObj.substring(1);
			}
			if (strObj.endsWith("]")) {
				strObj = strObj.substring(0, strObj.length() - 1);
			}
			// restoring the braces removed by the '},{' split
			if (!strObj.startsWith("{")) {
				// A single-element array such as [{"a":1}] is one token that keeps both braces, so
				// neither brace is added.
				strObj = "{" + strObj;
			}
			if (!strObj.endsWith("}")) {
				strObj = strObj + "}";
			}
			// Each object is parsed and converted on its own, so only one batch of instances is
			// held in memory at a time.
			JSONObject jsonObject = JSONObject.parse(strObj);
			SoftwareInstance si = converter.jsonObjectToBean(jsonObject);
			result.add(si);
			// The token that fills the batch is already consumed and added, so the next call
			// starts with the following object.
			if (result.size() >= maxCount) {
				break;
			}
		}
		return result;
	}

	/**
	 * Each value is validated with the parameter name, so an invalid value fails with an error
	 * that names the parameter.
	 */
	private RequestParametersBean getParamsFromRequest(HttpServletRequest request) throws ServiceException {

		Long componentId = RestUtils.getAndValidateIdValue(request.getParameter(REQUEST_PARAM_COMPONENT_ID), false, REQUEST_PARAM_COMPONENT_ID);
		Long productId = RestUtils.getAndValidateIdValue(request.getParameter(REQUEST_PARAM_PRODUCT_ID), false, REQUEST_PARAM_PRODUCT_ID);
		String productGuid = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_PRODUCT_GUID), false, REQUEST_PARAM_PRODUCT_GUID);
		String componentGuid = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_COMPONENT_GUID), false, REQUEST_PARAM_COMPONENT_GUID);
		Boolean	confirmed = RestUtils.getAndValidateBooleanValue(request.getParameter(REQUEST_PARAM_CONFIRMED), false, REQUEST_PARAM_CONFIRMED);
		Boolean complexComponent = RestUtils.getAndValidateBooleanValue(request.getParameter(REQUEST_PARAM_COMPLEX_COMPONENT), false,
				REQUEST_PARAM_COMPLEX_COMPONENT);
		String componentName = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_COMPONENT_NAME), false, REQUEST_PARAM_COMPONENT_NAME);
		// Name, vendor and scan group name filters are escaped with getLikeEscapedString, while
		// ids and GUIDs are passed unchanged.
		componentName =  RestUtils.getLikeEscapedString(componentName);
		String componentVendor = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_COMPONENT_VENDOR), false, REQUEST_PARAM_COMPONENT_VENDOR);
		componentVendor =  RestUtils.getLikeEscapedString(componentVendor);
		String productName = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_PRODUCT_NAME), false, REQUEST_PARAM_PRODUCT_NAME);
		productName =  RestUtils.getLikeEscapedString(productName);
		String productVendor = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_PRODUCT_VENDOR), false, REQUEST_PARAM_PRODUCT_VENDOR);
		productVendor =  RestUtils.getLikeEscapedString(productVendor);
		String scanGroupName = RestUtils.getAndValidateStringValue(request.getParameter(REQUEST_PARAM_SCAN_GROUP_NAME), false, REQUEST_PARAM_SCAN_GROUP_NAME);
		scanGroupName =  RestUtils.getLikeEscapedString(scanGroupName);		
		Long scanGroupId = RestUtils.getAndValidateIdValue(request.getParameter(REQUEST_PARAM_SCAN_GROUP_ID), false, REQUEST_PARAM_SCAN_GROUP_ID);

		// Arguments are positional, and their order differs from the order in which they are read
		// above. It must match the RequestParametersBean constructor exactly.
		RequestParametersBean result = new RequestParametersBean(componentId,productId, confirmed, complexComponent,
				componentName,
				productName,
				productGuid,
				componentGuid,
				scanGroupId,
				scanGroupName,
				componentVendor,
				productVendor);

		return result;
	}

	/**
	 * Only the start and the ordering are checked here. An end beyond the total count is accepted
	 * and clamped later in getSoftwareInstancesGeneric.
	 */
	private void validate(int start, int end) throws RequestedRangeTooLargeException, BadRequestException {
		if (start < 0) {
			BadRequestException e = new BadRequestException("CODDB2020E", new Object[] {"0"});
			tracer.jerror("validate", e);
			throw e;
		}
		if (start > end) {
			BadRequestException e = new BadRequestException("CODDB2021E",
					new Object[] { String.valueOf(start), String.valueOf(end) });
			tracer.jerror("validate", e);
			throw e;
		}
	}

	/**
	 * Writes the chosen range as one XML document, fetching instances from the adapter in blocks
	 * and marshalling each one as a fragment inside a hand-written root element.
	 */
	private static class SoftwareInstancesXMLStreamingOutput implements StreamingOutput{
		private ISoftwareInstanceModelAdapter modelAdapter;
		private Marshaller marshaller;
		private RequestParametersBean parameters;
		private int startPosition;
		private int endPosition;
		
		SoftwareInstancesXMLStreamingOutput(ISoftwareInstanceModelAdapter modelAdapter, Marshaller marshaller,
				RequestParametersBean parameters, int startPosition, int endPosition) {
			this.modelAdapter = modelAdapter;
			this.marshaller = marshaller;
			this.parameters = parameters;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
		}
		
		/**
		 * Runs when the framework writes the body, after getSoftwareInstancesGeneric has returned,
		 * so model errors here surface as IOException instead of an error response.
		 */
		public void write(OutputStream os) throws IOException {
			// Flush at each iteration
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(os);
				List<SoftwareInstance> instances = null;
				
				int start = startPosition;
				// For positions 0 to 250,000 the blocks are 0–100,000, 100,001–200,000 and
				// 200,001–250,000. Start then becomes 250,001 and the loop ends.
				int end = (start + MAX_REQUEST_GET_SIZE > endPosition) ?  endPosition : start + MAX_REQUEST_GET_SIZE;
				bos.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<SoftwareInstances>\n".getBytes(DEFAULT_CHARSET));
				while (start <= endPosition) {
					instances = modelAdapter.findRange(start, end, parameters);
					for (SoftwareInstance si : instances) {
						// Marshalling goes to the buffered stream, so the flush after each block
						// pushes that block to the client before the next query.
						marshaller.marshal(si, bos);
					}
					bos.flush();
					start = end + 1;
					end = (end + MAX_REQUEST_GET_SIZE > endPosition) ? endPosition : end + MAX_REQUEST_GET_SIZE;
				}
				
				// The closing tag is written only when every block succeeded. An exception leaves
				// the document unterminated.
				bos.write("</SoftwareInstances>".getBytes(DEFAULT_CHARSET));
				bos.flush();
		
			} catch (JAXBException e) {
				tracer.jerror("write", e);
				// JAXB errors are rethrown as IOException because StreamingOutput.write can only
				// declare IOException.
				throw new IOException("CODDB3013E", e);
			} catch (ServiceException e) {
				tracer.jerror("write", e);
				throw new IOException(e.getMessage(), e);
			} finally {
				if (bos != null) {
					// Closing the buffered stream also closes the container's output stream.
					bos.close();
				}
			}
		}
		
	};

	
	
	
	/**
	 * Writes the chosen range as a JSON array with the same block paging as the XML writer,
	 * converting each instance to a JSONObject.
	 */
	private static class SoftwareInstancesJSONStreamingOutput implements StreamingOutput{
		private ISoftwareInstanceModelAdapter modelAdapter;
		private SoftwareInstanceJSONConverter converter;
		private RequestParametersBean parameters;
		private int startPosition;
		private int endPosition;
		
		SoftwareInstancesJSONStreamingOutput(ISoftwareInstanceModelAdapter modelAdapter,
				SoftwareInstanceJSONConverter converter, RequestParametersBean parameters, int startPosition,
				int endPosition) {
			this.modelAdapter = modelAdapter;
			this.converter = converter;
			this.parameters = parameters;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
		}
		
		
		public void write(OutputStream os) throws IOException {
			// Flush at each iteration
			BufferedOutputStream bos = null;
			try  {
				bos = new BufferedOutputStream(os);
				List<SoftwareInstance> instances = null;
				
				int start = startPosition;
				int end = (start + MAX_REQUEST_GET_SIZE > endPosition) ?  endPosition : start + MAX_REQUEST_GET_SIZE;
				// The brackets are written by hand around the streamed objects, so a range where
				// findRange returns nothing still produces a valid [] body.
				bos.write("[".getBytes(DEFAULT_CHARSET));
				// isFirst spans all blocks, so the comma separator goes before every object except
				// the very first, including across block boundaries.
				boolean isFirst = true;
				while (start <= endPosition) {
					instances = modelAdapter.findRange(start, end, parameters);
					for (SoftwareInstance si : instances) {
						if (!isFirst) {
							bos.write(",\n".getBytes(DEFAULT_CHARSET));
						}
						JSONObject jsonObj = converter.beanToJSONObject(si);
						bos.write(jsonObj.toString().getBytes(DEFAULT_CHARSET));
						isFirst = false;
					}
					bos.flush();
					start = end + 1;
					// Same block advance as the XML writer: the end moves by MAX_REQUEST_GET_SIZE
					// and is clamped to endPosition, and the loop stops once start passes it.
					end = (end + MAX_REQUEST_GET_SIZE > endPosition) ? endPosition : end + MAX_REQUEST_GET_SIZE;
				}
				
				bos.write("]".getBytes(DEFAULT_CHARSET));
				bos.flush();
		
			} catch (ServiceException e) {
				tracer.jerror("write", e);
				// The ServiceException message is kept as the IOException message, with the
				// original as its cause.
				throw new IOException(e.getMessage(), e);
			} finally {
				if (bos != null) {
					bos.close();
				}
			}
		}
	};

		
}
