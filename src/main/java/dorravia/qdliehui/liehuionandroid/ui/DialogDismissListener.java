/*
 * Closes the dialog whose button was pressed and does nothing else, whichever button it is
 * attached to.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    DialogDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
