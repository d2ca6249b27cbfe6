/*
 * Pairs one raw input line, terminator included, with its text decoded in the given encoding and
 * stripped of a trailing LF or CR LF. The bytes feed body storage, while the text serves header
 * parsing and boundary matching.
 */
package com.ibm.license.mgmt.core.faces.fileupload.util;

import java.io.UnsupportedEncodingException;

public class ContentLine
{
    private byte[] byt;
    private String str;

    protected static String trimByteArray(byte[] line, String enc)
    {
	int offset = 0; // do not skip anything
	// A CR is stripped only when an LF follows it: "ab\r\n" and "ab\n" both give "ab", while
	// "ab\r" stays unchanged. An unsupported encoding name falls back to the platform default
	// charset.
	if (line.length > 0 && line[line.length - 1] == '\n') //if newline
	{
	    if (line.length > 1 && line[line.length - 2] == '\r') //and carriage
	    {
		offset = 2; //offset will be remove by function call
	    }
	    else
	    {
		offset = 1; //only one newline will be removed
	    }
	}

	String lineAsString = null;
	try
	{
	    //create the string and strip the CRLF
	    lineAsString = new String(line, 0, line.length - offset, enc);

	}
	catch (UnsupportedEncodingException e)
	{
	    lineAsString = new String(line, 0, line.length - offset);
	}
	return lineAsString;
    }

    public ContentLine(byte[] bytes, String enc)
    {
	byt = bytes;
	str = trimByteArray(bytes, enc); //with correct encoding
    }

    public int size()
    {
	return byt.length;
    }

    public byte[] getBytes()
    {
	return byt;
    }


    public String getString()
    {
	return str;
    }

    /**
     * This overloads rather than overrides Object.equals; it is the text comparison used for
     * boundary matching, and a null argument throws NullPointerException.
     */
    public boolean equals(String s)
    {
	return s.equals(str);
    }

    public boolean equalsIgnoreCase(String s)
    {
	return s.equalsIgnoreCase(str);
    }
}
