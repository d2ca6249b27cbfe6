/*
 * Stand-in for the VMware VI SDK sample utilities (not served by any registry): a connection to
 * the service instance of a VM manager, which subclasses open with the locator and the port and
 * close here by logging out.
 */
package com.vmware.apputils.vim;

import com.vmware.vim.ManagedObjectReference;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.VimPortType;
import com.vmware.vim.VimServiceLocator;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ServiceConnection {

    public static final int ConnectionState_Connected = 0;

    public static final int ConnectionState_Disconnected = 1;

    protected VimServiceLocator _locator;

    protected VimPortType _service;

    protected ServiceContent _sic;

    protected ManagedObjectReference _svcRef;

    protected int _svcState = ConnectionState_Disconnected;

    public ServiceConnection(String svcRefVal) {
        _svcRef = new ManagedObjectReference("ServiceInstance", svcRefVal);
    }

    public VimPortType getService() {
        return _service;
    }

    public ServiceContent getServiceContent() {
        return _sic;
    }

    public boolean isConnected() {
        return _svcState == ConnectionState_Connected;
    }

    /**
     * Logs out of a connected session and forgets the port.
     */
    public void disconnect() throws Exception {
        try {
            if (isConnected() && _sic != null && _sic.getSessionManager() != null) {
                _service.logout(_sic.getSessionManager());
            }
        } finally {
            _service = null;
            _sic = null;
            _svcState = ConnectionState_Disconnected;
        }
    }

    /**
     * Accepts any server certificate and host name on HTTPS connections.
     */
    protected void ignoreCert() throws NoSuchAlgorithmException, KeyManagementException {
        TrustManager[] trustAll = { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustAll, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
