/*
 * Stand-in for com.zendesk.util.StringUtils, which no registry here serves: only the member the app
 * calls, handed on to commons-lang3.
 */
package com.zendesk.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNumeric(String text) {
        return org.apache.commons.lang3.StringUtils.isNumeric(text);
    }
}
