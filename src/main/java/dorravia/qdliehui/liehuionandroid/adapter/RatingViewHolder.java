/*
 * View cache for a rating row: an image, text views for name, id, delete, content and time, and a
 * RatingBar, tied to a CommentAdapter.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class RatingViewHolder {
    final CommentAdapter outer;
    ImageView avatar;

    TextView nameView;

    TextView idView;

    TextView delView;

    TextView contView;

    TextView timeView;

    RatingBar ratingBar;

    RatingViewHolder(CommentAdapter adapter) {
        outer = adapter;
    }
}
