/*
 * Serializes a Message and its operations into DAML XML text, held in one in-memory buffer. write
 * opens the message element and passes each operation to writeOperation. writeOperation picks the
 * element from the operation's runtime type and hands entries, object classes, attributes and
 * filters to the writeX helpers; filters recurse through writeFilter. All output goes through the
 * small helpers element, attribute and end, which escape text and put line breaks only after
 * closing tags. Nothing clears the buffer, so repeated write calls append one message after
 * another and toString returns all of them.
 */
package com.ibm.daml.xml;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.AggregateFilter;
import com.ibm.daml.model.AndFilter;
import com.ibm.daml.model.ApproximateMatch;
import com.ibm.daml.model.BindRequest;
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
import com.ibm.daml.model.OrFilter;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.Present;
import com.ibm.daml.model.SearchRequest;
import com.ibm.daml.model.SubString;
import com.ibm.daml.model.SubStringFilter;
import com.ibm.daml.model.TestRequest;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes the requests of a DAML message as XML (without the XML declaration), in the form
 * DAMLSAXParser reads; toString returns the text written.
 */
public class DAMLWriter {

    /**
     * Shared by every write call and never reset; toString is the only way to read it.
     */
    private final StringBuffer out = new StringBuffer();

    /**
     * Text is appended while the operations are walked. If an operation has an unknown type, the
     * IOException leaves the opening message tag and the earlier operations in the buffer. A null
     * ID omits the ID attribute entirely instead of writing it empty.
     */
    public void write(Message message) throws IOException {
        out.append('<').append(DsmlConstants.LDAP_MESSAGE);
        if (message.getID() != null) {
            attribute(DsmlConstants.ID, message.getID());
        }
        out.append(">\n");
        for (Operation op : message.getOperations()) {
            writeOperation(op);
        }
        out.append("</").append(DsmlConstants.LDAP_MESSAGE).append(">\n");
    }

    public String toString() {
        return out.toString();
    }

