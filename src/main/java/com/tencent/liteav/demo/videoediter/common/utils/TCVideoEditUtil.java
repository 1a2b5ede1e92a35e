package com.tencent.liteav.demo.videoediter.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class TCVideoEditUtil {

    public static void showErrorDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /** The file path of a picked video: a file: uri's path, or the _data column of a content: uri. */
    public static String getPath(Context context, Uri uri) {
        // A file: uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Gives null when there is no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed on every path that opened it.
            cursor.close();
        }
        return path;
    }
}
