/*
 * Implements JNDI DirContext on top of static ERMAWrapper calls that work on numeric native
 * handles, where 0 means failure. Each operation first loads the wrapper, then opens one
 * connection from the ERMAWrapper.* environment entries on first use and reuses it until close.
 * Writes build an ERMA entry from JNDI attributes, with objectclass choosing the entry type and
 * each value becoming one ERMA attribute; they send the entry, free it, and let checkResult turn a
 * zero handle or a bad condition code into an exception. Searches turn a template or a simple LDAP
 * filter into such an entry and hand the result handle to ERMASearch. Binding, listing, lookup and
 * schema calls all throw.
 */
package com.ibm.erma.jndi;

import com.ibm.daml.model.AggregateFilter;
import com.ibm.daml.model.AndFilter;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.Present;
import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A directory context on a mainframe security system reached through the ERMA native library
 * (ERMAWrapper). The ERMA context properties are the environment entries whose names start with
 * "ERMAWrapper." (ERMAWrapper.PROTOCOL, ERMAWrapper.HOSTNAME, ...). Names are user IDs; the
 * objectclass attribute gives the ERMA entry type (USER by default). Adds, modifies, deletes and
 * renames are sent as ERMA requests, searches return an ERMASearch over the result.
 * <p>
 * Without the native library every operation ends in an ErmaConfigurationException.
 */
public class ERMAContext implements DirContext {

    /**
     * Message keys for the exceptions below, each the class name plus a suffix, such as
     * com.ibm.erma.jndi.ERMAContext.INVALID_NAME; the Object[] passed with a key carries its
     * arguments in order.
     */
    private static final String CLASS_NAME = ERMAContext.class.getName();
    private static final String NATIVE_LIBRARY_MISSING = CLASS_NAME + ".NATIVE_LIBRARY_MISSING";
    private static final String CONTEXT_CREATE_FAILED = CLASS_NAME + ".CONTEXT_CREATE_FAILED";
    private static final String PROPERTY_MISSING = CLASS_NAME + ".PROPERTY_MISSING";
    private static final String CONNECTION_FAILED = CLASS_NAME + ".CONNECTION_FAILED";
    private static final String REQUEST_FAILED = CLASS_NAME + ".REQUEST_FAILED";
    private static final String INVALID_NAME = CLASS_NAME + ".INVALID_NAME";
    private static final String METHOD_UNSUPPORTED = CLASS_NAME + ".METHOD_UNSUPPORTED";

    /**
     * Only environment keys with this prefix reach ERMA, and they are passed with the prefix
     * intact, e.g. ERMAWrapper.HOSTNAME as is.
     */
    private static final String PROPERTY_PREFIX = "ERMAWrapper.";
    /**
     * Compared with equalsIgnoreCase in the add, modify and search paths, where this attribute
     * picks the entry type and is not sent as an ERMA attribute.
     */
    private static final String OBJECT_CLASS = "objectclass";
    /**
     * Used as the entry name, the attribute name and the attribute value of the ping request.
     */
    private static final String PING = "PING";
    /** Search template attribute naming the group whose connections are searched. */
    private static final String CONNECT_GROUP = "CONNECT_GROUP";

    /**
     * The context's own shallow copy of the caller's table, so puts and removes on either table
     * stay apart; only its ERMAWrapper.* String entries matter to the connection.
     */
    protected Hashtable environment;

    /**
     * Stays null until a construction succeeds, so a failed load is retried on the next call.
     */
    private ERMAWrapper ermaWrapper = null;
    /**
     * Native handles where 0 means none. ermaConnection is nonzero only while ermaContext is,
     * because getConnection sets the context first and resets it when the connection fails, and
     * close clears both.
     */
    private long ermaContext = 0;
    private long ermaConnection = 0;

    public ERMAContext(Hashtable env) {
        // A null table becomes an empty one; the clone keeps this context's puts and removes from
        // reaching the caller's table.
        environment = (env == null) ? new Hashtable() : (Hashtable) env.clone();
    }

    /**
     * Sends the PING request that checks the mainframe is reachable.
     */
    public void ping() throws NamingException {
        // createEntry loads the wrapper before any other static call; the request goes out as a
        // modify of a USER entry named PING.
        long entry = createEntry(ERMAWrapper.USER, PING);
        ERMAWrapper.entryAddAttributeValue(entry, PING, PING);
        long result = ERMAWrapper.modify(getConnection(), entry);
        // checkResult throws and frees a failed result itself, so resultDestroy is reached only on
        // success.
        checkResult(result, "ping");
        ERMAWrapper.resultDestroy(result);
    }

