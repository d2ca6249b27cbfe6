/*
 * Event built with the inherited no-argument constructor, filled from the log resources under the
 * server category and marked for the log action.
 */
package com.ibm.license.mgmt.core.runtime.event;

/**
 * Runtime event written by the log writer as the first entry when it starts.
 */
public class ServerStart extends Event {

    public ServerStart() {
        name = LogHandler.getResource("name.serverstart");
        category = LogHandler.getResource("category.server");
        message = LogHandler.getResource("message.serverstart");
        /* Action 0 is the log action */
        actions[0] = true;
    }
}
