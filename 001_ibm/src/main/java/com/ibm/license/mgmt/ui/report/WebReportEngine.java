/*
 * Keeps one BIRT report engine and uses it to turn report designs into HTML or PDF on a caller's
 * stream, while CSV export is handed to CsvService. init reads reportConfig.properties into the
 * engine configuration and the design, image and resource paths, and starts the BIRT platform
 * either then or at the first render through getBirtEngine. renderInPortlet and renderInServlet
 * wrap the request in a RequestProxy and funnel into render, which opens the design, applies
 * orientation, sets beans and parameters and runs one run-and-render task. init, destroy and the
 * render methods are synchronized, so one instance runs one of them at a time.
 */
package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.csv.CsvService;
import com.ibm.license.mgmt.ui.util.InfocenterWorkaround;
import com.ibm.license.mgmt.ui.web.RequestProxy;
import com.ibm.license.mgmt.util.zip.ZipUtility;
import com.ibm.ws.portletcontainer.core.impl.PortletContextImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.IPlatformContext;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.core.framework.PlatformServletContext;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.model.api.MasterPageHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Provides web reporting services.
 * Renders reports with the BIRT engine as HTML or PDF onto an
 * <code>OutputStream</code>, or exports them as CSV.
 */
public class WebReportEngine
{

    static final String COPYRIGHT =
    	"(C) Copyright Acme Software 2001,2012. All rights reserved.";
    
    /**
     * Property names in reportConfig.properties. The log, class, design and image paths are
     * web-application relative and reach the file system through ServletContext.getRealPath, while
     * the resources path is passed unchanged as a report parameter.
     */
    private static final String KEY_RESOURCES_PATH = "resourcesPath";
    private static final String KEY_IMAGES_PATH = "imagesPath";
    private static final String KEY_DESIGN_PATH = "designPath";
    private static final String KEY_BIRT_LOG_LEVEL = "birtLogLevel";
    private static final String KEY_BIRT_LOG_PATH = "birtLogPath";
    private static final String KEY_WEBAPP_CLASS_PATH = "webAppClassPath";
    
    
    /**
     * Base name of the resource bundle that supplies the localized filterUsed text on each render.
     */
    private static final String REPORT_PROPERITES_FILE = "com.ibm.license.mgmt.ui.report.report";
    private static final String REPORT_CONFIG_FILE = "reportConfig.properties";
    
    /**
     * Format codes accepted by renderInServlet; render maps them onto the format strings in
     * WebReportConstants.
     */
    public static final int OUTPUT_FORMAT_HTML 	= 0;
    public static final int OUTPUT_FORMAT_PDF	= 1;
    public static final int OUTPUT_FORMAT_CSV	= 2;
    
    /**
     * Orientation codes; only ORIENTATION_DEFAULT leaves the master pages as the design defines
     * them.
     */
    public static final int ORIENTATION_DEFAULT		= 0;
    public static final int ORIENTATION_AUTO 		= 1;
    public static final int ORIENTATION_PORTRAIT 	= 2;
    public static final int ORIENTATION_LANDSCAPE 	= 3;
    
    private static final String RPT_DESIGN_EXTENSION = ".rptdesign";
    
    /**
     * Created lazily by getInstance; birtEngine stays null until startup succeeds and becomes null
     * again after destroy.
     */
    private static WebReportEngine instance;
    
    private IReportEngine birtEngine;
	private String designPath;
    private String imagesPath;
    private String resourcesPath;
    /**
     * Built once by configure and reused by every startup, including a restart after destroy.
     */
    private EngineConfig config;
    private String releaseNameVersion;
    
    private static final TraceHandler.TraceFeeder tracer =
        new TraceHandler.TraceFeeder(WebReportEngine.class);

    /**
     * Creates a new instance of WebReporteEngine
     */
    private WebReportEngine()
    {
    }
    
