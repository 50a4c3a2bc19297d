// Stand-in for Tencent's live-room demo source (not served by any registry): only the members this app calls.
package com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef;

public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userName;
    public String userAvatar;
    public String userSig;
}
