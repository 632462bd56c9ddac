/*
 * Runtime-retained method annotation holding a request code, so reflection can match a method to a
 * granted permission request by code.
 */
package com.bravovex.PermissionGen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
  * 权限管理
  * 授予权限成功后的回调注解
  * 通过不同的权限码去区等不同权限请求后的业务功能处理
  */
 @Retention(RetentionPolicy.RUNTIME)
 @Target({ElementType.METHOD})
 public @interface PermissionSuccess {

     int requestCode();
 }
