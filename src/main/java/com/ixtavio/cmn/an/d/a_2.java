/*
 * Returns true when the string is null or has no characters.
 */
package com.ixtavio.cmn.an.d;

/**
 * 字符串工具
 */
public class a_2 {

    public static boolean a(String s) {
        return s == null || s.isEmpty();
    }
}
