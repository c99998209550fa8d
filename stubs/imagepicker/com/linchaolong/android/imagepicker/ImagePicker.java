// Stand-in for ImagePicker: picks an image through the system chooser and, when asked, crops it (centred, no crop UI).
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.IOException;

public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST = 0xC0DE;

    public interface Callback {
        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);

        void cropConfig(CropImage.ActivityBuilder builder);

        void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults);
    }

    private String title;
    private boolean cropImage;
    private Callback callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE_REQUEST);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        callback.onPickImage(uri);
        // The library opens a crop screen at this point, but this stub crops the image centred at
        // once, with no screen, and calls onCropImage before onActivityResult returns.
        if (cropImage) {
            CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
            callback.cropConfig(builder);
            try {
                Uri cropped = builder.crop(activity, uri);
                if (cropped != null) {
                    callback.onCropImage(cropped);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The chooser hands over a readable Uri, so no permission is asked and there is nothing to handle. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
