package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;

/**
 * Implelments <code>WebElementManager</code> interface for rendering
 * web reports.
 */
public class WebReportElement implements WebElementManager 
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private String reportName;
	private Map<String, String>	parameters;
	private Locale				locale;
	
	/**
	 * Errors gathered during load; render shows these messages instead of the report when this
	 * list is not empty.
	 */
	private List<SlmMessage>	msgQueue;
	
	private Map reportParameters;
	private Map reportBeans;
	
    private static TraceHandler.TraceFeeder tracer =
    	new TraceHandler.TraceFeeder(WebReportElement.class);
    
    /**
     * Creates a web report element.
     * @param reportName Name of the report to render.
     * @param parameters Request parameters
     * @param locale Locale which is used to render report.
     */
    public WebReportElement(String reportName,
    		Map<String, String> parameters, 
    		Locale locale)
    {
    	this.reportName = reportName;
    	this.parameters = parameters;
    	this.locale = locale;
    	// Starts empty, so render draws the report unless load records a problem.
    	msgQueue = new ArrayList<SlmMessage>();
    }
	
    /**
	 * Actually fetches data to render the report from the data source
	 * @param taskName Task Name.
	 */
	public void load(String taskName) throws TaskManagerException 
	{
		try 
		{
			tracer.jlog("load", 
					"Looking up data prvider for " + reportName + " report");
			
			IReportDataProvider provider = 
				ReportDataProviderFactory.getInstance().
					createReportDataProvider(reportName);
			
			// With no provider, beans and parameters stay null and the queued message makes render
			// skip report rendering.
			if (provider == null)
			{
				tracer.jerror("renderReport", 
						new Throwable("Data provider was not found for report " + reportName));
				msgQueue.add(new SlmMessage("CODUI7005E", null));
				return;
			}
			
			// Provider failures surface as ReportException and are queued as messages instead of
			// being thrown to the task manager.
			provider.fetchData(parameters, locale);
			
			reportBeans = provider.getBeans();
			
			// Null beans or parameters are only logged; the engine also accepts null and skips
			// them.
			if (reportBeans == null)
				tracer.jlog("load", 
						"Report data provider for " + reportName + " report returned null data beans");
			
			reportParameters = provider.getParameters();
			
			if (reportParameters == null)
				tracer.jlog("load", 
						"Report data provider for " + reportName + " report returned null report parameters");
		}
		catch (ReportException re)
		{
			tracer.jerror("load", re);
			
			msgQueue.add(new SlmMessage(re.getErrorCode(), 
					re.getTextParameters()));
		}
	}

	/**
	 * Actually renders the report into HTML, which wiill be 
	 * returned by <code>UserTaskManager.renderElement()</code>
	 * method.
	 * @param name Element Name.
	 * @param utm User Task Manager.
	 * @return String corresponding to the rendered HTML.
	 */
	public Object render(String name, UserTaskManager utm) 
		throws TaskManagerException 
	{
		// Any message queued by load suppresses rendering entirely.
		if (msgQueue.size() == 0)
		{
			try
			{
				PortletRequest request = 
					(PortletRequest) ((DrPortletUser)utm.getUserContext()).
						getWebApplicationAdapter().getRequest();

				PortletContext pc = 
					request.getPortletSession().getPortletContext();
			    
			    ByteArrayOutputStream out = new ByteArrayOutputStream();
			    WebReportEngine.getInstance().
			    	renderInPortlet(request,
			    					pc,
			    					reportName,
			    					reportBeans,
			    					reportParameters,
			    					out,
			    					locale);
			    
			    // The HTML is buffered in memory and handed back as a Reader.
			    String renderedReportInHTML = out.toString();
			    return new StringReader(renderedReportInHTML);
			}
			catch (ReportException re)
			{
				TaskInformation ti = 
					InlineMessageHelper.createTaskInformation(re.getErrorCode(), 
															  re.getTextParameters(),
															  locale);
		        // Render errors are reported as task information, not thrown, and the method falls
		        // through to the blank result.
		        utm.addTaskInformation(ti);
			}	
		}
		else
		{
			for (SlmMessage msg : msgQueue)
			{
				TaskInformation ti = 
					InlineMessageHelper.createTaskInformation(msg.getTMSID(), 
															  msg.getTextParameters(),
															  locale);
		        utm.addTaskInformation(ti);
			}
		}
		
	    // A single-space Reader is returned, so the caller always receives non-null content even
	    // when nothing was rendered.
	    return new StringReader(" ");
	}

	/**
	 * Sets with data normally taken from a jsp
	 * @param taskName Task name.
	 * @param values Values fetched from the request.
	 */
	public void setValues(String taskName, HashMap values) 
		throws TaskManagerException, IllegalUserDataException 
	{
	}

	/**
	 * Persists data normally taken from a jsp
	 * @param taskName Task Name.
	 */
	public void store(String taskName) 
		throws TaskManagerException, IllegalUserDataException 
	{
		// do nothing
	}

}
