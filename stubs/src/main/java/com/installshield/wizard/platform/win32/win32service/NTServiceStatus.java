// Stand-in for the setup wizard's Windows service status (the wizard is not served).
package com.installshield.wizard.platform.win32.win32service;

public class NTServiceStatus {
    private final int currentState;

    public NTServiceStatus(int currentState) {
        this.currentState = currentState;
    }

    /** The Windows service state, e.g. 1 stopped, 4 running. */
    public int getCurrentState() {
        return currentState;
    }
}