    /**
     * Returns instance of the web report engine.
     * @return The report engine instance.
     */
    public static WebReportEngine getInstance()
    {
    	tracer.entry("getInstance");
    	
    	// Created on the first call; later calls return the same object, whose paths and engine
    	// exist only once init has run.
    	if (instance == null)
    	{
    		instance = new WebReportEngine();
    	}
    	
    	tracer.exit("getInstance");
    	
        return instance;
    }
    
    /**
     * Initializes report engine.
     * @param sc Servlet context.
     * @param startupOnInit True for startup to be done at initialization of the web 
     * application. Otherwise, false.
     * @throws ReportException In case web report initializiation failed.
     */
    public synchronized void init(ServletContext sc,
    							  boolean startupOnInit,
    							  String releaseNameVersion)
                       throws ReportException
    {
        tracer.entry("init");
        
        tracer.jlog("init", "Intializng Web Report Infrastructure");
        
        this.releaseNameVersion = releaseNameVersion;
        
        // configure must come before startup, which reads config; with startupOnInit false, the
        // first render starts the engine through getBirtEngine.
        configure(sc);
        
        if (startupOnInit)
        {
        	tracer.jlog("init", "Starting Web Report Infrastructure at initialization time");
            startup();
        }
        
        tracer.exit("init");
    }
    
    private void configure(ServletContext sc) throws ReportException
    {
        // A relative resource name, so the file is looked up in this class's package; a read
        // failure becomes CODUI7006E, the same code startup uses.
        InputStream in = getClass().getResourceAsStream(REPORT_CONFIG_FILE);
        Properties reportConfigProps = new Properties();
        
        try
        {
            reportConfigProps.load(in);
        }
        catch (IOException ioe)
        {
        	String msg = "Error occurred while reading configuration for web reporting engine";
        	tracer.jlog("init", msg);
        	tracer.jerror("init", ioe);
        	
        	throw new ReportException("CODUI7006E", null);
        }
        
		config = new EngineConfig();

		String logDir = reportConfigProps.getProperty(KEY_BIRT_LOG_PATH);
		String logDirFullPath = sc.getRealPath(logDir);
		String strLogLevel = reportConfigProps.getProperty(KEY_BIRT_LOG_LEVEL);
		// Level.parse takes a name such as INFO or an integer string; an unknown value throws
		// IllegalArgumentException, which passes out of init unchanged.
		Level logLevel = Level.parse(strLogLevel);

		tracer.jlog("init", "Setting BIRT loging configuration. Log directory path: " 
				            + logDirFullPath 
				            + ", log level: "
				            + logLevel.getName());
		
		config.setLogConfig(logDirFullPath, logLevel);

		// The engine home is deliberately left empty
		config.setEngineHome("");

		IPlatformContext context;
		context = new PlatformServletContext(sc);

		config.setPlatformContext(context);
		
		// Define the class path for BIRT reports
		String webAppClassPath = reportConfigProps.getProperty(KEY_WEBAPP_CLASS_PATH);
		String classPath = sc.getRealPath(webAppClassPath);
		
		tracer.jlog("init", "Setting class path for BIRT reports to " + classPath);
		
		// Sets a system property for the whole JVM, holding the real file system path of the
		// configured class folder.
		System.setProperty("webapplication.projectclasspath", classPath);
		
		// Kept as configured; render and resolveDesignFile resolve them against the servlet
		// context on every call.
		designPath = reportConfigProps.getProperty(KEY_DESIGN_PATH);
		imagesPath = reportConfigProps.getProperty(KEY_IMAGES_PATH);
		resourcesPath = reportConfigProps.getProperty(KEY_RESOURCES_PATH);
    }
    
    private void startup() throws ReportException
    {
        try
        {
            // The platform must be started with config before the engine factory object can be
            // created; a BIRT failure leaves birtEngine unassigned and is reported as CODUI7006E.
            Platform.startup(config);
            IReportEngineFactory factory =
                (IReportEngineFactory) Platform.createFactoryObject(
                    "org.eclipse.birt.report.engine.ReportEngineFactory");
            birtEngine = factory.createReportEngine(config);
        }
        catch (BirtException be)
        {
            tracer.jerror("init", be);
            
        	throw new ReportException("CODUI7006E", null);
        }
    }
    
