// Stand-in for the Android-PickerView library (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is always null here: the stand-in has no picker view of its own. */
    void onTimeSelect(Date date, View v);
}
