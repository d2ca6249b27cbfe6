/*
 * Wraps a CustomLink that points at the script-generation servlet path and carries the given link
 * text and parameters. A new CustomLink is created on every render from the current text, style
 * and disabled settings, set to open in a new window, prepend the context path and encode.
 * setValues and store delegate to that instance, so they depend on render having run first for
 * this object. load does nothing.
 */
package com.ibm.license.mgmt.ui.stdas;

import com.ibm.license.mgmt.ui.CustomLink;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.util.HashMap;
import java.util.Map;

public class GenerateScriptsLink implements
        WebElementManager {

	//Module Information
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. " 
									+ "All rights reserved.";
	
	public static final String GENERATE_SCRIPTS_SERVLET = 
            "/GenerateScriptsServlet";

    private Map<String, String> params;

    private String linkText; // required
    private boolean styleButton = false; // optional, defaults to false
    // if true, forces button style link
    private boolean disabled = false; // optional, defaults to false
    // if true and styleButton is True, forces button to be rendered disabled

    private CustomLink link;

    /**
     * params is kept by reference, so changes to the caller's map before the next render appear in
     * that render.
     */
    public GenerateScriptsLink(String text, Map<String, String> params) {
        super();
        this.linkText = text;
        this.params = params;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /**
     * link is null until render has run, so this call needs a prior render.
     */
    public void setValues(String name, HashMap values)
            throws TaskManagerException,
            IllegalUserDataException {
        link.setValues(name, values);
    }

    public void load(String name) throws TaskManagerException {
        // no-op
    }

    public Object render(String name,
            UserTaskManager utm)
            throws TaskManagerException {

        // Creating the link on each call lets setter changes made between renders take effect;
        // anything stored on the previous link is discarded.
        link = new CustomLink(GENERATE_SCRIPTS_SERVLET, this.linkText,
                this.params);
        link.setStyle(styleButton ? CustomLink.STYLE.BUTTON
                : CustomLink.STYLE.LINK);
        link.setDisabled(this.disabled);
        link.setOpenInNewWindow(true);
        link.setAppendContextPath(true);
        link.setEncode(true);

        return link.render(name, utm);
    }

    public void store(String name)
            throws TaskManagerException,
            IllegalUserDataException {
        link.store(name);
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isStyleButton() {
        return this.styleButton;
    }

    public void setStyleButton(boolean styleButton) {
        this.styleButton = styleButton;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
