package com.ibm.license.mgmt.core.scheduler.works;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks work classes that need the single-thread scheduling model.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE } )
public @interface SingleThreadModel {

}
