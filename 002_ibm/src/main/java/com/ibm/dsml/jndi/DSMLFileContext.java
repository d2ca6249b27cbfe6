/*
 * Answers JNDI directory reads from a DSML file by turning each request into a filter tree and a
 * scope, then streaming the file's entries through them. The search overloads reduce Name
 * arguments to one DN string and convert filter strings, filter arguments or attribute sets into
 * Filter objects. All of them end in an EntryEnumeration, and getAttributes is the same search at
 * object scope. Each EntryEnumeration opens the file named by the provider URL and starts a reader
 * thread that fills a bounded DSMLStore. On hasMore it pulls entries, tests them with inScope and
 * matches, and turns the hits into SearchResults. The environment table is the only state shared
 * between calls.
 */
package com.ibm.dsml.jndi;

import com.ibm.daml.model.AggregateFilter;
import com.ibm.daml.model.AndFilter;
import com.ibm.daml.model.ApproximateMatch;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.ExtensibleMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.GreaterOrEqual;
import com.ibm.daml.model.LessOrEqual;
import com.ibm.daml.model.NotFilter;
import com.ibm.daml.model.Present;
import com.ibm.daml.model.SubString;
import com.ibm.daml.model.SubStringFilter;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.dsml.xml.DSMLStore;
import com.ibm.dsml.xml.DSMLToStoreSAXParser;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A read-only directory context over a DSML file, named by Context.PROVIDER_URL as a path or a
 * file: URL. Each search reads the file on a thread of its own into a DSMLStore, and the returned
 * enumeration hands out the entries under the search base that match the filter as they arrive.
 * Writing operations are not supported.
 */
public class DSMLFileContext implements DirContext {

    /**
     * Message keys for the invalid-name exception and the unsupported-method log line are built
     * from the class name.
     */
    private static final String CLASS_NAME = DSMLFileContext.class.getName();
    private static final String INVALID_NAME = CLASS_NAME + ".INVALID_NAME";
    private static final String METHOD_UNSUPPORTED = CLASS_NAME + ".METHOD_UNSUPPORTED";

    /** Entries read ahead of the consumer at most. */
    private static final int STORE_SIZE = 100;

    /**
     * A private copy of the caller's table, shallow as Hashtable.clone is. getEnvironment returns
     * this live table, and getFile reads the provider URL from it on every search, so a changed
     * URL applies to searches started afterwards.
     */
    private Hashtable environment;

    public DSMLFileContext(Hashtable env) {
        environment = (env == null) ? new Hashtable() : (Hashtable) env.clone();
    }

    /**
     * Checks that the DSML file can be read.
     */
    public void test() throws NamingException {
        // A missing file, a directory and an unreadable path all fail the check.
        File file = getFile();
        if (!file.isFile() || !file.canRead()) {
            throw new DSMLFileNotFoundException(file.getPath());
        }
    }

    /**
     * A missing or empty URL throws with the text "null" or "". A file: URL is converted through
     * URI, so it must be absolute and hierarchical: "file:/data/users.dsml" gives
     * /data/users.dsml. "file:users.dsml" is opaque, so File rejects it with
     * IllegalArgumentException and it is reported as an invalid name, as malformed URIs are. Any
     * other string is taken as a path, and relative paths resolve against the working directory.
     */
    private File getFile() throws NamingException {
        String url = (String) environment.get(Context.PROVIDER_URL);
        if (url == null || url.length() == 0) {
            throw new DSMLFileNotFoundException(String.valueOf(url));
        }
        if (url.startsWith("file:")) {
            try {
                return new File(new URI(url));
            } catch (URISyntaxException e) {
                throw new DSMLInvalidNameException(INVALID_NAME, new Object[] { url });
            } catch (IllegalArgumentException e) {
                throw new DSMLInvalidNameException(INVALID_NAME, new Object[] { url });
            }
        }
        return new File(url);
    }