    /**
     * Shuts down the web reporting infrastructure.
     */
    public synchronized void destroy()
    {
        // Nothing to stop if the engine never started. Clearing the field lets getBirtEngine start
        // a fresh engine from the kept config on the next render.
        if (birtEngine == null)
            return;
        
        birtEngine.destroy();
		birtEngine = null;
        Platform.shutdown();
    }
    
    
    public synchronized void renderInPortlet(PortletRequest request,
    									     PortletContext pc,
    	                                     String rptName, 
    	                                     Map rptBeans, 
    	                                     Map rptParams, 
    	                                     OutputStream out,
    	                                     Locale locale) throws ReportException
    {
    	// The cast needs the container's PortletContextImpl to reach the underlying
    	// ServletContext; portlet output is always embeddable HTML in the design's own
    	// orientation.
    	ServletContext sc = ((PortletContextImpl)pc).getServletContext();
    	RequestProxy rp = new RequestProxy(request);
    	
    	render(rp, sc, rptName, rptBeans, rptParams, out, OUTPUT_FORMAT_HTML, ORIENTATION_DEFAULT, locale, true);
    }
    
    public synchronized void renderInServlet(HttpServletRequest request,
											 ServletContext sc,
											 String rptName, 
											 Map rptBeans, 
											 Map rptParams, 
											 OutputStream out,
											 Locale locale,
											 int format,
											 int orientation) throws ReportException
	{
		// The caller chooses format and orientation; embeddable is false, so HTML comes out as a
		// full document rather than a fragment.
		RequestProxy rp = new RequestProxy(request);
			
		render(rp, sc, rptName, rptBeans, rptParams, out, format, orientation, locale, false);
   }
    
    public synchronized void renderInServletCsv(HttpServletRequest request,
			 HttpServletResponse response,
			 String reportName, 
			 Map rptParams, 
			 Locale locale,
			 String fullFileName,
			 boolean compressCsv) throws ReportException
    {
    	String userAgent = request.getHeader("User-Agent");
    	boolean isWindows = false;
    	
    	// A missing User-Agent header counts as Windows; a header containing Windows NT gives
    	// true, a Linux browser's header gives false.
    	if ((userAgent == null) || (userAgent.contains("Windows")))
    	{
    		isWindows = true;
    	}
    	
		RequestProxy rp = new RequestProxy(request);
			
		renderCsv(rp, response, reportName, rptParams, locale, fullFileName, compressCsv, isWindows);
   }
    
    private void renderCsv(RequestProxy request,
			 HttpServletResponse response,
			 String reportName, 
			 Map rptParams, 
			 Locale locale,
			 String fullFileName,
			 boolean compressCsv,
			 boolean isWindows) throws ReportException
    {
    	tracer.entry("renderCsv");
    	
    	try 
    	{
    		// CsvService builds the whole export in memory as one byte array before anything is
    		// written to the response.
    		byte[] reportData = CsvService.exportToCSV(1l,
    				                                   reportName, 
    				                                   rptParams, 
    				                                   locale, 
    				                                   fullFileName,
    				                                   isWindows);
    		
            // The response stream is flushed and closed here, so nothing more can be written to
            // the response after this call.
            OutputStream output = response.getOutputStream();
    		
    	  	if (compressCsv)
        	{
    	  		output.write(reportData);        		
        	}
        	else
        	{
        		ZipUtility zip = new ZipUtility();
        		zip.unzip(reportData, output);
        	}
    	  	
        	output.flush();
        	output.close(); 
			
		} 
    	catch (ServiceException e) 
    	{
    		// Service errors keep their own message code and parameters; I/O errors are reported
    		// as CODUI7005E.
    		tracer.jerror("renderCsv", e);
			throw new ReportException(e.getMessageCode(), 
					                  e.getMessageParameters());
		}
    	catch (IOException e) 
    	{
    		tracer.jerror("renderCsv", e);
			throw new ReportException("CODUI7005E", 
					                  null);
		}
    	
    	tracer.exit("renderCsv");
    }
    