    /**
     * The wrapper of the native library; loading the library happens here.
     */
    protected ERMAWrapper getERMAWrapper() throws NamingException {
        if (ermaWrapper == null) {
            try {
                ermaWrapper = new ERMAWrapper();
            } catch (LinkageError e) {
                Logger.getInstance().logException(Level.DEBUG_MIN, this, "getERMAWrapper", e, e.toString());
                // A LinkageError, such as a missing native library or wrapper class, becomes a
                // configuration error naming ErmJni2 and the cause; the field stays null.
                throw new ErmaConfigurationException(NATIVE_LIBRARY_MISSING, new Object[] { "ErmJni2", e.toString() });
            }
        }
        return ermaWrapper;
    }

    /**
     * The ERMA connection, made on first use from the ERMAWrapper.* environment entries.
     */
    private long getConnection() throws NamingException {
        // The first successful connection is reused by every later call until close resets it to
        // 0.
        if (ermaConnection != 0) {
            return ermaConnection;
        }
        // Loads the wrapper before the first static native call.
        getERMAWrapper();
        ermaContext = ERMAWrapper.contextCreate();
        if (ermaContext == 0) {
            throw new ErmaConfigurationException(CONTEXT_CREATE_FAILED, new Object[0]);
        }
        // Copies only String keys with String values under the prefix: ("ERMAWrapper.HOSTNAME",
        // "h") is passed, while java.naming.provider.url, or a prefixed key whose value is an
        // Integer, is skipped.
        for (Enumeration e = environment.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object value = environment.get(key);
            if (key instanceof String && value instanceof String && ((String) key).startsWith(PROPERTY_PREFIX)) {
                ERMAWrapper.contextAddPropertyValue(ermaContext, (String) key, (String) value);
            }
        }
        ermaConnection = ERMAWrapper.connectionCreate(ermaContext);
        if (ermaConnection == 0) {
            // The status and its text are read before contextDestroy, so the reported status is
            // the one connectionCreate left.
            int status = ERMAWrapper.lastStatusCode();
            String text = ERMAWrapper.statusCodeStr(status);
            ERMAWrapper.contextDestroy(ermaContext);
            // Resetting the handle makes the next call start from a fresh context instead of
            // reusing a destroyed one.
            ermaContext = 0;
            // A missing property is a configuration error naming that property; any other status
            // is a communication error with code and text, and a protocol-specific error gets its
            // detail appended after a colon.
            if (status == ERMAWrapper.ERM_STATUS_PROPERTY_NOT_FOUND) {
                throw new ErmaConfigurationException(PROPERTY_MISSING, new Object[] { ERMAWrapper.missingProperty() });
            }
            if (status == ERMAWrapper.ERM_STATUS_PROTOCOL_SPECIFIC_ERROR) {
                text = text + ": " + ERMAWrapper.protocolSpecificError();
            }
            throw new ErmaCommunicationException(CONNECTION_FAILED, new Object[] { Integer.valueOf(status), text });
        }
        return ermaConnection;
    }

    /**
     * Fails on a zero result or a result whose condition code is not success.
     */
    private void checkResult(long result, String operation) throws NamingException {
        // A zero handle means the request itself failed, so the cause is taken from the last
        // status.
        if (result == 0) {
            int status = ERMAWrapper.lastStatusCode();
            throw new ErmaCommunicationException(REQUEST_FAILED,
                new Object[] { operation, Integer.valueOf(status), ERMAWrapper.statusCodeStr(status) });
        }
        // Both NO_ERROR and SUCCESS count as success. On success the caller still owns the result
        // and must destroy it or hand it on; on failure it is destroyed here before the throw.
        int code = ERMAWrapper.resultGetConditionCode(result);
        if (code != ERMAWrapper.ERM_STATUS_NO_ERROR && code != ERMAWrapper.ERM_STATUS_SUCCESS) {
            String text = ERMAWrapper.resultGetConditionCodeString(result);
            ERMAWrapper.resultDestroy(result);
            throw new ERMANamingException(REQUEST_FAILED, new Object[] { operation, Integer.valueOf(code), text });
        }
    }

