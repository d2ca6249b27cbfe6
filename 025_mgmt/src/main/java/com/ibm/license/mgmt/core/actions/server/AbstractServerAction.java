package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.core.actions.AbstractAction;

/**
 * Base of the actions that read or change the server's own configuration and logging.
 */
public abstract class AbstractServerAction extends AbstractAction {
}