    /**
     * The instanceof tests choose the element name. The Obj variants are nested subtypes of the
     * same request classes, so each branch detects them itself and they share its code. They
     * differ only in element name and, for delete and modify, an extra object-class block. An
     * operation that matches none of the types throws IOException before anything is appended for
     * it.
     */
    private void writeOperation(Operation op) throws IOException {
        if (op instanceof BindRequest) {
            BindRequest bind = (BindRequest) op;
            out.append('<').append(DsmlConstants.BIND_REQUEST);
            attribute(DsmlConstants.BIND_REQUEST_NAME, bind.getName());
            attribute(DsmlConstants.BIND_REQUEST_VERSION, bind.getVersion());
            out.append('>');
            // Both credential elements are written when both flags are set; with neither, the bind
            // element is empty.
            if (bind.isSimpleAuthentication()) {
                out.append('<').append(DsmlConstants.BIND_REQUEST_SIMPLE_AUTHENTICATION);
                attribute(DsmlConstants.BIND_REQUEST_SIMPLE_AUTHENTICATION_PASSWORD, bind.getPassword());
                out.append("/>");
            }
            if (bind.isSASLCredential()) {
                out.append('<').append(DsmlConstants.BIND_REQUEST_SASL_CREDENTIALS);
                attribute(DsmlConstants.BIND_REQUEST_SASL_CREDENTIALS_MECHANISM, bind.getMechanism());
                attribute(DsmlConstants.BIND_REQUEST_SASL_CREDENTIALS_CREDENTIALS, bind.getCredentials());
                out.append("/>");
            }
            end(DsmlConstants.BIND_REQUEST);
        } else if (op instanceof AddRequest) {
            String name = (op instanceof AddRequest.AddObjRequest) ? DsmlConstants.ADDOBJ_REQUEST
                                                                   : DsmlConstants.ADD_REQUEST;
            out.append('<').append(name).append('>');
            writeEntry(((AddRequest) op).getEntry());
            end(name);
        } else if (op instanceof DeleteRequest) {
            DeleteRequest del = (DeleteRequest) op;
            boolean obj = op instanceof DeleteRequest.DeleteObjRequest;
            String name = obj ? DsmlConstants.DELETEOBJ_REQUEST : DsmlConstants.DELETE_REQUEST;
            out.append('<').append(name);
            attribute(DsmlConstants.DELETE_REQUEST_DN, del.getDN());
            out.append('>');
            if (obj) {
                writeObjectClasses(((DeleteRequest.DeleteObjRequest) op).getObjectClasses());
            }
            end(name);
        } else if (op instanceof ModifyRequest) {
            ModifyRequest mod = (ModifyRequest) op;
            boolean obj = op instanceof ModifyRequest.ModifyObjRequest;
            String name = obj ? DsmlConstants.MODIFYOBJ_REQUEST : DsmlConstants.MODIFY_REQUEST;
            out.append('<').append(name);
            attribute(DsmlConstants.MODIFY_REQUEST_DN, mod.getDN());
            out.append('>');
            if (obj) {
                writeObjectClasses(((ModifyRequest.ModifyObjRequest) op).getObjectClasses());
            }
            // Each modification becomes one element that carries its operation as an attribute and
            // wraps the single attribute it changes; a null attribute leaves that element empty.
            for (Modification m : mod.getModifications()) {
                out.append('<').append(DsmlConstants.MODIFY_REQUEST_MODIFICATION);
                attribute(DsmlConstants.MODIFY_REQUEST_MODIFICATION_OPERATION, m.getOperation());
                out.append('>');
                writeAttribute(m.getAttribute());
                end(DsmlConstants.MODIFY_REQUEST_MODIFICATION);
            }
            end(name);
        } else if (op instanceof CompareRequest) {
            CompareRequest cmp = (CompareRequest) op;
            out.append('<').append(DsmlConstants.COMPARE_REQUEST);
            attribute(DsmlConstants.COMPARE_REQUEST_DN, cmp.getDN());
            out.append('>');
            // The assertion is written as a bare filter with no surrounding filter element; a null
            // assertion writes nothing between the compare tags.
            writeFilter(cmp.getAssertion());
            end(DsmlConstants.COMPARE_REQUEST);
        } else if (op instanceof SearchRequest) {
            SearchRequest search = (SearchRequest) op;
            out.append('<').append(DsmlConstants.SEARCH_REQUEST);
            attribute(DsmlConstants.SEARCH_REQUEST_BASE_OBJECT, search.getBaseObject());
            attribute(DsmlConstants.SEARCH_REQUEST_SCOPE, search.getScope());
            attribute(DsmlConstants.SEARCH_REQUEST_DEREF_ALIAS, search.getDerefAlias());
            // Null or empty limits are left out instead of being written as empty attributes.
            if (search.getSizeLimit() != null && search.getSizeLimit().length() > 0) {
                attribute(DsmlConstants.SEARCH_REQUEST_SIZE_LIMIT, search.getSizeLimit());
            }
            if (search.getTimeLimit() != null && search.getTimeLimit().length() > 0) {
                attribute(DsmlConstants.SEARCH_REQUEST_TIME_LIMIT, search.getTimeLimit());
            }
            // TypesOnly is written, in its toString form, only when it is set.
            if (search.getTypesOnly() != null) {
                attribute(DsmlConstants.SEARCH_REQUEST_TYPES_ONLY, search.getTypesOnly().toString());
            }
            out.append('>');
            Filter filter = search.getFilter();
            // A filter whose class is exactly Filter is the plain, unspecialized one, and no
            // filter element is written for it. Any subclass gets the wrapping element, even one
            // that writeFilter writes nothing for.
            if (filter != null && filter.getClass() != Filter.class) {
                out.append('<').append(DsmlConstants.FILTER).append('>');
                writeFilter(filter);
                end(DsmlConstants.FILTER);
            }
            for (String attrName : search.getAttrName()) {
                element(DsmlConstants.SEARCH_REQUEST_ATTRIBUTE_NAME, attrName);
            }
            end(DsmlConstants.SEARCH_REQUEST);
        } else if (op instanceof TestRequest) {
            // Only the entry's attributes go under the status element; its DN and object classes
            // are not written, and a null entry yields an empty test element.
            out.append('<').append(DsmlConstants.TEST_REQUEST).append('>');
            Entry entry = ((TestRequest) op).getEntry();
            if (entry != null) {
                out.append('<').append(DsmlConstants.STATUS_ATTS).append('>');
                for (Attribute attr : entry.getAttributes()) {
                    writeAttribute(attr);
                }
                end(DsmlConstants.STATUS_ATTS);
            }
            end(DsmlConstants.TEST_REQUEST);
        } else {
            throw new IOException("Operation cannot be written: " + op);
        }
    }

