/*
 * Post-processes the search results of the RACF context before callers see them. The constructor
 * parses the prefix list and two flags once. nextElement then takes each SearchResult from
 * ERMASearch, folds that result's attributes in place once per prefix, logs them if asked, and
 * hands the same object back. fold reads the parallel multi-valued attributes by position, builds
 * one XML value per group, and only then swaps the originals for the single ENTRY attribute.
 */
package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.SearchResult;

/**
 * Search results of the RACF context. RACF returns a user's group connections as parallel
 * multi-valued attributes that share a prefix (CONNECT_GROUP, CONNECT_OWNER, ...); each result
 * gets them folded back into one XML value per group in the prefix's ENTRY attribute
 * (CONNECT_ENTRY), the form RacfERMAContext expands on add and modify:
 * <pre>&lt;CONNECT name="SYS1"&gt;&lt;OWNER&gt;IBMUSER&lt;/OWNER&gt;&lt;AUDIT&gt;FALSE&lt;/AUDIT&gt;&lt;/CONNECT&gt;</pre>
 * The prefixes come from ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES (comma separated, CONNECT_ when
 * unset). With RACF_GROUP_MANAGED "false" the connections are not folded; without owner
 * management the OWNER values are left out.
 */
class RacfERMASearch extends ERMASearch {

    /**
     * Used only when no prefix list is given at all.
     */
    private static final String DEFAULT_PREFIX = "CONNECT_";

    private final boolean detailedLogging;
    private final List<String> prefixes = new ArrayList<String>();
    private final boolean groupManaged;
    private final boolean ownerManaged;

    RacfERMASearch(ERMAWrapper wrapper, long result, boolean detailedLogging, String subVarPrefixes,
                   String groupManaged, boolean ownerManaged) {
        super(wrapper, result);
        this.detailedLogging = detailedLogging;
        // Only the word false, in any case, turns folding off; null, an empty string or any other
        // text leaves it on.
        this.groupManaged = (groupManaged == null) || !groupManaged.equalsIgnoreCase("false");
        this.ownerManaged = ownerManaged;
        // The list "CONNECT, SEGMENT" becomes CONNECT_ and SEGMENT_: tokens are trimmed, empty
        // ones are dropped, and a missing trailing underscore is added so the startsWith test in
        // fold matches only whole prefixes.
        StringTokenizer tok = new StringTokenizer(subVarPrefixes == null ? DEFAULT_PREFIX : subVarPrefixes, ",");
        while (tok.hasMoreTokens()) {
            String prefix = tok.nextToken().trim();
            if (prefix.length() > 0) {
                prefixes.add(prefix.endsWith("_") ? prefix : prefix + '_');
            }
        }
    }

    public Object nextElement() {
        SearchResult sr = (SearchResult) super.nextElement();
        // A null from the base enumeration is passed through untouched.
        if (sr == null) {
            return null;
        }
        if (groupManaged) {
            for (String prefix : prefixes) {
                try {
                    fold(sr.getAttributes(), prefix);
                } catch (NamingException e) {
                    // A failure on one prefix is logged and the loop goes on to the others. Every
                    // throwing call in fold comes before its removals, so that prefix's attributes
                    // stay as RACF returned them.
                    Logger.getInstance().logException(Level.DEBUG_MIN, this, "nextElement", e, e.getMessage());
                }
            }
        }
        if (detailedLogging) {
            Logger.getInstance().logText(Level.DEBUG_MID, this, "nextElement", sr.getName() + ": " + sr.getAttributes());
        }
        return sr;
    }

    /**
     * Replaces the prefix_* attributes with prefix + "ENTRY" holding one XML value per group.
     */
    private void fold(Attributes attrs, String prefix) throws NamingException {
        Attribute groups = attrs.get(prefix + "GROUP");
        if (groups == null) {
            return;
        }
        // The element name is the prefix without its underscore, so CONNECT_ yields <CONNECT ...>.
        String root = prefix.substring(0, prefix.length() - 1);
        List<Attribute> parts = new ArrayList<Attribute>();
        NamingEnumeration all = attrs.getAll();
        while (all.hasMore()) {
            Attribute attr = (Attribute) all.next();
            // GROUP is left out because it supplies the name attribute, not a child element.
            if (attr.getID().startsWith(prefix) && !attr.getID().equals(prefix + "GROUP")) {
                parts.add(attr);
            }
        }
        // Values are paired by index: value i of every part belongs to group i, so the parallel
        // attributes must keep the same order.
        Attribute entries = new BasicAttribute(prefix + "ENTRY");
        for (int i = 0; i < groups.size(); i++) {
            StringBuffer xml = new StringBuffer();
            xml.append('<').append(root).append(" name=\"").append(escape(String.valueOf(groups.get(i)))).append("\">");
            for (Attribute part : parts) {
                // A part with fewer values than there are groups simply adds no element for the
                // groups beyond its end.
                if (i >= part.size()) {
                    continue;
                }
                String name = part.getID().substring(prefix.length());
                String value = String.valueOf(part.get(i));
                if (name.equals("OWNER") && !ownerManaged) {
                    continue;
                }
                // Flag attributes are mapped from YES to TRUE and anything else to FALSE. This
                // test uses the original name, so AUDITOR is converted before it is renamed to
                // AUDIT just below.
                if (name.equals("OPERATIONS") || name.equals("AUDITOR") || name.equals("ADSP")
                    || name.equals("GRPACC") || name.equals("SPECIAL")) {
                    value = value.equalsIgnoreCase("YES") ? "TRUE" : "FALSE";
                } else if (name.startsWith("NO") && value.equalsIgnoreCase("YES")) {
                    name = name.substring(2);
                    value = "FALSE";
                } else if (name.equals("UACC")) {
                    name = "NOTERMUACC";
                }
                if (name.equals("AUDITOR")) {
                    name = "AUDIT";
                }
                xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
            }
            xml.append("</").append(root).append('>');
            entries.add(xml.toString());
        }
        // The removals wait until the getAll enumeration is finished, so attrs is never changed
        // while it is being walked.
        attrs.remove(prefix + "GROUP");
        for (Attribute part : parts) {
            attrs.remove(part.getID());
        }
        attrs.put(entries);
    }

    /**
     * The ampersand is replaced first, so the & written for &lt;, &gt; and &quot; is not escaped a
     * second time.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
