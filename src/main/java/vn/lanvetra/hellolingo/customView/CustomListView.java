/*
 * A ListView that, when expanded, is measured with the largest possible height so that it grows to
 * fit all its rows; setExpanded asks for a new layout so the change shows at once.
 */
package vn.lanvetra.hellolingo.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, once expanded, is as tall as all its rows, to sit inside a ScrollView
 */

public class CustomListView extends ListView {
    private boolean expanded = false;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When not expanded, the parent's spec is passed on unchanged, as in a plain ListView.
        if (expanded) {
            // the largest height a MeasureSpec can carry, so every row is measured
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
