/*
 * Robolectric tests for the member's own tab (MainMeActivity) and the feedback screen. Each test
 * logs in or leaves the app logged out through the inherited helpers, opens a screen and drives it
 * with clicks. It uses idleUntil to wait for asynchronous responses, then asserts on views,
 * started intents, toasts and the server's stored state. The login state decides what the tab
 * shows: the header and profile rows for a member, or only the login button.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import fj.edittextcount.lib.FJEditTextCount;

import him.hbqianze.jiangsushanghui.pop.CommonDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends MemberAppTest {

    @Test
    public void loggedInHeaderAndConsultCall() {
        // An industry_id of 0 is what the later check on R.id.cat relies on: the category view
        // must be GONE while the branch view stays visible.
        member(1).put("industry_id", 0);
        loginAs(member(1));
        // With CALL_PHONE granted up front, confirming the call leads straight to an ACTION_CALL
        // intent; OtherUserTest shows the permission-request path taken without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainMeActivity me = open(MainMeActivity.class, null);
        // The header fills in only after the profile arrives, so the test waits until both the
        // name (shown in phone2) and the phone text are non-empty before asserting.
        idleUntil(() -> text(me, R.id.phone2).length() > 0 && text(me, R.id.phone).length() > 0);
        assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
        // Joining the five header texts with spaces checks name, company, place, branch and post
        // in one assertion, and a failure prints the whole line.
        assertEquals("张建国 南京恒达机械有限公司 (江苏南京) 南京分会 会长", String.join(" ", text(me, R.id.phone2),
                text(me, R.id.cname), text(me, R.id.tv_place), text(me, R.id.com), text(me, R.id.zhiwei)));
        assertEquals(View.GONE, me.findViewById(R.id.cat).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.com).getVisibility());

        // The consult row raises an alert; the value answerAlert gives back after the positive
        // button must be the number, and the next started intent must dial exactly that number.
        click(me.findViewById(R.id.call));
        assertEquals("025-86661234", answerAlert(AlertDialog.BUTTON_POSITIVE));
        Intent call = nextStarted(me);
        assertEquals(Intent.ACTION_CALL + " tel:025-86661234", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void loggedOutShowsOnlyLoginAndRowsNeedingLoginAskForIt() {
        // Without loginAs no member is stored, so the login button shows and the name, company,
        // tag and cancel-account parts stay GONE.
        MainMeActivity me = open(MainMeActivity.class, null);
        assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
        for (int id : new int[]{R.id.phone2, R.id.cname, R.id.layout_biaoqian, R.id.rl_zx}) {
            assertEquals(View.GONE, me.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.avater, R.id.index, R.id.like, R.id.login}) {
            // The toast shadow is reset on each pass so toast() reports only this click; the login
            // button opens LoginActivity with no toast, hence the expected null for it alone.
            ShadowToast.reset();
            click(me.findViewById(id));
            assertEquals(LoginActivity.class.getName(), nextStarted(me).getComponent().getClassName());
            assertEquals(id == R.id.login ? null : "您还没有登录，请先登录", toast());
        }
    }

    @Test
    public void rowsOpenTheirScreensAndAccountCancelIsSubmitted() {
        loginAs(member(1));
        MainMeActivity me = open(MainMeActivity.class, null);
        // rows and screens are parallel arrays, so the i-th row must start the i-th activity and
        // both arrays must be edited together.
        int[] rows = {R.id.rl_ys, R.id.about, R.id.feedback, R.id.index, R.id.avater, R.id.like, R.id.update};
        Class<?>[] screens = {YsActivity.class, AboutActivity.class, FeedBackActivity.class, UserIndexActivity.class,
                UserInfoActivity.class, UserLikeActivity.class, UpdatePwdActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me.findViewById(rows[i]));
            assertEquals(screens[i].getName(), nextStarted(me).getComponent().getClassName());
        }
        // The cancel-account row opens a CommonDialog; confirming with tv_ok must dismiss it and
        // toast that the request was submitted for review.
        click(me.findViewById(R.id.rl_zx));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        click(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertEquals("提交成功，请耐心等待审核", toast());
    }

    @Test
    public void feedbackNeedsTextThenIsStored() {
        loginAs(member(1));
        FeedBackActivity fb = open(FeedBackActivity.class, null);
        // The first submit, with the box empty, must only toast; after text is entered, the second
        // submit finishes the screen once the server answers.
        click(fb.findViewById(R.id.submit));
        assertEquals("请输入反馈内容！！", toast());
        ((FJEditTextCount) fb.findViewById(R.id.fjEdit)).setText("希望增加活动报名功能");
        click(fb.findViewById(R.id.submit));
        idleUntil(fb::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        // The server's advice array then holds exactly one entry, carrying member 1's id as a
        // string and the entered text.
        assertEquals(1, server.state().getJSONArray("advice").size());
        assertEquals("1", server.state().getJSONArray("advice").getJSONObject(0).getString("userid"));
        assertEquals("希望增加活动报名功能", server.state().getJSONArray("advice").getJSONObject(0).getString("content"));
    }
}
