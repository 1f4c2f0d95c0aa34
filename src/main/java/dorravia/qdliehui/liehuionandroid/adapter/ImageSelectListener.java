/*
 * Tap handler for a picker image. It saves the folder-qualified path in the adapter's static
 * selectedPath and then finishes the picker activity.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.view.View;

class ImageSelectListener implements View.OnClickListener {

    private final String path;
    final ImagePickerAdapter outer;

    ImageSelectListener(ImagePickerAdapter adapter, String src) {
        outer = adapter;
        path = src;
    }

    public void onClick(View v) {
        ImagePickerAdapter.selectedPath = outer.folder + "/" + path;
        outer.activity.finish();
    }
}
