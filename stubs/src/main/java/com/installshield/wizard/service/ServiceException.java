// Stand-in for the setup wizard's ServiceException (the wizard is not served).
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
