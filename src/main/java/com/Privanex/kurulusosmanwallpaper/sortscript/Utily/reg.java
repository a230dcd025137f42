package com.Privanex.kurulusosmanwallpaper.sortscript.Utily;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class reg {

    /**
     * Returns the first match of the pattern in the text, or "" when there is none.
     */
    public static String getBack(String text, String pattern) {
        // find() looks for the pattern anywhere in the text and does not need a whole-text match.
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
