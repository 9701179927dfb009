/*
 * Base Retrofit callback that turns each response or failure into calls on three hooks:
 * onSuccessRequest, onFailureRequest and afterRequest. Callbacks built with the Call-taking
 * constructor register the call with NetworkTaskManager under the tag. Both onResponse and
 * onFailure remove it again. Bodies that are BaseResult are routed by status code, and some codes
 * stop location reporting and end the session instead of reaching any hook. The isBackground flag
 * suppresses logout and toasts for requests a subclass marks as background.
 */
package com.renrevia.app.folk.common.net;

import android.content.Context;
import android.content.Intent;

import com.tamic.novate.exception.ServerException;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.FormatterClosedException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class MyCallback<T> implements Callback<T> {

    private static final String TAG = MyCallback.class.getSimpleName();
    private Response<T> response;

    /**
     * Key used for NetworkTaskManager add and remove. If setTag changes it after the Call-taking
     * constructor, removal uses a different key from registration.
     */
    private Object tag;

    /**
     * Defaults to false. When true, session-expiry logout and the account-removed toast are
     * skipped.
     */
    private boolean isBackground;

    /**
     * 异常类型
     */
    public enum NetError {
        OK("请求成功"),

        UNDEFINED("未定义网络错误"),

        TIME_OUT("网络连接超时"),

        SERVER_ERROR("服务器错误"),

        DNS_ERROR("无法解析接口地址"),

        DATA_FORMAT_ERROR("数据格式错误"),

        NETWORK_DISABLE("无网络"),

        NETWORK_UNKNOW("当前网络不稳定，请稍后加载...");

        /**
         * User-facing message that onFailure passes to onFailureRequest in place of the raw
         * throwable message.
         */
        String desc;

        NetError(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Stores the tag only and does not register the call, though onResponse and onFailure still
     * ask NetworkTaskManager to remove it.
     */
    public MyCallback(Object tag) {
        this.tag = tag;
    }

    /**
     * Registers the call under the tag, so it stays listed in NetworkTaskManager until a response
     * or failure arrives.
     */
    public MyCallback(Object obj, Call call) {
        tag = obj;
        NetworkTaskManager.getInstance().addTask(tag, call);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // Deregisters first, whatever the outcome, so finished calls do not stay listed.
        NetworkTaskManager.getInstance().removeTask(tag, call);

        this.response = response;

        BaseResult result = null;
        // A null body or a body that is not a BaseResult leaves result null and is handled below
        // as a network error.
        if (response.body() != null && response.body() instanceof BaseResult) {
            result = (BaseResult) response.body();
        }
        if (result != null) {
            // Status 1000 stops the location reporting service and, for non-background requests,
            // logs out through the current activity. No hook runs, so afterRequest is skipped.
            if (result.getStatus() == 1000) {
                Context context = BesafeApplication.getInstance().getContext();
                Intent intent2 = new Intent(context, LocReportService.class);
                context.stopService(intent2);// 停止定位服务
                if (!isBackground) {
                    if (BaseActivity.mActivity != null) {
                        BaseActivity.mActivity.loginOut();
                    }
                }
            } else if (1002 == result.getStatus()) {
                // Status 1002 goes only to onAccountRemoved; neither success, failure nor
                // afterRequest is called.
                onAccountRemoved(result.getMsg());
            } else if (3005 == result.getStatus()) {
                // Status 3005 is handled like the success codes: the whole result goes to
                // onSuccessRequest, then afterRequest runs.
                onSuccessRequest((T) result);
                afterRequest();
            } else if (result.getStatus() == 1 || result.getStatus() == 1100 || result.getStatus() == 1001) {
                onSuccessRequest((T) result);
                afterRequest();
            } else {
                if (BaseActivity.mActivity != null) {
                    if (CommonUtil.isForeground(BaseActivity.mActivity)) {
                    }
                }
                // Any other status becomes a failure carrying the server's msg. afterRequest is
                // not called on this path.
                Throwable throwable = new Throwable(result.getMsg());
                onFailureRequest(call, throwable);
            }
        } else {
            // The toast is shown only when an activity exists and it is in the foreground or the
            // request is not a background one.
            if (BaseActivity.mActivity != null) {
                if (CommonUtil.isForeground(BaseActivity.mActivity) || !isBackground) {
                    MyToastUtils.showToast("网络出现错误，请稍后再试...");
                }
            }
            // Failure for a missing or non-BaseResult body. As with an unknown status,
            // afterRequest is not called here.
            Throwable throwable = new Throwable("网络出现错误，请稍后再试...");
            onFailureRequest(call, throwable);
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Stops location reporting and tells the current activity the account was removed. It also
     * shows the server message unless the request is a background one.
     */
    private void onAccountRemoved(String msg) {
        Context context = BesafeApplication.getInstance().getContext();
        Intent intent = new Intent(context, LocReportService.class);
        context.stopService(intent);// 停止定位服务
        if (null != BaseActivity.mActivity) {
            BaseActivity.mActivity.onAccountRemoved();
        }
        if (!isBackground) {
            MyToastUtils.showToast(msg);
        }
    }

    /**
     * Receives the BaseResult body cast to T for the success statuses 1, 1001, 1100 and 3005.
     */
    public abstract void onSuccessRequest(T result);

    /**
     * The throwable's message is meant for display: the server msg, a fixed network message or a
     * NetError description.
     */
    public abstract void onFailureRequest(Call<T> call, Throwable t);

    /**
     * Runs after every success and after transport failures from onFailure, but not after failures
     * raised inside onResponse.
     */
    public abstract void afterRequest();

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        NetworkTaskManager.getInstance().removeTask(tag, call);
        // The raw message is kept as a fallback in case classification throws, for example when t
        // is an Error and the cast to Exception fails.
        String errorMsg = t.getMessage();
        try {
            NetError error = getNetErrorType((Exception) t);
            errorMsg = error.desc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh Exception is passed, so subclasses see only the description and not the original
        // exception type.
        onFailureRequest(call, new Exception(errorMsg));
        afterRequest();
    }

    /**
     * Checks the exception type in order and returns the first match. Anything unmatched is
     * NETWORK_UNKNOW unless the device reports no network.
     */
    public NetError getNetErrorType(Exception e) {
        NetError type = NetError.NETWORK_UNKNOW;
        if (e instanceof SocketTimeoutException) {
            type = NetError.TIME_OUT;
        } else if (e instanceof UnknownHostException) {
            // An unresolvable host is reported as no network, not as DNS_ERROR.
            type = NetError.NETWORK_DISABLE;
        } else if (e instanceof ServerException || e instanceof HttpException) {
            type = NetError.SERVER_ERROR;
        } else if (e instanceof FormatterClosedException || e instanceof NumberFormatException) {
            type = NetError.DATA_FORMAT_ERROR;
        } else {
            // Example: a ConnectException with the network off gives NETWORK_DISABLE, and with it
            // on gives NETWORK_UNKNOW.
            if (!SystemInfoUtils.isNetworkAvailable(BesafeApplication.getInstance().getContext())) {
                type = NetError.NETWORK_DISABLE;
            }
        }
        return type;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Must be set before the response arrives, since onResponse reads it when deciding on logout
     * and toasts.
     */
    public void setBackground(boolean background) {
        this.isBackground = background;
    }
}
