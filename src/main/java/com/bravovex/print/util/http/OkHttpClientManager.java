/*
 * Runs the app's HTTP requests through one OkHttp client and hands each outcome to a
 * ResultCallback on the main thread. A request goes from postAsyn or UploadDelegate.postAsyn to
 * post, which builds the body, then to deliverResult, which queues it and parses the reply, and
 * then to sendSuccessCallback or sendFailedCallback, which post to mDelivery. A request that is
 * not cancelled ends in one onError or one onResponse, each followed by onAfter, unless a notice
 * is handed to the dialog listener. The client, handler, Gson and listener are shared by all
 * callers.
 */
package com.bravovex.print.util.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravovex.print.base.MyApp;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shared OkHttp 2 client. Requests are form POSTs (or a multipart upload) run asynchronously; the
 * reply is parsed with Gson into the callback's type argument and delivered on the main thread.
 * A BaseResult carrying a notice (n) goes through the registered ShowHttpDialoglistener first,
 * which delivers it when the user confirms.
 */
public class OkHttpClientManager {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;
    private final UploadDelegate mUploadDelegate = new UploadDelegate();
    /**
     * One listener serves all requests; each set call replaces the previous one, and null turns
     * notice dialogs off.
     */
    private ShowHttpDialoglistener mHttpDialoglistener;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Connect 15 s, read 30 s, write 60 s; a request that passes one of these limits ends in
        // onError with the timeout exception.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
        // Bound to the main looper, so every callback except onBefore runs on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    public Handler getmDelivery() {
        return mDelivery;
    }

    public void setmHttpDialoglistener(ShowHttpDialoglistener listener) {
        mHttpDialoglistener = listener;
    }

    /** Cancels every queued or running request posted with this tag; their callbacks are not called. */
    public static void cancelTag(Object tag) {
        // The callbacks stay silent because both deliverResult branches check call.isCanceled()
        // before delivering anything.
        getInstance().mOkHttpClient.cancel(tag);
    }

    // ---- form posts ----

    /** Post for a signed-in user: a missing login_uid is filled from MyApp.USERID. */
    public static void postAsyn(Object tag, String url, Map<String, String> params, ResultCallback<?> callback) {
        getInstance().post(tag, url, withUid(params), callback);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        getInstance().post(null, url, withUid(params), callback);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback, Object tag) {
        getInstance().post(tag, url, withUid(params), callback);
    }

    /** Post before a uid exists: the params are sent as given. */
    public static void postAsynBeforeLogin(Object tag, String url, Map<String, String> params, ResultCallback<?> callback) {
        getInstance().post(tag, url, params, callback);
    }

    public static UploadDelegate getUploadDelegate() {
        return getInstance().mUploadDelegate;
    }

    private static Map<String, String> withUid(Map<String, String> params) {
        Map<String, String> map = params == null ? new HashMap<String, String>() : params;
        // The caller's own map is changed, not a copy. A login_uid that is already present is
        // kept, even when empty, and nothing is added while MyApp.USERID is empty. Null params
        // become a new map holding at most login_uid.
        if (!map.containsKey("login_uid") && !TextUtils.isEmpty(MyApp.USERID)) {
            map.put("login_uid", MyApp.USERID);
        }
        return map;
    }

    private void post(Object tag, String url, Map<String, String> params, ResultCallback<?> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than dropped.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
        deliverResult(callback, request);
    }

    private void deliverResult(final ResultCallback<?> callback, final Request request) {
        // Without a callback the reply is still fetched but discarded: DEFAULT_CALLBACK takes the
        // raw String and does nothing with it.
        final ResultCallback<?> cb = callback != null ? callback : DEFAULT_CALLBACK;
        // onBefore runs synchronously on the caller's thread, before the request is queued.
        cb.onBefore(request);
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                if (!call.isCanceled()) {
                    sendFailedCallback(req, e, cb);
                }
            }

            @Override
            public void onResponse(Response response) {
                if (call.isCanceled()) {
                    return;
                }
                try {
                    // A non-2xx status is turned into an IOException after the body is closed, so
                    // a 500 reaches onError as "HTTP 500 ...".
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String body = response.body().string();
                    Object result;
                    // A String callback gets the body untouched. Any other type goes through Gson,
                    // where an empty body yields null and is reported as "empty response", and
                    // malformed JSON throws into the catch below.
                    if (cb.mType == String.class) {
                        result = body;
                    } else {
                        result = mGson.fromJson(body, cb.mType);
                        if (result == null) {
                            throw new IOException("empty response");
                        }
                    }
                    sendSuccessCallback(result, cb);
                } catch (Exception e) {
                    sendFailedCallback(response.request(), e, cb);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, so the listener in place at delivery
                // time is used, not the one set when the request was made.
                ShowHttpDialoglistener listener = mHttpDialoglistener;
                // Only a BaseResult with a non-empty n is diverted; onResponse and onAfter are
                // then not called here, so delivering them is up to the listener.
                if (listener != null && object instanceof BaseResult
                        && !TextUtils.isEmpty(((BaseResult) object).getN())) {
                    // The listener shows the notice and delivers on confirm.
                    listener.showCenterDialog(mDelivery, object, callback, ((BaseResult) object).getN());
                    return;
                }
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }

    // ---- upload ----

    public class UploadDelegate {

        /** Multipart POST of one file under fileKey plus the given form fields. */
        public void postAsyn(String url, String fileKey, File file, Param[] params,
                             ResultCallback<?> callback, Object tag) {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Param param : params) {
                    // Null Param entries are skipped and a null value is sent as an empty field;
                    // the file part is added after all the fields.
                    if (param != null) {
                        builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
                    }
                }
            }
            // The MIME type is guessed from the file name, e.g. photo.jpg gives image/jpeg; an
            // unknown extension falls back to application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            RequestBody fileBody = RequestBody.create(
                    MediaType.parse(mime == null ? "application/octet-stream" : mime), file);
            builder.addFormDataPart(fileKey, file.getName(), fileBody);
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            deliverResult(callback, request);
        }
    }

    /**
     * The fields are package-private, so code outside this package can set them only through the
     * two-argument constructor.
     */
    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Callback of one request. The type argument of the (anonymous) subclass decides what the
     * reply is parsed into; String gets the raw body.
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Resolved once per instance from the concrete subclass, which is why callbacks are
            // created as anonymous subclasses with a type argument.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // Climbs past plain-class ancestors until it reaches a parameterized one or
            // ResultCallback itself. For new ResultCallback<BaseResult<X>>() {} the first
            // superclass is already ResultCallback<BaseResult<X>>, so BaseResult<X> is returned
            // and Gson parses the reply into it.
            while (superclass instanceof Class && superclass != ResultCallback.class) {
                superclass = ((Class<?>) superclass).getGenericSuperclass();
            }
            if (superclass instanceof ParameterizedType) {
                return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            }
            // A raw subclass with no type argument ends here and receives the body as a String.
            return String.class;
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    private static final ResultCallback<String> DEFAULT_CALLBACK = new ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(String response) {
        }
    };

    public interface ShowHttpDialoglistener {
        /**
         * The implementation gets the main-thread handler, the parsed object, its callback and the
         * notice text, and must call onResponse and onAfter itself when the result is to be
         * delivered.
         */
        void showCenterDialog(Handler mDelivery, Object object, ResultCallback callback, String notificaiton);
    }
}
