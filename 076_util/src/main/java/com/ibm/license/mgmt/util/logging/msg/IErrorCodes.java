package com.ibm.license.mgmt.util.logging.msg;

/**
 * Marks the classes that report errors through message codes; the codes themselves (e.g.
 * CODDB3013E) are the keys of the error message bundle.
 */
public interface IErrorCodes {
}
