package com.google.code.tbi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体在管理界面中的显示
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UIObject {
	String displayName();
	String titleField();
	boolean isRoot() default true;
	Class<?>[] childs() default {};
}
