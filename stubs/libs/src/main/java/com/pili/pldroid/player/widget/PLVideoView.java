// Stand-in for the PLDroidPlayer video view (not served by any registry; a player device): only the members this app calls.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

/** Plays nothing: it shows the player's state as text. */
public class PLVideoView extends FrameLayout {
    private final TextView state;
    private IMediaController mediaController;
    private String path;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new TextView(context);
        state.setText("stopped");
        addView(state);
    }

    public void setMediaController(IMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setVideoPath(String path) {
        this.path = path;
        state.setText("ready " + path);
    }

    public void start() {
        state.setText("playing " + path);
    }

    public void stopPlayback() {
        state.setText("stopped");
    }
}
