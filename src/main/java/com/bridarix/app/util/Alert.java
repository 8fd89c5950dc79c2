package com.bridarix.app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** The loading dialog the screens show while a request runs; callers dismiss {@link #dialog}. */
public class Alert {
    public static Dialog dialog;

    public static void customDialog(Context context, String msg) {
        dialog = ProgressDialog.show(context, null, msg, true, true);
    }

    /** The same dialog, which the user cannot cancel with back. */
    public static void customDialogUncancelable(Context context, String msg) {
        dialog = ProgressDialog.show(context, null, msg, true, false);
    }
}