    public NamingEnumeration search(String name, String filterExpr, SearchControls cons) throws NamingException {
        // A null or blank expression becomes a plain Filter, which matches every entry. Null
        // controls become default SearchControls, which search one level below the name, set no
        // count limit and return all attributes.
        Filter filter = (filterExpr == null || filterExpr.trim().length() == 0)
                        ? new Filter() : Filter.genFilterFromString(filterExpr);
        return new EntryEnumeration(name, filter, cons == null ? new SearchControls() : cons);
    }

    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
        return search(getMyComponents(name), filter, cons);
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        return search(name, fillFilterArgs(filterExpr, filterArgs), cons);
    }

    /**
     * Puts each argument in place of its {i} in the filter expression, escaped as a filter value.
     */
    private static String fillFilterArgs(String filterExpr, Object[] filterArgs) throws NamingException {
        // A null expression or null arguments pass the expression through unchanged. Each {n} is
        // replaced by argument n, escaped, so "(cn={0})" with "a*b" becomes "(cn=a\2ab)". An index
        // past the end of the array throws InvalidSearchFilterException.
        if (filterExpr == null || filterArgs == null) {
            return filterExpr;
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("\\{(\\d+)\\}").matcher(filterExpr);
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            if (i >= filterArgs.length) {
                throw new InvalidSearchFilterException(filterExpr);
            }
            // quoteReplacement is needed because escaped values contain backslashes, which
            // appendReplacement would otherwise read as escape characters.
            m.appendReplacement(sb, Matcher.quoteReplacement(escapeFilterValue(filterArgs[i])));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * A byte array is written entirely as \xx pairs, so {0x0a, 0xff} gives "\0a\ff"; masking with
     * 0xff keeps negative bytes to two hex digits. Other arguments go through String.valueOf, so
     * null becomes "null". Only characters with meaning in filters are escaped: '*' gives \2a, '('
     * \28, ')' \29, '\' \5c and NUL \00.
     */
    private static String escapeFilterValue(Object arg) {
        StringBuffer sb = new StringBuffer();
        if (arg instanceof byte[]) {
            for (byte b : (byte[]) arg) {
                sb.append('\\').append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        String s = String.valueOf(arg);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '*' || c == '(' || c == ')' || c == '\\' || c == '\0') {
                sb.append('\\').append(String.format("%02x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
        throws NamingException {
        return search(getMyComponents(name), filterExpr, filterArgs, cons);
    }

    /**
     * The entries directly under name that have every given attribute value.
     */
    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        // Every attribute adds conditions to one AND, so all of them must hold. An attribute with
        // no values becomes a presence test, and each value becomes an equality test. With null or
        // no attributes the AND is empty, which matches evaluates as true, so every entry one
        // level below name is returned.
        AndFilter filter = new AndFilter();
        if (matchingAttributes != null) {
            NamingEnumeration all = matchingAttributes.getAll();
            while (all.hasMore()) {
                javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute) all.next();
                if (attr.size() == 0) {
                    Present present = new Present();
                    present.setAttributeName(attr.getID());
                    filter.addFilter(present);
                }
                for (int i = 0; i < attr.size(); i++) {
                    EqualityMatch eq = new EqualityMatch();
                    eq.setAttributeName(attr.getID());
                    eq.setAssertionValue(String.valueOf(attr.get(i)));
                    filter.addFilter(eq);
                }
            }
        }
        SearchControls cons = new SearchControls();
        // Always one-level scope with no count limit; no caller controls are taken here.
        cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        cons.setReturningAttributes(attributesToReturn);
        return new EntryEnumeration(name, filter, cons);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
        throws NamingException {
        return search(getMyComponents(name), matchingAttributes, attributesToReturn);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
        return search(name, matchingAttributes, null);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
        return search(getMyComponents(name), matchingAttributes, null);
    }

    /**
     * Runs an object-scope search that matches every entry, so the first entry whose normalized DN
     * equals name is returned and the file is read only up to it. The enumeration is closed in
     * finally whether or not an entry was found. A null attrIds returns all attributes.
     */
    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.OBJECT_SCOPE);
        cons.setReturningAttributes(attrIds);
        NamingEnumeration results = new EntryEnumeration(name, new Filter(), cons);
        try {
            if (results.hasMore()) {
                return ((SearchResult) results.next()).getAttributes();
            }
        } finally {
            results.close();
        }
        // Reached when no entry has that DN.
        throw new NameNotFoundException(name);
    }

    public Attributes getAttributes(String name) throws NamingException {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(getMyComponents(name), null);
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        return getAttributes(getMyComponents(name), attrIds);
    }

    /**
     * A DN is one component of a composite name; more components cannot be resolved here.
     */
    private String getMyComponents(Name name) throws NamingException {
        // A CompositeName with more than one component throws an invalid-name exception. An empty
        // one becomes "", the root: one-level scope under it covers the top-level entries and
        // subtree scope covers every entry. Other Name types are used through toString.
        if (name instanceof CompositeName) {
            if (name.size() > 1) {
                throw new DSMLInvalidNameException(INVALID_NAME, new Object[] { name.toString() });
            }
            return name.isEmpty() ? "" : name.get(0);
        }
        return name.toString();
    }

    public Hashtable getEnvironment() throws NamingException {
        // The live table, not a copy, so changes made through it affect this context.
        return environment;
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return environment.remove(propName);
    }

    public String getNameInNamespace() throws NamingException {
        // Names are always taken as full DNs from the root, so this context reports an empty name.
        return "";
    }

    /**
     * Nothing is held between calls; each enumeration owns its file and store and must be closed
     * on its own.
     */
    public void close() throws NamingException {
    }

    public String composeName(String name, String prefix) throws NamingException {
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        // The prefix is cloned so neither argument changes; composing name "cn=a" under prefix
        // "ou=x" as composite names gives "ou=x/cn=a".
        Name result = (Name) prefix.clone();
        result.addAll(name);
        return result;
    }

    /**
     * Returns the exception instead of throwing it, so every unsupported method can read "throw
     * unsupported(...)" whatever its return type. The call is first logged at DEBUG_MID under the
     * method name.
     */
    private static NamingException unsupported(String method) {
        OperationNotSupportedException e = new OperationNotSupportedException(method);
        Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, method, METHOD_UNSUPPORTED);
        return e;
    }

    /**
     * Every lookup, binding, listing, subcontext, schema and modification method below rejects the
     * call with OperationNotSupportedException.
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
    public void rename(Name oldName, Name newName) throws NamingException { throw unsupported("rename"); }
    public void rename(String oldName, String newName) throws NamingException { throw unsupported("rename"); }
    public NamingEnumeration list(Name name) throws NamingException { throw unsupported("list"); }
    public NamingEnumeration list(String name) throws NamingException { throw unsupported("list"); }
    public NamingEnumeration listBindings(Name name) throws NamingException { throw unsupported("listBindings"); }
    public NamingEnumeration listBindings(String name) throws NamingException { throw unsupported("listBindings"); }
    public void destroySubcontext(Name name) throws NamingException { throw unsupported("destroySubcontext"); }
    public void destroySubcontext(String name) throws NamingException { throw unsupported("destroySubcontext"); }
    public Context createSubcontext(Name name) throws NamingException { throw unsupported("createSubcontext"); }
    public Context createSubcontext(String name) throws NamingException { throw unsupported("createSubcontext"); }
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException { throw unsupported("createSubcontext"); }
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException { throw unsupported("createSubcontext"); }
    public NameParser getNameParser(Name name) throws NamingException { throw unsupported("getNameParser"); }
    public NameParser getNameParser(String name) throws NamingException { throw unsupported("getNameParser"); }
    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException { throw unsupported("modifyAttributes"); }
    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException { throw unsupported("modifyAttributes"); }
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException { throw unsupported("modifyAttributes"); }
    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException { throw unsupported("modifyAttributes"); }
    public DirContext getSchema(Name name) throws NamingException { throw unsupported("getSchema"); }
    public DirContext getSchema(String name) throws NamingException { throw unsupported("getSchema"); }
    public DirContext getSchemaClassDefinition(Name name) throws NamingException { throw unsupported("getSchemaClassDefinition"); }
    public DirContext getSchemaClassDefinition(String name) throws NamingException { throw unsupported("getSchemaClassDefinition"); }

    /**
     * DNs are compared without case and without blanks around ',' and '='.
     */
    private static String normalizeDN(String dn) {
        // For example, " CN=Joe , OU=Sales " becomes "cn=joe,ou=sales", while blanks inside a
        // value, as in "cn=joe smith", are kept. Both the search base and each entry DN go through
        // this before inScope compares them.
        return dn.trim().toLowerCase().replaceAll("\\s*([,=])\\s*", "$1");
    }

    /**
     * Both DNs must already be normalized. The parent is everything after the first comma: for
     * "cn=a,ou=b,o=c" it is "ou=b,o=c", and a DN without a comma has parent "". Any scope other
     * than object or one level is treated as subtree. There an empty base matches everything;
     * otherwise the DN must equal the base or end with "," plus the base, so base "o=c" takes
     * "ou=b,o=c" but not "o=cc".
     */
    private static boolean inScope(String dn, String base, int scope) {
        if (scope == SearchControls.OBJECT_SCOPE) {
            return dn.equals(base);
        }
        String parent = (dn.indexOf(',') == -1) ? "" : dn.substring(dn.indexOf(',') + 1);
        if (scope == SearchControls.ONELEVEL_SCOPE) {
            return parent.equals(base);
        }
        return base.length() == 0 || dn.equals(base) || dn.endsWith("," + base);
    }

    private static Attribute attribute(Entry entry, String name) {
        // objectclass is built from the entry's object-class list and is returned even when that
        // list is empty, so a presence test on objectclass matches every entry. For other names
        // the first attribute whose name matches without case is returned, or null if there is
        // none.
        if (name.equalsIgnoreCase("objectclass")) {
            Attribute oc = new Attribute(name);
            oc.setValues(entry.getObjectClasses());
            return oc;
        }
        for (Attribute attr : entry.getAttributes()) {
            if (attr.getName().equalsIgnoreCase(name)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Evaluates a search filter on an entry; a plain Filter matches every entry.
     */
    static boolean matches(Filter filter, Entry entry) {
        // For AND, the first child that fails returns false; for OR, the first child that matches
        // returns true. A NOT negates its first child alone. With no children, AND gives true
        // while OR and NOT give false.
        if (filter instanceof AggregateFilter) {
            boolean and = filter instanceof AndFilter;
            boolean not = filter instanceof NotFilter;
            for (Filter f : ((AggregateFilter) filter).getFilter()) {
                boolean m = matches(f, entry);
                if (not) {
                    return !m;
                }
                if (and != m) {
                    return m;
                }
            }
            return and;
        }
        if (filter instanceof Present) {
            return attribute(entry, ((Present) filter).getAttributeName()) != null;
        }
        if (filter instanceof EqualityMatch) {
            EqualityMatch f = (EqualityMatch) filter;
            return compare(entry, f.getAttributeName(), f.getAssertionValue(), 0);
        }
        // Approximate match is evaluated exactly as equality.
        if (filter instanceof ApproximateMatch) {
            ApproximateMatch f = (ApproximateMatch) filter;
            return compare(entry, f.getAttributeName(), f.getAssertionValue(), 0);
        }
        if (filter instanceof GreaterOrEqual) {
            GreaterOrEqual f = (GreaterOrEqual) filter;
            return compare(entry, f.getAttributeName(), f.getAssertionValue(), 1);
        }
        if (filter instanceof LessOrEqual) {
            LessOrEqual f = (LessOrEqual) filter;
            return compare(entry, f.getAttributeName(), f.getAssertionValue(), -1);
        }
        if (filter instanceof SubString) {
            for (SubStringFilter sf : ((SubString) filter).getSubStringFilter()) {
                if (!substringMatch(entry, sf)) {
                    return false;
                }
            }
            return true;
        }
        // Only the type and the match value are used. With a type, this is an equality test on
        // that attribute; without one, a match on any of the entry's attributes is enough.
        if (filter instanceof ExtensibleMatch) {
            ExtensibleMatch f = (ExtensibleMatch) filter;
            if (f.getType() != null) {
                return compare(entry, f.getType(), f.getMatchValue(), 0);
            }
            for (Attribute attr : entry.getAttributes()) {
                if (compare(entry, attr.getName(), f.getMatchValue(), 0)) {
                    return true;
                }
            }
            return false;
        }
        // A plain Filter, and any type not handled above, matches.
        return true;
    }

    /**
     * direction 0: some value equals the assertion (ignoring case); 1: some value is greater or
     * equal; -1: some value is less or equal. Numbers compare as numbers, other values as text.
     */
    private static boolean compare(Entry entry, String name, String assertion, int direction) {
        // A missing attribute or a null assertion never matches. One value standing in the
        // requested relation to the assertion is enough.
        Attribute attr = attribute(entry, name);
        if (attr == null || assertion == null) {
            return false;
        }
        for (String value : attr.getValues()) {
            int c;
            try {
                // When both sides parse as long after trimming, they compare as numbers, so "10"
                // >= "9" holds even though "10" sorts before "9" as text. If either side fails to
                // parse, both compare as untrimmed text without case.
                c = Long.valueOf(value.trim()).compareTo(Long.valueOf(assertion.trim()));
            } catch (NumberFormatException e) {
                c = value.compareToIgnoreCase(assertion);
            }
            if ((direction == 0 && c == 0) || (direction > 0 && c >= 0) || (direction < 0 && c <= 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one case-insensitive regex and requires it to match a whole value, and a missing
     * attribute fails. Parts are quoted so their characters are literal, and the type list is
     * consumed in step with them. Every part except an initial one is preceded by ".*", and ".*"
     * is appended unless the last part is final. For example, initial "jo", any "h" and final
     * "son" give jo.*h.*son, which matches "JohnHudson". DOTALL lets ".*" cross newlines inside
     * values.
     */
    private static boolean substringMatch(Entry entry, SubStringFilter sf) {
        Attribute attr = attribute(entry, sf.getAttributeName());
        if (attr == null) {
            return false;
        }
        StringBuffer regex = new StringBuffer();
        Iterator<String> types = sf.getSubStringFilterType().iterator();
        boolean initial = false;
        boolean last = false;
        for (String part : sf.getInitialAnyFinal()) {
            String type = types.next();
            if (SubStringFilter.INITIAL.equals(type)) {
                initial = true;
            } else {
                regex.append(".*");
            }
            last = SubStringFilter.FINAL.equals(type);
            regex.append(Pattern.quote(part));
        }
        if (!last) {
            regex.append(".*");
        }
        if (!initial && regex.length() == 0) {
            regex.append(".*");
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        for (String value : attr.getValues()) {
            if (pattern.matcher(value).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the file on a thread of its own and returns the matching entries as SearchResults
     * named by their DN.
     */
    private class EntryEnumeration implements NamingEnumeration {
        /**
         * The hand-off between the reading thread and this enumeration; STORE_SIZE caps how far
         * the reader runs ahead.
         */
        private final DSMLStore store = new DSMLStore(STORE_SIZE);
        private final String base;
        private final Filter filter;
        private final SearchControls cons;
        /**
         * next holds one looked-ahead result, so repeated hasMore calls don't consume entries.
         * ended makes later calls return false once the store runs out or close is called.
         * returned counts the results handed out by next, for the count limit.
         */
        private SearchResult next = null;
        private boolean ended = false;
        private long returned = 0;

        EntryEnumeration(String name, Filter filter, SearchControls cons) throws NamingException {
            // The base is normalized once here; each entry DN is normalized as it is read.
            this.base = normalizeDN(name == null ? "" : name);
            this.filter = filter;
            this.cons = cons;
            // The file is opened on the calling thread, so a missing or unreadable file throws
            // here, before any thread starts.
            File file = getFile();
            final Reader reader;
            try {
                reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new DSMLFileNotFoundException(file.getPath());
            }
            final DSMLToStoreSAXParser parser = new DSMLToStoreSAXParser(reader, store);
            // Parse failures on the reading thread are only logged, so the caller receives no
            // exception for them. The thread is a daemon, so an enumeration that is never drained
            // does not keep the JVM running.
            Thread reading = new Thread(new Runnable() {
                public void run() {
                    try {
                        parser.parse();
                    } catch (NamingException e) {
                        Logger.getInstance().logException(Level.DEBUG_MIN, this, "run", e, e.getMessage());
                    }
                }
            }, "DSMLFileContext reader " + file.getName());
            reading.setDaemon(true);
            reading.start();
        }

        public boolean hasMore() throws NamingException {
            if (next != null) {
                return true;
            }
            if (ended) {
                return false;
            }
            // The count limit is tested before more entries are pulled; with a limit of 2, the
            // third hasMore after two next calls closes the store and returns false. A limit of 0
            // means no limit.
            if (cons.getCountLimit() > 0 && returned >= cons.getCountLimit()) {
                close();
                return false;
            }
            Object item;
            // Entries out of scope or failing the filter are skipped; a null from the store ends
            // the enumeration.
            while ((item = store.get()) != null) {
                Entry entry = (Entry) item;
                if (inScope(normalizeDN(entry.getDN()), base, cons.getSearchScope()) && matches(filter, entry)) {
                    next = toSearchResult(entry);
                    return true;
                }
            }
            ended = true;
            return false;
        }

        public Object next() throws NamingException {
            // Throws NoSuchElementException, not a NamingException, once exhausted. returned rises
            // only here, so calls to hasMore alone never count toward the limit.
            if (!hasMore()) {
                throw new NoSuchElementException();
            }
            SearchResult result = next;
            next = null;
            returned++;
            return result;
        }

        /**
         * Enumeration methods cannot throw NamingException, so one raised here is logged and
         * treated as the end.
         */
        public boolean hasMoreElements() {
            try {
                return hasMore();
            } catch (NamingException e) {
                Logger.getInstance().logException(Level.DEBUG_MIN, this, "hasMoreElements", e, e.getMessage());
                return false;
            }
        }

        public Object nextElement() {
            try {
                return next();
            } catch (NamingException e) {
                // The NamingException is kept as the cause of the unchecked exception that
                // Enumeration requires.
                NoSuchElementException nse = new NoSuchElementException(e.getMessage());
                nse.initCause(e);
                throw nse;
            }
        }

        /**
         * Drops any looked-ahead result and closes the store; hasMore returns false from then on.
         */
        public void close() {
            ended = true;
            next = null;
            store.close();
        }

        private SearchResult toSearchResult(Entry entry) {
            // Attribute IDs in the result are compared without case. A later attribute whose name
            // differs only in case replaces an earlier one, and an entry attribute named
            // objectclass replaces the one built from object classes. Object classes are added
            // only when there are some and they are wanted. The result is named by the entry's DN
            // as read, not normalized, and carries no bound object.
            String[] wanted = cons.getReturningAttributes();
            BasicAttributes attrs = new BasicAttributes(true);
            BasicAttribute oc = new BasicAttribute("objectclass");
            for (String value : entry.getObjectClasses()) {
                oc.add(value);
            }
            if (oc.size() > 0 && isWanted(wanted, "objectclass")) {
                attrs.put(oc);
            }
            for (Attribute attr : entry.getAttributes()) {
                if (isWanted(wanted, attr.getName())) {
                    attrs.put(attr.getAttribute());
                }
            }
            SearchResult sr = new SearchResult(entry.getDN(), null, attrs);
            sr.setClassName(entry.getObjectClass());
            return sr;
        }

        private boolean isWanted(String[] wanted, String name) {
            // Null asks for every attribute, while an empty array returns none; names compare
            // without case.
            if (wanted == null) {
                return true;
            }
            for (int i = 0; i < wanted.length; i++) {
                if (wanted[i].equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
    }
}
