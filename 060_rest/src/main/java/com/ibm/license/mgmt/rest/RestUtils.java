/*
 * Shared helpers that the resource classes use to turn request input into checked values and to
 * turn failures into HTTP responses. Query parameters are parsed into strings, booleans and
 * non-negative ids, and bad input is rejected with a BadRequestException that carries the same
 * message code. The Range and Overwrite headers are read here, and the Content-Range header is
 * written back. buildErrorResponse maps a ServiceException to a status code and localizes its
 * message, then emits JSON or a Message entity as ifGenerateJsonResponse decides. The class keeps
 * no state beyond its tracer and constants.
 */
package com.ibm.license.mgmt.rest;

import com.ibm.json.java.JSONObject;
import com.ibm.license.mgmt.model.exception.BadRequestException;
import com.ibm.license.mgmt.model.exception.DataConflictException;
import com.ibm.license.mgmt.model.exception.EntityNotFoundException;
import com.ibm.license.mgmt.model.exception.RequestEntityToLargeException;
import com.ibm.license.mgmt.model.exception.RequestedRangeTooLargeException;
import com.ibm.license.mgmt.model.exception.TransactionDeadlockOrTimeOut;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class RestUtils {
    public final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(RestUtils.class);

    /**
     * Builds the error reply for a ServiceException caught by a resource. The status comes from
     * getStatusCodeBasedOnExceptionType, and the text comes from formatting the message code and
     * parameters in the client's locale. The code sent back is the SlmMessage's TMSID, which the
     * client gets even when text formatting fails.
     */
    public static Response buildErrorResponse(ServiceException se,
            HttpHeaders httpHeaders) {
        int statusCode = getStatusCodeBasedOnExceptionType(se);
        Response response = null;

        // get locale based on HttpHeader
        SlmMessage slmMsg = new SlmMessage(se.getMessageCode(), se
                .getMessageParameters());
        Locale locale = null;
        String msgText = null;
        List<Locale> acceptableLanguages = httpHeaders.getAcceptableLanguages();
        // Only the first acceptable language is used, so a request sending "fr, en" formats with
        // fr; with no Accept-Language entries the JVM default locale applies.
        if (acceptableLanguages != null && !acceptableLanguages.isEmpty()) {
            locale = acceptableLanguages.get(0);
        } else {
            locale = Locale.getDefault();
        }
        try {
            slmMsg.format(locale);
            msgText = slmMsg.getText();
        } catch (CmnException ce) {
            tracer.jerror("buildErrorResponse", ce);
            tracer.jlog("buildErrorResponse", "Failed to format message.");
            msgText = DisplayNamesBundle.getStringFromBundle(locale,
                    "notAvailable");
        }

        // get content type based on HttpHeader
        if (ifGenerateJsonResponse(httpHeaders)) {
            response = Response.status(statusCode).entity(messageToJSONObject(new Message(slmMsg.getTMSID(),
                    msgText))).build();
        } else {
            response = Response.status(statusCode).entity(new Message(slmMsg.getTMSID(),
                    msgText)).build();
        }
        return response;
    }

    /**
     * Wraps a Message as {"message": {"code": ..., "text": ...}}; jSONObjectToMessage reads
     * exactly this shape back.
     */
    public static JSONObject messageToJSONObject(Message message) {
        // pull out the message to an object
        JSONObject jo = new JSONObject();
        jo.put("code", message.getCode());
        jo.put("text", message.getText());
        // wrap it into the full object
        JSONObject result = new JSONObject();
        result.put("message", jo);
        return result;
    }

    /**
     * Expects the wrapper that messageToJSONObject produces; an object without a "message" member
     * leaves jo null, and the next call throws NullPointerException.
     */
    public static Message jSONObjectToMessage(JSONObject object) {
        Message message = new Message();
        // parse the structure to get the message
        JSONObject jo = (JSONObject) object
                .get("message");
        message.setCode((String) jo
                .get("code"));
        message.setText((String) jo
                .get("text"));
        return message;
    }

    /**
     * Checks the exception subclasses in turn and maps them to 400, 404, 409, 416, 413 and 503;
     * the first match wins, and any other ServiceException yields 500.
     */
    private static int getStatusCodeBasedOnExceptionType(ServiceException e) {
        int result = Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();
        if (e instanceof BadRequestException) {
            result = Response.Status.BAD_REQUEST.getStatusCode();
        } else if (e instanceof EntityNotFoundException) {
            result = Response.Status.NOT_FOUND.getStatusCode();
        } else if (e instanceof DataConflictException) {
            result = Response.Status.CONFLICT.getStatusCode();
        } else if (e instanceof RequestedRangeTooLargeException) {
            result = RestUtils.REQUESTED_RANGE_NOT_SATISFIABLE;
        } else if (e instanceof RequestEntityToLargeException) {
            result = RestUtils.REQUEST_ENTITY_TOO_LARGE;
        } else if (e instanceof TransactionDeadlockOrTimeOut) {
            result = Response.Status.SERVICE_UNAVAILABLE.getStatusCode();
        }
        return result;
    }

    /**
     * JSON is chosen when the request Content-Type starts with application/json, or when the first
     * Accept entry does; startsWith also admits parameters such as ";charset=UTF-8". For example,
     * Accept "application/xml, application/json" with a non-JSON body gives false, while a JSON
     * body alone gives true.
     */
    public static boolean ifGenerateJsonResponse(HttpHeaders httpHeaders) {
        MediaType requestType = httpHeaders.getMediaType();
        List<MediaType> acceptedTypes = httpHeaders.getAcceptableMediaTypes();
        if ((requestType != null && requestType.toString().startsWith(
                MediaType.APPLICATION_JSON))
                || (acceptedTypes != null
                        && acceptedTypes.size() > 0 && acceptedTypes.get(
                        0).toString().startsWith(MediaType.APPLICATION_JSON))) {
            return true;
        }
        return false;
    }

    /**
     * Null yields 0 rather than an error. Non-numeric text, an empty string or a value past the
     * long range becomes a BadRequestException with no message parameters. Unlike
     * validateIdIsLong, this method accepts negative numbers.
     */
    public static long getLongFromString(String id)
            throws BadRequestException {
        long result = 0;
        if (id != null) {
            try {
                result = Long.parseLong(id);
            } catch (NumberFormatException e) {
                throw new BadRequestException(
                        "CODDB2017E",
                        null);
            }
        }
        return result;
    }

    /**
     * Null and "" both become null, and they are rejected only when mandatory; the parameter name
     * becomes the message's first parameter.
     */
    public static String getAndValidateStringValue(String value,
            boolean mandatory, String parameterName)
                    throws BadRequestException {
        String result = null;
        if (value != null && value.length() > 0) {
            result = value;
        } else if (mandatory) {
            tracer.jlog("getAndValidateStringValue", "ERROR! "
                    + parameterName + " is a required parameter.");
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, " " });
        }
        return result;
    }

    /**
     * Lenient parsing: any text other than "true" in some letter case, such as "yes" or "1",
     * yields FALSE rather than an error. An absent or empty value gives null, or a
     * BadRequestException when mandatory.
     */
    public static Boolean getAndValidateBooleanValue(String value,
            boolean mandatory, String parameterName)
                    throws BadRequestException {
        Boolean result = null;
        if (value != null && value.length() > 0) {
            result = Boolean.valueOf(value.toLowerCase(Locale.US));
        } else if (mandatory) {
            tracer.jlog("getAndValidateBooleanValue", "ERROR! "
                    + parameterName + " is a required parameter.");
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, " " });
        }
        return result;
    }

    /**
     * Handles an absent value like the other getAndValidate methods, but a present value must be a
     * non-negative long, as validateIdIsLong checks.
     */
    public static Long getAndValidateIdValue(String value, boolean mandatory,
            String parameterName) throws BadRequestException {
        Long result = null;
        if (value != null && value.length() > 0) {
            result = validateIdIsLong(value, parameterName);
        } else if (mandatory) {
            tracer.jlog("getAndValidateIdValue", "ERROR! "
                    + parameterName + " is a required parameter.");
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, " " });
        }
        return result;
    }

    /**
     * Parses a comma-separated id list into a set, so duplicates collapse and order is lost; at
     * least one id is required.
     */
    public static Set<Long> extractIds(String prodIdsListString,
            String parameterName)
                    throws BadRequestException {
        tracer.entry("extractIds");

        // validate id
        if (null == prodIdsListString) {
            tracer
                    .jlog(
                            "extractIds",
                            "ERROR! Incorrect or not enough parameters for the API call: id is null: "
                                    + prodIdsListString);
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, "null" });
        }

        // parse the comma-separated prodInvIds
        StringTokenizer tokenizer = new StringTokenizer(prodIdsListString, ",");
        Set<Long> set = new HashSet<Long>();
        while (tokenizer.hasMoreTokens()) {
            String prodInvIdString = tokenizer.nextToken().trim();
            long prodInvId = RestUtils.validateIdIsLong(prodInvIdString, parameterName);
            set.add(new Long(prodInvId));
        }

        // verify the size of the set
        if (set.size() < 1) {
            tracer
                    .jlog(
                            "extractIds",
                            "ERROR! Incorrect or not enough parameters for the API call: id is invalid: "
                                    + prodIdsListString);
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, prodIdsListString });
        }
        tracer.exit("extractIds");
        return set;
    }

    /**
     * Rejects text that Long.valueOf cannot parse, including values past Long.MAX_VALUE, and
     * rejects any negative value; 0 passes. The rejected text becomes the message's second
     * parameter.
     */
    private static long validateIdIsLong(String anyId,
            String parameterName) throws BadRequestException {
        long longId;
        try {
            longId = Long.valueOf(anyId).longValue();
        } catch (NumberFormatException ne) {
            tracer.jlog("validateIdIsLong",
                    "ERROR! Incorrect parameter for the API call: id is invalid: "
                    + anyId);
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, anyId });
        }
        if (longId < 0) {
            tracer.jlog("validateIdIsLong",
                    "ERROR! Incorrect parameter for the API call: id is invalid: "
                    + anyId);
            throw new BadRequestException(
                    "CODDB2017E",
                    new Object[] { parameterName, anyId });
        }
        return longId;
    }

    /**
     * Name of the query parameter that carries the comma-separated software instance ids.
     */
    public static final String REQUEST_PARAM_SW_INSTANCE_ID =
            "softwareInstanceId";

    public static final int REQUESTED_RANGE_NOT_SATISFIABLE = 416;
    public static final int REQUEST_ENTITY_TOO_LARGE = 413;

    /**
     * Extract the Range from the HttpHeaders
     */
    public static Range extractRange(HttpHeaders httpHeaders)
            throws BadRequestException {
        Range ret = null;
        // Only the first Range header is read, and it must match items=<start>-<end> in full. For
        // example, "items=0-24" gives Range(0, 24), but "bytes=0-24" or "items=5-" is rejected.
        // Digit runs too long for an int fail in parseInt and are rejected the same way.
        List<String> rangeHeaders = httpHeaders.getRequestHeader("Range");
        if (rangeHeaders != null && rangeHeaders.size() > 0) {
            String range = rangeHeaders.get(0);
            
            Pattern p = Pattern.compile("items=(\\d+)-(\\d+)");
            Matcher m = p.matcher(range);
            if (m.matches() && m.groupCount() == 2) {
                try {
                    int start = Integer.parseInt(m.group(1));
                    int end = Integer.parseInt(m.group(2));
                    ret = new Range(start, end);
                } catch (NumberFormatException e) {
                    throw new BadRequestException(
                            "CODIF7954E",
                            null);
                }
            } else {
                throw new BadRequestException(
                        "CODIF7954E",
                        null);
            }
        } else {
            // A missing Range header is not an error: null tells the caller that no range was
            // given.
            tracer.jdata("extractRange",
                    "Range header not found. Range ignored.");
        }
        return ret;
    }
    
    /**
     * True only when the first Overwrite header reads "true" in any letter case; a missing header
     * or another value, such as "yes", gives false.
     */
    public static boolean extractOverwrite(HttpHeaders httpHeaders) {
        boolean result = false;
        List<String> overwriteHeaders =
                httpHeaders.getRequestHeader("Overwrite");
        if (overwriteHeaders != null && overwriteHeaders.size() > 0) {
            String tmp = overwriteHeaders.get(0);
            result = Boolean.parseBoolean(tmp);
        }
        return result;
    }
    
    // Generic method to add the content range header to a response
    public static void addContentRangeHeader(Response.ResponseBuilder builder,
            Range range, long count) {
        StringBuffer sb = new StringBuffer();
        sb.append("items ");
        sb.append(range.getStart());
        sb.append('-');
        sb.append(range.getEnd());
        sb.append('/');
        sb.append(count);
        builder.header("Content-Range", sb.toString());
    }
    private static final String ESCAPE_LIKE = "\\";
    /**
     * Return an escaped string safe to use in a LIKE clause. The given string
     * is quoted, i.e. "'" become "''", and "\", "%" and "_" are escaped with "\"
     * @param s The string to be escaped
     * @return The escaped string to use in a like clause.
     */
    public static String getLikeEscapedString(String s) {
        String escapedString = null;
        if (s != null) {
            escapedString = s.replaceAll("'", "''");
            // Backslashes are doubled before % and _ are escaped, so the backslashes added for
            // those are not doubled again; for example, a'b%_c\ becomes a''b\%\_c\\. The LIKE
            // clause must name backslash as its escape character.
            escapedString = escapedString.replace(ESCAPE_LIKE, ESCAPE_LIKE
                    + ESCAPE_LIKE);
            escapedString = escapedString.replace("%", ESCAPE_LIKE + "%");
            escapedString = escapedString.replace("_", ESCAPE_LIKE + "_");
        }
        return escapedString;
    }
}
