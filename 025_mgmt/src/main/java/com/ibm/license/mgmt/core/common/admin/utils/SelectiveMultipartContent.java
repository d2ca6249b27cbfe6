package com.ibm.license.mgmt.core.common.admin.utils;

import com.ibm.license.mgmt.core.faces.fileupload.util.ContentElement;
import com.ibm.license.mgmt.core.faces.fileupload.util.ContentLine;
import com.ibm.license.mgmt.core.faces.fileupload.util.ContentLineReader;
import com.ibm.license.mgmt.core.faces.fileupload.util.MultipartContent;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Keeps its own reference to the input stream so the leading parts can be read before any file
 * part.
 */
public class SelectiveMultipartContent
	extends MultipartContent
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	protected InputStream is ; 
	/**
	 * Reads the multipart content elements that precede the first element
	 * carrying a file name.
	 */
	public Vector getContentsBeforeFile(String encoding)
		throws IOException
	{
		Vector contents = new Vector();

		ContentLineReader processOutputReader =
			new ContentLineReader(
					new BufferedInputStream(this.is), encoding
			);

		// 
		// To read in the first line
		//
		ContentLine line = processOutputReader.readLine();
		// The first line is taken as the boundary. An empty stream yields an empty vector.
		if (line == null) return contents;

		String mark = line.getString();
		// The closing boundary is the opening boundary followed by "--".
		String endmark = mark + "--"; 

		boolean eoc = false;

		ContentElement elem = null;

		while (line != null && !eoc)
		{
			if (line.equals(mark))
			{
				if (elem != null) contents.addElement(elem);
				elem = new ContentElement(encoding);
			} 
			else if (line.equals(endmark)) 
			{
				if (elem != null) contents.addElement(elem);
				eoc = true;
			}
			else 
			{
				// Once the element reports a file name, reading stops. That file element is never
				// added to the result.
				elem.addToContent(line);
				// Check if the file name was met:
				if (elem.getFileName() != null)
				{
					/*
					 * if yes, the preceding pieces of content were collected;
					 * the current file element is left out and reading stops here.
					 */ 
					return contents;
				}
			}

			line = processOutputReader.readLine();
		}

		return contents;
	}

	
	public SelectiveMultipartContent (InputStream is)
	{
		super(is);
		this.is = is;
	}
	
}
