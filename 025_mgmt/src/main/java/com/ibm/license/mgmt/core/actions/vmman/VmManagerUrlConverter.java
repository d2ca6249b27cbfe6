package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Vm manager url validator and generator. If a full url is registered, it is validated and returned as it is.
 * Otherwise the prefix and suffix are added to it, according to the VM manager type.
 * 
 */
public class VmManagerUrlConverter {
    
    /** Tracer. */
    private TraceHandler.TraceFeeder trace  = new TraceHandler.TraceFeeder(this.getClass());
    
    /** The regular expression. */
    private static final String regex = "https?://.+";
    
    /**
     * Method ensures that given url has proper prefix and suffix, if a full url is given, validates it.
     * @param url
     * @param type
     * @return
     * @throws SlmException
     */
    public String transform(String url, VMManagerBO.VMManagerType type) throws SlmException {

        String res = null;

        // if url matches regular expression
        if (url.matches(regex)) {
            // try create new URL object
            try {
                // The URL object is built only to validate the string and is then discarded; a
                // full URL is returned unchanged, without trimming.
                new URL(url);
            }
            // handle thrown exceptions
            catch (MalformedURLException e) {
                trace.jlog("transform", String.format("Incorrect URL passed."));
                throw new SlmException("CODIF8197E");
            }
            // return url itself, because it is correct
            res = url;
        }
        // create whole url
        else {
            switch (type) {
            case VMWARE_V_SPHERE:
                res = new StringBuilder().append("https://").append(url.trim()).append("/sdk").toString();
                break;
            case WCA:
                res = new StringBuilder().append("https://").append(url.trim()).append("/resources/topology").toString();
                break;
            case MICROSOFT_HYPER_V:
                res = new StringBuilder().append("https://").append(url.trim()).append("/wsman").toString();
                break;
            // Other manager types leave res null, so callers receive null rather than an
            // exception.
            default:
                break;
            }
        }

        return res;
    }
}
