// Stand-in for ShareSDK: social sharing cannot be had here, so share() opens Android's share sheet with title, text and url.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, which posts to the named platform, this stub only opens the system share
     * sheet and ignores imageUrl.
     */
    public void share(ShareParams sp) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{sp.getTitle(), sp.getText(), sp.getUrl()}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, sp.getTitle()).putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            if (send.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException("No activity handles " + send);
            }
            Intent chooser = Intent.createChooser(send, name);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        // onComplete fires as soon as the sheet opens, not when a post succeeds as in ShareSDK,
        // and onCancel is never called here.
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("platform", name);
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    public static class ShareParams {
        private String title, text, url, imageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
