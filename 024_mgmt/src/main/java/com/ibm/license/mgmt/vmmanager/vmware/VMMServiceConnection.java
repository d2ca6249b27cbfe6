/*
 * Connects to a VIM web service without waiting on it forever. A worker thread fetches the service
 * content while the caller polls it, and the caller abandons the attempt if the fetch stalls.
 * connect first ends any earlier session and builds the locator and port. It then waits for
 * ConnectThread to fill the inherited _sic, logs in through its session manager and marks the
 * connection as connected.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.vmware.apputils.vim.ServiceConnection;
import com.vmware.vim.VimPortType;
import com.vmware.vim.VimServiceLocator;

import java.net.URL;

import org.apache.axis.client.Stub;

/**
 * The 'fork' of ServiceConnection object for purpose of implementing timeout for connection.
 */
public class VMMServiceConnection extends ServiceConnection {
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
    
    public VMMServiceConnection(String svcRefVal) {
        super(svcRefVal);
    }

    public VimServiceLocator getLocator() {
        return _locator;
    }
    
    /**
     * Create a ServiceConnection
     *
     * @param inst
     *            The instance to create.
     *
     * @return A ServiceConnection for the given instance.
     */
    public static VMMServiceConnection createMyServiceConnection(String inst) {
        return new VMMServiceConnection(inst);
    }

    /**
     * Connect to a service.
     *
     * @param urlStr
     *            The URL to connect to.
     * @param username
     *            A valid username.
     * @param password
     *            A valid password.
     * @param ignoreCerts
     *            Whether or not to require valid SSL certificates.
     * @param timeout
     *            The connection timeout in milliseconds.
     * @throws Exception
     */
    public void connect(String urlStr, String username, String password, boolean ignoreCerts, int timeout) throws Exception {

        // Reconnecting with the same object ends the previous session first.
        if (_service != null) {
            disconnect();
        }

        if (ignoreCerts) {
            ignoreCert();
        }

        _locator = new VimServiceLocator();
        // Keeps the session cookie, so the login in phase 2 carries over to later calls on this
        // port.
        _locator.setMaintainSession(true);

        _service = _locator.getVimPort(new URL(urlStr));
        
        // set transport timeout
        ((Stub)_service).setTimeout(timeout);
        
        // Phase 1: Retrieve service content
        ConnectThread con = new ConnectThread();
        con.setService(_service);
        Thread t = new Thread(con);
        t.start();
        // Starting at -timeout makes the loop wait about twice the timeout. With a timeout of 5000
        // it sleeps 11 times, about 11 seconds, unless the worker reports a result sooner.
        int elapsedTime = -timeout;
        while ((con.getStatus() == 0 ) && (timeout >= elapsedTime)) {
            elapsedTime += 1000;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {}
        }
 
        // A status still at 0 means no result arrived in time. The worker is interrupted and, if
        // it is still alive, stopped, and the caller gets CODVM0006E.
        if (con.getStatus() == 0) {
            trace.jlog("connect", "Connection thread is still hanging after " + (2 * timeout)/1000
                    + " seconds for VM Manager: " + urlStr + ". Stoping the connection thread and returning the error.");
            t.interrupt();
            if (t.isAlive()) {
                t.stop();
                t = null;
                con = null;
            }
            throw new VmManagerException("CODVM0006E");
        }

        // Status 2 rethrows the exception caught on the worker thread, so the caller sees the
        // original failure.
        if (con.getStatus() == 2) {
            trace.jlog("connect", "Some error occured during connecting to VM Manager: " + urlStr);
            throw con.getException();
        }

        // Phase 2: Login if required
        if (_sic.getSessionManager() != null) {
            _service.login(_sic.getSessionManager(), username, password, null);
        }

        // Set only after both phases finish; any exception above leaves the state unchanged.
        _svcState = ConnectionState_Connected;
    }
    
    private class ConnectThread implements Runnable {
        
        VimPortType service;
        /**
         * Written by run and polled by connect. It changes once, from 0 to either 1 or 2.
         */
        int status = 0; // 0 - in progress; 1 - success, 2 - fail
        Exception e = null;
        
        public void setService(VimPortType service) {
            this.service = service;
        }

        public Exception getException() {
            return e;
        }

        public int getStatus() {
            return status;
        }
        
        @Override
        public void run() {
            try {
                // Fills the outer object's _sic, which connect reads only after the status becomes
                // 1.
                _sic = service.retrieveServiceContent(_svcRef);
            } catch (Exception e) {
                trace.error(e);
                this.e = e;
                status = 2;
                return;
            }
            status = 1;
        }
        
    }
    
}
