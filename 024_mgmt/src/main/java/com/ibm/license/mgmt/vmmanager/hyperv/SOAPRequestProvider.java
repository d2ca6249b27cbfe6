package com.ibm.license.mgmt.vmmanager.hyperv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.cim.ObjectType;
import com.ibm.license.mgmt.vmmanager.resources.ResourceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Provides the SOAP requests related to the Microsoft Hyper-V Virtualization
 * solution.
 */
public class SOAPRequestProvider {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
	/* The tags used inside the templates */
	private static final String TAG_HOST = "%HOST%";
	private static final String TAG_NAMESPACE = "%CLASS_NAMESPACE%";
	private static final String TAG_WQL_QUERY = "%WQL_QUERY%";
	private static final String TAG_MESSAGE_UUID = "%MESSAGE_UUID%";
	private static final String TAG_MAX_ENVELOPE_SIZE = "%MAX_ENVELOPE_SIZE%";
	private static final String TAG_MAX_ENUM_ELEMENTS = "%MAX_ENUM_ELEMENTS%";
	private static final String TAG_ENUM_CONTEXT = "%ENUM_CONTEXT%";

	// The default values
	private static final String DEFAULT_MAX_ENVELOPE_SIZE = "256000"; //$NON-NLS-1$
	private static final String DEFAULT_MAX_ENUM_ELEMENTS = "50"; //$NON-NLS-1$

	private String url;

	/**
	 * Constructs a {@link SOAPRequestProvider} object using URL.
	 * 
	 * @param url String that represents the URL
	 */
	public SOAPRequestProvider(String url) {
		this.url = url;
	}

	/**
	 * Returns the enumeration SOAP request related to the specified {@link ObjectType}
	 * and the {@link Properties} of one of the values stored inside the {@link ObjectType}
	 * 
	 * @param  type ObjectType to be used in the construction of the SOAP request.
	 * @param  properties Properties of one of the values stored inside the {@link ObjectType}
	 * 
	 * @return enumeration SOAP request related to the specified {@link ObjectType}
	 * 
	 * @throws VmManagerException if the SOAP request could not be constructed.
	 */
	public StringBuffer constructEnumerationRequest(ObjectType type, Properties properties) throws VmManagerException {
		return constructEnumerationRequest(type, this.constructWQLQuery(type, properties));
	}

