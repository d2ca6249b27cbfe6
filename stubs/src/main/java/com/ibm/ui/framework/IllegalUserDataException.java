/*
 * Stand-in for the console toolkit that the console screens are built on: data entered by the user that a bean or formatter refuses; it names the failing element.
 */
package com.ibm.ui.framework;

public class IllegalUserDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private String failingElement;

    public IllegalUserDataException() {
    }

    public IllegalUserDataException(String message) {
        super(message);
    }

    public String getFailingElement() {
        return failingElement;
    }

    public void setFailingElement(String failingElement) {
        this.failingElement = failingElement;
    }
}
