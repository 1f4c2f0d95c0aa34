/*
 * Host, Spec, Group and Tabs only name the classes they shadow and add no @Implementation methods.
 * Manager replaces three LocalActivityManager methods that share one map from tab id to activity
 * and one current activity. getActivity returns an activity only after startActivity has run for
 * that id. getCurrentActivity returns whatever the latest startActivity chose.
 */
package dorravia.qdliehui.liehuionandroid;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let MainActivity's TabHost really start each tab's activity: the empty ones put
 * the framework's own TabHost / TabActivity code back in place of Robolectric's recording fakes;
 * the LocalActivityManager one builds the tab's activity with Robolectric and hands its window.
 */
public final class RealTabs {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {
        /**
         * Each tab id maps to one activity, built once and reused each time that tab is shown
         * again.
         */
        private final Map<String, Activity> started = new HashMap<>();
        /**
         * Stays null until the first startActivity call.
         */
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // On the first start of an id, the activity is built through resume with no saved
            // state. Later starts reuse it, so switching tabs does not recreate it.
            Activity activity = started.get(id);
            if (activity == null) {
                // asSubclass throws ClassCastException when the component is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                started.put(id, activity);
            }
            current = activity;
            // The caller gets the activity's window to show as the tab content.
            return activity.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Returns null for an id that was never started.
            return started.get(id);
        }
    }
}
