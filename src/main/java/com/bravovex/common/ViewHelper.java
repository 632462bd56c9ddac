/*
 * Fills fields marked with @Inject through reflection. Each inject overload walks the target's own
 * declared fields and looks up a view by the annotation's id, or by tag when id is 0 and the
 * source is a ViewGroup. It stores that view in the field, then calls a public no-argument
 * onInjected on the target if one exists. The Activity overloads search the activity's window, and
 * the ViewGroup overloads search below the given parent.
 */
package com.bravovex.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewHelper {

	private static final String TAG = "ViewHelper";

	private static final String FINISH_INJECT = "onInjected";

	/** 注入activity视图注解 调用 ViewHelper.inject(this);*/
	public static void inject(Activity activity) {
		// The activity is both the view source and the object whose fields get filled.
		inject(activity, activity);
	}

	private static <E> void callOnInjected(E obj) {
		Class<?> clazz = obj.getClass();
		try {
			// getMethod finds only a public onInjected, inherited ones included. An absent method
			// is silently ignored; other failures are logged.
			Method injectedMethod = clazz.getMethod("onInjected");
			injectedMethod.setAccessible(true);
			injectedMethod.invoke(obj);
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			Log.w(TAG, "onInjected failed", e);
		}
	}

	/** 注入非activity视图注解 */
	public static <E> void inject(Activity activity, E obj) {
		// getDeclaredFields skips inherited fields, so @Inject fields declared in a superclass are
		// never filled.
		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				Inject inj = field.getAnnotation(Inject.class);//这个属性如果打上了 inject注解，否则 就为null
				if (inj != null) {
					int viewid = inj.id();
					// Only id is read here, so an annotation that sets just a tag is ignored by
					// this overload.
					if (viewid != 0) {
						try {
							field.setAccessible(true);
							// An id not found stores null; a field type that does not match the
							// view makes set throw, which is logged at verbose level before the
							// loop moves on.
							field.set(obj, activity.findViewById(viewid));
						} catch (Exception e) {
							Log.v(TAG, e.toString());
						}
					}
				}
			}
			//如果这个类里面写了onInjected方法，注入完成后调用它
			callOnInjected(obj);
		}
	}

	/** 注入独立视图注解 */
	public static <E> void inject(ViewGroup parent, E obj) {
		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				Inject inj = field.getAnnotation(Inject.class);
				if (inj != null) {
					int viewid = inj.id();
					String viewtag = inj.tag();
					// id takes precedence: with id set and a tag also given, the lookup uses the
					// id alone.
					if (viewid != 0 || !TextUtils.isEmpty(viewtag)) {
						try {
							field.setAccessible(true);
							View v = null;
							if (viewid != 0) {
								v = parent.findViewById(viewid);//系统会根据findViewById的逻辑 一级级往下找
							} else {
								v = parent.findViewWithTag(viewtag);
							}
							field.set(obj, v);
						} catch (Exception e) {
							Log.v(TAG, e.toString());
						}
					}
				}
			}
			// As in the Activity overload, onInjected runs only when the class declares at least
			// one field.
			callOnInjected(obj);
		}
	}

    /**
	 * 实例化一个类 并将parent中的视图注入给这个类
	 * */
	//配合泛型使用
	public static <E> E inject(ViewGroup parent, Class<E> clz) {
		E retval = null;
		try {
			// Requires a public no-argument constructor; if it is missing or construction throws,
			// null is returned and nothing is injected.
			Constructor<E> ctor = clz.getConstructor();
			retval = ctor.newInstance();//注入器仅支持拥有无参构造的可实例化类
		} catch (Exception e) {
			return retval;
		}
		inject(parent, retval);
		return retval;
	}

}
