package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * This class is used to create URL's to SWKBT JSPs.
 * 
 */

public class SwkbtUrlBuilder
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    // Tracer
    private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SwkbtUrlBuilder.class);

    // ****************************************************************************
    // Constants - SWKBT Parameters Constants
    // ****************************************************************************
    private static final String CONTEXT_PATH = "ibm/action/launch/?pageID="; //$NON-NLS-1$
    private static final String GUID_PAGE_ID = "com.ibm.tivoli.swkbt.task.edit.software"; //$NON-NLS-1$
    private static final String FILTER_PAGE_ID = "com.ibm.tivoli.swkbt.task.add.filter"; //$NON-NLS-1$
    private static final String GUID_PARAM_KEY = "guid"; //$NON-NLS-1$
    private static final String PACKAGE_NAME_PARAM_KEY = "packagename"; //$NON-NLS-1$
    private static final String PACKAGE_VERSION_PARAM_KEY = "packagever"; //$NON-NLS-1$
    private static final String VENDOR_PARAM_KEY = "vendor"; //$NON-NLS-1$

    /**
     * Read once when the class loads, so a later change to the SwKBToolContext property is not
     * picked up. The result is resolved against a server URL in buildHSIdCatalogDonwloadUrl.
     */
    private static final String HSID_CATALOG_DOWNLOAD_PATH = SlmSystem.getInstance().getProperty(
            "SwKBToolContext")
            + "GetCanonicalCatalog";

    // ****************************************************************************
    // Constants - Encoding
    // ****************************************************************************
    private static final String URL_ENCODING = "UTF-8"; //$NON-NLS-1$

    // ****************************************************************************
    // Global Variables
    // ****************************************************************************
    private URL url; // The URL for products swkbt bookmarks

    /**
     * Build a URL builder.
     * 
     * @param baseUrl
     *            - the URL of the products http server.
     */
    public SwkbtUrlBuilder(URL baseUrl)
    {
        try
        {
            this.url = new URL(baseUrl, CONTEXT_PATH);
        }
        catch (MalformedURLException e)
        {
            // Callers see an unchecked exception with no message instead of the checked
            // MalformedURLException.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Build a URL to the SWKBT bookmark opened by GUID
     * 
     * @param guid
     *            - The GUID of the bookmark.
     * 
     * @return URL
     */
    public String buildGuidUrl(String guid)
    {
        // The stored URL ends with "?pageID=", so the page id is appended directly and every
        // parameter after it starts with "&".
        StringBuffer sb = new StringBuffer(this.url.toString());
        sb.append(GUID_PAGE_ID);
        sb.append(buildParamter(GUID_PARAM_KEY, guid));
        return sb.toString();
    }

    /**
     * Build a URL to the SWKBT bookmark opened by GUID Filter.
     * 
     * @param packageName
     *            - The package name.
     * @param packageVersion
     *            - The package version.
     * @param vendor
     *            - The vendor name.
     * 
     * @return URL
     */
    public String buildFilterUrl(String packageName, String packageVersion, String vendor)
    {
        StringBuffer sb = new StringBuffer(this.url.toString());
        sb.append(FILTER_PAGE_ID);
        // The package name is always added, and URLEncoder.encode rejects null, so it must be
        // non-null. Version and vendor are skipped when null or empty.
        sb.append(buildParamter(PACKAGE_NAME_PARAM_KEY, packageName));
        if (packageVersion != null && packageVersion.length() > 0)
        {
            sb.append(buildParamter(PACKAGE_VERSION_PARAM_KEY, packageVersion));
        }
        if (vendor != null && vendor.length() > 0)
        {
            sb.append(buildParamter(VENDOR_PARAM_KEY, vendor));
        }
        return sb.toString();
    }

    /**
     * Create a URL parameter section
     * 
     * @param key
     *            - the parameter key
     * @param value
     *            - the parameter value
     * @return String - "&key=encoded value"
     */
    private String buildParamter(String key, String value)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("&"); //$NON-NLS-1$
        sb.append(key);
        sb.append("="); //$NON-NLS-1$
        try
        {
            // Form encoding turns a space into "+" and "&" into "%26", so "a b&c" is sent as
            // "a+b%26c".
            sb.append(URLEncoder.encode(value, URL_ENCODING));
        }
        catch (UnsupportedEncodingException e)
        {
            // On failure the raw value is appended and the URL is still returned.
            tracer.jlog("buildParamter", "Failed to encode paramter in UTF-8 encoding");
            tracer.jerror("buildParamter", e); 
            sb.append(value); // use unencoded string as it is
        }
        return sb.toString();
    }

    /**
     * Build HS Id catalog file download.
     * 
     * @param swkbtUrl
     *            - the URL of the products http server.
     * @return String the HS Id catalog file download URL.
     * @throws MalformedURLException 
     */
    public static String buildHSIdCatalogDonwloadUrl(URL swkbtUrl) throws MalformedURLException 
    {
        // Resolved against the given URL, not against the builder's launch URL.
        return (new URL(swkbtUrl, HSID_CATALOG_DOWNLOAD_PATH)).toString();
    }

}