    private void render(RequestProxy request,
    					ServletContext sc,
		                String rptName, 
		                Map rptBeans, 
		                Map rptParams, 
		                OutputStream out,
		                int format,
		                int reportOrientation,
		                Locale locale,
		                boolean embeddable) throws ReportException
    {
    	InfocenterWorkaround.execute(request);
    	
    	// Starts the engine here if init did not, or if destroy stopped it.
    	IReportEngine birtReportEngine = getBirtEngine();

        try
        {
        	IReportRunnable design;
			
			// resolveDesignFile throws before BIRT opens anything if the name leads outside the
			// design folder.
			design = 
				birtReportEngine.openReportDesign(
						resolveDesignFile(sc, rptName));
			
			// Any code other than ORIENTATION_DEFAULT is turned into a string and written onto the
			// design, e.g. 3 gives landscape and an unknown 7 falls back to auto.
			if (reportOrientation != ORIENTATION_DEFAULT)
			{
				String reportOrientationString = WebReportConstants.REPORT_ORIENTATION_AUTO;
				
				switch (reportOrientation)
				{
					case ORIENTATION_AUTO:
						reportOrientationString = WebReportConstants.REPORT_ORIENTATION_AUTO;
						break;
						
					case ORIENTATION_PORTRAIT:
						reportOrientationString = WebReportConstants.REPORT_ORIENTATION_PORTRAIT;
						break;
						
					case ORIENTATION_LANDSCAPE:
						reportOrientationString = WebReportConstants.REPORT_ORIENTATION_LANDSCAPE;
						break;
						
					default:
						tracer.jlog("render", 
								"Setting default report orientation for report " + rptName);
						reportOrientationString = WebReportConstants.REPORT_ORIENTATION_AUTO;
					
				}
				
				// Only MasterPageHandle elements get the orientation, and the change is made on
				// the opened design before the task is created from it; isSet only drives the log
				// entry.
				SlotHandle slotHandle = design.getDesignHandle().getModuleHandle().getMasterPages();
				List elements = slotHandle.getContents();
				Iterator it = elements.iterator();
				boolean isSet = false;
				
				while (it.hasNext())
				{
				   Object element = it.next();
				   if (element instanceof MasterPageHandle)
				   {
					   ((MasterPageHandle) element).setOrientation(reportOrientationString);
					   isSet = true;
				   }
				}
				
				if (!isSet)
				{
					tracer.jlog("render", 
							"Report orientation has not been set for any master page for report " 
							+ rptName);
				}
			}
			
            IRunAndRenderTask task =
                birtReportEngine.createRunAndRenderTask(design);
            
            // Beans become the task's application context, where report scripts and data sets look
            // them up by key; a null map is skipped with a log entry.
            if (rptBeans != null)
            	task.setAppContext(rptBeans);
            else
				tracer.jlog("render", 
						"No beans were passed to the report " + rptName);
            
            if (rptParams != null)
            	task.setParameterValues(rptParams);
            else
            	tracer.jlog("render", 
				        "No parameters were passed to the report " + rptName);
            
            try
            {				
					URL appRoot = 
							new URL(
									request.getScheme(),
									request.getServerName(),
									request.getServerPort(),
									request.getContextPath());
            		
					tracer.jdebug("render", 
										  "Setting report parameter " + 
										  WebReportConstants.PARAM_KEY_APP_ROOT_URL + 
										  "=" + 
										  appRoot.toString());
			
					task.setParameterValue(WebReportConstants.PARAM_KEY_APP_ROOT_URL,
										   appRoot.toString());
				
            }
            catch (MalformedURLException mue)
            {
				// A malformed URL only drops this one parameter; rendering continues.
				tracer.jerror("render", mue);
				tracer.jlog("render", 
				            "Constructing applicatoin root URL failed. " + 
				            WebReportConstants.PARAM_KEY_APP_ROOT_URL + " report parameter has " +
				            "not been set.");
            }
			
            tracer.jdebug("render", 
            			  "Setting report parameter " + 
						  WebReportConstants.PARAM_KEY_RESOURCES_PATH + 
						  "=" + 
						  resourcesPath);
            
            // These fixed parameters are set after rptParams, so they take the place of any caller
            // values under the same names.
            task.setParameterValue(WebReportConstants.PARAM_KEY_RESOURCES_PATH,
                                   resourcesPath);
            
            task.setParameterValue(WebReportConstants.PARAM_KEY_RELEASE_NAME_VERSION,
                                   releaseNameVersion);
            
            // A missing filterUsed key throws MissingResourceException, which is unchecked and
            // passes out of render.
            ResourceBundle bundle =
                ResourceBundle.getBundle(REPORT_PROPERITES_FILE, locale);
            
            task.setParameterValue(WebReportConstants.PARAM_KEY_FILTER_TEXT,
                                   bundle.getString("filterUsed"));
			
            String outputFormat = null;
            
            // OUTPUT_FORMAT_CSV and any unknown code fall to HTML here, e.g. format 2 renders
            // HTML; CSV output only comes from renderInServletCsv.
            switch (format)
            {
            	case OUTPUT_FORMAT_HTML:
            		outputFormat = WebReportConstants.REPORT_FORMAT_HTML;
            		break;
            	case OUTPUT_FORMAT_PDF:
            		outputFormat = WebReportConstants.REPORT_FORMAT_PDF;
            		break;
            	default:
					outputFormat = WebReportConstants.REPORT_FORMAT_HTML;
					tracer.jlog("render", 
								"Setting default output format for report " + rptName);
            }
            
            HTMLRenderOption option = new HTMLRenderOption();
            option.setOutputFormat(outputFormat);
            option.setOutputStream(out);
            // Images produced while rendering are written to the real images folder, and the HTML
            // refers to them by context path plus imagesPath.
            option.setBaseImageURL(request.getContextPath() + imagesPath);
            option.setImageDirectory(sc.getRealPath(imagesPath));
            option.setEmbeddable(embeddable);
            task.setRenderOption(option);
            
            task.setLocale(locale);          
            task.run();
            task.close();
        }
        catch (EngineException ee)
        {
            // Engine and design-model errors both reach the user as CODUI7005E; the cause is kept
            // only in the trace.
            tracer.jerror("render", ee);
            
            throw new ReportException("CODUI7005E", null);
        }
		catch (SemanticException e) 
		{
            tracer.jerror("render", e);
            
            throw new ReportException("CODUI7005E", null);
		}
    }

