// Stand-in for the LiteAV SDK live pusher (a camera/streaming device; the real SDK cannot load on a JVM): only the members this app calls.
package com.tencent.rtmp;

public class TXLivePushConfig {
    boolean touchFocus = true;

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }
}
