/*
 * Names the product to delete within a session; productId is filled in through its setter after
 * construction.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class ProductDeleteParam extends SessionParam {

    /**
     * This stays 0 until setProductId is called.
     */
    long productId;

    public ProductDeleteParam(String sessionId) {
        super(sessionId);
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