    /**
     * A null entry writes nothing. Object classes are written before the attributes, and the DN
     * becomes an attribute of the entry element.
     */
    private void writeEntry(Entry entry) {
        if (entry == null) {
            return;
        }
        out.append('<').append(DsmlConstants.ENTRY);
        attribute(DsmlConstants.ENTRY_DN, entry.getDN());
        out.append('>');
        writeObjectClasses(entry.getObjectClasses());
        for (Attribute attr : entry.getAttributes()) {
            writeAttribute(attr);
        }
        end(DsmlConstants.ENTRY);
    }

    /**
     * A null or empty collection writes no object-class element at all, so no empty wrapper
     * appears.
     */
    private void writeObjectClasses(Collection<String> objectClasses) {
        if (objectClasses == null || objectClasses.isEmpty()) {
            return;
        }
        out.append('<').append(DsmlConstants.ENTRY_OBJECT_CLASS).append('>');
        for (String oc : objectClasses) {
            element(DsmlConstants.ENTRY_OBJECT_CLASS_OC_VALUE, oc);
        }
        end(DsmlConstants.ENTRY_OBJECT_CLASS);
    }

    /**
     * A null attribute writes nothing; an attribute with no values yields an element that carries
     * only its name.
     */
    private void writeAttribute(Attribute attr) {
        if (attr == null) {
            return;
        }
        out.append('<').append(DsmlConstants.ATTRIBUTE);
        attribute(DsmlConstants.ATTRIBUTE_NAME, attr.getName());
        out.append('>');
        for (String value : attr.getValues()) {
            element(DsmlConstants.ATTRIBUTE_VALUE, value);
        }
        end(DsmlConstants.ATTRIBUTE);
    }

