package com.ibm.license.mgmt.msgandtrace.system;

import com.ibm.license.mgmt.msgandtrace.common.CmnErrorCategories;

/**
 * The error categories of SLM exceptions: those of the common layer.
 */
public interface SlmErrorCategories extends CmnErrorCategories {
}
