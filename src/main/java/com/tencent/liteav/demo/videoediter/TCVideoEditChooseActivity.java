/*
 * Sends an implicit ACTION_GET_CONTENT intent for one video as soon as it is created. When a video
 * comes back, it opens TCVideoPreprocessActivity on that file's path, marked as imported. It
 * finishes in every case, whether a video came back or not.
 */
package com.tencent.liteav.demo.videoediter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.liteav.demo.videoediter.common.utils.TCVideoEditUtil;

/** Asks the system picker for one video and opens the cut screen on it. */
public class TCVideoEditChooseActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a uri skips the cut screen, and nothing is answered
        // from here.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, TCVideoPreprocessActivity.class);
            // getPath can yield null when the uri cannot be resolved to a file path, and that null
            // is passed on unchecked.
            intent.putExtra("key_video_editer_path", TCVideoEditUtil.getPath(this, data.getData()));
            // The true flag makes the cut screen run mEditor.process on the file before cutting.
            intent.putExtra("key_video_editer_import", true);
            startActivity(intent);
        }
        finish();
    }
}
