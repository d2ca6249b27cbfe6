/*
 * Opens a session with a VMware web service endpoint and puts a time limit on the first
 * service-content fetch. connect builds a fresh locator and port, then hands the port to a
 * ConnectThread that stores the fetched content in the inherited _sic field. The calling thread
 * polls that thread's status. It logs in and marks the connection connected only after the fetch
 * succeeds; a hang or a failure ends in an exception.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.vmware.apputils.vim.ServiceConnection;
import com.vmware.vim.VimPortType;
import com.vmware.vim.VimServiceLocator;

import java.net.URL;

import org.apache.axis.client.Stub;

public class VMMServiceConnection extends ServiceConnection {
	
	/* ************************************************************** */
	/*   CONSTANTS                                                    */
	/* ************************************************************** */	
	static final String COPYRIGHT       = 
		   "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/* ************************************************************** */
	/*   MEMBERS                                                      */
	/* ************************************************************** */
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
    
	/* ************************************************************** */
	/*   INNER CLASS                                                      */
	/* ************************************************************** */
	private class ConnectThread implements Runnable {
		VimPortType type;
		/**
		 * Outcome of run: 0 while the fetch is pending, 1 after success, 2 after a failure whose
		 * exception is kept in e; connect polls this value from another thread.
		 */
		int status = 0;
		Exception e = null;

		public void setService(VimPortType type) {
			this.type = type;
		}

		public Exception getException() {
			return e;
		}

		public int getStatus() {
			return status;
		}

		public void run() {
			try {
				// Writes straight into the outer connection's service content, which connect later
				// reads for login.
				_sic = type.retrieveServiceContent(_svcRef);
			}catch (Exception e) {
				trace.error(e);
				this.e = e;
				status = 2;
				return;
			}
			status = 1;
		}
	};

	/* ************************************************************** */
	/*   CONSTRUCTORS & INITIALIZERS                                  */
	/* ************************************************************** */

	public VMMServiceConnection(String svcRefVal) {
		super(svcRefVal);
	}
	
	/* ********************************************************** */
	/*   CLASS METHODS                                            */
	/* ********************************************************** */
	/**
	 * Returns the Locator
	 */
	public VimServiceLocator getLocator() {
		return _locator;
	}

	/**
	 * Create an instance of the service connection.
	 */
	public static VMMServiceConnection createMyServiceConnection(String inst) {
		return new VMMServiceConnection(inst);
	}
	
   /**
    * create a connection to an http host
    * @param urlStr Url of server
    * @param username user name for login
    */
   public void connect(String urlStr, String username, String password, boolean ignoreCerts, int timeout)
      throws Exception {

      // Reusing the object drops any earlier session before a new locator and port replace it.
      if (_service != null) {
         disconnect();
      }

      if (ignoreCerts) {
         ignoreCert();
      }

      _locator = new VimServiceLocator();
      _locator.setMaintainSession(true);
      _service = _locator.getVimPort(new URL(urlStr));
      ((Stub) _service).setTimeout(timeout);
 
      //retrieve the service content in a separate thread so the wait can be bounded
      ConnectThread con = new ConnectThread();
      con.setService(_service);
      Thread t = new Thread(con);
      t.start();
      	
      //wait for the timeout
      int elapsedTime = -timeout;
      // Starting the counter at minus timeout lets the loop run for roughly twice the timeout, one
      // second per step. With timeout 5000 it checks at -5000, -4000 and so on up to 5000, which
      // is eleven sleeps, and the log below reports this as 10 seconds.
      while (con.getStatus() == 0 && timeout >= elapsedTime) {
		System.out.println();
		elapsedTime += 1000;
		try {
			Thread.sleep(1000);
		}catch (Exception e) {
			//nothing 
		}
      }
      
      //stop the thread if timeout is exceeded
      if (con.getStatus() == 0) {
			trace.jlog("connect", "Connection thread is still hanging after "
			      + ((2 * timeout) / 1000)
			      + " seconds for VM Manager: "
			      + urlStr
			      + ". Stoping the connection thread and returning the error.");
			// Interrupt comes first; a thread blocked in the remote call may not react to it, so a
			// thread that is still alive is forcibly stopped before the timeout error is raised.
			t.interrupt();
			if (t.isAlive()) {
				t.stop();
				t = null;
				con = null;
			}
			throw new VmManagerException("CODVM0006E");
	  }  
      
      //if we get exception while connecting we will rethrow the exception
      if (con.getStatus() == 2) {
		trace.jlog("connect", "Some error occured during connecting to VM Manager: " + urlStr);
		// Rethrows the original exception unchanged, so the caller can map its specific type.
		throw con.getException();
	  }      
           
      // now login if necessary
      if (_sic.getSessionManager() != null) {
         _service.login(_sic.getSessionManager(), username, password, null);
      }
      _svcState = ConnectionState_Connected;
   }
}
