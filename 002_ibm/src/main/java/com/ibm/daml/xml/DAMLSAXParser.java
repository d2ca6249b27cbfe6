/*
 * Builds a Message from a DAML document as a SAX handler: the caller constructs it on an input
 * stream, calls doParse, reads getMessage and then calls close. startElement creates the object
 * for each request, response, entry, attribute or filter element from its XML attributes and parks
 * it in a field. endElement takes the collected text and fills it into the innermost open object;
 * when an operation element closes, that operation is added to the message and its field is
 * cleared. The element name stack tells which parent an attribute, value or attribute name belongs
 * to, and a separate filter stack nests And, Or and Not filters. Each operation kind has a single
 * field, so a second one of that kind opened before the first closes replaces it.
 */
package com.ibm.daml.xml;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.AggregateFilter;
import com.ibm.daml.model.AndFilter;
import com.ibm.daml.model.ApproximateMatch;
import com.ibm.daml.model.BindRequest;
import com.ibm.daml.model.BindResponse;
import com.ibm.daml.model.CompareRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.DsmlConstants;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.ExtensibleMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.GreaterOrEqual;
import com.ibm.daml.model.LessOrEqual;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.NotFilter;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.OrFilter;
import com.ibm.daml.model.Present;
import com.ibm.daml.model.Response;
import com.ibm.daml.model.SearchRequest;
import com.ibm.daml.model.SearchResponse;
import com.ibm.daml.model.SubString;
import com.ibm.daml.model.SubStringFilter;
import com.ibm.daml.model.TestRequest;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a DAML message (an LDAPMessage element with requests or responses, element names as in
 * DsmlConstants) into a Message. Subclasses may take over endElement and endEntry; the state of
 * the element being read is kept in the protected fields for them.
 */
public class DAMLSAXParser extends DefaultHandler {

    /** Local names of the open elements, innermost on top. */
    protected Stack elementNameStack = new Stack();
    /** Text of the element being read; reset at each element end. */
    protected StringBuffer charContent = new StringBuffer();
    /** The message read so far. */
    protected Message LDAPmessages = new Message();
    /** Name of the operation element being read, or "". */
    protected String currentOperation = "";

    /**
     * Each operation object is set by its start element and nulled by its end element once it has
     * been added to the message; a null field means no such element is open.
     */
    protected BindRequest bindRequest;
    protected AddRequest addRequest;
    protected DeleteRequest deleteRequest;
    protected ModifyRequest modifyRequest;
    /**
     * The Modification being read; it joins modifyRequest when its Attribute element closes.
     */
    protected Modification modification;
    protected CompareRequest compareRequest;
    protected SearchRequest searchRequest;
    protected TestRequest testRequest;
    protected BindResponse bindResponse;
    protected SearchResponse searchResponse;
    /** Any other response (add, delete, modify, compare, status). */
    protected Response LDAPResponse;

    /** Outermost And, Or or Not filter of the Filter being read. */
    protected AggregateFilter aggrFilter;
    protected Present present;
    protected SubString subString;
    protected SubStringFilter subStringFilter;

    /**
     * The Entry being read; it is created at the Entry start and handed on in endEntry.
     */
    protected Entry operationEntry;
    /**
     * Object classes of the current entry, or of a deleteobj or modifyobj request, which then
     * shares this list with the request.
     */
    protected List entryObjectClassList;
    protected List entryAttributeList;
    /**
     * An Attribute being read outside a Modification; its values collect in entryAttrValueList
     * until its end element.
     */
    protected Attribute entryAttribute;
    protected List entryAttrValueList;
    /**
     * Values of the attribute inside the current Modification, kept apart from entryAttrValueList
     * so that modification values and entry values don't mix.
     */
    protected List modificationAttrValueList;

    /**
     * Set once in the constructor; when true, every element end and the document end are logged.
     */
    protected boolean bDebug;

    /** Filters being read, innermost on top. */
    private Stack<Filter> filterStack = new Stack<Filter>();
    /** Attributes of an UnmodifiedAttributes or StatusAttributes element. */
    private List<Attribute> attrList;
    /**
     * The encoding attribute of the current value element, read and cleared by decode.
     */
    private String valueEncoding;

