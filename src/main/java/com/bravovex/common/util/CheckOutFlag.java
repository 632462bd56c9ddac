/*
 * Runtime annotation on activity classes listing the permission names that
 * CheckOutPermissionHelper.inject checks and requests.
 */
package com.bravovex.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckOutFlag
{
    String[] value();
}
