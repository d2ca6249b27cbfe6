/*
 * Produces HTML for one link or button as a framework-managed web element. render builds the
 * target URL from the stored address: it can prefix the portlet context path, append a URL-encoded
 * query and pass the result through the response's URL encoding. It then emits either an anchor,
 * or a button plus an inline script that navigates to the URL. setValues, load and store are
 * empty, so all state comes from the constructors and setters. The context path is looked up on
 * the first render that needs it and reused by later renders of the same instance.
 */
package com.ibm.license.mgmt.ui;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.CharArrayReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

public class CustomLink implements WebElementManager {
    
	public enum STYLE {LINK, BUTTON};
	
	/**
	 * Defaults to LINK; the disabled flag has an effect only when the style is BUTTON.
	 */
	private STYLE style = STYLE.LINK;
	
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static final String URL_ENCODING = "UTF-8";
    
    /**
     * Shared by all instances and threads; each BUTTON render takes the next value, so the first
     * two give GoToGenerateScripts1 and GoToGenerateScripts2.
     */
    private static final AtomicInteger buttonCounter = new AtomicInteger();
    
    private String url;
    private Map<String, String> parameters;
    private String text;
    
    private boolean openInNewWindow = false;
    private boolean encode = false;
    private boolean disabled = false;
    
    private boolean appendContextPath = false;
    /**
     * Cached on the first render that prepends it, and later renders of this instance reuse the
     * cached value.
     */
    private String contextPath = null;
    
    private static final TraceHandler.TraceFeeder tracer =
        new TraceHandler.TraceFeeder(CustomLink.class);
    
   
    
    public CustomLink(String address, String text){
        this.url = address;
        this.text = text;
    }

    public CustomLink(String address, String text, Map<String, String> parameters){
        this.url = address;
        this.parameters = parameters;
        this.text = text;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValues(String name, HashMap values) throws TaskManagerException,
                                                            IllegalUserDataException {
        // empty method
    }
    
    @Override
    public void load(String name) throws TaskManagerException {
        // empty method
    }
    
    @Override
    public Object render(String name, UserTaskManager utm) throws TaskManagerException {
        tracer.jdebug("render", "Rendering custom link");

        // Throws ClassCastException if the user context is not a DrPortletUser. The adapter
        // supplies both the request, for the context path, and the response, for encodeURL.
        WebApplicationAdapter webappAdapter = ((DrPortletUser)utm.getUserContext()).getWebApplicationAdapter();
        String resultUrl = url;

        // For example, the address /jsp/x.jsp with context path /app becomes /app/jsp/x.jsp before
        // any query is added.
        if (appendContextPath) {
            if (contextPath == null) {
                contextPath = ((PortletRequest)webappAdapter.getRequest()).getContextPath();
            }
            //this value must be prepended
            resultUrl = contextPath + resultUrl;
        }
        
        // The query is added after the context path and before encodeURL, so the encoded URL
        // already contains it.
        if (parameters != null) {
            //append parameters to url string after URL-encoding them if necessary
            resultUrl += getParameterQuery();
        }
        
        if (encode) {
            // encode url
            PortletResponse response = (PortletResponse)webappAdapter.getResponse();
            resultUrl = response.encodeURL(resultUrl);
        }
        
        // render link
        StringBuffer sb = new StringBuffer();
        if (style == STYLE.LINK) {
        	sb.append("<a href=\"" + resultUrl + "\"");
        	if(openInNewWindow){
        		sb.append(" target=\"_blank\""); 	
        	}
        	sb.append(">" + text + "</a>");
        } else if (style == STYLE.BUTTON) {
        	// onClick calls a GoToGenerateScripts function with a per-render suffix, which is defined
        	// in the script emitted right after the button. The b1 and b2 classes switch on mouse
        	// over and mouse out.
        	String fnName = "GoToGenerateScripts" + buttonCounter.incrementAndGet();
        	sb.append("<button class=\"b1\" type=\"button\" onClick=\"" + fnName + "();\" onmouseover=\"className='b2'\" onmouseout=\"className='b1'\"");
        	// Only the button form honours disabled; the anchor form ignores it.
        	if (disabled) {
        		sb.append(" disabled=\"disabled\"");
        	}
        	sb.append(">");
        	sb.append(text);
        	sb.append("</button>");
        	sb.append("<script type=\"text/javascript\" language=\"JavaScript\">\n");
        	sb.append("function " + fnName + "() {\n");
        	// In this branch the URL opens through window.open, while the anchor form uses a
        	// target attribute instead.
        	if(openInNewWindow){
        		sb.append("this.location.target=\"_blank\";\n");
        		sb.append("var ref=\""+resultUrl+"\";\n");
        		sb.append("window.open(ref)\n");
        	}
        	else{
        		sb.append("this.location.href=\"" + resultUrl + "\";\n");
        	}
        	sb.append("}\n");
        	sb.append("</script>");
        }

        // The markup is returned as a CharArrayReader over its characters rather than as a String.
        return new CharArrayReader(sb.toString().toCharArray());
    }
    
    /**
     * Builds ?k1=v1&k2=v2 in the map's iteration order, URL-encoding keys and values as UTF-8. A
     * null value becomes empty, so {a b=null} gives ?a+b=, and an empty map gives just ?.
     */
    private String getParameterQuery() {
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        // The separator flag keeps the ampersand off the first pair only.
        boolean appendAmpersand = false;
        
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (appendAmpersand) {
                sb.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                key = URLEncoder.encode(key, URL_ENCODING);
                value = (value != null) ?  URLEncoder.encode(value, URL_ENCODING) : "";
            } catch (UnsupportedEncodingException uee) {
                tracer.jerror("appendParameters", uee);                
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
            
            appendAmpersand = true;           
        }
    
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void store(String name) throws TaskManagerException,
                                        IllegalUserDataException {
        // empty method
        
    }

	public String getAddress() {
		return url;
	}

	public void setAddress(String url) {
		this.url = url;
	}

	public boolean isOpenInNewWindow() {
		return openInNewWindow;
	}

	public void setOpenInNewWindow(boolean openInNewWindow) {
		this.openInNewWindow = openInNewWindow;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isEncode() {
		return encode;
	}

	public void setEncode(boolean encode) {
		this.encode = encode;
	}

	public boolean isAppendContextPath() {
		return appendContextPath;
	}

	public void setAppendContextPath(boolean appendContextPath) {
		this.appendContextPath = appendContextPath;
	}

	public STYLE getStyle() {
		return style;
	}

	public void setStyle(STYLE style) {
		this.style = style;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	

}
