// Stand-in for Tencent's live-room demo client and its service (not served by any registry): only the members this app calls.
package com.tencent.liteav.demo.lvb.liveroom.roomutil.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Answers in-process instead of calling the live-room service: logout and mergeStream succeed,
 * on the main looper; cancelAllRequests drops the answers not yet delivered.
 */
public class HttpRequests {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpRequests(String domain) {
    }

    public void logout(OnResponseCallback<HttpResponse> callback) {
        answer(callback, new HttpResponse());
    }

    /** The stand-in service has no streams to mix, so the merge succeeds with code and merge_code 0. */
    public void mergeStream(String roomID, String userID, JSONObject params,
                            OnResponseCallback<HttpResponse.MergeStream> callback) {
        answer(callback, new HttpResponse.MergeStream());
    }

    /** A heartbeat has no answer; the stand-in service keeps no room alive by it. */
    public void heartBeat(String userID, String roomID, int roomStatusCode) {
    }

    public void cancelAllRequests() {
        handler.removeCallbacksAndMessages(null);
    }

    private <T> void answer(OnResponseCallback<T> callback, T data) {
        handler.post(() -> callback.onResponse(0, "ok", data));
    }

    public interface OnResponseCallback<T> {
        void onResponse(int retcode, String retmsg, T data);
    }
}
