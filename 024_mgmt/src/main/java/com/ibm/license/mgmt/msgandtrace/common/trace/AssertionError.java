package com.ibm.license.mgmt.msgandtrace.common.trace;

/**
 * AssertionError is raised in case of false assertion.
 **/
class AssertionError
    extends Error
    implements TraceConstants {

  /**
   * Kept apart from Throwable's message so toString can add its own prefix.
   */
  private String message;

  /**
   * Construct new assertion error.
   * @param message String to be displayed with the stack
   **/
  public AssertionError(String message) {
    // This class is package-private and shares its simple name with java.lang.AssertionError.
    // Inside this package the unqualified name means this class.
    super(message);
    this.message = message;
  }

  /**
   * Encapsulate message in a string.
   * @return String message
   **/
  public String toString() {
    // For a message "x" this gives "Assertion failed when verifying condition: x".
    return new StringBuilder(ASSERTION_NOT_VALID).append(": ").append(message).toString();
  }
}
