// Stand-in for an unserved subtitle-capable collapsing toolbar: the design library's
// CollapsingToolbarLayout (whose title text-appearance setters the app calls), no subtitle.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
