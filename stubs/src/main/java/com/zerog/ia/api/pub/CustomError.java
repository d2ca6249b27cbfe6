// Stand-in for the installer's error and log service (the installer is not served): collects the
// appended text and writes it to standard output on log().
package com.zerog.ia.api.pub;

public class CustomError {
    private final StringBuffer text = new StringBuffer();

    public void appendMessage(String message) {
        text.append(message).append('\n');
    }

    public void appendError(String message, int errorType) {
        text.append("ERROR ").append(errorType).append(": ").append(message).append('\n');
    }

    public void setLogDescription(String description) {
        text.append("Description: ").append(description).append('\n');
    }

    public void setRemedialText(String remedialText) {
        text.append("Remedy: ").append(remedialText).append('\n');
    }

    public void log() {
        System.out.print(text);
        text.setLength(0);
    }
}