    private InputStream parseInput;
    /**
     * Built once in the constructor and used by doParse on parseInput.
     */
    private SAXParser saxParser;

    public DAMLSAXParser(InputStream parseInput) throws SAXException {
        this.parseInput = parseInput;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX pass the local name, which every name comparison in
            // this handler matches against.
            factory.setNamespaceAware(true);
            // Asks the parser to reject any DOCTYPE declaration; an implementation that doesn't
            // recognize the feature makes the constructor throw.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxParser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        // The debug level is read once, so later changes to logging don't affect this parser.
        bDebug = Logger.getInstance().isEnabled(this, Level.DEBUG_MAX);
    }

    public void doParse() throws SAXException, IOException {
        // Reads the whole stream, calling back into this handler; the stream stays open until
        // close.
        saxParser.parse(new InputSource(parseInput), this);
    }

    public Message getMessage() {
        return LDAPmessages;
    }

    public void close() {
        try {
            // A failure while closing is only logged at debug level.
            parseInput.close();
        } catch (IOException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "close", e, e.getMessage());
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several calls, so the pieces are appended rather than
        // assigned.
        charContent.append(ch, start, length);
    }

    public void startElement(String uri, String name, String qName, Attributes attrs) throws SAXException {
        // Because the buffer is cleared at each start, an element's text is only what follows its
        // last child element; text before a child is dropped.
        charContent.setLength(0);
        // The parent is taken before the push; for the root element it is "".
        String parent = elementNameStack.isEmpty() ? "" : (String) elementNameStack.peek();
        elementNameStack.push(name);

        if (name.equals(DsmlConstants.LDAP_MESSAGE)) {
            LDAPmessages.setID(attrs.getValue(DsmlConstants.ID));
        } else if (name.equals(DsmlConstants.BIND_REQUEST)) {
            // An operation start records the element name and creates the object, which stays in
            // its field until the matching end element adds it to the message.
            currentOperation = name;
            bindRequest = new BindRequest(attrs.getValue(DsmlConstants.BIND_REQUEST_NAME),
                                          attrs.getValue(DsmlConstants.BIND_REQUEST_VERSION));
        } else if (name.equals(DsmlConstants.BIND_REQUEST_SIMPLE_AUTHENTICATION)) {
            // Credentials belong to the bind request being read and are dropped when none is open.
            if (bindRequest != null) {
                bindRequest.setPassword(attrs.getValue(DsmlConstants.BIND_REQUEST_SIMPLE_AUTHENTICATION_PASSWORD));
            }
        } else if (name.equals(DsmlConstants.BIND_REQUEST_SASL_CREDENTIALS)) {
            if (bindRequest != null) {
                bindRequest.setMechanism(attrs.getValue(DsmlConstants.BIND_REQUEST_SASL_CREDENTIALS_MECHANISM));
                bindRequest.setCredentials(attrs.getValue(DsmlConstants.BIND_REQUEST_SASL_CREDENTIALS_CREDENTIALS));
            }
        } else if (name.equals(DsmlConstants.BIND_RESPONSE_SERVER_SASL)) {
            if (bindResponse != null) {
                bindResponse.setCredentials(attrs.getValue(DsmlConstants.BIND_RESPONSE_SERVER_SASL_CREDENTIALS));
            }
        } else if (name.equals(DsmlConstants.ADD_REQUEST)) {
            currentOperation = name;
            addRequest = new AddRequest();
        } else if (name.equals(DsmlConstants.ADDOBJ_REQUEST)) {
            currentOperation = name;
            addRequest = new AddRequest.AddObjRequest();
        } else if (name.equals(DsmlConstants.DELETE_REQUEST)) {
            currentOperation = name;
            deleteRequest = new DeleteRequest(dnValue(attrs, DsmlConstants.DELETE_REQUEST_DN));
        } else if (name.equals(DsmlConstants.DELETEOBJ_REQUEST)) {
            currentOperation = name;
            // The object classes read below go into the list the request holds.
            entryObjectClassList = new ArrayList();
            deleteRequest = new DeleteRequest.DeleteObjRequest(dnValue(attrs, DsmlConstants.DELETE_REQUEST_DN),
                                                               entryObjectClassList);
        } else if (name.equals(DsmlConstants.MODIFY_REQUEST)) {
            currentOperation = name;
            modifyRequest = new ModifyRequest(attrs.getValue(DsmlConstants.MODIFY_REQUEST_DN));
        } else if (name.equals(DsmlConstants.MODIFYOBJ_REQUEST)) {
            currentOperation = name;
            entryObjectClassList = new ArrayList();
            modifyRequest = new ModifyRequest.ModifyObjRequest(attrs.getValue(DsmlConstants.MODIFY_REQUEST_DN),
                                                               entryObjectClassList);
        } else if (name.equals(DsmlConstants.MODIFY_REQUEST_MODIFICATION)) {
            modification = new Modification(attrs.getValue(DsmlConstants.MODIFY_REQUEST_MODIFICATION_OPERATION));
        } else if (name.equals(DsmlConstants.COMPARE_REQUEST)) {
            currentOperation = name;
            compareRequest = new CompareRequest(attrs.getValue(DsmlConstants.COMPARE_REQUEST_DN));
        } else if (name.equals(DsmlConstants.SEARCH_REQUEST)) {
            currentOperation = name;
            searchRequest = new SearchRequest(attrs.getValue(DsmlConstants.SEARCH_REQUEST_BASE_OBJECT),
                                              attrs.getValue(DsmlConstants.SEARCH_REQUEST_SCOPE),
                                              attrs.getValue(DsmlConstants.SEARCH_REQUEST_DEREF_ALIAS));
            if (attrs.getValue(DsmlConstants.SEARCH_REQUEST_SIZE_LIMIT) != null) {
                searchRequest.setSizeLimit(attrs.getValue(DsmlConstants.SEARCH_REQUEST_SIZE_LIMIT));
            }
            if (attrs.getValue(DsmlConstants.SEARCH_REQUEST_TIME_LIMIT) != null) {
                searchRequest.setTimeLimit(attrs.getValue(DsmlConstants.SEARCH_REQUEST_TIME_LIMIT));
            }
            // typesOnly is true only when the attribute equals the constant exactly; a missing
            // attribute gives false.
            searchRequest.setTypesOnly(Boolean.valueOf(DsmlConstants.SEARCH_REQUEST_TYPES_ONLY_TRUE.equals(
                                           attrs.getValue(DsmlConstants.SEARCH_REQUEST_TYPES_ONLY))));
        } else if (name.equals(DsmlConstants.TEST_REQUEST)) {
            currentOperation = name;
            testRequest = new TestRequest();
        } else if (name.equals(DsmlConstants.BIND_RESPONSE)) {
            currentOperation = name;
            bindResponse = new BindResponse();
        } else if (name.equals(DsmlConstants.SEARCH_RESPONSE)) {
            currentOperation = name;
            searchResponse = new SearchResponse();
        } else if (name.endsWith("Response")) {
            currentOperation = name;
            LDAPResponse = new Response(name);
        } else if (name.equals(DsmlConstants.LDAP_RESULT)) {
            // The result goes to whichever response is open, checked in the order bind, search,
            // then generic.
            Response response = currentResponse();
            if (response != null) {
                response.setResultCode(attrs.getValue(DsmlConstants.LDAP_RESULT_CODE));
                if (attrs.getValue(DsmlConstants.LDAP_RESULT_DN) != null) {
                    response.setMatchedDN(attrs.getValue(DsmlConstants.LDAP_RESULT_DN));
                }
                if (attrs.getValue(DsmlConstants.LDAP_RESULT_ERROR_MSG) != null) {
                    response.setErrMessage(attrs.getValue(DsmlConstants.LDAP_RESULT_ERROR_MSG));
                }
            }
        } else if (name.equals(DsmlConstants.LDAP_RESULT_REFERAL)) {
            Response response = currentResponse();
            if (response != null && attrs.getValue(DsmlConstants.LDAP_RESULT_REFERAL_URL) != null) {
                response.addReferal(attrs.getValue(DsmlConstants.LDAP_RESULT_REFERAL_URL));
            }
        } else if (name.equals(DsmlConstants.ENTRY)) {
            // A new entry gets fresh lists, replacing any that the fields held.
            operationEntry = new Entry();
            operationEntry.setDN(attrs.getValue(DsmlConstants.ENTRY_DN));
            entryObjectClassList = new ArrayList();
            entryAttributeList = new ArrayList();
        } else if (name.equals(DsmlConstants.LDAP_RESULT_UNMODIFIED_ATTR) || name.equals(DsmlConstants.STATUS_ATTS)) {
            // The list collects attributes until its element ends; UnmodifiedAttributes then goes
            // to the open response and StatusAttributes to the test request's entry.
            attrList = new ArrayList<Attribute>();
        } else if (name.equals(DsmlConstants.ATTRIBUTE)) {
            Attribute attr = new Attribute(attrs.getValue(DsmlConstants.ATTRIBUTE_NAME));
            // Inside a Modification the attribute is attached at once and its values go to a
            // separate list; elsewhere it waits in entryAttribute until its end element.
            if (parent.equals(DsmlConstants.MODIFY_REQUEST_MODIFICATION)) {
                if (modification != null) {
                    modification.setAttribute(attr);
                }
                modificationAttrValueList = new ArrayList();
            } else {
                entryAttribute = attr;
                entryAttrValueList = new ArrayList();
            }
        } else if (name.equals(DsmlConstants.ATTRIBUTE_VALUE)) {
            // Kept until the value element ends, where decode reads and clears it.
            valueEncoding = attrs.getValue(DsmlConstants.ATTRIBUTE_VALUE_ENCODING);
        } else if (name.equals(DsmlConstants.FILTER)) {
            // Each Filter element starts an empty filter tree.
            aggrFilter = null;
            filterStack.clear();
        } else if (isFilterElement(name)) {
            startFilter(name, attrs);
        } else if (name.equals(DsmlConstants.FILTER_SUBSTRING_FILTER)) {
            subStringFilter = new SubStringFilter();
        } else if (name.equals(DsmlConstants.FILTER_MATCH_RULE_ASST)) {
            // Boolean.valueOf gives true only for "true" in any letter case; a missing attribute
            // gives false.
            if (!filterStack.isEmpty() && filterStack.peek() instanceof ExtensibleMatch) {
                ((ExtensibleMatch) filterStack.peek()).setDnAttributes(Boolean.valueOf(
                    attrs.getValue(DsmlConstants.FILTER_MATCH_RULE_ASST_DN_ATTR)).booleanValue());
            }
        }
    }

