/*
 * Shows text collapsed to five lines, with an expand arrow drawable below it when the text runs
 * longer, and lets a tap on the view switch between five lines and unlimited lines. Each
 * constructor registers the view as its own click listener. The overridden setMaxLines records
 * every limit in a field, which onClick reads to tell which state the view is in. Each text change
 * collapses the view again once layout has run.
 */
package hd.video.downloader.facebook.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import hd.video.downloader.facebook.R;

public class ExpandableTextView extends TextView implements View.OnClickListener {


    /**
     * Mirrors the last value passed to setMaxLines; Integer.MAX_VALUE means expanded.
     */
    private int maxLines = Integer.MAX_VALUE;

    public ExpandableTextView(Context context) {
        super(context);
        setOnClickListener(this);

    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public int getMyMaxLines() {
        return maxLines;
    }

    @Override
    public void onClick(View view) {

        // Tapping toggles between fully expanded and five lines. The bottom arrow is shown only
        // while collapsed, and only when there are more than five lines.
        if (getMyMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(5);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, getLineCount() > 5 ? R.drawable.ic_expand_more_black_24dp : 0);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Posted so it runs after the pending layout, when getLineCount counts the new text; a
        // six-line text gets the arrow and is cut to five lines.
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() > 5) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_expand_more_black_24dp);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                setMaxLines(5);
            }
        });
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // Records the value before handing it on, so every change of the limit, including those
        // from onTextChanged, is seen by onClick.
        super.setMaxLines(maxLines);
    }
}
