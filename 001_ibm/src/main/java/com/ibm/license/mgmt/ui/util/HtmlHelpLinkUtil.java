/*
 * Builds links to help pages served by the web server's help servlet. An instance captures host,
 * port, scheme and help context path from the portlet request behind a UserTaskManager, and
 * enclose renders an anchor whose onClick opens the page in a popup window. The static
 * renderHtmlHelpUrl builds an absolute URL from the current render request and a path from
 * formatHelpLink. The context paths come from a properties resource that is loaded once and
 * shared, with the release short name substituted into its values. removeEnclosing goes the other
 * way, reducing an HTML message with a link to plain text.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.ExceptionUtil;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.UserTaskManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;

public class HtmlHelpLinkUtil {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(HtmlHelpLinkUtil.class);
    
    /**
     * Prefix of every path built by formatHelpLink.
     */
    public static final String HELP_SERVLET_PATH = "/ibm/help/topic/";
    
    private static final String HELP_PLUGIN_PROPERTIES_FILENAME = "HelpPlugin.properties";    
    /**
     * Placeholder that is replaced in every property value by the lower-cased release short name.
     */
    private static final String RELEASE_SHORTNAME_VARIABLE = "\u0024{ReleaseShortName}";
    private static final String INFOCENTER_CONTEXT_PATH = "InfoCenter.Context.Path";
    private static final String MESSAGE_DESCRIPTION_PATH = "InfoCenter.Message.Description.Path";

    /**
     * Null until the first lookup through getHelpPluginProperties; after that it is kept for the
     * life of the class.
     */
    private static Properties helpPluginProperties = null;
    
    /**
     * With a null utm the fields keep their defaults (httpPrefix empty, the rest null) until
     * populateSomeFieldsFromUtm is called.
     */
    public HtmlHelpLinkUtil(UserTaskManager utm) {

        if (utm != null) {
            populateSomeFieldsFromUtm(utm);
        }
    }

    // Object level fields that can be set at construction time
    private String text, hostName, port, infocenterContextPath, htmlHelpFile;

    /**
     * Scheme written before "://" in enclose, set to "https" or "http" from the request.
     */
    private String httpPrefix = "";


    
    /**
     * Call setText and setHtmlHelpFile first, because StringBuilder writes an unset field as
     * "null". Unlike formatHelpLink, this path uses the context path from the portal user, not the
     * properties file.
     */
    public String enclose() {
        trace.entry("enclose");

        StringBuilder buf = new StringBuilder();
        buf.append("<a href=\"#\" onClick=\"window.open('").append(httpPrefix);

        // Naming convention:
        // -----------------------------
        // http://{hostName}:{port}/{infocenterContextPath}/{helpFileName}
        // http://localhost:80/infocenter/slmhelp/slm_PolicyCreatePg.html
        buf.append("://").append(hostName).append(":").append(port).append("/");
        buf.append(infocenterContextPath).append("/").append(htmlHelpFile);
        // The help page is always opened without frames. The fixed window name makes repeated
        // clicks reuse the same popup.
        buf.append("?noframes=true'").append(", 'PortletHelpWindow', ");

        // The trailing "return false" in the handler keeps the browser from following href="#".
        buf.append("'status=1,").append("width=450,height=260,screenX=200,screenY=200,"
                + "resizable=1,").append("scrollbars=yes'); return false; \">")
                .append(text).append("</a>");

        return buf.toString();
    }

    public static String removeEnclosing(String text) {
        trace.entry("removeEnclosing: " + text);

        String lineSeparator = System.getProperty("line.separator");
        // The whole text must match. It starts with <html>, followed by word characters and
        // whitespace (group 1), optional <BR> tags and one anchor tag. Group 2 is then the longest
        // run of characters containing no '{', '/' or '}'. Example: "<html>Some text<BR><a
        // href='x'>Click here</a>" gives group 1 "Some text" and group 2 "Click here<".
        Pattern p = Pattern.compile("<html>((?:\\w|\\s|\\d)*)(?:<BR>)*<a[^<>]*>((?:[^{/}])+).*");
        Matcher m = p.matcher(text);
        if (m.matches()) {
            // Drops the last character of group 2, which in the example is the '<' of the closing
            // tag, leaving "Click here". Text that does not match is returned unchanged.
            String group2 = m.group(2).substring(0, m.group(2).length() - 1);
            text = m.group(1) + lineSeparator + group2;
            text = text.trim();
        }

        trace.exit("removeEnclosing: " + text);

        return text;
    }

    // Assumes the caller has already validated that utm is non-null
    public void populateSomeFieldsFromUtm(UserTaskManager utm) {
        trace.entry("populateSomeFieldsFromUtm");

        hostName = ((PortletRequest)((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter().getRequest()).getServerName();

        infocenterContextPath = ((DrPortletUser) utm.getUserContext())
                .getInfocenterContextPath();

        int port = ((PortletRequest)((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter().getRequest()).getServerPort();
        // The port is stored as a decimal string, for example "9443".
        this.port = new Integer(port).toString();

        boolean isSecure = ((PortletRequest) ((DrPortletUser) utm
                .getUserContext()).getWebApplicationAdapter().getRequest())
                .isSecure();
        if (isSecure) {
            httpPrefix = "https";
        } else {
            httpPrefix = "http";
        }

        trace.exit("populateSomeFieldsFromUtm");
    }

    public void setHtmlHelpFile(String htmlHelpFile) {
        this.htmlHelpFile = htmlHelpFile;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * This method, providing an UserManager and the location of help contents,
     * will construct a specific help file url according to application.
     * 
     * @param utm
     *            UserTaskManager com.ibm.ui.framework.UserTaskManager object
     * @param helpLocation
     *            String (relative path within plugin)
     * @return A url (String).
     */
    public static String renderHtmlHelpUrl(UserTaskManager utm,
            String helpLocation) {
        // Passing true means formatHelpLink adds no noframes query.
        return renderHtmlHelpUrl(utm, helpLocation, true);
    }

    /**
     * This method, providing an UserManager and the location of help contents,
     * will construct a specific help file url according to application.
     * 
     * @param utm
     *            UserTaskManager com.ibm.ui.framework.UserTaskManager object
     * @param helpLocation
     *            String (relative path within plugin)
     * @param withFrames
     *            boolean
     * @return A url (String).
     */
    public static String renderHtmlHelpUrl(UserTaskManager utm,
            String helpLocation, boolean withFrames) {
        // Stays empty when utm is null or the URL cannot be built.
        String url = "";
        if (utm != null) {
            try {
                RenderRequest request = getRequest(utm);
                String path = formatHelpLink(helpLocation, withFrames);
                // Scheme, host and port come from the current render request. Only the path comes
                // from formatHelpLink.
                url = new URL(request.getScheme(), request.getServerName(),
                        request.getServerPort(), path).toString();
            } catch (MalformedURLException exc) {
                trace.jerror("renderHtmlHelpUrl", exc);
            }
        }
        return url;
    }

    // Format of help
    public static String formatHelpLink(String helpLocation, boolean withFrames) {
        // Example: context path "slmhelp" and location "a/b.html" with withFrames false give
        // "/ibm/help/topic/slmhelp/a/b.html?noframes=true". A missing property is appended as
        // "null".
        return new StringBuilder(HELP_SERVLET_PATH).append(
                getInfoCenterContextPath()).append("/").append(helpLocation)
                .append(withFrames ? "" : "?noframes=true").toString();
    }

    /**
     * Throws ClassCastException if the user context is not a DrPortletUser or the request is not a
     * RenderRequest.
     */
    private static RenderRequest getRequest(UserTaskManager utm) {
        return (RenderRequest) ((DrPortletUser) utm.getUserContext())
                .getWebApplicationAdapter().getRequest();
    }

    public static String getInfoCenterContextPath() {
        return getHelpPluginProperties().getProperty(INFOCENTER_CONTEXT_PATH);
    }

    public static String getMessageDescriptionPath() {
        return getHelpPluginProperties().getProperty(MESSAGE_DESCRIPTION_PATH);
    }    
    
    /**
     * Checks twice, the second time under the class lock, so only the first caller loads the file.
     * The release short name is read once, at that load.
     */
    private static Properties getHelpPluginProperties() {
        if (helpPluginProperties == null) {
            synchronized (HtmlHelpLinkUtil.class) {
                if (helpPluginProperties == null) {
                    helpPluginProperties = loadHelpPluginProperties(HELP_PLUGIN_PROPERTIES_FILENAME,
                            SlmSystem.getInstance().getReleaseShortName().toLowerCase());
                }
            }
        }
        return helpPluginProperties;
    }
    
    //load values of properties for the infocenter context path
    protected static Properties loadHelpPluginProperties(String propertiesFile,
            String releaseShortName) {
        // The resource is resolved relative to this class's package. If it is missing,
        // getResourceAsStream returns null and load throws. That exception, like any other, is
        // passed to ExceptionUtil.rethrowRuntime.
        try {
            Properties properties = new Properties();
            properties.load(HtmlHelpLinkUtil.class.getResourceAsStream(propertiesFile));
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // setValue changes entries in place without changing the map's structure, so this
                // iteration is allowed. Every occurrence of the placeholder in a value is
                // replaced.
                entry.setValue(entry.getValue().toString()
                        .replace(RELEASE_SHORTNAME_VARIABLE, releaseShortName));
            }
            return properties;
        } catch (Exception exc) {
            return (Properties) ExceptionUtil.rethrowRuntime(exc);
        }
    }

}
