/*
 * Checks that the two shared HTTP helpers, MyhttpUtil and IndexMyhttpUtil, each deliver a reply to
 * the callback passed with its own request. Four GETs, two per helper with different URLs, are all
 * sent before the main looper runs. Each callback stores the URL it receives under its own key, so
 * four entries, each holding its own URL, show no reply reached another caller.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import him.hbqianze.jiangsushanghui.http.IndexMyhttpUtil;
import him.hbqianze.jiangsushanghui.http.MyhttpUtil;
import him.hbqianze.jiangsushanghui.http.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;

/** The shared HTTP helpers: a reply reaches the caller that asked for it. */
public class HttpTest extends AppTest {

    @Test
    public void twoRequestsInFlightEachReachTheirOwnCaller() {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> got = new HashMap<>();
        MyhttpUtil.getIntance().get(ctx, new RequestParams(UrlUtil.newsclass), (r, url) -> got.put("news", url), false);
        MyhttpUtil.getIntance().get(ctx, new RequestParams(UrlUtil.index), (r, url) -> got.put("index", url), false);
        IndexMyhttpUtil.getIntance().get(ctx, new RequestParams(UrlUtil.newsclass), (r, url) -> got.put("home news", url), false);
        IndexMyhttpUtil.getIntance().get(ctx, new RequestParams(UrlUtil.index), (r, url) -> got.put("home index", url), false);
        idleUntil(() -> got.size() == 4);
        assertEquals(UrlUtil.newsclass, got.get("news"));
        assertEquals(UrlUtil.index, got.get("index"));
        assertEquals(UrlUtil.newsclass, got.get("home news"));
        assertEquals(UrlUtil.index, got.get("home index"));
    }
}
