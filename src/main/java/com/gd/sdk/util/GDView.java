/*
 * Runtime-retained field annotation read by com.gd.sdk.util.ViewFinder. A non-empty onClick names
 * a public method that takes one View, and ViewFinder invokes it on the holder when the bound view
 * is clicked.
 */
package com.gd.sdk.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 绑定控件：字段名即控件id名，onClick为点击时调用的方法名 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GDView {
	String onClick() default "";
}
