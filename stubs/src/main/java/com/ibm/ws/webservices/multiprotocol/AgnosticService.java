/*
 * Stand-in for the SOAP engine's service base class of generated locators: an Axis service (its
 * handler registry holds the JAX-RPC handlers of each port) that builds the generated stub class,
 * named by the locator, on an endpoint address.
 */
package com.ibm.ws.webservices.multiprotocol;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.rmi.Remote;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;

public class AgnosticService extends org.apache.axis.client.Service {

    private static final long serialVersionUID = 1L;

    protected ServiceContext context;

    public AgnosticService(QName serviceName) {
        super(serviceName);
        this.context = new ServiceContext();
    }

    public AgnosticService(ServiceContext context) {
        super();
        this.context = context;
    }

    /**
     * Creates the stub class named for the port, through its (URL, Service) constructor, on the
     * address given; the stub makes its calls through this service.
     */
    protected Remote getStub(String portName, String bindingNamespace, Class serviceEndpointInterface,
            String stubClassName, String address) throws ServiceException {
        try {
            ClassLoader loader = serviceEndpointInterface.getClassLoader();
            Class<?> stubClass = Class.forName(stubClassName, true, loader);
            Constructor<?> constructor = stubClass.getConstructor(URL.class, javax.xml.rpc.Service.class);
            return (Remote) constructor.newInstance(new URL(address), this);
        } catch (Exception e) {
            throw new ServiceException("No stub " + stubClassName + " for the port " + portName + ": " + e, e);
        }
    }

    /** A call of the operation given on the port given. */
    protected Call createCall(QName portName, String operationName, String inputName) throws ServiceException {
        org.apache.axis.client.Call call = (org.apache.axis.client.Call) createCall();
        call.setPortName(portName);
        call.setOperationName(new QName(getServiceName() == null ? "" : getServiceName().getNamespaceURI(),
                operationName));
        return call;
    }
}
