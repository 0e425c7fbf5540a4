// Stand-in for TextJustify-Android 2.1 (com.bluejamesbond.text): DocumentView, a view of justified
// text, here a TextView with inter-word justification whose layout settings (hyphenator, hyphenation,
// text colour) apply to it.
package com.bluejamesbond.text;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bluejamesbond.text.hyphen.SqueezeHyphenator;

public class DocumentView extends TextView {
    private final DocumentLayoutParams documentLayoutParams = new DocumentLayoutParams();

    public DocumentView(Context context) {
        super(context);
        init();
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /** Shows the text of the given string resource. */
    public DocumentView(Context context, int documentResId) {
        super(context);
        init();
        setText(documentResId);
    }

    private void init() {
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    public DocumentLayoutParams getDocumentLayoutParams() {
        return documentLayoutParams;
    }

    /** While set, the parent may not take this view's touch events (e.g. to scroll). */
    public void setDisallowInterceptTouch(boolean disallow) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallow);
    }

    public class DocumentLayoutParams {
        public void setHyphenator(SqueezeHyphenator hyphenator) {
        }

        public void setHyphenated(boolean hyphenated) {
            setHyphenationFrequency(hyphenated ? Layout.HYPHENATION_FREQUENCY_NORMAL : Layout.HYPHENATION_FREQUENCY_NONE);
        }

        public void setTextColor(int color) {
            DocumentView.this.setTextColor(color);
        }
    }
}
