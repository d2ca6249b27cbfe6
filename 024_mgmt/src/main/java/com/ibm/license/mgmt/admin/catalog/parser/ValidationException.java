/*
 * Wraps a schema validation failure, keeping the underlying exception alongside the message.
 */
package com.ibm.license.mgmt.admin.catalog.parser;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;

/**
 * Thrown when a catalog file does not validate against its schema.
 */
public class ValidationException extends ApplicationException
{
  public ValidationException(String msg, Exception ex)
  {
    super(msg, ex);
  }
}
