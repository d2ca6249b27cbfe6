/*
 * Checks a virtualization manager URL and completes it when needed. A URL already in the full form
 * for its manager type is only checked by parsing. Otherwise a scheme and a path chosen per type
 * are added, and for KVM_RHEV_M a default port is also added.
 */
package com.ibm.license.mgmt.vmmanager;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class to verify given vm manager url and complete it if needed
 */
public class VmManagerUrlConverter {

  /**
   * Requires a scheme, a host and a non-empty path; kvmRegex also requires an explicit port of one
   * to five digits.
   */
  private static final String regex = "https?://.+/.+";
  private static final String kvmRegex = "https?://.+:[0-9]{1,5}/.+";
  private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

  public String transform(String url, VMManagerConstants.VMManagerType type) throws SlmException {
    String urlRegex = regex;
    if (type == VMManagerConstants.VMManagerType.KVM_RHEV_M) {
      urlRegex = kvmRegex;
    }

    if (url.matches(urlRegex)) {
      try {
        // Catches strings the regex accepts but java.net.URL cannot parse, and reports them as
        // CODIF8197E.
        new URL(url);
      } catch (MalformedURLException e) {
    	trace.jlog("transform", String.format("Incorrect URL passed."));
        throw new SlmException("CODIF8197E");
      }
      return url;
    }

    String result = null;
    switch (type) {
      case VMWARE_V_SPHERE:
        result = autocompleteUrl(url.trim(), "sdk");
        break;
      case WCA:
        result = autocompleteUrl(url.trim(), "resources/topology");
        break;
      case MICROSOFT_HYPER_V:
        result = autocompleteUrl(url.trim(), "wsman");
        break;
      case KVM_RHEV_M:
        result = autocompleteUrl(url.trim(), "api");
        // add the default port when none is given
        if (!result.matches("https?://.+:[0-9]{1,5}/.*")) {
          if (result.matches("https://.+/.*")) {
            int pos = result.indexOf("/", "https://".length());
            result = result.substring(0, pos) + ":8443" + result.substring(pos);
          } else if (result.matches("http://.+/.*")) {
            int pos = result.indexOf("/", "http://".length());
            result = result.substring(0, pos) + ":8080" + result.substring(pos);
          }
        }
        break;
      default:
        // Types outside the four cases leave the result null.
        break;
    }

    return result;
  }

  private String autocompleteUrl(String url, String base) {
    if (!url.matches("https?://.+")) {
      url = "https://" + url;
    }
    if (!url.matches("https?://.+/.+")) {
      if (!url.endsWith("/")) {
        url = url + "/";
      }
      url = url + base;
    }
    return url;
  }

}
