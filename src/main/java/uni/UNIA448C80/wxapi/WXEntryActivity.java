/*
 * Declares no members, so all behaviour comes unchanged from the inherited callback activity.
 */
package uni.UNIA448C80.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
