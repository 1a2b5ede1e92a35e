/*
 * Asks the system picker for videos and collects a file path for each one returned, from ClipData
 * when several are picked or from the single data uri otherwise. With two or more paths, it joins
 * them into a new file. It answers the stored page callback with the result, or with a prompt for
 * more videos, and always finishes.
 */
package com.tencent.liteav.demo.videojoiner;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.common.SingletonCallBack;
import com.tencent.liteav.demo.videoediter.common.utils.TCVideoEditUtil;
import com.tencent.ugc.TXUGCJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Asks the system picker for several videos and joins them, in the order picked, into a new file. */
public class TCVideoJoinChooseActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // Picking several videos is allowed only when CHOOSE_TYPE is 1; with the default of 0 the
        // user can pick just one, which always fails the two-video check.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("CHOOSE_TYPE", 0) == 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // ClipData is checked first because a multi-pick result carries its uris there; a
            // single pick may carry only getData.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    // getPath may return null for an item, and that null is added to the list as
                    // it is.
                    paths.add(TCVideoEditUtil.getPath(this, clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                paths.add(TCVideoEditUtil.getPath(this, data.getData()));
            }
        }

        JSONObject js = new JSONObject();
        // A cancelled pick leaves paths empty, so it too ends here: a toast plus a message with no
        // path.
        if (paths.size() < 2) {
            Toast.makeText(this, "请至少选择两个视频", Toast.LENGTH_SHORT).show();
            js.put("msg", "请至少选择两个视频");
        } else {
            String out = new File(getExternalFilesDir(null), UUID.randomUUID() + ".mp4").getAbsolutePath();
            // The paths are joined in list order, and a return of 0 is taken as success.
            if (new TXUGCJoiner().join(paths, out) == 0) {
                js.put("msg", "合成成功");
                js.put("path", out);
            } else {
                js.put("msg", "合成失败");
            }
        }
        // The callback is answered in every case, including cancel, so the page always hears back.
        SingletonCallBack.getInstance().getCallBack().invoke(js);
        finish();
    }
}
