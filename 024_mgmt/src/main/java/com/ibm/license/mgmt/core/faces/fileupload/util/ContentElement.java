/*
 * Holds one part of a multipart body and builds it line by line. MultipartContent creates one
 * element per boundary and passes it each following ContentLine through addToContent. Lines are
 * read as headers until the first blank line, filling the MIME type, name and file name. Every
 * later line is appended as raw bytes, terminators included. The getters then expose that body as
 * bytes, a string in the element's encoding, or a stream.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class ContentElement {

    private static String TAG_CONTENT_TYPE = "Content-Type";
    private static String TAG_CONTENT_DISP = "Content-Disposition";
    private static String TAG_NAME = "name";
    private static String TAG_FILENAME = "filename";

    private String name;
    private String fileName;
    private String mimeType;
    /**
     * Starts true and turns false at the first blank line; it never returns to true, so every
     * later line is treated as body, even one that looks like a header.
     */
    boolean headerSection = true;
    private String encoding;

    /**
     * Raw body bytes exactly as read, each line keeping its CR LF. The content field caches a byte
     * array taken from it once it is first read.
     */
    private ByteArrayOutputStream contentValue = new ByteArrayOutputStream();
    private byte[] content = null;

    public ContentElement(String enc) {
        encoding = enc;
    }

    public void setName(String value) {
        name = new String(value);
    }
    
    public String getName(){
    	return name;
    }

    public void setFileName(String value) {
        fileName = new String(value);
    }

    public String getFileName() {
        return fileName;
    }

    public void setMimeType(String value) {
        mimeType = new String(value);
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * On first use the body is copied into a new array cut to getContentSize, dropping the CR LF
     * that comes before the next boundary. Later calls return that same cached array.
     */
    public byte[] getContentValue() {
        if (content == null) {
            int sz = getContentSize();
            byte[] ba = contentValue.toByteArray();
            content = new byte[sz];
            System.arraycopy(ba, 0, content, 0, sz);
        }
        return content;
    }

    public String getContentValueAsString() {
        String result = null;
        try {
            // Returns null if the encoding name is not supported, since the exception is only
            // printed.
            result = new String(getContentValue(), 0, getContentSize(),
                    encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If no array is cached yet, it caches the full body first. For example, a body "abc\r\n" of 5
     * bytes gives 3, while "abc" gives 3 and a single "\n" gives 1, because only a complete CR LF
     * pair is dropped.
     */
    public int getContentSize() {
        int sz = 0;
        if (content == null) {
            content = contentValue.toByteArray();
        }
        if (content != null) {
            // a trailing CR LF belongs to the boundary, not the content
            if (content.length >= 2
                    && content[content.length - 2] == '\r'
                    && content[content.length - 1] == '\n') {
                sz = content.length - 2;
            } else {
                sz = content.length;
            }
        }
        return sz;
    }

    public void addToContent(ContentLine l) {
        if (headerSection) {
            String s = l.getString();
            String tag = "";
            String tagVal = "";
            // The header name is the text before the first colon, and the value is everything
            // after it, untrimmed at that point.
            int delim = s.indexOf(':');
            if (delim < 0) {
                tag = s;
                tagVal = "";
            } else {
                tag = s.substring(0, delim);
                tagVal = s.substring(delim + 1, s.length());
            }

            // A blank line has no colon, so it takes the branch that sets the value to the ""
            // literal. That makes it the only line that ends the header section.
            if (tag.equals("") && tagVal == "") {
                headerSection = false;
            }
            else if (tag.equalsIgnoreCase(TAG_CONTENT_TYPE)) {
                mimeType = tagVal.trim();
            }
            else if (tag.equalsIgnoreCase(TAG_CONTENT_DISP)) {
                // For example, "form-data; name="file"; filename="a.txt"" splits into three
                // tokens. The name and file name values are trimmed but kept as written, quotes
                // included, and a token with no '=' matches neither name.
                StringTokenizer st = new StringTokenizer(tagVal, ";");
                while (st.hasMoreTokens()) {
                    String sub = st.nextToken().trim();
                    String subTag = "";
                    String subTagVal = "";
                    int subDelim = sub.indexOf('=');
                    if (subDelim < 0) {
                        subTag = sub;
                        subTagVal = "";
                    } else {
                        subTag = sub.substring(0, subDelim);
                        subTagVal = sub.substring(subDelim + 1, sub.length());
                    }
                    if (subTag.equalsIgnoreCase(TAG_NAME)) {
                        name = new String(subTagVal.trim());
                    }
                    if (subTag.equalsIgnoreCase(TAG_FILENAME)) {
                        fileName = new String(subTagVal.trim());
                    }
                }
            }
            else {
                // folded continuation line of a header
                if (tag.startsWith(" ") || tag.startsWith("\t")) {
                    StringTokenizer st = new StringTokenizer(tag.trim(), ";");
                    while (st.hasMoreTokens()) {
                        String sub = st.nextToken().trim();
                        String subTag = "";
                        String subTagVal = "";
                        int subDelim = sub.indexOf('=');
                        if (subDelim < 0) {
                            subTag = sub;
                            subTagVal = "";
                        } else {
                            subTag = sub.substring(0, subDelim);
                            subTagVal = sub.substring(subDelim + 1, sub
                                    .length());
                        }
                        if (subTag.equalsIgnoreCase(TAG_FILENAME)) {
                            fileName = new String(subTagVal.trim());
                        }
                    }
                }
            }
        } else {
            try {
                // Body lines are appended with their original terminators, so line breaks inside
                // an uploaded file are preserved byte for byte.
                contentValue.write(l.getBytes());
            } catch (IOException io) {
                System.err.println("Exception!");
            }
        }
    }

    @Override
    public String toString() {
        return (TAG_CONTENT_TYPE + "=" + mimeType + "; " + TAG_NAME + "=" + name);
    }

    public InputStream getInputStream() {
        // The stream covers every appended byte, including the final CR LF that getContentSize and
        // getContentValue leave out.
        return (new ByteArrayInputStream(contentValue.toByteArray()));
    }

}