    private String resolveDesignFile(ServletContext sc, String rptName) throws ReportException
    {
    	// The report name gets the .rptdesign extension, e.g. usage gives
    	// designDir/usage.rptdesign.
    	String designDir = sc.getRealPath(designPath);
    	String designFile = designDir + "/" + rptName + RPT_DESIGN_EXTENSION;
    	
    	try
    	{
    		// Canonical paths resolve .. segments, so a name such as ../x gives a target outside
    		// designDir and fails the check below.
    		String base = new File(String.valueOf(designDir)).getCanonicalPath();
    		String target = new File(designFile).getCanonicalPath();
    		
    		// The trailing separator stops a sibling folder that shares the prefix, such as
    		// designs2 next to designs, from passing startsWith.
    		if (!base.endsWith(File.separator))
    			base = base + File.separator;
    		
    		if (!target.startsWith(base))
    		{
    			tracer.jlog("render", 
    					"Design file for report " + rptName + " is outside the design folder");
    			throw new ReportException("CODUI7005E", null);
    		}
    	}
    	catch (IOException ioe)
    	{
    		tracer.jerror("render", ioe);
    		throw new ReportException("CODUI7005E", null);
    	}
    	
    	return designFile;
    }

    private IReportEngine getBirtEngine() throws ReportException
    {
    	// Reached only from render, which runs inside the synchronized public methods, so two
    	// threads cannot enter startup at once through this path.
    	if (birtEngine == null)
    	{
    		tracer.jlog("getBirtEngine", 
    				"Starting Web Report Infrastructure at request time");
    		
        	startup();
    	}
    	
    	return birtEngine;
    }
}
