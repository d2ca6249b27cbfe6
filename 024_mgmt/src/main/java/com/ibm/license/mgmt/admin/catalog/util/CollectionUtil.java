package com.ibm.license.mgmt.admin.catalog.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This utility helper class provides helper methods for collections.
 * 
 * 
 */
public final class CollectionUtil {

    /**
     * Returns the collection from the IDREFS string from the XML file.
     * 
     * @param element_state
     *            The element state.
     * @return Returns the collection from the IDREFS string from the XML file.
     */
    public static Collection<String> getSetFromIDREFS(String element_state) {
        // Null and empty input both give a new empty set rather than null, so callers can iterate
        // the result without checking it.
        if (element_state == null) {
            return new HashSet<String>();
        }

        if (element_state.length() == 0) {
            return new HashSet<String>();
        }

        Set<String> model = new HashSet<String>();

        // The default tokenizer splits on spaces, tabs and line breaks, as IDREFS values are
        // separated. The set drops repeats, so "a b a" gives {a, b}, and a blank string gives an
        // empty set.
        StringTokenizer tokenizer = new StringTokenizer(element_state);
        while (tokenizer.hasMoreElements()) {
            model.add(tokenizer.nextToken());
        }

        return model;
    }

    /** The static copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

}
