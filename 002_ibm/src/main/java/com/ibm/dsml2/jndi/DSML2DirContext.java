/*
 * Turns each supported DirContext call into one DSMLv2 request run over the shared connection.
 * Every String or Name argument is first resolved to a full DN below this context's dn. All read
 * paths, including getAttributes and the attribute-match searches, end in search(String, String,
 * SearchControls). That method builds a SearchRequest and runs it as a SearchMessage, whose
 * checkResponse unmarshals the batch response and gathers its entries. Writes build their message
 * objects and execute them the same way. Calls with no DSMLv2 form, such as lookup, bind, list and
 * schema access, throw OperationNotSupportedException.
 */
package com.ibm.dsml2.jndi;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import com.ibm.dsml2.filter.DSML2FilterGenerator;
import com.ibm.dsml2.filter.LdapFilterLexer;
import com.ibm.dsml2.filter.LdapFilterParser;
import com.ibm.dsml2.logging.Logger;
import com.ibm.dsml2.net.DSML2Connection;
import com.ibm.dsml2.parser.AttributeDescription;
import com.ibm.dsml2.parser.AttributeDescriptions;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.Filter;
import com.ibm.dsml2.parser.ResultCode;
import com.ibm.dsml2.parser.SearchRequest;
import com.ibm.dsml2.parser.SearchResponse;
import com.ibm.dsml2.parser.SearchResultEntry;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * A directory context on a DSMLv2 server reached through a DSML2Connection. The context stands for
 * the entry dn; names given to its methods are relative to it. Each operation is sent as one
 * DSMLv2 batch request: adds, deletes, modifies and renames through the message objects of this
 * package, searches with the LDAP filter turned into a DSMLv2 filter.
 */
public class DSML2DirContext implements DirContext {

    private final String dn;
    private final DSML2Connection connection;
    /**
     * Starts empty and changes only through addToEnvironment and removeFromEnvironment.
     */
    private final Hashtable environment = new Hashtable();

    public DSML2DirContext(String dn, DSML2Connection connection) {
        // A null dn becomes "", so fullName can call dn.length() and a root context produces bare
        // names.
        this.dn = (dn == null) ? "" : dn;
        this.connection = connection;
    }

    /**
     * The DN of name below this context's entry: "cn=a" under "o=b" is "cn=a,o=b".
     */
    private String fullName(String name) {
        if (name == null || name.length() == 0) {
            return dn;
        }
        // With an empty dn the name is returned unchanged, which avoids a trailing comma such as
        // "cn=a,".
        return (dn.length() == 0) ? name : name + "," + dn;
    }

    private String fullName(Name name) throws NamingException {
        // A CompositeName such as "cn=a/x" that spans more than one namespace is refused. For any
        // other Name only get(0) is read.
        if (name instanceof CompositeName && name.size() > 1) {
            throw new InvalidNameException(name + " has more components than a DSML name can have");
        }
        return fullName(name.isEmpty() ? "" : name.get(0));
    }

    /**
     * Turns an LDAP filter string into a DSMLv2 filter; a filter the parser rejects throws
     * InvalidSearchFilterException.
     */
    static Filter toFilter(String filterExpr) throws NamingException {
        // Both anonymous overrides send reportError text into this one buffer instead of printing
        // it. Any text in it marks the filter invalid, even when parsing returned normally.
        final StringBuffer errors = new StringBuffer();
        LdapFilterParser parser = new LdapFilterParser(new LdapFilterLexer(filterExpr)) {
            public void reportError(RecognitionException ex) {
                errors.append(ex.getMessage()).append(' ');
            }

            public void reportError(String s) {
                errors.append(s).append(' ');
            }
        };
        DSML2FilterGenerator generator = new DSML2FilterGenerator() {
            public void reportError(RecognitionException ex) {
                errors.append(ex.getMessage()).append(' ');
            }

            public void reportError(String s) {
                errors.append(s).append(' ');
            }
        };
        try {
            parser.filter();
            AST ast = parser.getAST();
            // The generator runs only on an AST built without errors; errors it reports itself are
            // caught by the check that follows.
            Filter filter = (ast == null || errors.length() > 0) ? null : generator.filter(ast);
            if (filter == null || errors.length() > 0) {
                throw new InvalidSearchFilterException("Invalid filter " + filterExpr + ": " + errors);
            }
            return filter;
        } catch (RecognitionException e) {
            // Errors the parser or lexer throw, rather than report, become the same exception
            // type.
            throw new InvalidSearchFilterException("Invalid filter " + filterExpr + ": " + e.getMessage());
        } catch (TokenStreamException e) {
            throw new InvalidSearchFilterException("Invalid filter " + filterExpr + ": " + e.getMessage());
        }
    }

