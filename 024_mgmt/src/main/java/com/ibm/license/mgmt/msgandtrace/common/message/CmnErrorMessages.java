/*
 * Empty interface that declares no constants or methods for implementers.
 */
package com.ibm.license.mgmt.msgandtrace.common.message;

public interface CmnErrorMessages {

}
