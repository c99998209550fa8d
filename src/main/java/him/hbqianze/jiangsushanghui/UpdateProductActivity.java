/*
 * Lets the user add a product, or edit one passed in as a JSON string in the "info" extra, by
 * entering a name and picking a cropped picture, then posting both to the addproduct endpoint.
 * onCreate fills the form from the extra. Tapping the image runs an ImagePicker whose crop
 * callback stores the chosen file, and submit validates the form and sends the request. The reply
 * comes back through result, which closes the screen on success. Activity results and permission
 * results must be forwarded to the picker for it to deliver anything.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_product)
public class UpdateProductActivity extends BaseActivity {

    @ViewInject(R.id.input)
    private EditText input;

    @ViewInject(R.id.image)
    private ImageView image;

    /**
     * Created anew on each tap of the image and null before the first tap, which is why the
     * forwarding methods below check it.
     */
    private ImagePicker imagePicker;

    /**
     * The cropped picture on disk. It stays null until a crop finishes, and then decides whether
     * the upload is multipart.
     */
    private File files;

    /**
     * The product being edited, parsed from the extra; null means a new product is being added.
     */
    private JSONObject info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        String str=getIntent().getStringExtra("info");
        // Without the extra the form starts empty and the screen works in add mode.
        if(!Common.isNull(str)) {
            info= JSONObject.parseObject(str);
            Common.displayImage(info.getString("pic"),image);
            input.setText(info.getString("names"));
        }
    }

    @Event(value = {R.id.back,R.id.image,R.id.submit},type = View.OnClickListener.class)
    private void onclick(View view){
        int id=view.getId();
        switch (id){
            case R.id.back:
                finish();
                break;
            case R.id.image:
                imagePicker=new ImagePicker();
                imagePicker.setTitle("上传产品图片");
                imagePicker.setCropImage(true);
                imagePicker.startChooser(this, new ImagePicker.Callback() {
                    @Override
                    public void onPickImage(Uri imageUri) {

                    }

                    @Override
                    public void onCropImage(Uri imageUri) {
                        // Only the cropped result is kept, because onPickImage above does nothing
                        // with an uncropped pick.
                        files=new File(imageUri.getPath());
                        image.setImageURI(imageUri);
                        image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cropConfig(CropImage.ActivityBuilder builder) {
                        // Crops are rectangular with guidelines shown and single-touch only, and
                        // the requested output size is 500 by 500.
                        builder.setMultiTouchEnabled(false)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setRequestedSize(500, 500);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                        Common.showHintDialog(UpdateProductActivity.this,"无权限");
                    }
                });
                break;
            case R.id.submit:
                addProduct();
                break;
        }
    }

    public void  addProduct(){
        String input_text=input.getText().toString();
        if(Common.isNull(input_text)){
            Common.showHintDialog(this,"请输入产品名称");
            return;
        }
        // An edit may keep its existing picture, so a new image is required only when adding: with
        // info set and files null the request still goes out.
        if(files==null&&info==null){
            Common.showHintDialog(this,"请添加产品图片");
            return;
        }
        RequestParams params=new RequestParams(UrlUtil.addproduct);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        params.addBodyParameter("names",input_text);
        if(info!=null){
            // Sending the existing id is the only difference between an edit request and an add
            // request to the same endpoint.
            params.addBodyParameter("productid",info.getString("id"));
        }
        // The request is multipart only when a new file was cropped; when editing without one, the
        // pic parameter is still added, holding a null file, on a plain form post.
        params.setMultipart(files!=null);
        params.addBodyParameter("pic",files);
        http.post(this,params,this,true);
    }

    @Override
    public void result(String result, String url) {
        try {
            JSONObject object=JSONObject.parseObject(result);
            int code=object.getIntValue("Code");
            String msg=object.getString("msg");
            // Code 1 shows the server message and closes the screen, and Code 0 shows it and keeps
            // the form for another try. Any other code, or a reply for another url, changes
            // nothing, and a parse failure is only logged.
            if(code==1&& UrlUtil.addproduct.equals(url)){
                Common.showHintDialog(this,msg);
                finish();
            }else if(code==0&& UrlUtil.addproduct.equals(url)){
                Common.showHintDialog(this,msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker gets its chooser and crop results only through this forwarding; a screen made
        // again while picking has no picker, and the result is dropped.
        if (imagePicker != null) {
            imagePicker.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Like activity results, permission answers reach the picker only through this call;
        // without a picker they are dropped.
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

}
