/* Stand-in for xUtils 2 (com.lidroid.xutils, not served): sends multipart requests with okhttp3 and reports to the callback on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Posts the params' files as multipart/form-data; the response body text is the String result. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Unlike xUtils 2, where send returns an HttpHandler that can cancel the request, this
        // stub returns nothing, so an upload cannot be cancelled once started.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, File> e : params.getBodyParams().entrySet()) {
                File f = e.getValue();
                builder.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(OCTET_STREAM, f));
            }
        }
        RequestBody body;
        if (params == null || params.getBodyParams().isEmpty()) {
            body = RequestBody.create(null, new byte[0]);
        } else {
            body = new ReportingBody(builder.build(), callBack);
        }
        // The setting that points the app at its backend (folk.server) points the uploads there too.
        String server = System.getProperty("folk.server");
        if (server != null && url.contains("/backend/")) {
            url = server + url.substring(url.indexOf("/backend/") + "/backend/".length());
        }
        Request request = new Request.Builder().url(url).method(method.name(), body).build();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(callBack, new HttpException(response.code(), response.message()), text);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<>(text));
                    }
                });
            }
        });
    }

    private void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Reports the upload to onLoading once the whole body has been written. */
    private final class ReportingBody extends RequestBody {
        private final RequestBody delegate;
        private final RequestCallBack<String> callBack;

        ReportingBody(RequestBody delegate, RequestCallBack<String> callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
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
            delegate.writeTo(sink);
            final long total = contentLength();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, total, true);
                }
            });
        }
    }
}
