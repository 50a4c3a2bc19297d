// Stand-in for the LiteAV SDK live pusher (a camera/streaming device; the real SDK cannot load on a JVM): only the members this app calls.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The preview area: its only child is a text that TXLivePusher keeps set to the pusher's state. */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView state = new TextView(context);
        state.setText("camera preview off");
        addView(state);
    }
}
