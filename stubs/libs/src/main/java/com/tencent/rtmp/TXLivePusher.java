// Stand-in for the LiteAV SDK live pusher (a camera/streaming device; the real SDK cannot load on a JVM): only the members this app calls.
package com.tencent.rtmp;

import android.content.Context;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Captures and sends nothing: it keeps the camera and push state and shows it in the preview
 * view. Pushing needs a licence; the app sets none, so startPusher refuses a valid URL with -5.
 */
public class TXLivePusher {
    private static final int ERR_INVALID_URL = -1;
    private static final int ERR_LICENCE = -5;

    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView preview;
    private boolean frontCamera = true;
    private int videoQuality;
    private String refusedUrl;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.videoQuality = quality;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
        showState();
    }

    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return ERR_INVALID_URL;
        }
        refusedUrl = url;
        showState();
        return ERR_LICENCE;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        showState();
    }

    public void stopPusher() {
        refusedUrl = null;
        showState();
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (preview != null) {
            ((TextView) preview.getChildAt(0)).setText("camera preview off");
            preview = null;
        }
    }

    private void showState() {
        if (preview == null) {
            return;
        }
        String text = "camera preview on, " + (frontCamera ? "front" : "back") + " camera";
        if (refusedUrl != null) {
            text += "\nnot pushing to " + refusedUrl + ": no licence";
        }
        ((TextView) preview.getChildAt(0)).setText(text);
    }
}
