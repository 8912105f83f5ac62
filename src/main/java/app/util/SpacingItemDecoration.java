/*
 * Gives each RecyclerView item room as the list lays it out. Every item gets spacing after it
 * along the list's direction. With includeEdge, items also get the same spacing on both sides
 * across the list, and the first item gets it before itself.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts spacing between the rows of a list, and around its edges when includeEdge is set.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public final int spacing;
    public final boolean includeEdge;

    public SpacingItemDecoration(int orientation, int spacing, boolean includeEdge) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item with no adapter position yet gives -1 here and counts as not first.
        boolean first = parent.getChildAdapterPosition(view) == 0;
        int edge = includeEdge ? spacing : 0;
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Take spacing 8 with includeEdge. The first item of a vertical list gets left, top,
            // right, bottom of 8, 8, 8, 8, and the rest get 8, 0, 8, 8. Without includeEdge the
            // first gets 0, 0, 0, 8.
            outRect.set(edge, first ? edge : 0, edge, spacing);
        } else {
            outRect.set(first ? edge : 0, edge, spacing, edge);
        }
    }
}