    public void endElement(String uri, String name, String qName) throws SAXException {
        if (bDebug) {
            printEndElement(name);
        }
        // The pop comes first so that peek gives the parent of the closing element.
        if (!elementNameStack.isEmpty()) {
            elementNameStack.pop();
        }
        String parent = elementNameStack.isEmpty() ? "" : (String) elementNameStack.peek();
        // Read now, before the buffer is reset at the end of this method.
        String text = charContent.toString();

        if (name.equals(DsmlConstants.BIND_REQUEST)) {
            // Nulling the field after endOperation lets currentResponse and currentOperationObject
            // treat the operation as closed.
            endOperation(bindRequest);
            bindRequest = null;
        } else if (name.equals(DsmlConstants.ADD_REQUEST) || name.equals(DsmlConstants.ADDOBJ_REQUEST)) {
            endOperation(addRequest);
            addRequest = null;
        } else if (name.equals(DsmlConstants.DELETE_REQUEST) || name.equals(DsmlConstants.DELETEOBJ_REQUEST)) {
            endOperation(deleteRequest);
            deleteRequest = null;
            // The list already belongs to the request, so only the field is dropped.
            entryObjectClassList = null;
        } else if (name.equals(DsmlConstants.MODIFY_REQUEST) || name.equals(DsmlConstants.MODIFYOBJ_REQUEST)) {
            endOperation(modifyRequest);
            modifyRequest = null;
            entryObjectClassList = null;
        } else if (name.equals(DsmlConstants.MODIFY_REQUEST_MODIFICATION)) {
            // The modification was added to the request when its Attribute ended; a Modification
            // without an Attribute is never added.
            modification = null;
        } else if (name.equals(DsmlConstants.COMPARE_REQUEST)) {
            endOperation(compareRequest);
            compareRequest = null;
        } else if (name.equals(DsmlConstants.SEARCH_REQUEST)) {
            endOperation(searchRequest);
            searchRequest = null;
        } else if (name.equals(DsmlConstants.TEST_REQUEST)) {
            endOperation(testRequest);
            testRequest = null;
        } else if (name.equals(DsmlConstants.BIND_RESPONSE)) {
            endOperation(bindResponse);
            bindResponse = null;
        } else if (name.equals(DsmlConstants.SEARCH_RESPONSE)) {
            endOperation(searchResponse);
            searchResponse = null;
        } else if (name.endsWith("Response")) {
            endOperation(LDAPResponse);
            LDAPResponse = null;
        } else if (name.equals(DsmlConstants.LDAP_RESULT_UNMODIFIED_ATTR)) {
            if (currentResponse() != null) {
                currentResponse().setUnmodAttributes(attrList);
            }
            attrList = null;
        } else if (name.equals(DsmlConstants.STATUS_ATTS)) {
            if (testRequest != null) {
                testRequest.getEntry().setAttributes(attrList);
            }
            attrList = null;
        } else if (name.equals(DsmlConstants.ENTRY)) {
            // The entry goes to an open add request first, then to a test request, then to an open
            // response. With none open, the entry is dropped and its fields stay set until the
            // next Entry start.
            Operation op = currentOperationObject();
            if (op != null) {
                endEntry(op);
            }
        } else if (name.equals(DsmlConstants.ENTRY_OBJECT_CLASS_OC_VALUE)) {
            if (entryObjectClassList != null) {
                entryObjectClassList.add(text);
            }
        } else if (name.equals(DsmlConstants.ENTRY_OBJECT_CLASS)) {
            // An object class given as the text of objectclass itself.
            if (entryObjectClassList != null && text.trim().length() != 0) {
                entryObjectClassList.add(text);
            }
        } else if (name.equals(DsmlConstants.ATTRIBUTE)) {
            // Modification attributes are added to the modify request here, one for each Attribute
            // element closed. Other attributes go to the entry when their parent is Entry, and
            // otherwise to the open UnmodifiedAttributes or StatusAttributes list.
            if (parent.equals(DsmlConstants.MODIFY_REQUEST_MODIFICATION)) {
                if (modification != null && modification.getAttribute() != null) {
                    modification.getAttribute().setValues(modificationAttrValueList);
                    if (modifyRequest != null) {
                        modifyRequest.addModification(modification);
                    }
                }
                modificationAttrValueList = null;
            } else if (entryAttribute != null) {
                entryAttribute.setValues(entryAttrValueList);
                if (parent.equals(DsmlConstants.ENTRY)) {
                    if (entryAttributeList != null) {
                        entryAttributeList.add(entryAttribute);
                    }
                } else if (attrList != null) {
                    attrList.add(entryAttribute);
                }
                entryAttribute = null;
                entryAttrValueList = null;
            }
        } else if (name.equals(DsmlConstants.ATTRIBUTE_VALUE)) {
            // decode runs for every value and clears the encoding, so an encoding attribute
            // applies to this value only.
            String value = decode(text);
            // After the pop, the top of the stack is the Attribute element; the name just below it
            // is the Attribute's parent, which decides whether the value belongs to a
            // modification.
            String grandParent = elementNameStack.size() < 2 ? ""
                                 : (String) elementNameStack.get(elementNameStack.size() - 2);
            if (grandParent.equals(DsmlConstants.MODIFY_REQUEST_MODIFICATION)) {
                if (modificationAttrValueList != null) {
                    modificationAttrValueList.add(value);
                }
            } else if (entryAttrValueList != null) {
                entryAttrValueList.add(value);
            }
        } else if (name.equals(DsmlConstants.SEARCH_REQUEST_ATTRIBUTE_NAME)) {
            endAttributeName(parent, text);
        } else if (name.equals(DsmlConstants.FILTER_ATTR_VALUE_ASST_ATTR_VALUE)) {
            // The value goes to the comparison filter on top of the filter stack and is stored as
            // read, without decoding or trimming.
            Filter f = filterStack.isEmpty() ? null : filterStack.peek();
            if (f instanceof EqualityMatch) {
                ((EqualityMatch) f).setAssertionValue(text);
            } else if (f instanceof GreaterOrEqual) {
                ((GreaterOrEqual) f).setAssertionValue(text);
            } else if (f instanceof LessOrEqual) {
                ((LessOrEqual) f).setAssertionValue(text);
            } else if (f instanceof ApproximateMatch) {
                ((ApproximateMatch) f).setAssertionValue(text);
            }
        } else if (name.equals(DsmlConstants.FILTER_MATCH_RULE_ASST_MATCHING_RULE_ID)) {
            // Matching rule, type and match value each reach an extensible match only when it is
            // the innermost open filter.
            if (!filterStack.isEmpty() && filterStack.peek() instanceof ExtensibleMatch) {
                ((ExtensibleMatch) filterStack.peek()).setMatchingRule(text);
            }
        } else if (name.equals(DsmlConstants.FILTER_MATCH_RULE_ASST_TYPE)) {
            if (!filterStack.isEmpty() && filterStack.peek() instanceof ExtensibleMatch) {
                ((ExtensibleMatch) filterStack.peek()).setType(text);
            }
        } else if (name.equals(DsmlConstants.FILTER_MATCH_RULE_ASST_MATCH_VALUE)) {
            if (!filterStack.isEmpty() && filterStack.peek() instanceof ExtensibleMatch) {
                ((ExtensibleMatch) filterStack.peek()).setMatchValue(text);
            }
        } else if (name.equals(DsmlConstants.FILTER_SUBSTRING_FILTER_INITIAL)
                   || name.equals(DsmlConstants.FILTER_SUBSTRING_FILTER_ANY)
                   || name.equals(DsmlConstants.FILTER_SUBSTRING_FILTER_FINAL)) {
            if (subStringFilter != null) {
                // The element name itself is stored as the type of the piece.
                subStringFilter.addInitialAnyFinal(name, text);
            }
        } else if (name.equals(DsmlConstants.FILTER_SUBSTRING_FILTER)) {
            if (subString != null && subStringFilter != null) {
                // The finished piece list joins the substring filter being read, and is dropped
                // when no SubString is open.
                subString.addSubStringFilter(subStringFilter);
            }
            subStringFilter = null;
        } else if (isFilterElement(name)) {
            endFilter(name);
        }
        // Reset so that the parent's text after this element starts empty.
        charContent.setLength(0);
    }

