/*
 * Writes a DSML file with three entries and searches it through the directory API with the file
 * context factory. The test checks that the filter is applied to the file's entries and that
 * values are returned as written or decoded.
 */
package com.ibm.dsml.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSMLFileContextTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsEntriesOfDsmlFileThroughJndi() throws Exception {
        File file = tmp.newFile("people.dsml");
        Files.write(file.toPath(), (
            "<dsml:dsml xmlns:dsml=\"http://www.dsml.org/DSML\"><dsml:directory-entries>"
            + "<dsml:entry dn=\"uid=jdoe, o=example\"><dsml:objectclass><dsml:oc-value>person</dsml:oc-value></dsml:objectclass>"
            + "<dsml:attr name=\"cn\"><dsml:value>John Doe</dsml:value></dsml:attr>"
            + "<dsml:attr name=\"description\"><dsml:value encoding=\"base64\">ZW5naW5lZXI=</dsml:value></dsml:attr></dsml:entry>"
            + "<dsml:entry dn=\"uid=asmith,o=example\"><dsml:objectclass><dsml:oc-value>person</dsml:oc-value></dsml:objectclass>"
            + "<dsml:attr name=\"cn\"><dsml:value>Ann Smith</dsml:value></dsml:attr></dsml:entry>"
            + "<dsml:entry dn=\"o=example\"><dsml:objectclass><dsml:oc-value>organization</dsml:oc-value></dsml:objectclass></dsml:entry>"
            + "</dsml:directory-entries></dsml:dsml>").getBytes(StandardCharsets.UTF_8));
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, DSMLFileContextFactory.class.getName());
        // The provider URL is the file's URI, so the context reads the file written above.
        env.put(Context.PROVIDER_URL, file.toURI().toString());
        InitialDirContext ctx = new InitialDirContext(env);
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // Only uid=jdoe matches: the other person's cn does not start with J, and o=example is an
        // organization, not a person.
        NamingEnumeration results = ctx.search("o=example", "(&(objectclass=person)(cn=J*))", cons);

        assertTrue(results.hasMore());
        SearchResult sr = (SearchResult) results.next();
        // The name comes back exactly as written in the file, with the space after the comma.
        assertEquals("uid=jdoe, o=example", sr.getName());
        assertEquals("John Doe", sr.getAttributes().get("cn").get());
        // The description is stored base64 encoded, and the test expects the decoded text
        // engineer.
        assertEquals("engineer", sr.getAttributes().get("description").get());
        // Exactly one entry matches, so the enumeration is empty after it.
        assertFalse(results.hasMore());
    }
}
