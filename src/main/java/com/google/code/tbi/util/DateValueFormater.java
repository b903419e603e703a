package com.google.code.tbi.util;

/**
 * UIProperty 的值格式器，实体中只作为类名引用
 */
public class DateValueFormater {
}
