/*
 * Accepts a file name only when, once lower-cased, it ends in .jpg, .jpeg or .png. The directory
 * argument is ignored, so a name such as a.gif, or jpg with no dot, is rejected.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * 图片文件过滤器
 * 只接受jpg、jpeg、png图片（不区分大小写）
 */
class ImageFileFilter implements FilenameFilter {
    final Object owner;

    /**
     * @param owner 使用过滤器的SelectPicActivity或MediaScanTask
     */
    ImageFileFilter(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Locale.ENGLISH keeps the lower-casing the same under every device locale, so PHOTO.JPG
        // becomes photo.jpg and matches.
        String name = filename.toLowerCase(Locale.ENGLISH);
        return name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png");
    }
}
