/*
 * Stand-in for the console toolkit that the console screens are built on: the capabilities a data bean reports (the console reports none).
 */
package com.ibm.ui.framework;

public interface Capabilities {
}
