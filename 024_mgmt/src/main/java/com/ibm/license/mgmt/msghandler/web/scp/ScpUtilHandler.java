/*
 * Serves GET requests by reading every requestedUpdate parameter value. For each
 * reloadLogProperties value it rereads the event log configuration through LogConfig, reloads
 * ItlmLogManager and the log handler's info filter, and prints a one-line status. The status is
 * ok, ok with warning when either reload reports a warning, or an error line. Values other than
 * reloadLogProperties produce no text.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.core.event.LogContext;
import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler utility class for servlet's doGet method. 
 * At the moment only the reload of the properties for event log is done.
 * 
 * 
 */
public class ScpUtilHandler 
{
	/** 
	 * This string contains the program's copyright  
	 */	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;


	/**
	 * Get the requests received from HttpServlet.doGet and process them.
	 * 
	 * @param request is the request received.
	 * 
	 * @param response is the returned response object
	 */
	public void  processRequest(  HttpServletRequest request
							    , HttpServletResponse response
							    )
	throws IOException
	{
		// Nothing is written when the requestedUpdate parameter is absent.
		PrintWriter out = response.getWriter();

		String [] requestedUpdates = request.getParameterValues("requestedUpdate");

		if (requestedUpdates != null) 
		{
			for (int i = 0; i < requestedUpdates.length; i++) 
			{
				boolean internalExc = false;
                boolean logHandlerWarn = false;
                boolean ItlmLogManagerWarn = false;
				
				// Other values are ignored but still reach the flush and close at the end of the
				// loop body.
				if (requestedUpdates[i].equals("reloadLogProperties")) 
				{
					LogConfig lc = null;
					try {
						lc = LogConfig.getInstance();
						lc.getUpdatedInformations();
					} 
					catch (FileNotFoundException fnfe){
						String mess = fnfe.getMessage();
						// The exception message is compared with the file name to tell a missing
						// or empty event.log.properties from other missing files.
						if (mess.equals("event.log.properties")) 
						{
							out.println("event.log.properties empty/missing.");
							continue;
						}
						out.println("Unable to locate the properties file");
						continue;
					}
					catch (IOException e) 
					{
						out.println("An IOException occurred while reding the properties file");
						continue;
					}
					try 
					{
						try 
						{
							// An InitializationException flagged as a warning only lowers the
							// result to ok with warning; any other one makes it an error. The info
							// filter is reloaded in both cases.
							ItlmLogManager.reload(true);
						} 
						catch (InitializationException e) 
						{
							if (e.isWarning()) 
							{
							    ItlmLogManagerWarn = true;
							} 
							else 
							{
							    internalExc = true;
							}
						}
						
						int reloadInfoFilter;
                        reloadInfoFilter = LogContext.getInstance().getLogHandler().reloadInfoFilter();

                        // Process return codes from reloadInfoFilter
                        if (reloadInfoFilter == 2) // Warnings  occurred
                        {
                            logHandlerWarn = true;
                        }
                        else if (reloadInfoFilter == 1) // Error occurred
                        {
                            internalExc = true;
                        }
					} 

					catch (SlmException ex) 
					{
						internalExc =true;
					}
					
					// An error from either reload outweighs any warning, and it prints the same
					// text as a missing file.
					if (internalExc)
						out.println("Unable to locate the properties file");

					else 
					{
						if (ItlmLogManagerWarn || logHandlerWarn)
							out.println("ok with warning");
						else
							out.println("ok");

					}

				}

				out.flush();

				out.close();
			}
		}
	}
}
