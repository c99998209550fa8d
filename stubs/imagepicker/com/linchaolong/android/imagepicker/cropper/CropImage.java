// Stand-in for ImagePicker's cropper: crops centred without a UI, to the builder's aspect ratio / requested size, into a JPEG in the cache dir.
package com.linchaolong.android.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage {

    public static class ActivityBuilder {
        private int aspectX, aspectY, reqWidth, reqHeight;

        /** Touch and guideline options only matter to a crop UI, which this stand-in has not. */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            reqWidth = width;
            reqHeight = height;
            return this;
        }

        /** Returns a file Uri of the cropped image, or null when the source cannot be read as an image. */
        public Uri crop(Context context, Uri source) throws IOException {
            Bitmap src;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                src = BitmapFactory.decodeStream(in);
            }
            if (src == null) {
                return null;
            }
            int w = src.getWidth(), h = src.getHeight();
            int rx = aspectX > 0 ? aspectX : reqWidth > 0 ? reqWidth : w;
            int ry = aspectY > 0 ? aspectY : reqHeight > 0 ? reqHeight : h;
            int cw = w, ch = (int) ((long) w * ry / rx);
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * rx / ry);
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            if (reqWidth > 0 && reqHeight > 0) {
                out = Bitmap.createScaledBitmap(out, reqWidth, reqHeight, true);
            }
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            return Uri.fromFile(file);
        }
    }
}
