/*
 * Parses a DSML reader into a DSMLStore. Each entry read is put into the store, a failure is put
 * there as the exception, and the store is then marked done.
 */
package com.ibm.dsml.xml;

import com.ibm.directory.Entry;
import com.ibm.dsml.jndi.DSMLNamingException;

import java.io.Reader;

public class DSMLToStoreSAXParser extends DSMLSAXParser {

    public DSMLToStoreSAXParser(Reader reader, DSMLStore store) {
        super(reader);
        this.store = store;
        store.setDone(false);
    }

    public void parse() throws DSMLNamingException {

        store.setDone(false);
                
        try {
            super.parse();
        } catch (Exception e) {
            // The consumer gets this exception back from get, which rethrows it.
            store.put(e);
        } finally {
           // This runs even after a failure, so a consumer blocked in get still reaches the end
           // marker.
           store.setDone(true);
        }
    }

    protected void entryRead(Entry entry) {
        store.put(entry);
    }

    private DSMLStore store;
}
