/*
 * Binds a JSON array of person records to list rows that show name, company, place and position
 * labels plus a phone icon. Each bind attaches a MyClick holding that row's object to the icon. A
 * tap with no stored user id shows a hint and opens LoginActivity; otherwise
 * Common.showCallPhoneAlert is shown with MyClick as its item listener. Picking the first alert
 * item runs call(), which requests CALL_PHONE through AndPermission and then either dials with
 * ACTION_CALL or, on denial, opens the app's system settings page. setList swaps the backing array
 * and refreshes the list.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import him.hbqianze.jiangsushanghui.LoginActivity;
import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhuanJiaGuWenListAdpter extends BaseAdapter {
    /**
     * Holds the caller's array by reference, not a copy; it may be null, which getCount and
     * getView both treat as no rows.
     */
    private JSONArray list = new JSONArray();
    private Context mContext;
    private Shareback share;

    /**
     * Callback type that receives one row's JSON object.
     */
    public interface Shareback {
        void share(JSONObject data);
    }

    public ZhuanJiaGuWenListAdpter(Context context, JSONArray mList) {
        mContext = context;
        list = mList;
    }

    @Override
    public int getCount() {
        // A null or empty array gives a count of zero, so the list asks for no rows.
        if (list == null || list.isEmpty()) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {

        // There is no bounds or null check here, so position must be below getCount().
        return list.getJSONObject(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder vh;

        // On first use the row is inflated, xUtils fills the ViewHolder's @ViewInject fields, and
        // the holder is stored as the view's tag; recycled views read the holder back and skip
        // inflation and lookups.
        if (convertview == null) {
            vh = new ViewHolder();
            convertview = LayoutInflater.from(mContext).inflate(R.layout.adpter_zhuanjiaguwen_list, null);
            x.view().inject(vh, convertview);
            convertview.setTag(vh);
        } else {
            vh = (ViewHolder) convertview.getTag();
        }

        // If binding throws, the exception is printed and the view is returned with the text it
        // already held, which on a recycled row is the earlier row's data.
        try {
            if (list != null && list.size() > 0) {

                JSONObject data = list.getJSONObject(position);

                // fastjson's getString returns null for a missing key, so the label then ends in
                // the text null.
                vh.name.setText("姓名:" + data.getString("name"));
                vh.cname.setText("单位:" + data.getString("company"));

                vh.address.setText("籍贯：" + data.getString("place"));
                vh.zhiye.setText("职位:" + data.getString("position"));


                // A new listener is made on every bind and captures this row's object, so a
                // recycled icon dials the number of the row now shown.
                vh.phone.setOnClickListener(new MyClick(data));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertview;
    }

    /**
     * The ids in the annotations must exist in the row layout for injection to fill these fields.
     */
    class ViewHolder {
        @ViewInject(R.id.name)
        private TextView name;
        @ViewInject(R.id.address)
        private TextView address;
        @ViewInject(R.id.cname)
        private TextView cname;
        @ViewInject(R.id.phone)
        private ImageView phone;
        @ViewInject(R.id.zhiye)
        private TextView zhiye;
    }

    /**
     * Replaces the backing array and redraws the list; passing null empties it.
     */
    public void setList(JSONArray mList) {
        list = mList;
        notifyDataSetChanged();
    }


    public class MyClick implements View.OnClickListener, OnItemClickListener {

        private JSONObject current;

        public MyClick(JSONObject obj) {
            current = obj;
        }

        @Override
        public void onClick(View view) {
            // An empty stored user id counts as logged out: the hint is shown and the login screen
            // is opened instead of the call prompt.
            if (Common.isNull(ShareUtils.getUserId(mContext))) {
                Common.showHintDialog(mContext, "您还没有登录，请先登录");
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                // Passing this as the listener routes the user's choice back to onItemClick below.
                Common.showCallPhoneAlert(mContext, this, current.getString("phone"));
            }
        }

        @Override
        public void onItemClick(Object o, int position) {
            // Only the first alert item dials; any other position does nothing.
            if (position == 0) {
                call(current.getString("phone"));
            }
        }
    }




    public void call(final String phone) {
        AndPermission.with(mContext).permission(Manifest.permission.CALL_PHONE).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                // Checks the permission again with the system just before dialing and returns
                // without calling if it is not granted.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                Common.showHintDialog(mContext, "没有权限无法打电话哦！");
            }
        }).start();
    }


}