    /**
     * Returns a nonzero entry handle that the caller must destroy; a zero handle from entryCreate
     * becomes an exception reporting the last status.
     */
    private long createEntry(String type, String name) throws NamingException {
        getERMAWrapper();
        long entry = ERMAWrapper.entryCreate(type, name);
        if (entry == 0) {
            int status = ERMAWrapper.lastStatusCode();
            throw new ERMANamingException(REQUEST_FAILED,
                new Object[] { "entryCreate", Integer.valueOf(status), ERMAWrapper.statusCodeStr(status) });
        }
        return entry;
    }

    /**
     * The ERMA entry type from the objectclass attribute, USER when there is none.
     */
    private static String entryType(Attributes attrs) throws NamingException {
        // The lookup follows the set's own case rule, so a case-sensitive set holding objectClass
        // falls back to USER. An empty objectclass also gives USER, and only one value is used,
        // converted to a string.
        Attribute oc = (attrs == null) ? null : attrs.get(OBJECT_CLASS);
        return (oc == null || oc.size() == 0) ? ERMAWrapper.USER : String.valueOf(oc.get());
    }

    /**
     * Maps the three JNDI modification codes one to one; any other code gives
     * ATTRIB_OPERATION_UNKNOWN rather than an exception, leaving any refusal to
     * attributeSetOperation.
     */
    protected int dirContextModTypeToERMAOperation(int modificationType) {
        switch (modificationType) {
        case DirContext.ADD_ATTRIBUTE:
            return ERMAWrapper.ATTRIB_OPERATION_ADD;
        case DirContext.REMOVE_ATTRIBUTE:
            return ERMAWrapper.ATTRIB_OPERATION_DELETE;
        case DirContext.REPLACE_ATTRIBUTE:
            return ERMAWrapper.ATTRIB_OPERATION_MODIFY;
        default:
            return ERMAWrapper.ATTRIB_OPERATION_UNKNOWN;
        }
    }

