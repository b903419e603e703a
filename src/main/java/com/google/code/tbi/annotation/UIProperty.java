package com.google.code.tbi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 属性在管理界面中的显示
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UIProperty {
	String displayName();
	Class<?> valueFormater() default Object.class;
	String defaultValue() default "";
	boolean hidden() default false;
	boolean isSearchField() default false;
	String annotate() default "";
}
