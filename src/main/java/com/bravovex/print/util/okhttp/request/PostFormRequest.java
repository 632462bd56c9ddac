/*
 * Builds the POST body from params and files. With no files it is an
 * application/x-www-form-urlencoded form; with files it is a multipart/form-data body with the
 * text fields first and the file parts after. When files are present and a callback is given, the
 * body is wrapped in CountingRequestBody, which posts the fraction written to Callback.inProgress
 * on the main thread.
 */
package com.bravovex.print.util.okhttp.request;

import com.bravovex.print.util.okhttp.OkHttpUtils;
import com.bravovex.print.util.okhttp.builder.PostFormBuilder;
import com.bravovex.print.util.okhttp.callback.Callback;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Form POST; with files it is multipart/form-data and reports upload progress to the callback.
 */
public class PostFormRequest extends OkHttpRequest {
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files) {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty string, so the field is still present in
                    // the form.
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        for (PostFormBuilder.FileInput input : files) {
            // The content type comes from the filename's extension; for example "a.png" gives
            // image/png, and an unknown extension falls back to application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(input.filename);
            RequestBody fileBody = RequestBody.create(
                    MediaType.parse(mime == null ? "application/octet-stream" : mime), input.file);
            builder.addFormDataPart(input.key, input.filename, fileBody);
        }
        return builder.build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody body, Callback<?> callback) {
        // Form bodies without files are not wrapped, so only uploads report progress.
        if (callback == null || files == null || files.isEmpty()) {
            return body;
        }
        return new CountingRequestBody(body, callback);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody body) {
        return builder.post(body).build();
    }

    /** Counts the bytes written and posts the fraction to Callback.inProgress on the main thread. */
    private static class CountingRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        CountingRequestBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length is read once up front; when it is unknown (-1) or zero, no progress is
            // posted, which also avoids dividing by zero.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counting happens after the delegate write, so a write that throws is not
                    // counted. With a total of 200000, a first write of 8192 bytes posts 0.04096.
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        // progress is a final local for each write, so each posted Runnable
                        // delivers the value of its own write, not a later one.
                        final float progress = written * 1.0f / total;
                        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            };
            // The delegate writes into a buffer over the counting sink. flush pushes the bytes
            // still buffered through it, so the last chunk is sent and counted before writeTo
            // returns.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
