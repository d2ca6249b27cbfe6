/*
 * Checks RestUtils on two paths, using an HttpHeaders built by headers() that carries only a Range
 * value and an Accept type. extractRange turns an "items=start-end" header into an inclusive
 * Range, gives null when the header is absent, and rejects anything else with a
 * BadRequestException. buildErrorResponse picks the status from the exception class. It builds the
 * body from the Accept type: a JSON object for JSON, a Message entity for XML.
 */
package com.ibm.license.mgmt.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.DataConflictException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.RequestEntityToLargeException;
import com.ibm.license.mgmt.model.exception.RequestedRangeTooLargeException;
import com.ibm.license.mgmt.model.exception.TransactionDeadlockOrTimeOut;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.junit.Test;

/**
 * The REST rules: the Range header and the mapping of service errors to HTTP status codes.
 */
public class RestUtilsTest {

    /** Request headers with the given Range header (null for none) and Accept type. */
    private static HttpHeaders headers(final String range, final String accept) {
        // Only getRequestHeader and getAcceptableMediaTypes return test data; the other getters
        // return null or English, and a RestUtils path that reads them gets those values.
        return new HttpHeaders() {
            public List<String> getRequestHeader(String name) {
                // Any other header name, or a null range, gives null, the same as a request
                // without that header.
                return "Range".equals(name) && range != null ? Collections.singletonList(range) : null;
            }

            public MultivaluedMap<String, String> getRequestHeaders() {
                return null;
            }

            public List<MediaType> getAcceptableMediaTypes() {
                // A null accept gives an empty list rather than null; MediaType.valueOf parses a
                // string such as "application/json".
                return accept == null ? Collections.<MediaType>emptyList() : Arrays.asList(MediaType.valueOf(accept));
            }

            public List<Locale> getAcceptableLanguages() {
                return Collections.singletonList(Locale.ENGLISH);
            }

            public MediaType getMediaType() {
                return null;
            }

            public Locale getLanguage() {
                return null;
            }

            public Map<String, Cookie> getCookies() {
                return null;
            }
        };
    }

    @Test
    public void rangeHeaderGivesInclusiveItemRange() throws Exception {
        // Both ends are inclusive, so "items=0-24" selects 25 items.
        Range r = RestUtils.extractRange(headers("items=0-24", null));
        assertEquals(0, r.getStart());
        assertEquals(24, r.getEnd());
        // A missing header means no range (null), not a default range.
        assertNull(RestUtils.extractRange(headers(null, null)));
    }

    @Test
    public void malformedRangeIsBadRequest() {
        // Each string breaks a different part of the syntax: the unit "bytes" in place of "items",
        // a lone start, a leading minus, and an eleven-digit end.
        for (String bad : new String[] { "bytes=0-24", "items=5", "items=-1-3", "items=0-99999999999" }) {
            try {
                RestUtils.extractRange(headers(bad, null));
                // The bad string is the failure message, so a wrongly accepted input is named in
                // the report.
                fail(bad);
            } catch (BadRequestException e) {
                // Every kind of malformed range carries the same message code.
                assertEquals("CODIF7954E", e.getMessageCode());
            }
        }
    }

    @Test
    public void serviceErrorsMapToHttpStatus() {
        // A JSON Accept type is given so that building the body succeeds while the status is
        // checked.
        HttpHeaders h = headers(null, MediaType.APPLICATION_JSON);
        assertEquals(400, RestUtils.buildErrorResponse(new BadRequestException("CODDB2017E", null), h).getStatus());
        assertEquals(404, RestUtils.buildErrorResponse(new EntityNotFoundException("CODDB2002E", null), h).getStatus());
        assertEquals(409, RestUtils.buildErrorResponse(new DataConflictException("CODDB2013E", null), h).getStatus());
        // This line and the next use the same message code but expect 416 and 413, so the status
        // follows the exception class, not the code.
        assertEquals(416, RestUtils.buildErrorResponse(new RequestedRangeTooLargeException("CODIF7954E", null), h).getStatus());
        assertEquals(413, RestUtils.buildErrorResponse(new RequestEntityToLargeException("CODIF7954E", null), h).getStatus());
        assertEquals(503, RestUtils.buildErrorResponse(new TransactionDeadlockOrTimeOut("CODDB2009E", null), h).getStatus());
        // A plain ServiceException that matches none of the classes above gets 500.
        assertEquals(500, RestUtils.buildErrorResponse(new ServiceException("CODDB2012E", null), h).getStatus());
    }

    @Test
    public void errorBodyCarriesTheMessageCodeAsJsonOrXml() {
        Response json = RestUtils.buildErrorResponse(new BadRequestException("CODDB2017E", null),
                headers(null, MediaType.APPLICATION_JSON));
        // For JSON the entity is a JSONObject, and jSONObjectToMessage reads the code back out of
        // it.
        assertEquals("CODDB2017E", RestUtils.jSONObjectToMessage((com.ibm.json.java.JSONObject) json.getEntity()).getCode());
        Response xml = RestUtils.buildErrorResponse(new BadRequestException("CODDB2017E", null),
                headers(null, MediaType.APPLICATION_XML));
        // For XML the entity is the Message itself, so a cast is enough.
        assertEquals("CODDB2017E", ((Message) xml.getEntity()).getCode());
    }
}
