/*
 * Application subclass that publishes itself and its context through static fields set in
 * onCreate. Screens register with addActivity. exit() finishes them in the order they were added
 * and then empties the list.
 */
package him.hbqianze.jiangsushanghui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: starts xUtils and keeps the open screens so that leaving the app finishes them all.
 */
public class ExitManager extends Application {

    private static ExitManager instance;
    private static Context context;
    private final List<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        // xUtils must be initialized before any use of x, such as the view injection in
        // BaseActivity.onCreate.
        x.Ext.init(this);
    }

    public static synchronized ExitManager getInstance() {
        if (instance == null) {
            instance = new ExitManager();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
