/*
 * Returns true only when every grant result equals PERMISSION_GRANTED; an empty argument list
 * yields true.
 */
package com.bravovex.PermissionGen.internal;

import android.content.pm.PackageManager;

public class ValidateUtil {

	public static boolean verifyGrants(int... grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
