/*
 * Checks that a VM Manager can be reached with the given credentials, then runs the IP uniqueness
 * check before the manager is saved. doAction turns the host name into a URL by type, checks its
 * syntax and builds a connector from ConnectorFactory. It connects, retrieves info and
 * disconnects, then runs CheckUniquenessOfManagersIPAction in single-check mode with vmManagerId
 * left out. Connector errors become SlmExceptions with the same code and params, except that
 * CODVM0002E is rewritten. A malformed URL gives CODIF8197E, as in SaveVMManagerAction.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.NetworkUtility;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.ConnectorFactory;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

/** Tests VM Manager connection. */

public class TestVMManagerConnectionAction extends AbstractAction {
  
  static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
      + "All rights reserved.";  //$NON-NLS-1$

  /** VM Manager host name. */
  private String hostName;
  
  /** VM Manager user name. */
  private String userName;

  /** VM Manager password. */
  private String password;
  
  /** Type of VM Manager. */
  private int type;

  /** ID of edited VM Manager. Not used when creating of VM Manager. */
  private long vmManagerId;
  
  /** Passed to the connector as the "ignoreCert" parameter. */
  private boolean ignoreCertificate = true;

  
  /** Constructor. */
  public TestVMManagerConnectionAction(final String hostName,
      final String userName, final String password, final int type,
      final long vmManagerId) {
    // Values from the constructor are used as they stand; the host name is only normalized inside
    // doAction.
    this.hostName = hostName;
    this.userName = userName;
    this.password = password;
    this.type = type;
    this.vmManagerId = vmManagerId;
  }


  /** Tests VM Manager connection and checks the uniqueness of its IP address. 
   * {@inheritDoc}
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  protected void doAction() throws SlmException {
    trace.entry("doAction"); //$NON-NLS-1$

    // parseInt throws NumberFormatException when the timeout property is missing or not numeric,
    // before any connection attempt and outside the SlmException mapping below.
    int timeout = Integer.parseInt(SlmSystem.getInstance().getProperty(
        "vmManagerConnectionTimeout"));
    ConnectorFactory.ConnectorType connectorType = ConnectorFactory.ConnectorType.findByNum(type);
    // Declared outside the try so the outer catch can put the URL into the CODVM0005E params; it
    // is still null if transform itself failed.
    String url = null;
    Connector connector;
    try {
      // The same converter as SaveVMManagerAction, so the tested URL matches the one that would be
      // stored.
      url = new VmManagerUrlConverter().transform(hostName, VMManagerBO.VMManagerType.findByNum(type));
      // Built only to check syntax; a failure skips the connection attempt and goes to the
      // MalformedURLException handler.
      new URL(url);
      // A fresh HTTP authentication cache keeps this test from reusing credentials cached by an
      // earlier connection.
      AuthCacheValue.setAuthCache(new AuthCacheImpl());
      Map<String, Object> connectorParams = new HashMap<String, Object>();
      connectorParams.put("hostname", url);
      connectorParams.put("login", userName);
      connectorParams.put("password", password);
      connectorParams.put("timeout", timeout);
      // Credential sharing is always off for the test, and ignoreCertificate is true with nothing
      // in this class changing it.
      connectorParams.put("shareCred", false);
      connectorParams.put("ignoreCert", ignoreCertificate);
      connector = ConnectorFactory.createConnector(connectorType, connectorParams);
      // The URL, credentials and timeout are passed again to connect even though the params map
      // already carries them.
      connector.connect(url, userName, password, timeout); 
      try {
        // If connect fails with CODVM0002E, that reaches the outer catch and becomes CODVM0005E
        // with the URL. A CODVM0002E from here, after connecting, becomes CODVM0004E instead, and
        // the outer catch passes it on under that code.
        connector.retrieveInfo();
        connector.disconnect();
      } catch (VmManagerException ex) {
        // no info retrieved nor disconnected
        if (ex.getErrorCode().equals("CODVM0002E")) {
          throw new VmManagerException("CODVM0004E");
        } else {
          throw ex;
        }
      }
      // Uniqueness is checked only after a successful connection; a collision with another live
      // manager of the same type fails the test.
      CheckUniquenessOfManagersIPAction action = new CheckUniquenessOfManagersIPAction();
      action.setNetworkUtility(new NetworkUtility());
      // Passing the normalized URL puts the check into single-host mode and compares the same form
      // that would be saved.
      action.setHostName(url);
      action.setType(type);
      // Passing the edited manager's id keeps it from colliding with its own stored record.
      action.setVmManagerId(vmManagerId);
      action.executeNoTransaction();
    } catch (VmManagerException ex) {
      trace.jerror("doAction", ex); //$NON-NLS-1$
      // Only connection-level CODVM0002E reaches here unchanged, and it is reported as CODVM0005E
      // naming the URL; any other code keeps its code and params.
      if (ex.getErrorCode().equals("CODVM0002E")) {
        throw new SlmException("CODVM0005E", new Object[] {url});
      } else {
        throw new SlmException(ex.getErrorCode(), ex.getParams());
      }
    } catch (MalformedURLException ex) {
      // A malformed URL gives the same code as SaveVMManagerAction and the uniqueness check.
      trace.jerror("doAction", ex); //$NON-NLS-1$
      throw new SlmException("CODIF8197E"); //$NON-NLS-1$
    }
    trace.exit("doAction"); //$NON-NLS-1$
  }


  /** Getter for {@link #hostName}. */
  public String getHostName() {
    return hostName;
  }

  /** Setter for {@link #hostName}. */
  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  /** Getter for {@link #password}. */
  public String getPassword() {
    return password;
  }

  /** Setter for {@link #password}. */
  public void setPassword(String password) {
    this.password = password;
  }

  /** Getter for {@link #userName}. */
  public String getUserName() {
    return userName;
  }

  /** Setter for {@link #userName}. */
  public void setUserName(final String userName) {
    this.userName = userName;
  }

  /** Getter for {@link #type}. */
  public int getType() {
    return type;
  }
  
  /** Setter for {@link #type}. */
  public void setType(final int type) {
    this.type = type;
  }
  
  /**
   * Sets the id that the uniqueness check leaves out when comparing IPs.
   */
  public void setVmManagerId(final long vmManagerId) {
    this.vmManagerId = vmManagerId;
  }
}
