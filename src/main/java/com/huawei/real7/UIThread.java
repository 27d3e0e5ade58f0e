/*
 * Method marker kept at runtime, so code holding a Method can check for it by reflection.
 */
package com.huawei.real7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UIThread {
}
