// Stand-in for the AlertView library (not served by any registry): only the members this app calls.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position is the index in "others", or -1 for cancel. */
    void onItemClick(Object o, int position);
}
