// Stand-in for Tencent's live-room demo source (not served by any registry): only the members this app calls.
package com.tencent.liteav.demo.lvb.liveroom;

public class MLVBLiveRoomImpl {

    public interface StandardCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
