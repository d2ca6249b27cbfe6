/*
 * Stand-in for the vendor JDK's CMS key store provider: key store types "CMS" and "IBMCMSKS",
 * kept in PKCS#12 form by the JDK's PKCS#12 key store.
 */
package com.ibm.security.cmskeystore;

import java.security.Provider;
import java.security.Security;

public final class CMSProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public CMSProvider() {
        super("com.ibm.security.cmskeystore.CMSProvider", 1.0, "Stand-in keeping CMS key stores as PKCS#12");
        Provider sun = Security.getProvider("SUN");
        Provider.Service s = sun == null ? null : sun.getService("KeyStore", "PKCS12");
        // Without SUN's PKCS12 service, no type is registered, unlike the real provider.
        if (s != null) {
            putService(new Provider.Service(this, "KeyStore", "CMS", s.getClassName(), null, null));
            putService(new Provider.Service(this, "KeyStore", "IBMCMSKS", s.getClassName(), null, null));
        }
    }
}
