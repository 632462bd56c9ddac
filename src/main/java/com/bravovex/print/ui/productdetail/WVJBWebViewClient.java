package com.bravovex.print.ui.productdetail;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS bridge between an H5 page and the app. When a page has loaded, a small script is injected
 * that defines window.WebViewJavascriptBridge with send(data, cb) and callHandler(name, data, cb),
 * then fires the "WebViewJavascriptBridgeReady" event (and calls any functions queued in
 * window.WVJBCallbacks). A message from the page is a JSON object {handlerName, data, callbackId};
 * it goes to the handler registered under handlerName, or to the default handler when there is no
 * name. The handler answers through its WVJBResponseCallback, which sends
 * {responseId: callbackId, responseData} back to the page's callback.
 * Handlers are called on the WebView's bridge thread, not the UI thread.
 */
public class WVJBWebViewClient extends WebViewClient {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    static final String INTERFACE_NAME = "WVJBInterface";
    private static final String TAG = "WVJBWebViewClient";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},uid=1;"
            + "function post(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}"
            + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "send:function(data,cb){post({data:data},cb);},"
            + "callHandler:function(name,data,cb){post({handlerName:name,data:data},cb);},"
            + "_handleMessageFromJava:function(json){var m=JSON.parse(json);var cb=cbs[m.responseId];"
            + "if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q){for(var i=0;i<q.length;i++){q[i](window.WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final WebView webView;
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logging;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), INTERFACE_NAME);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        executeJavascript(BRIDGE_JS);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    /** The page's end of the bridge; the injected script calls notice with each message. */
    class JsInterface {
        @JavascriptInterface
        public void notice(String messageJSON) {
            handleMessage(messageJSON);
        }
    }

    void handleMessage(String messageJSON) {
        log("RCVD", messageJSON);
        JSONObject message;
        try {
            message = new JSONObject(messageJSON);
        } catch (JSONException e) {
            Log.e(TAG, "bad message: " + messageJSON, e);
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                // The page did not ask for an answer.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? JSONObject.NULL : data);
                } catch (JSONException e) {
                    Log.e(TAG, "cannot answer " + callbackId, e);
                    return;
                }
                sendToJs(response.toString());
            }
        };
        String handlerName = message.optString("handlerName", null);
        WVJBHandler handler = handlerName == null ? messageHandler : messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for message from JS: " + handlerName);
            return;
        }
        Object data = message.isNull("data") ? null : message.opt("data");
        handler.request(data, responseCallback);
    }

    private void sendToJs(String messageJSON) {
        log("SEND", messageJSON);
        executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(messageJSON) + ");");
    }

    private void executeJavascript(final String script) {
        // WebView may only be used on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    private void log(String action, String json) {
        if (logging) {
            Log.i(TAG, action + ": " + json);
        }
    }
}
