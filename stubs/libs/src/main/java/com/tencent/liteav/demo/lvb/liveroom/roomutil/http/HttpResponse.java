// Stand-in for Tencent's live-room demo source (not served by any registry): only the members this app calls.
package com.tencent.liteav.demo.lvb.liveroom.roomutil.http;

public class HttpResponse {

    public static class MergeStream extends HttpResponse {
        public int code;
        public int merge_code;
    }
}
