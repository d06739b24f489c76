/*
 * Stand-in for AndroidShareLib's com.allenliu.androidsharelib.AndroidShare (not served): shares a
 * text through Android's share chooser (ACTION_SEND, text/plain).
 */
package com.allenliu.androidsharelib;

import android.content.Context;
import android.content.Intent;

public class AndroidShare {
    private final Context context;
    private final String content;

    private AndroidShare(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(send, null));
    }

    public static class Builder {
        private final Context context;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public AndroidShare build() {
            return new AndroidShare(context, content);
        }
    }
}