    private void writeFilter(Filter filter) {
        if (filter == null) {
            return;
        }
        // Any aggregate other than And or Or is written as NOT. Every child is written
        // recursively, in order.
        if (filter instanceof AggregateFilter) {
            String name = (filter instanceof AndFilter) ? DsmlConstants.FILTER_AND
                          : (filter instanceof OrFilter) ? DsmlConstants.FILTER_OR : DsmlConstants.FILTER_NOT;
            out.append('<').append(name).append('>');
            for (Filter f : ((AggregateFilter) filter).getFilter()) {
                writeFilter(f);
            }
            end(name);
        } else if (filter instanceof EqualityMatch) {
            EqualityMatch f = (EqualityMatch) filter;
            writeAssertion(DsmlConstants.FILTER_EQUALITY_MATCH, f.getAttributeName(), f.getAssertionValue());
        } else if (filter instanceof GreaterOrEqual) {
            GreaterOrEqual f = (GreaterOrEqual) filter;
            writeAssertion(DsmlConstants.FILTER_GREATER_OR_EQUAL, f.getAttributeName(), f.getAssertionValue());
        } else if (filter instanceof LessOrEqual) {
            LessOrEqual f = (LessOrEqual) filter;
            writeAssertion(DsmlConstants.FILTER_LESS_OR_EQUAL, f.getAttributeName(), f.getAssertionValue());
        } else if (filter instanceof ApproximateMatch) {
            ApproximateMatch f = (ApproximateMatch) filter;
            writeAssertion(DsmlConstants.FILTER_APPROX_MATCH, f.getAttributeName(), f.getAssertionValue());
        } else if (filter instanceof Present) {
            out.append('<').append(DsmlConstants.FILTER_PRESENT).append('>');
            element(DsmlConstants.FILTER_ATTR_VALUE_ASST_ATTR_NAME, ((Present) filter).getAttributeName());
            end(DsmlConstants.FILTER_PRESENT);
        } else if (filter instanceof SubString) {
            out.append('<').append(DsmlConstants.FILTER_SUBSTRING).append('>');
            // Each value is paired with the type at the same position in getSubStringFilterType,
            // and that type string becomes the element name. The type list must therefore hold at
            // least as many items as there are values.
            for (SubStringFilter sf : ((SubString) filter).getSubStringFilter()) {
                out.append('<').append(DsmlConstants.FILTER_SUBSTRING_FILTER).append('>');
                element(DsmlConstants.FILTER_SUBSTRING_FILTER_ATTR_NAME, sf.getAttributeName());
                Iterator<String> types = sf.getSubStringFilterType().iterator();
                for (String value : sf.getInitialAnyFinal()) {
                    element(types.next(), value);
                }
                end(DsmlConstants.FILTER_SUBSTRING_FILTER);
            }
            end(DsmlConstants.FILTER_SUBSTRING);
        } else if (filter instanceof ExtensibleMatch) {
            ExtensibleMatch f = (ExtensibleMatch) filter;
            out.append('<').append(DsmlConstants.FILTER_EXT_MATCH).append('>');
            out.append('<').append(DsmlConstants.FILTER_MATCH_RULE_ASST);
            // dnAttributes is always written, as "true" or "false". The matching-rule and type
            // elements appear only when non-null, while the match-value element is always written,
            // empty for null.
            attribute(DsmlConstants.FILTER_MATCH_RULE_ASST_DN_ATTR, String.valueOf(f.isDnAttributes()));
            out.append('>');
            if (f.getMatchingRule() != null) {
                element(DsmlConstants.FILTER_MATCH_RULE_ASST_MATCHING_RULE_ID, f.getMatchingRule());
            }
            if (f.getType() != null) {
                element(DsmlConstants.FILTER_MATCH_RULE_ASST_TYPE, f.getType());
            }
            element(DsmlConstants.FILTER_MATCH_RULE_ASST_MATCH_VALUE, f.getMatchValue());
            end(DsmlConstants.FILTER_MATCH_RULE_ASST);
            end(DsmlConstants.FILTER_EXT_MATCH);
        }
    }

    /**
     * Nests the attribute name and value in an attribute-value assertion element inside the named
     * filter element. Both texts are escaped, so a value a&b is written as a&amp;b.
     */
    private void writeAssertion(String name, String attrName, String value) {
        out.append('<').append(name).append('>');
        out.append('<').append(DsmlConstants.FILTER_ATTR_VALUE_ASST).append('>');
        element(DsmlConstants.FILTER_ATTR_VALUE_ASST_ATTR_NAME, attrName);
        element(DsmlConstants.FILTER_ATTR_VALUE_ASST_ATTR_VALUE, value);
        end(DsmlConstants.FILTER_ATTR_VALUE_ASST);
        end(name);
    }

    /**
     * Writes the element with escaped text and no trailing newline. Only end adds line breaks, so
     * simple elements run together on one line until their parent closes.
     */
    private void element(String name, String text) {
        out.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private void end(String name) {
        out.append("</").append(name).append(">\n");
    }

    /**
     * Writes a leading space and a double-quoted value. escape turns '"' into &quot;, so the value
     * cannot close the quotes early; a null value becomes an empty attribute.
     */
    private void attribute(String name, String value) {
        out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }

    /**
     * Replaces the four markup characters with entity references and copies all other characters
     * unchanged. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null yields an empty
     * string, so null fields are written as empty text rather than "null".
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer buff = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': buff.append("&lt;"); break;
            case '>': buff.append("&gt;"); break;
            case '&': buff.append("&amp;"); break;
            case '"': buff.append("&quot;"); break;
            default: buff.append(c);
            }
        }
        return buff.toString();
    }
}
