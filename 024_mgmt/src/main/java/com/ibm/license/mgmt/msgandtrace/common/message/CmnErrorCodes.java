package com.ibm.license.mgmt.msgandtrace.common.message;

/**
 * Codes ending in E are typed as errors by CmnMessageImpl, which reads the type from the last
 * character of the id. A code ending in another letter would change its type.
 */
public interface CmnErrorCodes {

  /** Software revision identifier */
  public static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

  /**
   * @field CODIF1100E
   * Invalid user credentials provided.
   **/
  public static final String ACCESS_USER_AUTHENTICATION_FAILED = "CODIF1100E";


  /**
   * @field CODIF1101E
   * Unauthorized access to <code1>.
   **/
  public static final String UNAUTHORIZED_ACCESS = "CODIF1101E";


  /**
   * @field CODWI7890E
   * Class Instantiation error.
   **/
  public static final String RUNTIME_CLASS_INSTANCIATION_ERROR = "CODWI7890E";


  /**
   * @field CODWI7902E
   * HTTPRequest error.
   * The request cannot be accepted by the server. The server has failed
   * to interpret your request and returns a 400 (Bad Request) HTTP code
   * error. <BR>
   * Either an unexpected parameter has been found or a mandatory parameter
   * is missing.
   **/
  public static final String HTTP_REQUEST_PARAMETERS_ERROR = "CODWI7902E";


  /**
   * @field CODIF6003E
   * Bundle error.
   **/
  public static final String BUNDLE_ERROR = "CODIF6003E";


  /**
   * @field CODWI7915E
   **/
  public static final String MISSING_MODEL_OBJECT = "CODWI7915E";


  /**
   * @field CODWI7920E
   * HTTPRequest error.
   * The request cannot be accepted by the server.
   * The server has failed to interpret your request and
   * returns a 400 (Bad Request) HTTP code error. <BR>
   * Either an unexpected header format has been found or a mandatory header is missing.
   **/
  public static final String HTTP_REQUEST_HEADER_UNEXPECTED_FORMAT = "CODWI7920E";

  /**
   * @field CODWI7932E
   * XML Parse error.
   **/
  public static final String XML_PARSE_ERROR = "CODWI7932E";


  /**
   * The codes below carry no description here. Each one still ends in E, so each is typed as an
   * error.
   */
  public static final String CLASS_NOT_FOUND_ERROR = "CODIF1503E";

  /**
   * Same value as CmnException.DEFAULT_ERROR_CODE, which getErrorCode returns when no id is held.
   * Change both together or they will differ.
   */
  public static final String CRITICAL_ERROR = "CODIF0666E";

  public static final String FILE_NOT_FOUND_ERROR = "CODIF1500E";

  public static final String IO_ERROR = "CODIF1501E";

  public static final String NULL_POINTER_ERROR = "CODIF1502E";

  public static final String DIRECTORY_NOT_FOUND_ERROR = "CODIF1506E";

  public static final String EMPTY_DIRECTORY_ERROR = "CODIF1508E";

  public static final String MALFORMED_URL_ERROR = "CODIF1509E";

  public static final String BAD_LOCALE_ERROR = "CODIF1511E";

  public static final String EMAIL_NOT_SENT = "CODIF5070E";

  public static final String UNSUPPORTED_OPERATION = "CODIF0667E";

  public static final String NOT_HSID = "CODIF0668E";
}
