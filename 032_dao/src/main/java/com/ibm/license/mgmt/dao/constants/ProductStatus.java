package com.ibm.license.mgmt.dao.constants;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This class is managed as an enumerated type. It is worth noticing, this is
 * <i>not</i> an Enum. The reason why a class is written instead is to have
 * a strong typed constants and simplify the management inside the code. For
 * example, this presents a better way to handle "IllegalArgumentException"
 * situation. This class has two components: a SHORT integer and a status name
 * String.<br>
 */
public class ProductStatus {

  /**
   * ProductStatus wraps a short id and its status name, created only through getStatus(short) or
   * the two shared constants.
   */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  /**
   * REPLACEABLE Identifier
   */
  public static final short REPLACEABLE_STATUS_ID = 1;
  /**
   * REPLACED Identifier
   */
  public static final short REPLACED_STATUS_ID = 2;

  /**
   * MOVED Identifier
   */
  public static final short MOVED_STATUS_ID = 3;

  /**
   * REPLACEABLE Name
   */
  public static final String REPLACEABLE_STATUS_NAME = "replaceable";
  /**
   * REPLACED Name
   */
  public static final String REPLACED_STATUS_NAME = "replaced";

  /**
   * REPLACEABLE Constant
   */
  public static final ProductStatus REPLACEABLE_PRODUCT_STATUS = new ProductStatus(
      REPLACEABLE_STATUS_ID);
  /**
   * REPLACED Constant
   */
  public static final ProductStatus REPLACED_PRODUCT_STATUS = new ProductStatus(
      REPLACED_STATUS_ID);

  /**
   * Product status identifier
   */
  private short id = 0;

  /**
   * Product status name
   */
  private String name = null;

  /**
   * This constructor is inserted in private area. In this way, constants must
   * be used instead of a generic object.
   *
   * @param id  product status identifier.
   * @exception IllegalArgumentException  if identifier is not valid.
   */
  private ProductStatus(
      short id)
    throws IllegalArgumentException {

    // The id is stored before it is checked, but an invalid id throws, so no instance is ever
    // returned with a null name.
    this.id = id;

    // Configuring product status name
    switch (id) {
      // Only REPLACEABLE_STATUS_ID and REPLACED_STATUS_ID are accepted. Any other short, including
      // 0, reaches the default branch and throws.
      case REPLACEABLE_STATUS_ID:
        name = REPLACEABLE_STATUS_NAME;
        break;
      case REPLACED_STATUS_ID:
        name = REPLACED_STATUS_NAME;
        break;
      default:
        throw new IllegalArgumentException(
            "Product status identifier "+id+" is not valid.");
    }
  }

  /**
   * @return product status identifier.
   */
  public final short getId() {
    return this.id;
  }
  /**
   * @return product status name.
   */
  public final String getName() {
    return this.name;
  }

  /**
   * Provides a static access to a product status from its identifier. A new
   * object is created on each call.
   *
   * @param id  product status identifier.
   * @return product status for the identifier.
   * @exception IllegalArgumentException  if identifier is not valid.
   */
  public static final ProductStatus getStatus(
      short id)
    throws IllegalArgumentException {

    // Each call returns a fresh instance, so the result is never == to REPLACEABLE_PRODUCT_STATUS
    // or REPLACED_PRODUCT_STATUS. Compare getId() values instead.
    return new ProductStatus(id);
  }

  /**
   * Provides a static access to constants. In this way, no object is ever
   * created.
   *
   * @param name  product status name.
   * @return constant for product status.
   * @exception IllegalArgumentException  if name is not valid.
   */
  public static final ProductStatus getStatus(
      String name)
    throws IllegalArgumentException {
    ProductStatus productStatus=null;
    // Matching is exact and case-sensitive, so "Replaced" throws. A null name throws
    // NullPointerException from equals, not IllegalArgumentException.
    if (name.equals(REPLACEABLE_STATUS_NAME)){
      productStatus=REPLACEABLE_PRODUCT_STATUS;
    } else if (name.equals(REPLACED_STATUS_NAME)) {
      productStatus=REPLACED_PRODUCT_STATUS;
    }
    else throw new IllegalArgumentException("Product status name is not valid.");
    return productStatus;
  }
}
