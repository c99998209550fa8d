/*
 * Robolectric tests for a member's own page and the screens that edit it: profile, description,
 * business scope and products. tags joins a tag view's child texts with commas, and openOwnPage
 * waits for the own page's name and product grid. products reads the server's product array, and
 * grid waits until a product grid has laid out a given number of children. Each edit is checked in
 * the stored member or product. Where the own page stays open, the test also checks what that page
 * shows after it reloads.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import fj.edittextcount.lib.FJEditTextCount;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives the PNGs written by pickPng, and the picture decoded from its URL,
 * real pixels and sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends MemberAppTest {

    private static String tags(View tagview) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) tagview).getChildCount(); i++) {
            s.append(i > 0 ? "," : "").append(((TextView) ((ViewGroup) tagview).getChildAt(i)).getText());
        }
        return s.toString();
    }

    private UserIndexActivity openOwnPage() {
        UserIndexActivity page = open(UserIndexActivity.class, null);
        GridView grid = page.findViewById(R.id.mygride);
        idleUntil(() -> text(page, R.id.name).length() > 0 && grid.getAdapter() != null);
        return page;
    }

    @Test
    public void ownPageShowsProfileProductsEditLinksAndShares() throws Exception {
        loginAs(member(1));
        UserIndexActivity page = openOwnPage();
        assertEquals("张建国 (江苏南京) 南京恒达机械有限公司 13800000001 13900000001 025-83001001 zhangjg_nj 机械制造 会长",
                String.join(" ", text(page, R.id.name), text(page, R.id.tv_place), text(page, R.id.cname), text(page, R.id.phone),
                        text(page, R.id.phone2), text(page, R.id.phone1), text(page, R.id.wcode), text(page, R.id.cat), text(page, R.id.zhiwei)));
        assertEquals("专注精密机械制造二十年，产品远销海内外。", text(page, R.id.info));
        assertEquals("机械加工,模具设计", tags(page.findViewById(R.id.tagview)));
        assertEquals(2, ((GridView) page.findViewById(R.id.mygride)).getAdapter().getCount());

        // links has seven entries but screens has four. Math.max(0, i - 3) maps i = 0 to 3 to
        // UserInfoActivity, so editor, l1, l3 and l4 all open the profile editor. It maps i = 4, 5
        // and 6 to the description, business scope and product screens.
        int[] links = {R.id.editor, R.id.l1, R.id.l3, R.id.l4, R.id.desc, R.id.jyfenwei, R.id.product};
        Class<?>[] screens = {UserInfoActivity.class, UpdateDescActivity.class, UpdateJYFWActivity.class, UserProductActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(page.findViewById(links[i]));
            assertEquals(screens[Math.max(0, i - 3)].getName(), nextStarted(page).getComponent().getClassName());
        }
        // With a share target installed, the weixin button starts a chooser whose wrapped intent
        // carries the page title as its subject.
        addShareTarget();
        click(page.findViewById(R.id.share));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_weixin));
        assertEquals("张建国的个人主页", nextStarted(page).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void ownPageWithoutItsProfileSharesNothing() {
        // Logging in as an id the server has no profile for makes the page toast that the user
        // does not exist, and share must then show no popup.
        loginAs(new JSONObject().fluentPut("id", 99));
        ActivityController<UserIndexActivity> page = Robolectric.buildActivity(UserIndexActivity.class).setup();
        idleUntil(() -> "用户不存在".equals(toast()));
        click(page.get().findViewById(R.id.share));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        page.destroy(); // leaves EventBus, whose profile events the next tests post
    }

    @Test
    public void profileEditSavesIndustryAndAvatarAndReloadsOwnPage() throws Exception {
        loginAs(member(1));
        UserIndexActivity page = openOwnPage();
        UserInfoActivity edit = open(UserInfoActivity.class, null);
        EditText name = edit.findViewById(R.id.name);
        idleUntil(() -> name.length() > 0);
        assertEquals("机械制造", text(edit, R.id.hangye));

        click(edit.findViewById(R.id.choose));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = pop.getContentView().findViewById(R.id.type1);
        // Wheel rows are 40 dp high. Pressing at 4 rows down and dragging to row - 1 moves the
        // wheel up by 3 rows plus 1 pixel. The choice it lands on is the one later stored as
        // industry 4.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, row - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, row - 1, 0));
        click(pop.getContentView().findViewById(R.id.ok));
        assertFalse(pop.isShowing());
        assertEquals("信息技术", text(edit, R.id.hangye));

        // The avatar is a picked 40x30 PNG. After submit the stored headpic is the upload path,
        // and the own page, still open, reloads to show the new name and industry.
        click(edit.findViewById(R.id.avater));
        pickPng(edit, 40, 30);
        name.setText("张建业");
        click(edit.findViewById(R.id.submit));
        idleUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(4, member(1).getIntValue("industry_id"));
        assertEquals("upload/1.jpg", member(1).getString("headpic"));
        idleUntil(() -> text(page, R.id.name).equals("张建业"));
        assertEquals("信息技术", text(page, R.id.cat));
    }

    @Test
    public void profileFieldChecksSendNothing() {
        loginAs(member(1));
        UserInfoActivity edit = open(UserInfoActivity.class, null);
        idleUntil(() -> text(edit, R.id.name).length() > 0);
        // fields, bad and hints are parallel. Each pass sets one bad value, expects its hint and
        // restores the old value, so only one check fails at a time. The ten-digit mobile number
        // and the eleven-digit value in the landline field are the format failures.
        int[] fields = {R.id.company, R.id.name, R.id.et_place, R.id.phone1, R.id.phone2};
        String[] bad = {"", " ", "", "1390000000", "13900000001"};
        String[] hints = {"请填写单位名称", "请填写姓名", "请填写户籍地址", "手机号格式不正确", "固定电话格式不正确"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = edit.findViewById(fields[i]);
            String good = field.getText().toString();
            field.setText(bad[i]);
            click(edit.findViewById(R.id.submit));
            assertEquals(hints[i], toast());
            field.setText(good);
        }
        // active still reading 30, together with the screen not finishing, shows that none of the
        // rejected submits reached the server.
        assertEquals(30, member(1).getIntValue("active"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aPickersResultReachingTheScreenMadeAgainIsDropped() {
        loginAs(member(1));
        UserInfoActivity edit = open(UserInfoActivity.class, null);
        // An OK result with an empty intent, such as a picker reply reaching a recreated screen,
        // must be dropped without finishing the screen.
        edit.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void descNeedsOneTo300Characters() {
        loginAs(member(1));
        UpdateDescActivity desc = open(UpdateDescActivity.class, null);
        FJEditTextCount input = desc.findViewById(R.id.input);
        // Waits until the box shows the stored content so that the edits below replace it.
        idleUntil(() -> input.getText().toString().equals(member(1).getString("content")));
        input.setText("");
        click(desc.findViewById(R.id.submit));
        assertEquals("单位简介不能为空！", toast());
        // 301 characters are rejected and exactly 300 accepted, so the 300 limit is inclusive.
        input.setText("精".repeat(301));
        click(desc.findViewById(R.id.submit));
        assertEquals("单位简介不能超过300字！", toast());
        input.setText("精".repeat(300));
        click(desc.findViewById(R.id.submit));
        idleUntil(desc::isFinishing);
        assertEquals("精".repeat(300), member(1).getString("content"));
    }

    @Test
    public void businessScopeAddDeleteSubmitAndShownAsTags() {
        loginAs(member(1));
        UpdateJYFWActivity jyfw = open(UpdateJYFWActivity.class, null);
        ListView list = jyfw.findViewById(R.id.mylist);
        // The member starts with two scope entries. Adding with an empty input only toasts, while
        // a named entry makes three rows. Deleting the first row leaves the second old entry and
        // the new one, stored comma-joined in manage and shown as tags on the own page.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        click(jyfw.findViewById(R.id.add));
        assertEquals("经营范围不能为空", toast());
        ((EditText) jyfw.findViewById(R.id.input)).setText("数控编程");
        click(jyfw.findViewById(R.id.add));
        idleUntil(() -> list.getChildCount() == 3);
        click(list.getChildAt(0).findViewById(R.id.del));
        click(jyfw.findViewById(R.id.submit));
        idleUntil(jyfw::isFinishing);
        assertEquals("模具设计,数控编程", member(1).getString("manage"));
        assertEquals("模具设计,数控编程", tags(openOwnPage().findViewById(R.id.tagview)));
    }


    private JSONArray products() {
        return server.state().getJSONArray("products");
    }

    private static GridView grid(UserProductActivity screen, int count) {
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.mygride)).getRefreshableView();
        // Waits for laid-out children rather than adapter count, because the tests then reach into
        // the child views.
        idleUntil(() -> grid.getChildCount() == count);
        return grid;
    }

    @Test
    public void ownProductsDeleteAfterConfirmAndAddOpensTheEditor() {
        loginAs(member(1));
        UserProductActivity screen = open(UserProductActivity.class, null);
        GridView grid = grid(screen, 2);
        click(grid.getChildAt(0).findViewById(R.id.del));
        // The negative answer keeps all five stored products. The positive one deletes the first,
        // leaving four with the product of id 2 first.
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(5, products().size());
        click(grid.getChildAt(0).findViewById(R.id.del));
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals(4, products().size());
        assertEquals(2, products().getJSONObject(0).getIntValue("id"));

        click(screen.findViewById(R.id.add));
        Intent add = nextStarted(screen);
        assertEquals(UpdateProductActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getStringExtra("info"));
    }

    @Test
    public void newProductNeedsNameAndPictureAndTheUploadShowsInTheList() throws Exception {
        loginAs(member(1));
        UpdateProductActivity add = open(UpdateProductActivity.class, null);
        // The checks run in order, name first and then picture; neither sends anything, so the
        // store still holds five products.
        click(add.findViewById(R.id.submit));
        assertEquals("请输入产品名称", toast());
        ((EditText) add.findViewById(R.id.input)).setText("液压机");
        click(add.findViewById(R.id.submit));
        assertEquals("请添加产品图片", toast());
        assertEquals(5, products().size());
        click(add.findViewById(R.id.image));
        pickPng(add, 80, 60);
        click(add.findViewById(R.id.submit));
        idleUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        // The new product is appended as the sixth stored entry, with the upload path as its
        // picture.
        assertEquals("液压机 upload/1.jpg", products().getJSONObject(5).getString("names") + " " + products().getJSONObject(5).getString("pic"));

        GridView grid = grid(open(UserProductActivity.class, null), 3);
        String pic = ((JSONObject) grid.getAdapter().getItem(2)).getString("pic");
        // The list shows the picture as a full URL on the image host. Fetching that URL yields a
        // 500x500 image, and the row's ImageView must eventually get a drawable.
        assertEquals("http://images.example/upload/1.jpg", pic);
        try (InputStream in = new URL(pic).openStream()) {
            Bitmap shown = BitmapFactory.decodeStream(in);
            assertEquals("500x500", shown.getWidth() + "x" + shown.getHeight());
        }
        ImageView image = grid.getChildAt(2).findViewById(R.id.image);
        idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void productTapEditsItKeepingTheOldPictureUnlessANewOneIsPicked() throws Exception {
        loginAs(member(1));
        UserProductActivity screen = open(UserProductActivity.class, null);
        click(grid(screen, 2).getChildAt(1));
        Intent editIntent = nextStarted(screen);
        assertEquals(UpdateProductActivity.class.getName(), editIntent.getComponent().getClassName());
        // Both passes open from the same intent, so the editor shows the original name each time.
        // The first pass renames and keeps the old picture path. The second keeps the name and
        // replaces the picture with the upload path.
        for (boolean pick : new boolean[]{false, true}) {
            UpdateProductActivity edit = open(UpdateProductActivity.class, editIntent);
            EditText input = edit.findViewById(R.id.input);
            assertEquals("精密注塑模具", input.getText().toString());
            if (pick) {
                click(edit.findViewById(R.id.image));
                pickPng(edit, 60, 60);
            } else {
                input.setText("精密注塑模具二代");
            }
            click(edit.findViewById(R.id.submit));
            idleUntil(edit::isFinishing);
            assertEquals("修改成功", toast());
            JSONObject stored = products().getJSONObject(1);
            assertEquals(pick ? "精密注塑模具 upload/1.jpg" : "精密注塑模具二代 product/2.png",
                    stored.getString("names") + " " + stored.getString("pic"));
        }
    }
}