	/**
	 * Returns the enumeration SOAP request for the specified {@link ObjectType} with a
	 * ready-made WQL query.
	 * 
	 * @param  type ObjectType to be used in the construction of the SOAP request.
	 * @param  query the WQL query to send
	 * 
	 * @return enumeration SOAP request related to the specified {@link ObjectType}
	 * 
	 * @throws VmManagerException if the SOAP request could not be constructed.
	 */
	public StringBuffer constructEnumerationRequest(ObjectType type, String query) throws VmManagerException {
		trace.entry("constructEnumerationRequest");
		InputStream fis = null;
		StringBuffer request = new StringBuffer();
		try {
			fis = ResourceManager.getResourceStream(ResourceManager.VMManagerResource.HYPERV_ENUMERATE_TEMPLATE);
			String line = null;
			// InputStreamReader uses the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			// readLine strips line terminators, so the request is all template lines joined with
			// no newlines.
			while ((line = br.readLine()) != null) {
				// UUID.randomUUID() runs once per line, so two template lines holding the tag
				// would get different ids.
				request.append(line.replace(TAG_HOST, url).replace(TAG_NAMESPACE, type.getNamespace())
						.replace(TAG_WQL_QUERY, query).replace(TAG_MESSAGE_UUID, UUID.randomUUID().toString())
						.replace(TAG_MAX_ENUM_ELEMENTS, DEFAULT_MAX_ENUM_ELEMENTS)
						.replace(TAG_MAX_ENVELOPE_SIZE, DEFAULT_MAX_ENVELOPE_SIZE));
			}
			// Closing the reader here only covers success. The finally block closes the underlying
			// stream on every path.
			br.close();
		} catch (FileNotFoundException e) {
			trace.jerror("constructEnumerationRequest", e);
			// Both failure kinds are wrapped under the same message code, with the cause kept.
			throw new VmManagerException("CODVM0000E", e);
		} catch (IOException ioe) {
			trace.jerror("constructEnumerationRequest", ioe);
			throw new VmManagerException("CODVM0000E", ioe);
		} finally {
			// A close failure is only traced, so it never hides the returned request or an
			// exception already thrown.
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				trace.jlog("constructEnumerationRequest", "An error occured while trying to close the stream.");
				trace.jerror("constructEnumerationRequest", e);
			}
		}
		trace.exit("constructEnumerationRequest");
		return request;
	}

	/**
	 * Returns the pull SOAP request related to the specified {@link ObjectType}
	 * and the enumeration context
	 * 
	 * @param  type ObjectType to be used in the construction of the SOAP request.
	 * @param  enumContext Enumeration context
	 * 
	 * @return pull SOAP request related to the specified {@link ObjectType}
	 * 
	 * @throws VmManagerException if the SOAP request could not be constructed.
	 */
	public StringBuffer constructPullRequest(ObjectType type, String enumContext) throws VmManagerException {
		trace.entry("constructPullRequest");
		InputStream fis = null;
		StringBuffer request = new StringBuffer();
		try {
			// enumContext must not be null, because String.replace throws NullPointerException on
			// a null replacement.
			fis = ResourceManager.getResourceStream(ResourceManager.VMManagerResource.HYPERV_ENUMERATE_CONT_TEMPLATE);
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			while ((line = br.readLine()) != null) {
				request.append(line
						.replace(TAG_HOST, url)
						.replace(TAG_NAMESPACE, type.getNamespace())
						.replace(TAG_MESSAGE_UUID, UUID.randomUUID().toString())
						.replace(TAG_MAX_ENUM_ELEMENTS, DEFAULT_MAX_ENUM_ELEMENTS)
						.replace(TAG_MAX_ENVELOPE_SIZE, DEFAULT_MAX_ENVELOPE_SIZE)
						.replace(TAG_ENUM_CONTEXT, enumContext));
			}
			br.close();
		} catch (FileNotFoundException e) {
			trace.jerror("constructPullRequest", e);
			throw new VmManagerException("CODVM0000E", e);
		} catch (IOException ioe) {
			trace.jerror("constructPullRequest", ioe);
			throw new VmManagerException("CODVM0000E", ioe);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				trace.jlog("constructPullRequest", "An error occured while trying to close the stream.");
				trace.jerror("constructPullRequest", e);
			}
		}
		trace.exit("constructPullRequest");
		return request;
	}

	/**
	 * Returns the Hyper-V Info SOAP request
	 * 
	 * @return Hyper-V Info SOAP request
	 */
	public InputStream constructHyperVInfoRequest() {
		trace.entry("constructHyperVInfoRequest");
		// The caller owns the returned stream and must close it.
		InputStream fis = ResourceManager.getResourceStream(ResourceManager.VMManagerResource.HYPERV_IDENTIFY);
		trace.exit("constructHyperVInfoRequest");
		return fis;
	}

	/**
	 * Constructs the WQL query related to the specified {@link ObjectType}
	 * and the {@link Properties} of one of the values stored inside the {@link ObjectType}
	 * 
	 * @param  type ObjectType to be used in the construction of the WQL query.
	 * @param  filter Properties of one of the values stored inside the {@link ObjectType}
	 * 
	 * @return WQL query related to the specified {@link ObjectType}
	 */
	private String constructWQLQuery(ObjectType type, Properties filter) {
		trace.entry("constructWQLQuery");
		// The attribute set must hold at least one entry, otherwise deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException. Column order follows the set's iteration order, e.g.
		// {Name, VmID} gives "SELECT Name,VmID FROM <class>".
		Set<String> attributes = type.getClassAttributes();
		StringBuffer select = new StringBuffer();
		for (String attribute : attributes) {
			select.append(attribute);
			select.append(",");
		}

		// delete the last comma
		select.deleteCharAt(select.length() - 1);
		// build WQL query
		String query = "SELECT " + select.toString() + " FROM " + type.getClassName();
		if (filter != null) {
			StringBuffer wql = new StringBuffer();
			wql.append(" WHERE ");
			for (Iterator<Object> iter = filter.keySet().iterator(); iter.hasNext();) {
				String key = iter.next().toString();
				// Quotes are written as the XML entity &apos; because the query is placed inside
				// an XML template, e.g. Name=vm1 becomes "Name=&apos;vm1&apos;". Values are
				// inserted as they are, and clauses follow Properties key order.
				wql.append(key).append("=&apos;").append(filter.getProperty(key)).append("&apos;");
				if (iter.hasNext()) {
					wql.append(" AND ");
				}
			}
			query += wql.toString();
		}
		trace.exit("constructWQLQuery");
		return query;
	}

	/**
	 * Only requests built after this call use the new URL.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
