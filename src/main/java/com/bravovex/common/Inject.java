package com.bravovex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 视图注入注解，配合ViewHelper的inject方法使用 */
@Retention(RetentionPolicy.RUNTIME)//这里一定要加上声明周期的说明，否则在编译期就完了，只能针对AbstractProcessor做操作了
@Target(ElementType.FIELD)//注解范围 表示只能声明在属性上
public @interface Inject {
    /**
     * 控件类id资源编码
     */
	 int id() default 0; 
	 /**
	  * 控件tag值，id为0时按tag查找，此注解依赖ViewHelper的inject方法才有效
	  */
	 String tag() default ""; 
}
