/*
 * Caches the six text views of a message row, so MessageAdapter can rebind recycled rows without
 * lookups.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.TextView;

class MessageViewHolder {
    TextView titleView;

    TextView addView;

    TextView contentView;

    TextView idView;

    TextView timeView;

    TextView userIdView;

    final MessageAdapter outer;

    MessageViewHolder(MessageAdapter adapter) {
        outer = adapter;
    }
}
