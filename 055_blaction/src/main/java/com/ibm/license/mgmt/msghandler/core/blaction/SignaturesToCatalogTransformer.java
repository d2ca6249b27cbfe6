/*
 * An input stream that serves a catalog document built from a template, fetched signatures, and
 * the rest of the template. init loads the template, stamps the creation date into the first part
 * and splits it at the signatures tag. read then serves bytes from three parts in turn, using one
 * shared index that restarts at 0 for each part. Subclasses supply the signatures by filling
 * content in fetchSignatures, which read calls on demand. mark and reset save and restore the
 * index together with the part flags.
 */
package com.ibm.license.mgmt.msghandler.core.blaction;

import com.ibm.license.mgmt.core.util.ResourceManager;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for streams that wrap fetched signatures into the canonical
 * catalog template.
 */
public abstract class SignaturesToCatalogTransformer extends InputStream {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. "
            + "All rights reserved.";

    protected long agentId;
    
    protected byte[] templatePartOne;

    protected byte[] templatePartTwo;

    /**
     * The position within whichever of the three parts is currently being served.
     */
    protected int index = 0;

    protected boolean partOneRead = false;

    protected boolean contentRead = false; 
    
    protected boolean marked = false;

    protected int markedIndex = 0;

    protected boolean markedPartOneRead = false;

    protected boolean markedContentRead = false;

    protected byte[] content;

    protected static final String TAG_CREATION_TIME = "%creationDate%";

    protected static final String TAG_SIGNATURES = "%signatures%";

    /**
     * Shared by all instances, because it is static; each constructor call writes the same eight
     * entries again.
     */
    protected static final Map<String, String> platformToIdMappings =
        new HashMap<String, String>();
        
    public SignaturesToCatalogTransformer() {
        platformToIdMappings.put("JVM", "0");
        platformToIdMappings.put("Windows", "1");
        platformToIdMappings.put("Unix", "2");
        platformToIdMappings.put("AIX", "3");
        platformToIdMappings.put("Linux", "4");
        platformToIdMappings.put("Solaris", "5");
        platformToIdMappings.put("HPUX", "6");
        platformToIdMappings.put("i5/OS", "7");
    }         
    
    /**
     * Must run before the first read, because read uses both template parts. A template without
     * the signatures tag leaves no second part, and splitTemplate[1] then throws
     * ArrayIndexOutOfBoundsException. The date is taken once here, so every byte served carries
     * the same creation time.
     */
    public void init() throws SlmException {
        String template = ResourceManager.getResourceAsString(
            ResourceManager.Resource.CANONICAL_TEMPLATE);
        String [] splitTemplate = template.split("%signatures%");
        SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS");
        String creationDate = formatter.format(new Date());
        String templatePartOneString = splitTemplate[0];
        templatePartOne = templatePartOneString.replaceAll(
            "%creationDate%", creationDate).getBytes();
        templatePartTwo = splitTemplate[1].getBytes();
        index = 0;
    }

    @Override
    synchronized public void mark(int readlimit) {
        markedIndex = index;
        markedPartOneRead = partOneRead;
        markedContentRead = contentRead;
        marked = true;
    }

    @Override
    public int read() throws IOException {
        if (!partOneRead) {
            if (index < templatePartOne.length) {
                // Masking with 0xFF turns a negative byte into a value from 0 to 255, so -1 is
                // returned only at the end of the stream.
                return templatePartOne[index++] & 0xFF;
            } else {
                partOneRead = true;
                index = 0;
            }
        }
        if (!contentRead) {
            // The signatures are fetched lazily, only when the content part is first reached. If
            // fetchSignatures leaves content null, the content part is skipped and marked as read,
            // so the fetch is not tried again.
            if (content == null) {
                fetchSignatures();
            }
            if (content != null && index < content.length) {
                return content[index++] & 0xFF;
            } else {
                contentRead = true;
                index = 0;
            }
        }
        if (index < templatePartTwo.length) {
            return templatePartTwo[index++] & 0xFF;
        }
            
        return -1;
    }
    
    protected abstract void fetchSignatures() throws IOException;

    @Override
    synchronized public void reset() {
        // Throws the unchecked IllegalStateException, not an IOException, when no mark was set.
        // Content is not fetched again, so reset replays the bytes already held.
        if (!marked) {
            throw new IllegalStateException("Reset has been called with no "
                + "preceeding mark call");
        } else {
            index = markedIndex;
            partOneRead = markedPartOneRead;
            contentRead = markedContentRead;
        }   
    }
}
