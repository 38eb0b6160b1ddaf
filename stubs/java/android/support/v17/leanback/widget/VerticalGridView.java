/*
 * Uses a vertical LinearLayoutManager, not leanback's own GridLayoutManager.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for leanback's VerticalGridView, which no registry serves here: a RecyclerView that
 * lays its items out in a column until it is given another layout manager.
 */
public class VerticalGridView extends RecyclerView {
    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
