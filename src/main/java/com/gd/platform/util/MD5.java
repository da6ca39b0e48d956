package com.gd.platform.util;

/** 小写十六进制MD5，同宿主的com.gd.sdk.util.MD5 */
public class MD5 extends com.gd.sdk.util.MD5 {
}