    public void endDocument() throws SAXException {
        if (bDebug) {
            printEndDocument();
        }
    }

    /**
     * Puts the object classes and attributes read onto the entry and hands it to the operation it
     * belongs to: a search response collects it, an add or status request carries it and any
     * other response returns its attributes.
     */
    protected void endEntry(Operation element) {
        // Empty lists are left off the entry rather than set on it.
        if (entryObjectClassList != null && !entryObjectClassList.isEmpty()) {
            operationEntry.setObjectClasses(entryObjectClassList);
        }
        if (entryAttributeList != null && !entryAttributeList.isEmpty()) {
            operationEntry.setAttributes(entryAttributeList);
        }
        if (element instanceof SearchResponse) {
            ((SearchResponse) element).insertEntry(operationEntry);
        } else if (element instanceof AddRequest) {
            ((AddRequest) element).setEntry(operationEntry);
        } else if (element instanceof TestRequest) {
            ((TestRequest) element).setEntry(operationEntry);
        } else if (element instanceof Response) {
            ((Response) element).setReturnAttributes(operationEntry.getAttributes());
        }
        // Clearing all entry state lets the next Entry start fresh and keeps later attributes from
        // reaching this entry.
        operationEntry = null;
        entryObjectClassList = null;
        entryAttributeList = null;
        entryAttribute = null;
        entryAttrValueList = null;
    }

