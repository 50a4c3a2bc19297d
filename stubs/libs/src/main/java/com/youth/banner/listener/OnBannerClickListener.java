// Stand-in for the Banner 1.4 library (not served by any registry): only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position is the clicked page's pager position. */
    void OnBannerClick(int position);
}
