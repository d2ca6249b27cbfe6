/*
 * Serves a catalog document as an InputStream. init loads a template resource, splits it at the
 * signatures tag and puts the current time in place of the creation-date tag in the first half.
 * read then yields three parts in turn: that first half, the signature bytes that a subclass's
 * fetchSignatures supplies the first time they are needed, and the rest of the template. init must
 * run before any read, and mark and reset save and restore the position across all three parts.
 */
package com.ibm.license.mgmt.msghandler.core.blaction;

import com.ibm.license.mgmt.core.util.ResourceManager;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class SignaturesToCatalogTransformer extends InputStream 
{
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    protected long agentId;

    protected byte[] templatePartOne;
    protected byte[] templatePartTwo;
    /**
     * Position inside whichever of the three arrays is being read; it goes back to 0 at each
     * change of part.
     */
    protected int index = 0;
    /**
     * partOneRead and contentRead together say which part is current: neither set means the
     * template head, only partOneRead means the signatures, both set means the template tail.
     */
    protected boolean partOneRead = false;
    protected boolean contentRead = false;

    /**
     * Stays null until fetchSignatures sets it; if it is still null afterwards, the signatures
     * part is treated as empty.
     */
    protected byte[] content;

    /**
     * Snapshot taken by mark and restored by reset; content is not part of it, so after a reset
     * the fetched signatures are served again without a new fetch.
     */
    protected boolean marked = false;
    protected int markedIndex = 0;
    protected boolean markedPartOneRead = false;
    protected boolean markedContentRead = false;

    protected static final String TAG_CREATION_TIME = "%creationDate%";
    protected static final String TAG_SIGNATURES = "%signatures%";

    /** Static map from platform to corresponding id, filled whenever an instance is created. */
    protected static final Map<String, String> platformToIdMappings = new HashMap<String, String>();
    {
        platformToIdMappings.put("JVM", "0");
        platformToIdMappings.put("Windows", "1");
        platformToIdMappings.put("Unix", "2");
        platformToIdMappings.put("AIX", "3");
        platformToIdMappings.put("Linux", "4");
        platformToIdMappings.put("Solaris", "5");
        platformToIdMappings.put("HPUX", "6");
        platformToIdMappings.put("i5/OS", "7");
    }
    
    public void init() throws SlmException
    {
        String template = ResourceManager.getResourceAsString(ResourceManager.Resource.CANONICAL_TEMPLATE);
        // The tag has no regex metacharacters, so it matches literally. The template must contain
        // the tag; otherwise there is only one part and reading templateParts[1] throws.
        String[] templateParts = template.split(TAG_SIGNATURES);

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date date = new Date();
        String creationTimeStr = formatter.format(date);

        // The timestamp is local time with milliseconds and no zone, for example "…T08:05:09.123".
        this.templatePartOne = templateParts[0].replaceAll(TAG_CREATION_TIME, creationTimeStr).getBytes();
        this.templatePartTwo = templateParts[1].getBytes();
        index = 0;
    }

    public synchronized void mark(int readAheadLimit) 
    {
        markedIndex = index;
        markedPartOneRead = partOneRead;
        markedContentRead = contentRead;
        marked = true;
    }

    public int read() throws IOException 
    {
        if (!partOneRead) 
        {
            if (index < templatePartOne.length) 
            {
                // Masking maps a signed byte to 0..255, so a 0xFF byte returns 255 and cannot be
                // mistaken for the end marker -1.
                return templatePartOne[index++] & 0xFF;
            } 
            else 
            {
                // At the end of the head, the phase flag is set and control falls through in the
                // same call, so the first signature byte is returned without a skipped call.
                partOneRead = true;
                index = 0;
            }
        }

        if (!contentRead) 
        {
            if (content == null) 
            {
                // The subclass hook runs only once the head has been fully read, so the signatures
                // are fetched only if a reader gets that far.
                fetchSignatures();
            }

            if (content != null && index < content.length) 
            {
                return content[index++] & 0xFF;
            } 
            else 
            {
                contentRead = true;
                index = 0;
            }
        }

        // The tail is reached only with both flags set; once it is used up, every further call
        // returns -1.
        if (index < templatePartTwo.length) 
        {
            return templatePartTwo[index++] & 0xFF;
        }

        return -1;
    }

    protected abstract void fetchSignatures() throws IOException;

    public synchronized void reset() 
    {
        // Calling reset without an earlier mark throws IllegalStateException.
        if (!marked) 
        {
            throw new IllegalStateException("Reset has been called with no preceeding mark call");
        }

        index = markedIndex;
        partOneRead = markedPartOneRead;
        contentRead = markedContentRead;
    }
}
