package com.ibm.license.mgmt.ui.web;

import java.util.regex.Matcher;

/**
 * An interface for individual element (i.e. HTML tag) processors. An Element
 * Processor is responsible for selecting and processing an element using a RegEx pattern.
 */
public interface ElementProcessor {

    /**
     * Copyright
     */
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Is the element specified by this Element Processor
     *
     * @param element element to test
     * @return true is element is specified by this ElementProcessor
     */
    public boolean matches(String element);

    /**
     * Return a string that represents this Element Processor, using RegEx
     *
     * @return String containing a regular expression or empty String ("") if
     *           the ElementProcessor does not represent an element
     */
    public String getPattern();

    /**
     * Process the specified element.
     *
     * @param matcher matcher to be processed
     * @return String containing the result of processing this String
     */
    public String processElement(Matcher matcher);
}
