/*
 * Dialog click handler that only dismisses the dialog, so no delete request is sent.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;

/**
 * 删除取消监听
 * 点击取消后关闭对话框
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ItemManageActivity activity;

    DeleteCancelListener(ItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
