// Stand-in for TextJustify-Android 2.1 (com.bluejamesbond.text): the shared hyphenator that a
// DocumentView's layout settings take; the view hyphenates with the platform's own hyphenation.
package com.bluejamesbond.text.hyphen;

public class SqueezeHyphenator {
    private static final SqueezeHyphenator INSTANCE = new SqueezeHyphenator();

    public static SqueezeHyphenator getInstance() {
        return INSTANCE;
    }
}