    /**
     * Adds one attribute value with its operation to an entry; false when ERMA refuses it.
     */
    protected boolean addErmaAttribute(long entry, int ermaOperation, String name, String value) {
        // A zero handle means the attribute could not be made, and there is nothing to free yet.
        long attrib = ERMAWrapper.attributeCreate(name, value);
        if (attrib == 0) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "addErmaAttribute", "attributeCreate failed for " + name);
            return false;
        }
        // The || stops at a failed attributeSetOperation, so entryAddAttribute is tried only after
        // the operation is set. Either failure frees the attribute, while an attribute that was
        // added is not destroyed here.
        if (!ERMAWrapper.attributeSetOperation(attrib, ermaOperation) || !ERMAWrapper.entryAddAttribute(entry, attrib)) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "addErmaAttribute", "cannot add attribute " + name);
            ERMAWrapper.attributeDestroy(attrib);
            return false;
        }
        return true;
    }

    /**
     * Adds every value of a JNDI attribute to an entry; an attribute without values is added
     * with an empty value, as removing it whole needs.
     */
    protected void addAttributeToEntry(long entry, Attribute attr, int modificationType) throws NamingException {
        int ermaOperation = dirContextModTypeToERMAOperation(modificationType);
        // The result here is not checked, so a refusal of the empty value is only logged by
        // addErmaAttribute and no exception follows.
        if (attr.size() == 0) {
            addErmaAttribute(entry, ermaOperation, attr.getID(), "");
            return;
        }
        // Each value becomes its own ERMA attribute with the same name and operation: mail with
        // values a and b gives two mail attributes. A null value is sent as an empty string, and
        // other values through toString.
        for (int i = 0; i < attr.size(); i++) {
            Object value = attr.get(i);
            if (!addErmaAttribute(entry, ermaOperation, attr.getID(), value == null ? "" : value.toString())) {
                // Values added before the failing one remain on the entry, which the caller still
                // owns.
                throw new ERMANamingException(REQUEST_FAILED,
                    new Object[] { "attributeCreate", attr.getID(), Integer.valueOf(ERMAWrapper.lastStatusCode()) });
            }
        }
    }

    /**
     * Sends a search for entries named like the template: parentDn with the matching attributes
     * and, when given, the group whose connections are wanted. Returns the ERMA result.
     */
    protected long doExecuteSearchOperation(String parentDn, Attributes matchingAttributes, String connectToGroup)
        throws NamingException {
        // Connects before building the template, so a connection error surfaces before any entry
        // exists.
        long connection = getConnection();
        long entry = createEntry(entryType(matchingAttributes), parentDn);
        if (matchingAttributes != null) {
            NamingEnumeration all = matchingAttributes.getAll();
            while (all.hasMore()) {
                Attribute attr = (Attribute) all.next();
                // objectclass has already chosen the entry type, so it is not sent again; every
                // other attribute goes in with the ADD operation.
                if (!attr.getID().equalsIgnoreCase(OBJECT_CLASS)) {
                    addAttributeToEntry(entry, attr, DirContext.ADD_ATTRIBUTE);
                }
            }
        }
        if (connectToGroup != null) {
            // The group rides on the template as a CONNECT_GROUP attribute.
            addErmaAttribute(entry, ERMAWrapper.ATTRIB_OPERATION_ADD, CONNECT_GROUP, connectToGroup);
        }
        long pdu = ERMAWrapper.pduCreate(ERMAWrapper.PDU_OPERATION_SEARCH, connection);
        Logger.getInstance().logText(Level.DEBUG_MID, this, "doExecuteSearchOperation",
                                     "search \"" + parentDn + "\"" + (connectToGroup == null ? "" : ", group " + connectToGroup));
        // The search always covers the whole subtree under parentDn; no scope is taken from the
        // caller.
        long result = ERMAWrapper.search(connection, ERMAWrapper.WHOLE_SUBTREE, entry, pdu);
        // The template is freed before checkResult, so it is released whether or not the search
        // failed; the result is returned undestroyed for the caller.
        ERMAWrapper.entryDestroy(entry);
        checkResult(result, "search");
        return result;
    }

    /**
     * Arguments are evaluated left to right, so the wrapper is loaded before the search; the
     * result handle passes to ERMASearch and is not destroyed here.
     */
    protected ERMASearch executeSearchOperation(String parentDn, Attributes matchingAttributes, String connectToGroup)
        throws NamingException {
        return new ERMASearch(getERMAWrapper(), doExecuteSearchOperation(parentDn, matchingAttributes, connectToGroup));
    }

    /**
     * Logs the environment, passwords masked.
     */
    protected void dumpEnvironment() {
        // Returns at once unless DEBUG_MAX logging is on, which skips the loop.
        if (!Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
            return;
        }
        for (Enumeration e = environment.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object value = environment.get(key);
            // Masks any key whose upper-cased form contains PASSWORD, e.g.
            // ERMAWrapper.userPassword, plus java.naming.security.credentials; only the logged
            // text changes, not the table.
            if (String.valueOf(key).toUpperCase().indexOf("PASSWORD") != -1
                || Context.SECURITY_CREDENTIALS.equals(key)) {
                value = "********";
            }
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "dumpEnvironment", key + " = " + value);
        }
    }

    /**
     * A null set of attributes sends a bare template of type USER named by name.
     */
    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
        return executeSearchOperation(name, matchingAttributes, null);
    }

    /**
     * attributesToReturn is not passed on, so the search yields whatever attributes ERMA returns.
     */
    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        return search(name, matchingAttributes);
    }

    /**
     * Only equality items (alone or joined by "&amp;") and presence items can be sent: the equality
     * items become the search template's attributes, a CONNECT_GROUP item names the group.
     */
    public NamingEnumeration search(String name, String filterExpr, SearchControls cons) throws NamingException {
        // Case-insensitive, so uid and UID items merge into one attribute; cons is not used, so
        // scope and limits have no effect.
        Attributes matching = new BasicAttributes(true);
        // A one-element array lets collect hand the group back as an out value; it stays null when
        // the filter names no group.
        String[] group = new String[1];
        // A null or blank filter searches with an empty template and no group.
        if (filterExpr != null && filterExpr.trim().length() > 0) {
            collect(Filter.genFilterFromString(filterExpr), matching, group, filterExpr);
        }
        return executeSearchOperation(name, matching, group[0]);
    }

    private void collect(Filter filter, Attributes matching, String[] group, String filterExpr) throws NamingException {
        // And filters recurse, so nested ands flatten into one template:
        // (&(uid=a)(uid=b)(CONNECT_GROUP=g)) gives uid with values a and b, and group g.
        if (filter instanceof AndFilter) {
            for (Filter f : ((AggregateFilter) filter).getFilter()) {
                collect(f, matching, group, filterExpr);
            }
        } else if (filter instanceof EqualityMatch) {
            EqualityMatch eq = (EqualityMatch) filter;
            // Matched without regard to case; a later CONNECT_GROUP item replaces an earlier one.
            if (eq.getAttributeName().equalsIgnoreCase(CONNECT_GROUP)) {
                group[0] = eq.getAssertionValue();
            } else {
                Attribute attr = matching.get(eq.getAttributeName());
                if (attr == null) {
                    attr = new BasicAttribute(eq.getAttributeName());
                    matching.put(attr);
                }
                // BasicAttribute ignores a value it already holds, so (&(uid=a)(uid=a)) sends a
                // single value.
                attr.add(eq.getAssertionValue());
            }
        } else if (!(filter instanceof Present)) {
            // Reached for or, not, substring and any other kind, which fail the whole search; a
            // presence item skips this and adds nothing to the template.
            throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] { "search filter " + filterExpr });
        }
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        // The arguments are substituted into the text first, and the result is then parsed like
        // any other filter.
        return search(name, fillFilterArgs(filterExpr, filterArgs), cons);
    }

    /**
     * Replaces each {i} in the filter with argument i, escaped as a filter value.
     */
    private static String fillFilterArgs(String filterExpr, Object[] filterArgs) {
        // With no filter or no arguments the text is returned untouched, so a {0} stays literal.
        if (filterExpr == null || filterArgs == null) {
            return filterExpr;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < filterExpr.length(); i++) {
            char c = filterExpr.charAt(i);
            int end = (c == '{') ? filterExpr.indexOf('}', i) : -1;
            // end must lie at least two places after i, so {} is copied as is; a non-numeric or
            // out-of-range index copies the { and scanning resumes at the next character.
            if (end > i + 1) {
                int index;
                try {
                    index = Integer.parseInt(filterExpr.substring(i + 1, end));
                } catch (NumberFormatException e) {
                    index = -1;
                }
                if (index >= 0 && index < filterArgs.length) {
                    Object arg = filterArgs[index];
                    // A byte array is written byte by byte as a backslash and two hex digits; b &
                    // 0xff turns -1 into 255, written ff, never with a sign.
                    if (arg instanceof byte[]) {
                        for (byte b : (byte[]) arg) {
                            out.append('\\').append(String.format("%02x", b & 0xff));
                        }
                    } else {
                        // Other arguments go through String.valueOf, so null becomes the text
                        // null.
                        String value = String.valueOf(arg);
                        for (int j = 0; j < value.length(); j++) {
                            char v = value.charAt(j);
                            // Escapes the five characters that are special in LDAP filter values:
                            // with the filter (uid={0}) and the argument a*b the result is
                            // (uid=a\2ab).
                            if (v == '*' || v == '(' || v == ')' || v == '\\' || v == '\0') {
                                out.append('\\').append(String.format("%02x", (int) v));
                            } else {
                                out.append(v);
                            }
                        }
                    }
                    // Jumping to end lets the loop's i++ step past the closing brace.
                    i = end;
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Each Name overload reduces the name to one string through getMyComponents and delegates.
     */
    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
        return search(getMyComponents(name), matchingAttributes);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        return search(getMyComponents(name), matchingAttributes);
    }

    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
        return search(getMyComponents(name), filter, cons);
    }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        return search(getMyComponents(name), filterExpr, filterArgs, cons);
    }

    /**
     * The attributes of one entry, found by a search on its name.
     */
    public Attributes getAttributes(String name) throws NamingException {
        // The search runs over the whole subtree under name, so other entries may come back; only
        // one whose name equals name, ignoring case, is taken.
        NamingEnumeration results = search(name, (Attributes) null);
        try {
            while (results.hasMore()) {
                SearchResult sr = (SearchResult) results.next();
                if (sr != null && name.equalsIgnoreCase(sr.getName())) {
                    return sr.getAttributes();
                }
            }
        } finally {
            // Closing in finally frees the enumeration on the early return, when the results run
            // out, and on an exception alike.
            results.close();
        }
        throw new javax.naming.NameNotFoundException(name);
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        Attributes all = getAttributes(name);
        // null means every attribute. IDs the entry lacks are skipped, so an empty array or only
        // unknown IDs give an empty set.
        if (attrIds == null) {
            return all;
        }
        Attributes some = new BasicAttributes(true);
        for (int i = 0; i < attrIds.length; i++) {
            if (all.get(attrIds[i]) != null) {
                some.put(all.get(attrIds[i]));
            }
        }
        return some;
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(getMyComponents(name));
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        return getAttributes(getMyComponents(name), attrIds);
    }

    /**
     * Adds the entry with its attributes (an ERMA add request) and returns this context.
     */
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
        // Builds the entry as the search template does: objectclass picks the type, and every
        // other attribute is added with the ADD operation.
        long entry = createEntry(entryType(attrs), name);
        if (attrs != null) {
            NamingEnumeration all = attrs.getAll();
            while (all.hasMore()) {
                Attribute attr = (Attribute) all.next();
                if (!attr.getID().equalsIgnoreCase(OBJECT_CLASS)) {
                    addAttributeToEntry(entry, attr, DirContext.ADD_ATTRIBUTE);
                }
            }
        }
        long result = ERMAWrapper.add(getConnection(), entry);
        // The entry is freed before checkResult, so both outcomes release it; on success the
        // result is freed too.
        ERMAWrapper.entryDestroy(entry);
        checkResult(result, "add");
        ERMAWrapper.resultDestroy(result);
        // Returns this context, not one for the new entry.
        return this;
    }

    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
        return createSubcontext(getMyComponents(name), attrs);
    }

    public Context createSubcontext(String name) throws NamingException {
        // An empty case-insensitive set makes an entry of type USER with no attributes.
        return createSubcontext(name, new BasicAttributes(true));
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(getMyComponents(name), new BasicAttributes(true));
    }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
        // A first pass finds the objectclass item, the last one winning, only to choose the entry
        // type; that item's own modification code is ignored.
        Attribute oc = null;
        for (int i = 0; i < mods.length; i++) {
            if (mods[i].getAttribute().getID().equalsIgnoreCase(OBJECT_CLASS)) {
                oc = mods[i].getAttribute();
            }
        }
        BasicAttributes typeAttrs = new BasicAttributes(true);
        if (oc != null) {
            typeAttrs.put(oc);
        }
        // Example: REPLACE objectclass=GROUP and ADD member=x give a GROUP entry, with member sent
        // as ATTRIB_OPERATION_ADD.
        long entry = createEntry(entryType(typeAttrs), name);
        for (int i = 0; i < mods.length; i++) {
            Attribute attr = mods[i].getAttribute();
            if (!attr.getID().equalsIgnoreCase(OBJECT_CLASS)) {
                // Each other item keeps its own operation, mapped by
                // dirContextModTypeToERMAOperation.
                addAttributeToEntry(entry, attr, mods[i].getModificationOp());
            }
        }
        long result = ERMAWrapper.modify(getConnection(), entry);
        // Freed before checkResult so the entry is released on failure as well; the result is
        // freed only after success.
        ERMAWrapper.entryDestroy(entry);
        checkResult(result, "modify");
        ERMAWrapper.resultDestroy(result);
    }

    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
        // Every attribute gets the same modOp; the array is sized from attrs.size(), with one item
        // per attribute in enumeration order.
        ModificationItem[] mods = new ModificationItem[attrs.size()];
        NamingEnumeration all = attrs.getAll();
        for (int i = 0; all.hasMore(); i++) {
            mods[i] = new ModificationItem(modOp, (Attribute) all.next());
        }
        modifyAttributes(name, mods);
    }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
        modifyAttributes(getMyComponents(name), mods);
    }

    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
        modifyAttributes(getMyComponents(name), modOp, attrs);
    }

    public void destroySubcontext(String name) throws NamingException {
        // Deletes by name alone; no entry or type is built.
        long result = ERMAWrapper.delete(getConnection(), name);
        checkResult(result, "delete");
        ERMAWrapper.resultDestroy(result);
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(getMyComponents(name));
    }

    public void rename(String oldName, String newName) throws NamingException {
        // The type is fixed at ERMAWrapper.USER and the last argument at true; the caller can set
        // neither.
        long result = ERMAWrapper.modifyName(getConnection(), oldName, newName, ERMAWrapper.USER, true);
        checkResult(result, "rename");
        ERMAWrapper.resultDestroy(result);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(getMyComponents(oldName), getMyComponents(newName));
    }

    private String getMyComponents(Name name) throws NamingException {
        // A CompositeName of more than one component is refused: a/b throws, while a gives a.
        if (name instanceof CompositeName && name.size() > 1) {
            throw new ERMAInvalidNameException(INVALID_NAME, new Object[] { name.toString() });
        }
        // Any other Name passes with only its first component used, and an empty name gives the
        // empty string.
        return name.isEmpty() ? "" : name.get(0);
    }

    /**
     * Frees the ERMA connection and context.
     */
    public void close() throws NamingException {
        // The connection is destroyed before the context it was made from. Zeroing both makes a
        // second close do nothing and lets a later call reconnect with the current environment.
        if (ermaConnection != 0) {
            ERMAWrapper.connectionDestroy(ermaConnection);
            ermaConnection = 0;
        }
        if (ermaContext != 0) {
            ERMAWrapper.contextDestroy(ermaContext);
            ermaContext = 0;
        }
    }

    public Hashtable getEnvironment() throws NamingException {
        // Returns the live table, not a copy, so a caller's edits change this context.
        return environment;
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        // Changes to ERMAWrapper.* entries only reach ERMA on the next connection, after close;
        // Hashtable rejects a null value with a NullPointerException.
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return environment.remove(propName);
    }

    public String getNameInNamespace() throws NamingException {
        return "";
    }

    public String composeName(String name, String prefix) throws NamingException {
        // Both strings are parsed as composite names, so the prefix a and the name b give a/b.
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        // Cloning keeps the caller's prefix unchanged while name is appended.
        Name result = (Name) prefix.clone();
        result.addAll(name);
        return result;
    }

    /**
     * Returns rather than throws, so each method below can write throw unsupported(...) and the
     * compiler sees the method end there.
     */
    private static NamingException unsupported(String method) {
        return new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] { method });
    }

    /**
     * Lookup, binding, listing, name parsing and schema calls are not offered; each fails, naming
     * the method, before touching the connection.
     */
    public Object lookup(Name name) throws NamingException { throw unsupported("lookup"); }
    public Object lookup(String name) throws NamingException { throw unsupported("lookup"); }
    public Object lookupLink(Name name) throws NamingException { throw unsupported("lookupLink"); }
    public Object lookupLink(String name) throws NamingException { throw unsupported("lookupLink"); }
    public void bind(Name name, Object obj) throws NamingException { throw unsupported("bind"); }
    public void bind(String name, Object obj) throws NamingException { throw unsupported("bind"); }
    public void bind(Name name, Object obj, Attributes attrs) throws NamingException { throw unsupported("bind"); }
    public void bind(String name, Object obj, Attributes attrs) throws NamingException { throw unsupported("bind"); }
    public void rebind(Name name, Object obj) throws NamingException { throw unsupported("rebind"); }
    public void rebind(String name, Object obj) throws NamingException { throw unsupported("rebind"); }
    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException { throw unsupported("rebind"); }
    public void rebind(String name, Object obj, Attributes attrs) throws NamingException { throw unsupported("rebind"); }
    public void unbind(Name name) throws NamingException { throw unsupported("unbind"); }
    public void unbind(String name) throws NamingException { throw unsupported("unbind"); }
    public NamingEnumeration list(Name name) throws NamingException { throw unsupported("list"); }
    public NamingEnumeration list(String name) throws NamingException { throw unsupported("list"); }
    public NamingEnumeration listBindings(Name name) throws NamingException { throw unsupported("listBindings"); }
    public NamingEnumeration listBindings(String name) throws NamingException { throw unsupported("listBindings"); }
    public NameParser getNameParser(Name name) throws NamingException { throw unsupported("getNameParser"); }
    public NameParser getNameParser(String name) throws NamingException { throw unsupported("getNameParser"); }
    public DirContext getSchema(Name name) throws NamingException { throw unsupported("getSchema"); }
    public DirContext getSchema(String name) throws NamingException { throw unsupported("getSchema"); }
    public DirContext getSchemaClassDefinition(Name name) throws NamingException { throw unsupported("getSchemaClassDefinition"); }
    public DirContext getSchemaClassDefinition(String name) throws NamingException { throw unsupported("getSchemaClassDefinition"); }
}
