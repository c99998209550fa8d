package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.PermissionActivity;

import him.hbqianze.jiangsushanghui.utils.MessageEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OtherUserTest extends MemberAppTest {

    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.add(e.getMessage());
        }
    }

    private OtherUserIndexActivity openMember2() {
        loginAs(member(1));
        OtherUserIndexActivity page = open(OtherUserIndexActivity.class, new Intent().putExtra("id", "2"));
        GridView grid = page.findViewById(R.id.mygride);
        // The page counts as ready only once both the name and the product grid's adapter are set,
        // since both fill in asynchronously.
        idleUntil(() -> text(page, R.id.name).length() > 0 && grid.getAdapter() != null);
        return page;
    }

    /**
     * Reads the resource id the like icon's drawable was created from, which tells the collected
     * icon apart from the uncollected one.
     */
    private static int likeIcon(OtherUserIndexActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void otherMemberPageCollectToggleAndEachNumberDialsWhatItShows() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Events events = new Events();
        // The subscriber is registered before the page opens so that no event is missed, and it is
        // unregistered once the single event has arrived.
        EventBus.getDefault().register(events);
        OtherUserIndexActivity page = openMember2();
        assertEquals("李秀英 (江苏苏州) 苏州锦绣纺织有限公司 商贸物流 苏州分会 常务副会长 lixy_sz 丝绸面料研发与外贸出口。",
                String.join(" ", text(page, R.id.name), text(page, R.id.tv_place), text(page, R.id.cname), text(page, R.id.cat),
                        text(page, R.id.com), text(page, R.id.zhiwei), text(page, R.id.wcode), text(page, R.id.info)));
        assertEquals(1, ((GridView) page.findViewById(R.id.mygride)).getAdapter().getCount());
        // Member 1 already collects member 2, so the page starts with the selected icon and the
        // click below uncollects.
        assertEquals(R.drawable.like_select, likeIcon(page));

        click(page.findViewById(R.id.like));
        idleUntil(() -> events.got.size() == 1);
        EventBus.getDefault().unregister(events);
        // Comparing parsed objects makes the check independent of key order and spacing in the
        // event's JSON message.
        assertEquals(JSONObject.parseObject("{\"id\":\"2\",\"iscollect\":\"0\"}"), JSONObject.parseObject(events.got.get(0)));
        assertEquals(R.drawable.like, likeIcon(page));
        // member(1)'s collect array is the server-side record, and it must no longer contain 2
        // after the toggle.
        assertFalse(member(1).getJSONArray("collect").contains(2));

        // numbers and shown are parallel. The bottom button has no number text of its own and
        // dials the number shown in R.id.phone, so its expected text is read from there.
        int[] numbers = {R.id.phone, R.id.phone2, R.id.phone1, R.id.buttom};
        String[] shown = {"13800000002", "13900000002", "0512-65002002", "13800000002"};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(shown[i], text(page, numbers[i] == R.id.buttom ? R.id.phone : numbers[i]));
            click(page.findViewById(numbers[i]));
            assertEquals(shown[i], answerAlert(AlertDialog.BUTTON_POSITIVE));
            Intent call = nextStarted(page);
            assertEquals(Intent.ACTION_CALL + " tel:" + shown[i], call.getAction() + " " + call.getDataString());
        }
    }

    @Test
    public void loggedOutOtherPageAsksToLogIn() {
        OtherUserIndexActivity page = open(OtherUserIndexActivity.class, new Intent().putExtra("id", "2"));
        assertEquals("您还没有登录，请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** No app takes the share: failure reported; then each button shares on its platform. */
    @Test
    public void eachShareButtonSharesOnItsPlatformThroughTheShareSheet() throws Exception {
        OtherUserIndexActivity page = openMember2();
        // buttons and platforms are parallel. Pass 0, QQ, runs with no share app installed: no
        // chooser starts and a failure toast shows, and only then does addShareTarget install one.
        // QQ therefore appears twice, once without a target and once with one. The cancel pass
        // closes the popup and starts nothing, and shows no toast.
        int[] buttons = {R.id.btn_qq, R.id.btn_weixin, R.id.winf, R.id.btn_qq, R.id.btn_sina, R.id.cancle};
        String[] platforms = {null, "Wechat", "WechatMoments", "QQ", "SinaWeibo", null};
        for (int i = 0; i < buttons.length; i++) {
            click(page.findViewById(R.id.share));
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            click(pop.getContentView().findViewById(buttons[i]));
            assertFalse(pop.isShowing());
            Intent chooser = nextStarted(page);
            if (platforms[i] == null) {
                assertNull(chooser);
                assertEquals(i == 0 ? "分享失败" : null, toast());
                addShareTarget();
                continue;
            }
            // The chooser's title names the platform, and the wrapped ACTION_SEND carries the page
            // title as subject. Its text is the title, the profile info and the user URL, joined
            // by newlines.
            assertEquals(platforms[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("李秀英的个人主页", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("李秀英的个人主页\n丝绸面料研发与外贸出口。\nhttp://api.example/index.php/Index/userinfo/userid/2",
                    send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("分享成功", toast());
            // The toast is reset so that the next pass sees only its own toast.
            ShadowToast.reset();
        }
    }

    /** Without CALL_PHONE AndPermission asks in its own activity: granted there dials, denied opens the app's settings. */
    @Test
    public void callAsksForThePermissionAndDeniedOpensAppSettings() {
        OtherUserIndexActivity page = openMember2();
        // Both passes run on one page, first granting and then denying; revoking CALL_PHONE at the
        // start of each pass forces the call through AndPermission's PermissionActivity.
        for (boolean grant : new boolean[]{true, false}) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
            click(page.findViewById(R.id.phone));
            answerAlert(AlertDialog.BUTTON_POSITIVE);
            Intent ask = nextStarted(page);
            assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
            // Building the PermissionActivity from the started intent and creating it makes its
            // permission request readable from the shadow.
            PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
            String[] wanted = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.CALL_PHONE, wanted[0]);
            // The permission is granted in the shadow before the result is delivered, so a later
            // permission check agrees with the granted result.
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
            asking.onRequestPermissionsResult(1, wanted, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            // Advancing the main looper by 300 ms lets the delayed reaction run. A grant dials
            // member 2's phone, while a denial opens the app's details settings and toasts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = nextStarted(page);
            assertEquals(grant ? Intent.ACTION_CALL + " tel:13800000002" : Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    + " package:him.hbqianze.jiangsushanghui", next.getAction() + " " + next.getDataString());
            assertEquals(grant ? null : "没有权限无法打电话哦！", toast());
        }
    }
}
