/*
 * Reads one string from the application's manifest meta-data. It returns null when the context or
 * key is null, when the package lookup fails, or when there is no meta-data bundle. It also holds
 * a static log buffer that the push receiver rewrites on every callback.
 */
package dorravia.qdliehui.liehuionandroid.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    /**
     * Shared across all receiver instances. appendLog replaces it with the old text plus one new
     * timestamped line, so it only ever grows.
     */
    public static String logText = "";

    public static String readMetaData(Context context, String key) {
        if (context != null) {
            if (key != null) {
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    Bundle bundle = null;
                    if (info != null) {
                        bundle = info.metaData;
                    }

                    if (bundle != null) {
                        return bundle.getString(key);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        }

        return null;
    }

}
