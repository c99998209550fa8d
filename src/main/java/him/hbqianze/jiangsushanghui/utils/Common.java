/*
 * Static helpers shared by the screens. It validates input text, shows toasts, a loading dialog
 * and yes/no alerts, loads images with Glide, picks values out of fastjson arrays and shares
 * through ShareSDK. Dialogs go through host(), so a screen inside the tabs puts them on its
 * parent's window. The loading dialog is held in one static field between showLoading and
 * cancelLoading.
 */
package him.hbqianze.jiangsushanghui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;

import him.hbqianze.jiangsushanghui.http.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class Common {

    /**
     * Only the most recent showLoading dialog is kept here; cancelLoading dismisses that one.
     */
    private static ProgressDialog loading;

    public static boolean isNull(String s) {
        // Blank input and the literal text "null" count as empty too, e.g. "", "  " and "null" all
        // give true, "0" gives false.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static void showHintDialog(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /** 手机号 */
    public static boolean isMobileNO(String s) {
        // Eleven digits: 1, then a digit from 3 to 9, then nine more; e.g. "13812345678" passes,
        // "12812345678" fails.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** 固定电话 */
    public static boolean isMobileNOs(String s) {
        // A 0, two or three more digits, an optional dash, then 7 or 8 digits; e.g.
        // "0510-82008008" passes.
        return s != null && s.matches("0\\d{2,3}-?\\d{7,8}");
    }

    /** 密码：6-20位字母或数字 */
    public static boolean checkPwd(String s) {
        return s != null && s.matches("[A-Za-z0-9]{6,20}");
    }

    /** A screen inside the tabs shows its dialogs on the tab host's window. */
    private static Context host(Context ctx) {
        // getParent is non-null for an activity embedded in a tab host, and dialogs need that
        // outer window.
        if (ctx instanceof Activity && ((Activity) ctx).getParent() != null) {
            return ((Activity) ctx).getParent();
        }
        return ctx;
    }

    public static void showLoading(Context ctx) {
        // Indeterminate and cancelable, so the user can close it with Back before cancelLoading
        // runs.
        loading = ProgressDialog.show(host(ctx), null, "加载中...", true, true);
    }

    public static void cancelLoading() {
        if (loading != null) {
            // dismiss can throw when the dialog's window is gone; the exception is caught, so the
            // field is cleared either way.
            try {
                loading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading = null;
        }
    }

    public static void getNet(Context ctx) {
        showHintDialog(ctx, "网络连接不可用，请检查网络");
    }

    public static void displayImage(String url, ImageView view) {
        if (isNull(url)) {
            return;
        }
        // Values not starting with "http" (which includes "https") are taken as server paths and
        // prefixed with UrlUtil.imageUrl.
        Glide.with(view.getContext()).load(url.startsWith("http") ? url : UrlUtil.imageUrl + url).into(view);
    }

    /** Asks before calling; 呼叫 reports position 0 to the listener, 取消 -1. */
    public static void showCallPhoneAlert(Context ctx, OnItemClickListener listener, String phone) {
        showAlert(ctx, "拨打电话", phone, "呼叫", listener);
    }

    /** 确定 reports position 0 to the listener, 取消 -1. */
    public static void showConfirmAlert(String msg, Context ctx, OnItemClickListener listener) {
        showAlert(ctx, "提示", msg, "确定", listener);
    }

    private static void showAlert(Context ctx, String title, String msg, String ok, final OnItemClickListener listener) {
        new AlertDialog.Builder(host(ctx)).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button always reports 0 and the negative always -1,
                        // whatever the OnItemClickListener would expect otherwise.
                        listener.onItemClick(dialog, 0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(dialog, -1);
                    }
                }).show();
    }

    public static void showOrHidePwd(EditText edit) {
        if (edit.getTransformationMethod() instanceof PasswordTransformationMethod) {
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the switch.
        edit.setSelection(edit.getText().length());
    }

    /** A JSON array of strings, e.g. ["a","b"], as a list. */
    public static List<String> passList(String json) {
        List<String> list = JSONArray.parseArray(json, String.class);
        // When parseArray gives null (e.g. for null or empty text), callers get an empty list
        // instead.
        return list == null ? new ArrayList<String>() : list;
    }

    /** The last number in the url, e.g. 12 in .../userinfo/userid/12. */
    public static String getNumber(String url) {
        String number = "";
        Matcher m = Pattern.compile("\\d+").matcher(url);
        // Each match replaces the previous one, so the last digit run wins: "a/2/b/15" gives "15";
        // a url with no digits gives "".
        while (m.find()) {
            number = m.group();
        }
        return number;
    }

    /** The values of one key of every object. */
    public static List<String> getList(JSONArray array, String key) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // An object without the key adds null, so the list stays the same length as the array.
            list.add(array.getJSONObject(i).getString(key));
        }
        return list;
    }

    /** The value of valueKey of the first object whose nameKey equals name, or "". */
    public static String getNameToValue(JSONArray array, String nameKey, String name, String valueKey) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            // A null name never matches, so that case always ends in "".
            if (name != null && name.equals(object.getString(nameKey))) {
                return object.getString(valueKey);
            }
        }
        return "";
    }

    /** Shares title, text, url and image of json on the named platform. */
    public static void showShare(Context ctx, String platform, JSONObject json, PlatformActionListener listener) {
        // ShareSDK looks the platform up by name; the listener is attached before share so it
        // receives that share's outcome.
        Platform plat = ShareSDK.getPlatform(ctx, platform);
        plat.setPlatformActionListener(listener);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(json.getString("title"));
        sp.setText(json.getString("text"));
        sp.setUrl(json.getString("url"));
        sp.setImageUrl(json.getString("image"));
        plat.share(sp);
    }
}
