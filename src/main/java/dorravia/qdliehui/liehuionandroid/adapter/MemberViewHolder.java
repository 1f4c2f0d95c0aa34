/*
 * Caches a member row's name and score views between getView calls.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.TextView;

class MemberViewHolder {
	TextView nameView;

	TextView scoreView;

	final MemberAdapter outer;

	MemberViewHolder(MemberAdapter adapter) {
		outer = adapter;
	}
}
