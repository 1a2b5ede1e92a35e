/*
 * Declares no members, so all behaviour comes unchanged from the inherited pay callback activity.
 */
package uni.UNIA448C80.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
