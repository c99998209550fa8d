// Stand-in for ShareSDK: hands out a Platform that shares through Android's share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