    public NamingEnumeration search(String name, String filterExpr, SearchControls cons) throws NamingException {
        if (cons == null) {
            // Default SearchControls mean one-level scope and no count or time limit.
            cons = new SearchControls();
        }
        SearchRequest request = new SearchRequest();
        request.setDn(fullName(name));
        switch (cons.getSearchScope()) {
        case SearchControls.OBJECT_SCOPE:
            request.setScope("baseObject");
            break;
        case SearchControls.ONELEVEL_SCOPE:
            request.setScope("singleLevel");
            break;
        // The default branch covers SUBTREE_SCOPE and any other value.
        default:
            request.setScope("wholeSubtree");
        }
        request.setDerefAliases(cons.getDerefLinkFlag() ? "derefAlways" : "neverDerefAliases");
        // JNDI's 0 (no limit) passes through as 0.
        request.setSizeLimit((int) cons.getCountLimit());
        // JNDI gives milliseconds while DSMLv2 takes seconds; integer division turns 2500 ms into
        // 2.
        request.setTimeLimit(cons.getTimeLimit() / 1000);
        request.setTypesOnly(false);
        // A null or blank filter becomes the match-all filter.
        request.setFilter(toFilter((filterExpr == null || filterExpr.trim().length() == 0) ? "(objectclass=*)" : filterExpr));
        String[] wanted = cons.getReturningAttributes();
        // Null leaves the request's attribute list unset, while an empty array sets an empty list.
        if (wanted != null) {
            AttributeDescriptions descriptions = new AttributeDescriptions();
            for (int i = 0; i < wanted.length; i++) {
                AttributeDescription description = new AttributeDescription();
                description.setName(wanted[i]);
                descriptions.addAttribute(description);
            }
            request.setAttributes(descriptions);
        }
        return (NamingEnumeration) new SearchMessage(request).execute(connection);
    }

    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
        // The Name overloads go through relative, which checks the component count, then through
        // the String path, which adds dn.
        return search(relative(name), filter, cons);
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        return search(name, format(filterExpr, filterArgs), cons);
    }

    /**
     * Replaces each {n} in filterExpr by filterArgs[n], escaped for use in an LDAP filter.
     */
    private static String format(String filterExpr, Object[] filterArgs) throws NamingException {
        // With no arguments the expression is returned as is, even if it contains "{0}".
        if (filterExpr == null || filterArgs == null) {
            return filterExpr;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < filterExpr.length()) {
            char c = filterExpr.charAt(i);
            if (c != '{') {
                out.append(c);
                i++;
                continue;
            }
            // For "(cn={0})" with argument "a*b", the loop copies "(cn=", appends the escaped
            // "a\2ab", then continues after the '}'.
            int end = filterExpr.indexOf('}', i);
            int n = -1;
            // "{}", "{x}" and a '{' with no closing brace all leave n at -1 and are rejected.
            if (end > i + 1) {
                try {
                    n = Integer.parseInt(filterExpr.substring(i + 1, end));
                } catch (NumberFormatException e) {
                    n = -1;
                }
            }
            if (n < 0 || n >= filterArgs.length) {
                throw new InvalidSearchFilterException("Invalid filter argument reference in " + filterExpr);
            }
            Object arg = filterArgs[n];
            if (arg instanceof byte[]) {
                byte[] bytes = (byte[]) arg;
                for (int j = 0; j < bytes.length; j++) {
                    // OR-ing in 0x100 always yields three hex digits, and substring(1) drops the
                    // first, so byte 0x0a becomes "\0a" and 0xff becomes "\ff".
                    out.append('\\').append(Integer.toHexString((bytes[j] & 0xff) | 0x100).substring(1));
                }
            } else {
                // A null argument becomes the text "null".
                out.append(escape(String.valueOf(arg)));
            }
            i = end + 1;
        }
        return out.toString();
    }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        return search(relative(name), filterExpr, filterArgs, cons);
    }

    /**
     * The entries directly below name that have all the given attribute values.
     */
    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        // The AND always holds objectclass=*, so an empty or null set of attributes still gives
        // the valid filter "(&(objectclass=*))".
        StringBuffer filter = new StringBuffer("(&(objectclass=*)");
        if (matchingAttributes != null) {
            NamingEnumeration all = matchingAttributes.getAll();
            while (all.hasMore()) {
                Attribute attr = (Attribute) all.next();
                // An attribute with no values becomes a presence test such as "(cn=*)".
                if (attr.size() == 0) {
                    filter.append('(').append(attr.getID()).append("=*)");
                }
                // Each value becomes its own term, so two values of cn must both be present on a
                // matching entry.
                for (int i = 0; i < attr.size(); i++) {
                    filter.append('(').append(attr.getID()).append('=').append(escape(String.valueOf(attr.get(i)))).append(')');
                }
            }
        }
        filter.append(')');
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        cons.setReturningAttributes(attributesToReturn);
        return search(name, filter.toString(), cons);
    }

    private static String escape(String value) {
        // The backslash is replaced first; otherwise the backslashes added for '*', '(' and ')'
        // would be escaped again.
        return value.replace("\\", "\\5c").replace("*", "\\2a").replace("(", "\\28").replace(")", "\\29");
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        return search(relative(name), matchingAttributes, attributesToReturn);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
        return search(name, matchingAttributes, null);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
        return search(relative(name), matchingAttributes, null);
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.OBJECT_SCOPE);
        cons.setReturningAttributes(attrIds);
        // Object scope returns at most the named entry itself, so only the first result is used.
        NamingEnumeration results = search(name, "(objectclass=*)", cons);
        if (results.hasMore()) {
            return ((SearchResult) results.next()).getAttributes();
        }
        // The full DN is reported, not the relative name that was passed in.
        throw new NameNotFoundException(fullName(name));
    }

    public Attributes getAttributes(String name) throws NamingException {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(relative(name), null);
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        return getAttributes(relative(name), attrIds);
    }

    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
        return (DirContext) new CreateSubContextMessage(fullName(name), attrs).execute(connection);
    }

    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
        // This goes through fullName(Name), which applies the same component check as relative.
        return (DirContext) new CreateSubContextMessage(fullName(name), attrs).execute(connection);
    }

    public Context createSubcontext(String name) throws NamingException {
        // An empty attribute set, created with ignore-case IDs.
        return createSubcontext(name, new BasicAttributes(true));
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name, new BasicAttributes(true));
    }

    public void destroySubcontext(String name) throws NamingException {
        new DestroySubContextMessage(fullName(name)).execute(connection);
    }

    public void destroySubcontext(Name name) throws NamingException {
        new DestroySubContextMessage(fullName(name)).execute(connection);
    }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
        new ModifyMessage(fullName(name), mods).execute(connection);
    }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
        new ModifyMessage(fullName(name), mods).execute(connection);
    }

    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
        // One ModificationItem is made per attribute, all with the same modOp.
        ModificationItem[] mods = new ModificationItem[attrs.size()];
        NamingEnumeration all = attrs.getAll();
        for (int i = 0; all.hasMore(); i++) {
            mods[i] = new ModificationItem(modOp, (Attribute) all.next());
        }
        modifyAttributes(name, mods);
    }

    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
        modifyAttributes(relative(name), modOp, attrs);
    }

    /**
     * Renames the entry within its parent: the first RDN of newName becomes its new RDN.
     */
    public void rename(String oldName, String newName) throws NamingException {
        String rdn = newName;
        // The first unescaped comma ends the RDN; a backslash skips the next character, so
        // "cn=a\,b,o=x" yields "cn=a\,b", and a name with no comma is used whole.
        for (int i = 0; i < newName.length(); i++) {
            if (newName.charAt(i) == '\\') {
                i++;
            } else if (newName.charAt(i) == ',') {
                rdn = newName.substring(0, i);
                break;
            }
        }
        // Only oldName is resolved against dn; the RDN is sent as extracted.
        new RenameMessage(fullName(oldName), rdn).execute(connection);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(relative(oldName), relative(newName));
    }

    private String relative(Name name) throws NamingException {
        if (name instanceof CompositeName && name.size() > 1) {
            throw new InvalidNameException(name + " has more components than a DSML name can have");
        }
        return name.isEmpty() ? "" : name.get(0);
    }

    public Hashtable getEnvironment() throws NamingException {
        // The live table is returned, so changes made by the caller show up in this context.
        return environment;
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return environment.remove(propName);
    }

    public String getNameInNamespace() throws NamingException {
        return dn;
    }

    public void close() throws NamingException {
        // This closes the DSML2Connection passed to the constructor, not just this context.
        connection.close();
    }

    public String composeName(String name, String prefix) throws NamingException {
        // Both strings are read as composite names, so name "cn=a" with prefix "o=b" gives
        // "o=b/cn=a".
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        // The prefix is cloned so the caller's Name is not modified.
        Name result = (Name) prefix.clone();
        result.addAll(name);
        return result;
    }

    private static NamingException unsupported(String method) {
        // The exception is returned rather than thrown, so each stub below can write throw
        // unsupported(...) as a single statement.
        return new OperationNotSupportedException(method + " is not supported by the DSMLv2 context");
    }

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

    /**
     * A search request; its response gives the entries found, or the error of the search.
     */
    private static class SearchMessage extends DSML2MessageObject {
        private final SearchRequest request;

        SearchMessage(SearchRequest request) {
            this.request = request;
        }

        protected BatchRequest getBatchRequest() {
            // Each search is sent as a batch that holds exactly one request.
            BatchRequestTypeChoiceItem item = new BatchRequestTypeChoiceItem();
            item.setSearchRequest(request);
            BatchRequestTypeChoice choice = new BatchRequestTypeChoice();
            choice.setBatchRequestTypeChoiceItem(item);
            BatchRequest batchRequest = new BatchRequest();
            batchRequest.addBatchRequestTypeChoice(choice);
            return batchRequest;
        }

        protected Object checkResponse(Reader reader) throws NamingException, IOException {
            Vector entries = new Vector();
            try {
                BatchResponse response = BatchResponse.unmarshal(reader);
                BatchResponseTypeChoice[] choices = response.getBatchResponseTypeChoice();
                for (int i = 0; i < choices.length; i++) {
                    SearchResponse searchResponse = choices[i].getBatchResponseTypeChoiceItem().getSearchResponse();
                    // Every response in the batch must be a search response; any other kind makes
                    // the whole reply malformed.
                    if (searchResponse == null) {
                        throw new MalformedResponseException("No search response in returned message");
                    }
                    if (searchResponse.getSearchResultDone() != null) {
                        ResultCode resultCode = searchResponse.getSearchResultDone().getResultCode();
                        Logger.logDebug(this, "[checkResponse] resultCode: " + resultCode.getCode());
                        // A non-zero result code throws, and the entries collected so far are
                        // discarded with the vector.
                        if (resultCode.getCode() != 0) {
                            throw new DSML2NamingException(resultCode.getDescr() + ":"
                                                           + searchResponse.getSearchResultDone().getErrorMessage());
                        }
                    }
                    SearchResultEntry[] found = searchResponse.getSearchResultEntry();
                    // Entries from all responses are appended in the order they arrive.
                    for (int j = 0; j < found.length; j++) {
                        entries.add(found[j]);
                    }
                }
            } catch (MarshalException ex) {
                // Castor unmarshalling errors are reported as a malformed response, with the
                // original exception kept as the cause.
                throw new MalformedResponseException(ex.getMessage(), ex);
            } catch (ValidationException ex) {
                throw new MalformedResponseException(ex.getMessage(), ex);
            } finally {
                reader.close();
            }
            // Every entry has already been read and the reader closed, so the enumeration only
            // walks this in-memory vector.
            return new SearchResultEnumeration(entries.elements());
        }
    }
}
