/* Stand-in for the jkframe library's StringUtil (not served by any registry). */
package com.pingan.jkframe.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
