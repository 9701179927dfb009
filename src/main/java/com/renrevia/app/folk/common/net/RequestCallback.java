/*
 * Callback variant that skips MyCallback's status routing and hands any body straight to the
 * hooks.
 */
package com.renrevia.app.folk.common.net;

import com.renrevia.app.folk.common.net.result.BaseResult;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RequestCallback<T> extends MyCallback<T> {

    public RequestCallback(Object tag) {
        super(tag);
    }

    /**
     * Any non-null body is a success whatever its status. A null body calls onFailureRequest with
     * a null throwable. afterRequest runs in both cases.
     */
    public void onResponse(Call<T> call, Response<T> response) {
        BaseResult result = (BaseResult) response.body();
        if (result == null) {
            onFailureRequest(call, null);
        } else {
            onSuccessRequest((T) result);
        }
        afterRequest();
    }

}
