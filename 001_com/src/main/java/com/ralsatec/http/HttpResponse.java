/*
 * Wraps one HTTP exchange: ResponseBuilder gathers the status, raw body and headers of an answer,
 * while failed() stands for a request that got none. The constructor parses the body once to fill
 * code and message. isSuccess and getErrorMessage read the same fields to tell a usable answer
 * from a failure.
 */
package com.ralsatec.http;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer of the SDK server: the HTTP status and body, and the body's own code and msg. A
 * request that got no answer has an error message instead.
 */
public class HttpResponse {
    /**
     * The "code" and "msg" of the JSON body; -9999 and "" when the body has none.
     */
    public final int code;
    public final String message;
    private final int statusCode;
    private final byte[] body;
    private final Headers headers;
    private final String errorMessage;

    private HttpResponse(int statusCode, byte[] body, Headers headers, String errorMessage) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.errorMessage = errorMessage;
        // Must come after body is assigned, since getJsonBody reads it; a body that is not a JSON
        // object gives null, and so the -9999 and empty defaults.
        JSONObject json = getJsonBody();
        code = json == null ? -9999 : json.optInt("code", -9999);
        message = json == null ? "" : json.optString("msg");
    }

    static HttpResponse failed(String errorMessage) {
        // Status 0 and a null body keep isSuccess false and leave code at -9999.
        return new HttpResponse(0, null, null, errorMessage);
    }

    public boolean isSuccess() {
        // A 2xx status alone is not enough: a null body also counts as failure, as from a builder
        // whose body was never set.
        return errorMessage == null && statusCode >= 200 && statusCode < 300 && body != null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBodyText() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The body as a JSON object, or null when it is none.
     */
    public JSONObject getJsonBody() {
        try {
            // The body is decoded and parsed again on every call; a JSON array, plain text or
            // malformed body is caught and yields null.
            return body == null ? null : new JSONObject(getBodyText());
        } catch (Exception e) {
            return null;
        }
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : "http status " + statusCode;
    }

    public static class ResponseBuilder {
        private int responseCode;
        private byte[] body;
        private Headers headers;

        public ResponseBuilder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public ResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(responseCode, body, headers, null);
        }
    }
}
