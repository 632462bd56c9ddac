/*
 * Runtime-retained annotation for classes that carries an array of permission name strings,
 * readable through reflection.
 */
package com.bravovex.PermissionGen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限管理
 * 授予权限的统一入口
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AllowPermissions {
    String[] value();
}
