/*
 * Builds a signed, compressed user token for a user ID and app ID. An HMAC-SHA256 over four fixed
 * lines is placed, with the same fields, in a JSON object. That JSON is zlib-compressed and
 * Base64-encoded, and three characters are then swapped. Any failure, and a null or empty key,
 * gives an empty string instead of an exception.
 */
package com.tencent.liteav.trtc.debug;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成测试用的 UserSig（TLS v2 格式），仅供调试：正式环境应由业务服务器签发，密钥不应放在客户端。
 */
public class GenerateTestUserSig {
    /**
     * 604800 seconds is 7 × 24 × 3600.
     */
    private static final long EXPIRE_TIME = 604800; // 7 天，单位秒

    public static String genTestUserSig(String userId, int sdkAppId, String secretKey) {
        if (secretKey == null || secretKey.isEmpty()) {
            return "";
        }
        try {
            long now = System.currentTimeMillis() / 1000;
            // The signed text is these four lines in exactly this order, each ending in a newline;
            // the same now and EXPIRE_TIME values go into the JSON, so the signature and the
            // fields agree.
            String content = "TLS.identifier:" + userId + "\n"
                    + "TLS.sdkappid:" + sdkAppId + "\n"
                    + "TLS.time:" + now + "\n"
                    + "TLS.expire:" + EXPIRE_TIME + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the signature on one line with no newline characters.
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            JSONObject json = new JSONObject();
            json.put("TLS.ver", "2.0");
            json.put("TLS.identifier", userId);
            json.put("TLS.sdkappid", sdkAppId);
            json.put("TLS.expire", EXPIRE_TIME);
            json.put("TLS.time", now);
            json.put("TLS.sig", sig);

            // A Deflater with default settings produces zlib-wrapped output of the JSON's UTF-8
            // bytes.
            Deflater deflater = new Deflater();
            deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Drains the compressed output in 1024-byte chunks until finished() reports that all
            // input has been consumed and written.
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            // end() frees the Deflater's native memory, which is not otherwise released right
            // away.
            deflater.end();
            // The swaps turn '+', '/' and '=' into '*', '-' and '_', so the token contains no
            // characters that need escaping in a URL.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
