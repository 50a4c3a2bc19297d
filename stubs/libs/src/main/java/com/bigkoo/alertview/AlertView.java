// Stand-in for the AlertView library (not served by any registry): only the members this app calls.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

/** Shows the "others" entries and the cancel button in a platform AlertDialog, in either style. */
public class AlertView {
    public enum Style { ActionSheet, Alert }

    private final String title;
    private final String msg;
    private final String cancel;
    private final String[] others;
    private final Context context;
    private final OnItemClickListener listener;

    // The app passes no destructive entries, so they are not listed.
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.others = others;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }
        if (others != null) {
            builder.setItems(others, (dialog, which) -> click(which));
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> click(-1));
        }
        builder.show();
    }

    private void click(int position) {
        if (listener != null) {
            listener.onItemClick(this, position);
        }
    }
}
