/*
 * Lets the signed-in user view and edit their profile. Initialization creates the industry picker
 * and posts two requests, one for the current profile and one for the industry list, and both
 * replies come back through result, which routes them by URL. The profile reply fills the form and
 * seeds type with the stored industry id. Picking an industry in the pop window replaces type with
 * the matching id from list. Submit validates the form, adds the cropped avatar if one was chosen,
 * and posts the edit; on success it posts a MessageEvent and closes the screen.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.MessageEvent;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.views.SelectTypePopWindow;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements SelectTypePopWindow.SelectTypePopLister {
    @ViewInject(R.id.avater)
    private CircleImageView avater;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.company)
    private EditText company;
    @ViewInject(R.id.hangye)
    private TextView hangye;
    @ViewInject(R.id.et_place)
    private EditText et_place;
    @ViewInject(R.id.weixin)
    private EditText weixin;
    @ViewInject(R.id.phone1)
    private EditText phone1;
    @ViewInject(R.id.phone2)
    private EditText phone2;
    @ViewInject(R.id.view)
    private View view;
    /**
     * Industry id sent as industry_id on submit. It is empty until the profile reply or a pick
     * sets it, and while it is empty the field is left out of the edit request.
     */
    private String type = "";
    private SelectTypePopWindow selectTypePopWindow;
    private ImagePicker imagePicker;
    /**
     * Cropped avatar from this session. It stays null until a crop completes, and submit switches
     * to multipart only when it is set and the file exists on disk.
     */
    private File files;
    /**
     * Industry rows from the industryclass reply. selectType looks up ids by name here, so a pick
     * made before that reply arrives searches the empty array created in the constructor.
     */
    private JSONArray list;

    public UserInfoActivity() {
        list = new JSONArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Created before any request is sent, because the industry reply handler calls setList on
        // this window.
        this.selectTypePopWindow = new SelectTypePopWindow(this, this);
        this.getInfo();
        this.getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads each field by key from the userInfo object. The label shows industryname while type
     * keeps industry_id, so submitting without a new pick still sends the stored id.
     */
    public void initview(JSONObject info) {
        Glide.with(this).load(info.getString("headimg")).into(this.avater);
        this.name.setText(info.getString("name"));
        this.company.setText(info.getString("company"));
        this.hangye.setText(info.getString("industryname"));
        this.type = info.getString("industry_id");
        this.et_place.setText(info.getString("place"));
        this.weixin.setText(info.getString("weixin"));
        this.phone1.setText(info.getString("phone1"));
        this.phone2.setText(info.getString("phone2"));
    }

    @Event({R.id.back, R.id.submit, R.id.avater, R.id.choose})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                UserInfoActivity.this.finish();
                break;
            case R.id.avater:
                // A new picker is made on each tap and kept in the field, because onActivityResult
                // and onRequestPermissionsResult must forward their results to it.
                this.imagePicker = new ImagePicker();
                this.imagePicker.setTitle("上传头像");
                this.imagePicker.setCropImage(true);
                this.imagePicker.startChooser(this, new ImagePicker.Callback() {
                    @Override
                    public void onPickImage(Uri imageUri) {
                    }

                    @Override
                    public void onCropImage(Uri imageUri) {
                        // Only the crop callback records the file, since onPickImage is empty, so
                        // a picked but uncropped image is never uploaded. The file is built from
                        // the Uri's path.
                        UserInfoActivity.this.files = new File(imageUri.getPath());
                        UserInfoActivity.this.avater.setImageURI(imageUri);
                        UserInfoActivity.this.avater.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cropConfig(CropImage.ActivityBuilder builder) {
                        // Square crop with guidelines and no multi-touch, so the avatar comes out
                        // 1:1.
                        builder
                                .setMultiTouchEnabled(false)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setAspectRatio(1, 1);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                        // If the picker is refused a permission, the user sees a hint and no file
                        // is set.
                        Common.showHintDialog(UserInfoActivity.this, "无权限");
                    }
                });
                break;
            case R.id.choose:
                // Shows the industry picker at the bottom over the root view. The chosen entry
                // comes back through selectType.
                this.selectTypePopWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.submit:
                this.submit();
                break;
        }
    }

    public void getInfo() {
        RequestParams params = new RequestParams(UrlUtil.userinfo);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        // The reply reaches result with UrlUtil.userinfo as its url.
        this.http.post(this, params, this, true);
    }

    public void submit() {
        String uname = this.name.getText().toString();
        String ucompany = this.company.getText().toString();
        String uplace = this.et_place.getText().toString();
        String weixin = this.weixin.getText().toString();
        String uphone1 = this.phone1.getText().toString();
        String uphone2 = this.phone2.getText().toString();
        // Company, name and place are required and are checked in that order, so only the first
        // gap is reported. Both phones are optional, but a filled phone1 must pass isMobileNO and
        // a filled phone2 must pass isMobileNOs.
        if (Common.isNull(ucompany)) {
            Common.showHintDialog(this, "请填写单位名称");
            return;
        }
        if (Common.isNull(uname)) {
            Common.showHintDialog(this, "请填写姓名");
            return;
        }
        if (Common.isNull(uplace)) {
            Common.showHintDialog(this, "请填写户籍地址");
            return;
        }
        if (!Common.isNull(uphone1) && !Common.isMobileNO(uphone1)) {
            Common.showHintDialog(this, "手机号格式不正确");
            return;
        }
        if (!Common.isNull(uphone2) && !Common.isMobileNOs(uphone2)) {
            Common.showHintDialog(this, "固定电话格式不正确");
            return;
        }
        RequestParams params = new RequestParams(UrlUtil.useredit);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        // Sends multipart only when there is a file to upload, otherwise a plain form post.
        params.setMultipart(this.files != null && this.files.exists());
        if (this.files != null && this.files.exists())
            params.addBodyParameter("headimg", this.files);
        // After validation these three guards always pass, so name, company and place are always
        // sent.
        if (!Common.isNull(uname))
            params.addBodyParameter("name", uname);
        if (!Common.isNull(ucompany))
            params.addBodyParameter("company", ucompany);
        if (!Common.isNull(ucompany))
            params.addBodyParameter("place", uplace);
        if (!Common.isNull(this.type))
            params.addBodyParameter("industry_id", this.type);
        // Optional fields are sent even when empty, so clearing one in the form sends an empty
        // value.
        params.addBodyParameter("weixin", weixin);
        params.addBodyParameter("phone1", uphone1);
        params.addBodyParameter("phone2", uphone2);
        this.http.post(this, params, this, true);
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.industryclass);
        // Passes false where the profile and edit posts pass true. The reply also arrives in
        // result.
        this.http.post(UserInfoActivity.this, params, UserInfoActivity.this, false);
    }

    /**
     * Handles every post from this screen. url tells which request a reply answers; Code 1 means
     * success, 0 shows msg, and any other code is ignored. Exceptions raised while parsing or
     * applying a reply, such as a missing userInfo object, are caught and only printed.
     */
    @Override
    public void result(String result, String url) {
        try {
            JSONObject object = JSONObject.parseObject(result);
            int code = object.getIntValue("Code");
            String msg = object.getString("msg");
            if (code == 1 && UrlUtil.userinfo.equals(url)) {
                this.initview(object.getJSONObject("userInfo"));
            } else if (code == 0 && UrlUtil.userinfo.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (code == 1 && UrlUtil.industryclass.equals(url)) {
                this.list = object.getJSONArray("list");
                this.selectTypePopWindow.setList(Common.getList(this.list, "name"));
            } else if (code == 0 && UrlUtil.industryclass.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (code == 1 && UrlUtil.useredit.equals(url)) {
                // Tells other screens through EventBus that the profile changed, then shows msg
                // and closes.
                EventBus.getDefault().post(new MessageEvent("true"));
                Common.showHintDialog(this, msg);
                UserInfoActivity.this.finish();
            } else if (code == 0 && UrlUtil.useredit.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only position 1 is handled. The shown name is mapped back to an id by searching list for the
     * row whose name matches, then both the label and type are updated.
     */
    @Override
    public void selectType(int position, String type) {
        switch (position) {
            case 1:
                this.type = Common.getNameToValue(this.list, "name", type, "id");
                this.hangye.setText(type);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the picker can finish its chooser and crop flow. A screen made
        // again while picking has no picker, and the result is dropped.
        if (this.imagePicker != null) {
            this.imagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Forwarded to the picker for the same reason as activity results, so it can continue after a
     * permission prompt is answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.imagePicker != null) {
            this.imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
