/*
 * Sends the mix-stream command as a JSON POST to the base URL and turns the answer into a
 * HttpResponse.MergeStream. Each request runs synchronously on the caller's thread and can block
 * up to the 10 s connect timeout plus the 10 s read timeout. The callback fires exactly once: with
 * 0 and the parsed answer, or with -1, the exception text and null.
 */
package com.tencent.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Requests to the cloud API at a base URL. */
public class HttpRequests {

    /**
     * errCode is 0 with a non-null response, or -1 with errInfo set and response null.
     */
    public interface OnResponseCallback<T> {
        void onResponse(int errCode, String errInfo, T response);
    }

    private final String mBaseUrl;

    public HttpRequests(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /** POSTs the mix-stream command and calls back once with the parsed answer or the reason it failed. */
    public void mergeStream(Integer appId, String sign, JSONObject body, OnResponseCallback<HttpResponse.MergeStream> callback) {
        // t is whole seconds, since the milliseconds are divided with integer division; for
        // example, 5999 ms gives 5.
        String url = mBaseUrl + "common_access?appid=" + appId + "&interface=Mix_StreamV2&t="
                + System.currentTimeMillis() / 1000 + "&sign=" + sign;
        HttpResponse.MergeStream response;
        try {
            JSONObject answer = new JSONObject(post(url, body.toString()));
            response = new HttpResponse.MergeStream();
            // A missing "code" throws and becomes errCode -1, while "message" and "merge_code"
            // fall back to "" and 0.
            response.code = answer.getInt("code");
            response.message = answer.optString("message");
            response.merge_code = answer.optInt("merge_code");
        } catch (Exception e) {
            callback.onResponse(-1, e.toString(), null);
            return;
        }
        // Called outside the try so that an exception thrown by the callback itself is not caught
        // and reported as a second, failed answer.
        callback.onResponse(0, "", response);
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200 becomes an exception, which mergeStream reports as errCode
            // -1 with text such as "HTTP 500".
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read returns -1, then decodes the whole body as
                // UTF-8 at once, so multi-byte characters split across chunks stay intact.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
