/*
 * Connects to the virtualization manager's REST API with the Apache Wink client, using basic
 * authentication. It reads the API entry point document and exposes product information and the
 * virtualization hierarchy. connect must run first: it creates the REST client and stores the
 * parsed entry point. retrieveInfo reads that entry point, and retrieveHierarchy refuses to run
 * while the client is null. Each retrieveHierarchy call builds a new Root through a fresh
 * HierarchyBuilder, filled by a DataCollector that also receives this connector.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.beans.API;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.model.RhevmInfo;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.net.FakeManagerTrustAllCerts;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.ws.rs.core.MediaType;

import org.apache.wink.client.ClientAuthenticationException;
import org.apache.wink.client.ClientConfig;
import org.apache.wink.client.ClientResponse;
import org.apache.wink.client.ClientRuntimeException;
import org.apache.wink.client.ClientWebException;
import org.apache.wink.client.Resource;
import org.apache.wink.client.RestClient;
import org.apache.wink.client.handlers.ClientHandler;

public class RhevmConnector implements Connector
{

    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private TraceHandler.TraceFeeder trace;

    
    /**
     * Stays null until connect has built it; retrieveHierarchy uses null here as the sign that
     * connect was never called.
     */
    private RestClient winkRestClient;
    
    /**
     * Entry point document parsed from the response to the first GET in connect; it is still null
     * if connect failed before parsing.
     */
    private API apiEntryPoint;
    
    private String apiEntryPointUrl;

    
    public RhevmConnector()
    {
        this.trace      = new TraceHandler.TraceFeeder(getClass());
        this.winkRestClient = null;
        this.apiEntryPoint = null;
        this.apiEntryPointUrl = null;        
    }
    
    public RestClient getWinkRestClient()
    {
        return this.winkRestClient;
    }
    
    public String getApiEntryPointUrl()
    {
        return this.apiEntryPointUrl;
    }

    /**
     * Validates the URL, configures basic authentication and a connect timeout, and sends one GET
     * that accepts XML. A 200 response is parsed into the API entry point. Failures become
     * VmManagerException with a message code chosen by failure type.
     */
    public void connect( String url, String login, String password, int timeoutValue ) throws VmManagerException
    {
        trace.entry("connect");
        
        try
        {
            BasicAuthSecurityNoOpHandler secHandler = new BasicAuthSecurityNoOpHandler();
           
            URL urlAddress = new URL(url);
            // Stored before any request is sent, so it is set even when the connection later
            // fails.
            this.apiEntryPointUrl = urlAddress.toString();
            
            if (! url.toLowerCase().startsWith("https"))
            {
                // The case-insensitive prefix test lets credentials be sent over a URL that does
                // not start with https.
                secHandler.setSSLRequired(false); // allow non-https
            }

            FakeManagerTrustAllCerts.setIgnoreCertificates("SSL", false);
                     
            secHandler.setUserName(login);
            secHandler.setPassword(password);
          
            ClientConfig clientConfig = new ClientConfig();
            clientConfig.handlers(new ClientHandler[] { secHandler });
            clientConfig.setBypassHostnameVerification(false);
            clientConfig.connectTimeout(timeoutValue);
            
            this.winkRestClient = new RestClient(clientConfig);
          
            Resource resource =  winkRestClient.resource(url);
          
            trace.jlog("connect", "Trying to connect to RHEV-M at " + url);
            // silence stderr output of the REST call
            PrintStream err = System.err;
            // System.setErr is process-wide, so stderr output from every thread is discarded while
            // the GET runs. The finally block restores the saved stream even when the request
            // throws.
            System.setErr(new PrintStream(new OutputStream()
                {public void write(int b) {}}));
            ClientResponse response;
            try
            {
                response = resource.accept(
                    new String[] { MediaType.APPLICATION_XML }).get();
            }
            finally
            {
                System.setErr(err);
            }
            int statusCode = response.getStatusCode();
            if (statusCode != 200)
            {
                // Integer division groups status codes by class: 302 / 100 = 3 is reported as a
                // redirect, while 404 / 100 = 4 falls through to the generic error.
                if (statusCode/100 == 3) // redirection
                {
                    trace.jlog("connect", String.format(
                        "The following response code was returned while connecting to VM Manager %s: responseCode = %s. Redirection not supported.",
                        url, statusCode));
                    throw new VmManagerException("CODVM0002E", new Object[]{url});
                }
                trace.jlog("connect", String.format(
                    "The following response code was returned while connecting to VM Manager %s: HTTP responseCode = %s", 
                    url, statusCode));
                trace.jlog("connect", String.format(
                    "The following response was returned by server: %s", 
                    response.getEntity(String.class)));
                throw new VmManagerException("CODVM0000E", new Object[]{url});
            }
            // Unmarshals the body into the API bean; content that cannot be converted to that type
            // surfaces as the ClassCastException handled below.
            this.apiEntryPoint = response.getEntity(API.class);
        }
        catch (ClassCastException e)
        {
            trace.jlog("connect", "Wrong XML content, cannot cast to an java object");
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        catch (ClientWebException e)
        {
            // The client raises this for error responses, so the status code and body are read
            // from the exception's response for the log.
            trace.jlog("connect", String.format(
                "The following response code was returned while connecting to VM Manager %s: HTTP responseCode = %s", 
                url, e.getResponse().getStatusCode()));
            trace.jlog("connect", String.format(
                "The following response was returned by server: %s", 
                e.getResponse().getEntity(String.class)));
            throw new VmManagerException("CODVM0002E", new Object[]{url});
        }
        catch (ClientAuthenticationException e)
        {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0003E", e);
        }
        catch (ClientRuntimeException e)
        {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        }
        catch (MalformedURLException e)
        {
            trace.jlog("connect", "Malformed url: " + url);
            trace.jerror("connect", e);
            // Reached when new URL rejects the string, before any network traffic happens.
            throw new VmManagerException("CODIF8197E", e);
        }
        catch (Exception e)
        {
            trace.jerror("connect", e);
            throw new VmManagerException("CODVM0002E", e);
        }

        trace.jlog("connect","Connection to RHEV-M successful.");

        trace.exit("connect");
    }
    

    public void disconnect() throws VmManagerException
    {
        // nothing to release
    }

    /**
     * Builds product information from the entry point stored by connect. If connect never
     * succeeded, the entry point is null, and the resulting exception is reported as CODVM0002E by
     * the generic catch.
     */
    public ManagerInfo retrieveInfo() throws VmManagerException
    {
        trace.entry("retrieveInfo");
        
        RhevmInfo rhevmInfo = new RhevmInfo();

        try
        {
            rhevmInfo.checkProductInfo(this.apiEntryPoint.getProductInfo());
        }
        catch (VmManagerException e)
        {
            // Rethrown unchanged so the generic catch below does not rewrap codes already chosen
            // by checkProductInfo.
            throw e;
        }
        catch (Exception e)
        {
            trace.jerror("connect", e);
            trace.jlog("connect", "Error getting RHEV-M product info.");
            throw new VmManagerException("CODVM0002E", e);
        }

        trace.exit("retrieveInfo");
        return rhevmInfo;
    }


    public Root retrieveHierarchy() throws VmManagerException
    {
        trace.entry("retrieveHierarchy");
        
        trace.jlog("retrieveHierarchy", "Starting a virtualization hierarchy data retrieval from RHEV-M at " + this.apiEntryPointUrl);
        
        // Guards against use before connect, because the collector needs the REST client created
        // there.
        if (this.winkRestClient == null )
        {
            String s = "Rest client was not properly initialized (call connect() first).";
            VmManagerException vme = new VmManagerException("CODVM0000E", new Object[]{s});
            trace.jlog("retrieveHierarchy", s);
            trace.jerror("retrieveHierarchy", vme);
            throw vme;
        }

        Root root = new Root();
            
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder(root);

        DataCollector dataCollector = new DataCollector(this, hierarchyBuilder);
        
        // Kept in this order because the builder matches clusters only against hosts, and hosts
        // only against guests, that were already grouped.
        dataCollector.retrieveVMsData();
        dataCollector.retrieveHostsData();
        dataCollector.retrieveClustersDataAndBuildHierarchy();

        
        trace.jlog("retrieveHierarchy", "Virtualization hierarchy successfully retrieved from RHEV-M at " + this.apiEntryPointUrl);
        
        trace.exit("retrieveHierarchy");
        return root;
    }


    
}
