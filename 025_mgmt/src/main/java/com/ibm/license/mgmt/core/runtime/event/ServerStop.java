/*
 * Event built with the inherited no-argument constructor, filled from the log resources under the
 * server category and marked for the log action.
 */
package com.ibm.license.mgmt.core.runtime.event;

/**
 * Runtime event written by the log writer as the last entry before it closes the log file.
 */
public class ServerStop extends Event {

    public ServerStop() {
        name = LogHandler.getResource("name.serverstop");
        category = LogHandler.getResource("category.server");
        message = LogHandler.getResource("message.serverstop");
        /* Action 0 is the log action */
        actions[0] = true;
    }
}
