package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for DCloud's WeChat payment callback screen of the uni-app host. WeChat's SDK is not
 * here: the screen takes the intent that opened it and finishes.
 */
public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without handling any WeChat payment response.
        finish();
    }
}