    /**
     * The name of the innermost And, Or or Not element around the element being read, or null.
     */
    protected String nestedAggregateFilter() {
        // Walks from the innermost open element outward; reaching the Filter element ends the
        // search, so aggregates outside the current filter are never returned.
        for (int i = elementNameStack.size() - 1; i >= 0; i--) {
            String name = (String) elementNameStack.get(i);
            if (name.equals(DsmlConstants.FILTER_AND) || name.equals(DsmlConstants.FILTER_OR)
                || name.equals(DsmlConstants.FILTER_NOT)) {
                return name;
            }
            if (name.equals(DsmlConstants.FILTER)) {
                return null;
            }
        }
        return null;
    }

    protected String getLocationString(SAXParseException e) {
        StringBuffer buff = new StringBuffer();
        String systemId = e.getSystemId();
        if (systemId != null) {
            buff.append(systemId);
        }
        // Gives systemId:line:column, such as "in.xml:12:5", or ":12:5" when there is no system
        // id.
        buff.append(':').append(e.getLineNumber()).append(':').append(e.getColumnNumber());
        return buff.toString();
    }

    protected void printEndElement(String name) {
        // charContent still holds the closing element's text here, since endElement logs before
        // resetting it.
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "endElement", "</" + name + "> " + charContent);
    }

    protected void printEndDocument() {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "endDocument",
                                     LDAPmessages.getOperations().size() + " operations read");
    }

    private void endOperation(Operation op) {
        LDAPmessages.addOperation(op);
        // Clearing currentOperation records that no operation element is open.
        currentOperation = "";
    }

    private Response currentResponse() {
        // The order decides which response wins if more than one field is set.
        if (bindResponse != null) {
            return bindResponse;
        }
        if (searchResponse != null) {
            return searchResponse;
        }
        return LDAPResponse;
    }

    private Operation currentOperationObject() {
        if (addRequest != null) {
            return addRequest;
        }
        if (testRequest != null) {
            return testRequest;
        }
        return currentResponse();
    }

    private String dnValue(Attributes attrs, String name) {
        String dn = attrs.getValue(name);
        // A missing dn becomes an empty string, so the delete request gets a non-null dn.
        return dn == null ? "" : dn;
    }

    private String decode(String text) {
        // The encoding is cleared before use so that it never carries over to the next value.
        String encoding = valueEncoding;
        valueEncoding = null;
        // Only base64, in any letter case, is decoded; the MIME decoder skips line breaks and
        // other characters outside the base64 alphabet, and the bytes are read as UTF-8. Any other
        // or missing encoding returns the text as is.
        if (encoding != null && encoding.equalsIgnoreCase("base64")) {
            try {
                return new String(Base64.getMimeDecoder().decode(text.trim()), "UTF-8");
            } catch (IOException e) {
                return text;
            }
        }
        return text;
    }

    private void endAttributeName(String parent, String text) {
        // One attribute-name element serves several parents: a search request lists it as an
        // attribute to return, while Present, a substring piece list and an attribute value
        // assertion take it as the attribute tested.
        if (parent.equals(DsmlConstants.SEARCH_REQUEST)) {
            if (searchRequest != null) {
                searchRequest.addAttrName(text);
            }
        } else if (parent.equals(DsmlConstants.FILTER_PRESENT)) {
            if (present != null) {
                present.setAttributeName(text);
            }
        } else if (parent.equals(DsmlConstants.FILTER_SUBSTRING_FILTER)) {
            if (subStringFilter != null) {
                subStringFilter.setAttributeName(text);
            }
        } else if (parent.equals(DsmlConstants.FILTER_ATTR_VALUE_ASST)) {
            // For an assertion, the name goes to the comparison filter on top of the filter stack.
            Filter f = filterStack.isEmpty() ? null : filterStack.peek();
            if (f instanceof EqualityMatch) {
                ((EqualityMatch) f).setAttributeName(text);
            } else if (f instanceof GreaterOrEqual) {
                ((GreaterOrEqual) f).setAttributeName(text);
            } else if (f instanceof LessOrEqual) {
                ((LessOrEqual) f).setAttributeName(text);
            } else if (f instanceof ApproximateMatch) {
                ((ApproximateMatch) f).setAttributeName(text);
            }
        }
    }

    private static boolean isFilterElement(String name) {
        // These are the filter kinds that get their own Filter object on the filter stack; the
        // substring piece list and the matching rule assertion are handled separately in
        // startElement and endElement.
        return name.equals(DsmlConstants.FILTER_AND) || name.equals(DsmlConstants.FILTER_OR)
            || name.equals(DsmlConstants.FILTER_NOT) || name.equals(DsmlConstants.FILTER_EQUALITY_MATCH)
            || name.equals(DsmlConstants.FILTER_SUBSTRING) || name.equals(DsmlConstants.FILTER_GREATER_OR_EQUAL)
            || name.equals(DsmlConstants.FILTER_LESS_OR_EQUAL) || name.equals(DsmlConstants.FILTER_PRESENT)
            || name.equals(DsmlConstants.FILTER_APPROX_MATCH) || name.equals(DsmlConstants.FILTER_EXT_MATCH);
    }

    private void startFilter(String name, Attributes attrs) {
        Filter filter;
        if (name.equals(DsmlConstants.FILTER_AND)) {
            filter = new AndFilter();
        } else if (name.equals(DsmlConstants.FILTER_OR)) {
            filter = new OrFilter();
        } else if (name.equals(DsmlConstants.FILTER_NOT)) {
            filter = new NotFilter();
        } else if (name.equals(DsmlConstants.FILTER_EQUALITY_MATCH)) {
            filter = new EqualityMatch();
        } else if (name.equals(DsmlConstants.FILTER_GREATER_OR_EQUAL)) {
            filter = new GreaterOrEqual();
        } else if (name.equals(DsmlConstants.FILTER_LESS_OR_EQUAL)) {
            filter = new LessOrEqual();
        } else if (name.equals(DsmlConstants.FILTER_APPROX_MATCH)) {
            filter = new ApproximateMatch();
        } else if (name.equals(DsmlConstants.FILTER_PRESENT)) {
            // Present and SubString are also kept in fields so their child elements can reach them
            // without searching the stack.
            present = new Present();
            filter = present;
        } else if (name.equals(DsmlConstants.FILTER_SUBSTRING)) {
            subString = new SubString();
            filter = subString;
        } else {
            // Only the extensible-match element reaches this branch, since startElement calls this
            // method only for names that isFilterElement accepts.
            ExtensibleMatch ext = new ExtensibleMatch();
            filter = ext;
        }
        // Component filters join their enclosing And, Or or Not as soon as they start.
        if (!filterStack.isEmpty() && filterStack.peek() instanceof AggregateFilter) {
            ((AggregateFilter) filterStack.peek()).addFilter(filter);
        } else if (filter instanceof AggregateFilter && aggrFilter == null) {
            // An aggregate started with no aggregate above it is recorded as the outermost one,
            // once per Filter element.
            aggrFilter = (AggregateFilter) filter;
        }
        // Every filter is pushed, leaves too, so that its child elements find it on top.
        filterStack.push(filter);
    }

    private void endFilter(String name) {
        if (filterStack.isEmpty()) {
            return;
        }
        Filter filter = filterStack.pop();
        // Clearing these fields keeps later elements from reaching a finished filter.
        if (filter == present) {
            present = null;
        } else if (filter == subString) {
            subString = null;
        }
        // Inner filters were already attached to their parent when they started, so nothing more
        // is done for them.
        if (!filterStack.isEmpty()) {
            return;
        }
        // The outermost filter belongs to the request around it.
        if (searchRequest != null) {
            // A search request takes precedence when a compare request is open as well.
            searchRequest.setFilter(filter);
        } else if (compareRequest != null) {
            compareRequest.setAssertion(filter);
        }
    }
}
