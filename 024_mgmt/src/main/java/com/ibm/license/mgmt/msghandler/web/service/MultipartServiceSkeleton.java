package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.common.admin.utils.SelectiveMultipartContent;
import com.ibm.license.mgmt.core.faces.fileupload.util.ContentElement;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.IOException;
import java.util.Vector;

/**
 * Class MultipartServiceSkeleton<p>
 * This class is the base class for all the services (subclasses of ServiceSkeleton) which must deal with multipart content
 * type requests (the request is parsed through an instance of SelectiveMultipartContent).<br>
 * In particular this class deals with the diveding of the single HTTP request into distinct SCP bodies (or SCP+file or only file).<br>
 * This MultipartServiceSkeleton abstract class replaces methods or implement an additional service behaviour:<ul>
 * <li>validateEnding()</li>
 * <li>doService()</li>
 * <li>Additional methods to alternate the service behaviours.</li></ul>
 * Only one service cycle is done by calling the doService()'s parent method.
 * An alternative indexCurrentBody+1-th service cycle may be obtained by calling the methods:
 * <i>getNextMultipartScpBody()</i> or <i>getNextMultipartFile()</i>. In the latter case, the file (either the first or one of the next)
 * is set as the input stream, so that it may be processed by the subclass.<br>
 * <i>Note:</i> before calling the parent method doService(), the current index is set to 0.
 */
public abstract class MultipartServiceSkeleton extends DataLossServiceSkeleton 
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/**
	 * Bodies of the parsed request in arrival order. indexCurrentBody points at the body currently
	 * set as the input stream.
	 */
	Vector multipartParameterVector;
	int indexCurrentBody;

	/**
	 * Constructor for objects of this class, which also calls the super-constructor.
	 * @param serviceId Service Id
	 */

	public MultipartServiceSkeleton(String serviceId)
	{
		super(serviceId);
	}

	/**
	 * @param serviceId
	 * @param useSCPfilters
	 * @param validateAgentID
	 * @param validateEnd
	 */

	public MultipartServiceSkeleton(String serviceId, boolean useSCPfilters, boolean validateAgentID, boolean validateEnd)
	{
		super(serviceId, useSCPfilters, validateAgentID, validateEnd);
	}

	@Override
	public Object clone()
	{
		return super.clone();
	}

	/**
	 * public int doService()<p>
	 * This overridden method of the supeclass just parses and builds the list of multipart contents,
	 * then it sets the first multipart body as the input stream.
	 * Then it calls the superclass doService(), which handles the first SCP body request.
	 * @return SCP return code
	 */

	@Override
	public int doService()
	{
		trace.entry("MultipartServiceSkeleton::doProcess");

		//---------------------------------------------------
		// Set the multipart content and retrieve all the contents of the multipart message
		//---------------------------------------------------

		multipartParameterVector = new Vector();

		try
		{
			multipartParameterVector = new SelectiveMultipartContent(getInputStream()).getContents("UTF-8");
			// A request with no bodies is answered with code 3 before any SCP processing.
			if (multipartParameterVector.size()<1)
			{
				trace.jlog("MultipartServiceSkeleton::doProcess", "Multipart body contains 0 bodies");
				closeResponseContent(3, 0, "Malformed multipart request");
				return 3;
			}
			//Set the first content (an ASCII content) as the current SCP content
			indexCurrentBody = 0;
			// The first body is always handled as SCP text by the parent doService. Later bodies
			// are reached only through getNextMultipartScpBody or getNextMultipartFile.
			setInStream(((ContentElement)multipartParameterVector.elementAt(indexCurrentBody)).getInputStream());
			int retCode = super.doService(); //First SCP body request must be always handled
			trace.exit("MultipartServiceSkeleton::doProcess");
			return retCode;
		}
		catch (IOException e)
		{
			// Unlike the empty case, no response is closed here; only code 2 is returned.
			trace.jerror("MultipartServiceSkeleton::doProcess", e);
			trace.jlog("MultipartServiceSkeleton::doProcess", "IOException occurred during fetching of multipart bodies");
			//setting error code GENERIC_SERVER_ERROR (2 , see SCPerror class)
			return 2;
		}
	}

	/**
	 * public int getNextMultipartScpBody()<p>
	 * This method is used for special cases. As it is used, you could be sure
	 * that the next multipart body is a normal ASCII SCP or application/octet stream.
	 * You could be also sure that the previous body was correctly executed.
	 * This service takes the next SCP body and sets it as the input stream.
	 * @return SCP return code
	 */

	public int getNextMultipartScpBody()
	{
		trace.entry("MultipartServiceSkeleton::getNextMultipartScpBody");
		// The index advances before the bound check and stays advanced on failure, so every later
		// call also returns 3.
		indexCurrentBody++;
		
		// Same as index >= size. With 3 bodies, moving from index 2 to 3 gives 4 > 3 and returns
		// 3.
		if (indexCurrentBody+1>multipartParameterVector.size())
		{
			trace.jlog("MultipartServiceSkeleton::getNextMultipartScpBody", "Multipart bodies are ended!");
			return 3;
		}
		setInStream(((ContentElement)multipartParameterVector.elementAt(indexCurrentBody)).getInputStream());
		trace.exit("MultipartServiceSkeleton::getNextMultipartScpBody");
		return 0;
	}

	/**
	 * public int getNextMultipartFile()<p>
	 * This method is used for special cases. As it is used, you could be sure
	 * that the next multipart body is an application/octet stream with an associated file.
	 * You could be also sure that the previous body was correctly executed.
	 * It takes the next body and sets its stream as the input stream.
	 * @return SCP return code
	 */

	public int getNextMultipartFile()
	{
		trace.entry("MultipartServiceSkeleton::getNextMultipartFile");
		indexCurrentBody++;
		
		// Same bound as in getNextMultipartScpBody.
		if (indexCurrentBody+1>multipartParameterVector.size())
		{
			trace.jlog("MultipartServiceSkeleton::getNextMultipartFile", "Multipart bodies are ended!");
			return 3;
		}
		ContentElement multipartBody = (ContentElement)multipartParameterVector.elementAt(indexCurrentBody);
		// A body without a file name is rejected with code 3. The index has already moved onto it,
		// so getName and getFileName now report that body.
		if (multipartBody.getFileName()==null)
		{
			trace.jlog("MultipartServiceSkeleton::getNextMultipartFile", "next multipart body is not a file");
			return 3;
		}
		setInStream(multipartBody.getInputStream());
		trace.exit("MultipartServiceSkeleton::getNextMultipartFile");
		return 0;
	}

	/**
	 * public String getFileName()<p>
	 * Returns the name of a file body, if any. If not existent returns null.
	 * @return String (It is up to the invoker to check that is not null!)
	 */

	public String getFileName() 
	{
		// if the multipart contains a file, it return the name of the file otherwise it returns null

		return ((ContentElement)multipartParameterVector.elementAt(indexCurrentBody)).getFileName();
	}

	/**
	 * public String getName()<p>
	 * Returns the name of the current multipart body, which is for file uploading the name of the file parameter.
	 * If not existent returns null.
	 * @return String (It is up to the invoker to check that is not null!)
	 */

	public String getName() 
	{
		// Reads the current body. Once a next-body call has moved past the last body,
		// Vector.elementAt throws ArrayIndexOutOfBoundsException.
		return ((ContentElement)multipartParameterVector.elementAt(indexCurrentBody)).getName();
	}

	/**
	 * protected boolean validateEnding()<p>
	 * This method always returns true.
	 */

	@Override
	protected boolean validateEnding()
	{
		// Ending validation is turned off for every multipart service.
		return true;
	}
}
