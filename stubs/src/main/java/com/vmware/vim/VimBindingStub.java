/*
 * Stand-in for the VMware VI SDK (not served by any registry): the SOAP binding of the VI API
 * port. The VM manager's web services are not part of this build, so every call first reaches
 * for the manager's endpoint over HTTP (honouring the stub timeout) and then fails as a remote
 * error: with the connection error when the manager cannot be reached, or with a fault telling
 * that the VI API is not available when it answers.
 */
package com.vmware.vim;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

public class VimBindingStub extends Stub implements VimPortType {

    private final URL endpoint;

    public VimBindingStub(URL endpoint) {
        this.endpoint = endpoint;
    }

    public ServiceContent retrieveServiceContent(ManagedObjectReference serviceInstance) throws RemoteException {
        throw call("RetrieveServiceContent");
    }

    public void login(ManagedObjectReference sessionManager, String userName, String password, String locale)
            throws RemoteException {
        throw call("Login");
    }

    public void logout(ManagedObjectReference sessionManager) throws RemoteException {
        throw call("Logout");
    }

    public ObjectContent[] retrieveProperties(ManagedObjectReference propertyCollector, PropertyFilterSpec[] specSet)
            throws RemoteException {
        throw call("RetrieveProperties");
    }

    /**
     * Posts the operation to the endpoint and returns the fault to throw.
     */
    private AxisFault call(String operation) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) endpoint.openConnection();
            connection.setConnectTimeout(getTimeout());
            connection.setReadTimeout(getTimeout());
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "urn:vim25");
            OutputStream out = connection.getOutputStream();
            out.write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body><" + operation + " xmlns=\"urn:vim25\"/></soapenv:Body></soapenv:Envelope>")
                    .getBytes(Charset.forName("UTF-8")));
            out.close();
            int code = connection.getResponseCode();
            return new AxisFault("VI SDK stand-in: " + endpoint + " answered " + operation + " with HTTP " + code
                    + ", but the VI API is not available in this build");
        } catch (IOException e) {
            return AxisFault.makeFault(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
