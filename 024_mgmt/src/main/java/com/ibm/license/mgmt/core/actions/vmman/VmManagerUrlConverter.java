package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.net.MalformedURLException;
import java.net.URL;

public class VmManagerUrlConverter {
	
	private static final String regex = "https?://.+";
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
	
	public String transform(String url, VMManagerBO.VMManagerType managerType) throws SlmException {
		if (url.matches(regex)) {
			try {
				new URL(url);
			} catch (MalformedURLException ex) {
				trace.jlog("transform", String.format("Incorrect URL passed."));
				throw new SlmException("CODIF8197E");
			}
			return url;
		}
		String resultUrl = null;
		switch (managerType) {
			case VMWARE_V_SPHERE :
				resultUrl = "https://" + url.trim() + "/sdk";
				break;
			case WCA :
				resultUrl = "https://" + url.trim() + "/resources/topology";
				break;
			case MICROSOFT_HYPER_V :
				resultUrl = "https://" + url.trim() + "/wsman";
				break;
		}
		// Stays null for any manager type without a case above.
		return resultUrl;
	}
}
