/*
 * Runtime field annotation whose required name gives the resource id name of the view bound to the
 * field.
 */
package com.gd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 控件字段对应的id名(默认为字段名) */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GView {
	String name();
}
