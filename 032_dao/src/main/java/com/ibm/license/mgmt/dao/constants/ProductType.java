package com.ibm.license.mgmt.dao.constants;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This class is managed as an enumerated type. It is worth noticing, this is
 * <i>not</i> an Enum. The reason why a class is written instead is to have
 * a strong typed constants and simplify the management inside the code. For
 * example, this presents a better way to handle "IllegalArgumentException"
 * situation. This class has two components: a SHORT integer and a type name
 * String.<br>
 */
public class ProductType {

  /**
   * ProductType wraps a short id and its type name, created only through getType(short) or the two
   * shared constants.
   */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  /**
   * SIMPLE Identifier
   */
  public static final short SIMPLE_TYPE_ID = 1;
  /**
   * COMPLEX Identifier
   */
  public static final short COMPLEX_TYPE_ID = 2;
  /**
   * All Products type
   */
  public static final Short PRODUCT_TYPE_ALL = new Short((short)7);
  /**
   * SIMPLE Name
   */
  public static final String SIMPLE_TYPE_NAME = "simple";
  /**
   * COMPLEX Name
   */
  public static final String COMPLEX_TYPE_NAME = "complex";

  /**
   * SIMPLE Constant
   */
  public static final ProductType SIMPLE_PRODUCT_TYPE = new ProductType(
      SIMPLE_TYPE_ID);
  /**
   * COMPLEX Constant
   */
  public static final ProductType COMPLEX_PRODUCT_TYPE = new ProductType(
      COMPLEX_TYPE_ID);
  /**
   * Free Complex Identifier
   */
  public static final short PROD_CMP_TYPE_FREE = 10;

  /**
   * Charged Complex Identifier
   */
  public static final short PROD_CMP_TYPE_CHARGED = 11;

  /**
   * Managed Complex Identifier
   */
  public static final short PROD_CMP_TYPE_MANAGED = 20;
  /**
   * Product type identifier
   */
  private short id = 0;

  /**
   * Product type name
   */
  private String name = null;

  /**
   * This constructor is inserted in private area. In this way, constants must
   * be used instead of a generic object.
   *
   * @param id  product type identifier.
   * @exception IllegalArgumentException  if identifier is not valid.
   */
  private ProductType(
      short id)
    throws IllegalArgumentException {

    // The id is stored before it is checked, but an invalid id throws, so no instance is ever
    // returned with a null name.
    this.id = id;

    // Configuring product type name
    switch (id) {
      // Only SIMPLE_TYPE_ID and COMPLEX_TYPE_ID build an instance. PRODUCT_TYPE_ALL (7) and the
      // PROD_CMP_TYPE_* values (10, 11, 20) are separate codes, and passing them here throws.
      case SIMPLE_TYPE_ID:
        name = SIMPLE_TYPE_NAME;
        break;
      case COMPLEX_TYPE_ID:
        name = COMPLEX_TYPE_NAME;
        break;
      default:
        throw new IllegalArgumentException(
            "Product type identifier "+id+" is not valid.");
    }
  }

  /**
   * @return product type identifier.
   */
  public final short getId() {
    return this.id;
  }

  /**
   * @return product type name.
   */
  public final String getName() {
    return this.name;
  }

  /**
   * Provides a static access to a product type from its identifier. A new
   * object is created on each call.
   *
   * @param id  product type identifier.
   * @return product type for the identifier.
   * @exception IllegalArgumentException  if identifier is not valid.
   */
  public static final ProductType getType(
      short id)
    throws IllegalArgumentException {

    // Each call returns a fresh instance, so the result is never == to SIMPLE_PRODUCT_TYPE or
    // COMPLEX_PRODUCT_TYPE. Compare getId() values instead.
    return new ProductType(id);
  }

  /**
   * Provides a static access to constants. In this way, no object is ever
   * created.
   *
   * @param name  product type name.
   * @return constant for product type.
   * @exception IllegalArgumentException  if name is not valid.
   */
  public static final ProductType getType(
      String name) {
    ProductType productType=null;
    // Matching is exact and case-sensitive. A null name throws NullPointerException from equals,
    // not IllegalArgumentException.
    if (name.equals(SIMPLE_TYPE_NAME)){
      productType=SIMPLE_PRODUCT_TYPE;
    }else if (name.equals(COMPLEX_TYPE_NAME)) {
      productType=COMPLEX_PRODUCT_TYPE;
    }
    else throw new IllegalArgumentException("Product type name is not valid.");
    return productType;
  }
}
