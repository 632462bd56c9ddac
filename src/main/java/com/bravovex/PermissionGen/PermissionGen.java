package com.bravovex.PermissionGen;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.bravovex.PermissionGen.internal.ValidateUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理
 * Asks for runtime permissions and reports the outcome to the target's method annotated with
 * {@link PermissionSuccess} or {@link PermissionFail} whose requestCode matches.
 * Usage: PermissionGen.with(fragment).addRequestCode(n).permissions(...).request(), and the
 * fragment forwards onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 */
public class PermissionGen {

	private final Fragment fragment;
	private int requestCode;
	private String[] permissions;

	private PermissionGen(Fragment fragment) {
		this.fragment = fragment;
	}

	public static PermissionGen with(Fragment fragment) {
		return new PermissionGen(fragment);
	}

	public PermissionGen addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionGen permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * Below Android M, or when every permission is already granted, the success method runs at
	 * once. Otherwise the system dialog is shown for the permissions still denied, and the answer
	 * arrives in the fragment's onRequestPermissionsResult.
	 */
	public void request() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			invokeAnnotated(fragment, PermissionSuccess.class, requestCode);
			return;
		}
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
					!= PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			invokeAnnotated(fragment, PermissionSuccess.class, requestCode);
		} else {
			fragment.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	/**
	 * Calls the success method when every permission was granted, else the fail method. An empty
	 * result (the request was interrupted) counts as a refusal.
	 */
	public static void onRequestPermissionsResult(Fragment fragment, int requestCode,
			String[] permissions, int[] grantResults) {
		if (grantResults != null && grantResults.length > 0
				&& ValidateUtil.verifyGrants(grantResults)) {
			invokeAnnotated(fragment, PermissionSuccess.class, requestCode);
		} else {
			invokeAnnotated(fragment, PermissionFail.class, requestCode);
		}
	}

	/**
	 * Runs every no-argument method of the target's class (or its superclasses) that carries the
	 * annotation with this request code. Private methods are included.
	 */
	private static void invokeAnnotated(Object target, Class<? extends Annotation> annotation,
			int requestCode) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Annotation a = method.getAnnotation(annotation);
				if (a == null || method.getParameterTypes().length != 0) {
					continue;
				}
				int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
						: ((PermissionFail) a).requestCode();
				if (code != requestCode) {
					continue;
				}
				try {
					method.setAccessible(true);
					method.invoke(target);
				} catch (Exception e) {
					throw new RuntimeException("PermissionGen cannot call " + method.getName(), e);
				}
			}
		}
	}
}
