/*
 * Runs a launch of the app under Robolectric from a main method. An ApiServer answers as the HTTP
 * proxy, MainActivity is built with a launcher intent, and the consent dialog is accepted if
 * shown. The run then waits for the home tab's news list to fill and renders the window's decor
 * view into target/home.png. The TabHostShadows in the config make the real tab host start the
 * home tab's activity.
 */
package him.hbqianze.jiangsushanghui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ApiServer;

/**
 * The start, not a test: runs the stand-in API server, launches MainActivity under Robolectric as Android's launcher
 * would, accepts the first-start consent as a user would, waits until the home screen has its data from the server and
 * writes a picture of the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi", shadows = {TabHostShadows.RealTabActivity.class, TabHostShadows.RealTabHost.class,
        TabHostShadows.RealTabSpec.class, TabHostShadows.TabActivities.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Runs launch() through JUnit so the Robolectric runner sets up the Android environment.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure, after printing each failure's trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ApiServer server = new ApiServer().start(0);
        // The proxy properties send the app's plain HTTP requests to the local ApiServer instead
        // of the real host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("stand-in API server on 127.0.0.1:" + server.port());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, postCreate and resume, as a launch
        // from the home screen would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle(500);
        // Tagged "agreement"; it is absent when consent was already given, and then nothing is
        // clicked.
        android.app.DialogFragment consent = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("agreement");
        if (consent != null) {
            System.out.println("first start: the privacy consent is shown; accepting it");
            consent.getDialog().findViewById(R.id.tv_submit).performClick();
        }
        // The current tab's activity, tracked by TabHostShadows.TabActivities, which is the home
        // screen right after launch.
        MainIndexActivity home = (MainIndexActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView news = home.findViewById(R.id.mylist);
        long deadline = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for the news list to get at least one row from the server's reply.
        while ((news.getAdapter() == null || news.getAdapter().getCount() == 0) && System.currentTimeMillis() < deadline) {
            idle(100);
        }
        idle(3000); // images
        View root = main.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height, at the configured 360 × 1600 dp
        // screen and xhdpi density.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/home.png");
        // Creates target/ when it does not exist, so the stream can open.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("home screen with " + news.getAdapter().getCount() + " news written to " + out.getAbsolutePath());
        server.stop();
    }

    // Replies are posted to the main looper from other threads, so it is drained every 20 ms until
    // the time is up.
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
