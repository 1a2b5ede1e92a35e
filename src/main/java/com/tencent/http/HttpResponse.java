package com.tencent.http;

/** Answers of the cloud API, read from its JSON. */
public class HttpResponse {

    /** Answer of the mix-stream API. */
    public static class MergeStream {
        /**
         * code comes from the required "code" field. merge_code is 0 when the answer has none.
         */
        public int code;
        public String message;
        public int merge_code;
    }
}
