/*
 * Holds the int code of the news object type, which is 1.
 */
package com.torvenia.lznews.util;

/**
 * Kinds of object a comment or report refers to.
 */
public class Categorys {

	public static final int ObjectTypeNews = 1;
}
