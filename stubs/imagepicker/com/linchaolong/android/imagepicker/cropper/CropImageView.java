// Stand-in for ImagePicker's cropper: the option enums the crop builder accepts (there is no crop UI here).
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    public enum Guidelines { ON }

    public enum CropShape { RECTANGLE }
}
