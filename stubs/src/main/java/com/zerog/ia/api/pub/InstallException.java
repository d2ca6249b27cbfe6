// Stand-in for the installer's InstallException (the installer is not served).
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

    public InstallException() {
    }

    public InstallException(String message) {
        super(message);
    }
}
