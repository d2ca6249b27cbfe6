package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class processes HTML using a chain of Element Processors.
 *
 */
public class HTMLProcessor {

    /**
     * Copyright
     */
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**  Trace variable */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(HTMLProcessor.class);

    /**
     * List of Element processors, to be processed in list order
     */
    private List<ElementProcessor> registeredProcessors;

    /**
     * Constructor - specify list of Element Processors.
     * @param tagProcessors list of Element Processors objects for use in
     * the processing of this HTML Processor
     */
    public HTMLProcessor(ElementProcessor[] tagProcessors) {
        registeredProcessors = new ArrayList<ElementProcessor>();
        // List order matters: for each match, the first processor whose matches() accepts the text
        // handles it.
        Collections.addAll(registeredProcessors, tagProcessors);
    }

    /**
     * Process the given content
     *
     * @param html String to be processed
     * @return String containing the result of processing this String
     */
    public String process(String html) {

        Iterator<ElementProcessor> i = registeredProcessors.iterator();
        String pattern = ""; //$NON-NLS-1$
        while (i.hasNext()) {
            // Processor patterns are joined as alternatives, e.g. A and B give A|B, so a single
            // scan finds every kind of element.
            if (pattern.length() != 0) {
                pattern = pattern.concat("|"); //$NON-NLS-1$
            }
            pattern = pattern.concat(i.next().getPattern());
        }

        tracer.jtrace("process", "process page with pattern: " +pattern); //$NON-NLS-1$ //$NON-NLS-2$

        Pattern tagPattern = Pattern.compile(pattern);
        Matcher matcher = tagPattern.matcher(html);

        StringBuffer sb = new StringBuffer();
        int startIndex = 0;
        int endIndex = 0;
        Iterator<ElementProcessor> processors = registeredProcessors.iterator();

        // Text between matches is copied unchanged. Only matched text goes through a processor.
        while (matcher.find()) {
            endIndex = matcher.start();
            String substr = html.substring(startIndex, endIndex);
            sb.append(substr);
            String tagContent = matcher.group(0);
            processors = registeredProcessors.iterator();
            while (processors.hasNext()) {
                ElementProcessor p = processors.next();
                // If no processor accepts the matched text, nothing is appended for it.
                if (p.matches(tagContent)) {
                    sb.append(p.processElement(matcher));
                    break;
                }
            }
            startIndex = matcher.end();
        }
        // append rest of html string
        sb.append(html.substring(startIndex));
        return sb.toString();
    }
}
