package him.hbqianze.jiangsushanghui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Host glue for Robolectric, used by the tests and the start: Robolectric's own shadows of TabActivity, TabHost and
 * TabSpec stop the real classes from running, and it cannot run LocalActivityManager. These let the real tab classes
 * run and start each tab's activity as Android would (create, start, postCreate, resume; the tab left is paused).
 */
public final class TabHostShadows {

    public static final Class<?>[] ALL = {RealTabActivity.class, RealTabHost.class, RealTabSpec.class, TabActivities.class};

    private TabHostShadows() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            ActivityController<? extends Activity> c = started.get(id);
            if (c != resumed && resumed != null) {
                resumed.pause();
            }
            if (c == null) {
                c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .create().start().postCreate(null);
                started.put(id, c);
            }
            if (c != resumed) {
                c.resume();
            }
            resumed = c;
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return resumed == null ? null : resumed.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> c = started.get(id);
            return c == null ? null : c.get();
        }
    }
}
