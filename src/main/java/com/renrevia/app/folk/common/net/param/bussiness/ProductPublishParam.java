/*
 * Collects a product's name, price, description and attachments for publishing, each filled by its
 * own setter after the session-only constructor.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A product to publish, or to change when productId is set.
 */
public class ProductPublishParam extends SessionParam {

    /**
     * Stays 0 until setProductId runs.
     */
    private long productId;
    private String name;
    /**
     * The price travels as a string, so no rounding or number formatting happens here.
     */
    private String price;
    private String content;
    /**
     * Holds the caller's list as passed; null when setAttachments is never called.
     */
    private List<Attachment> attachments;

    public ProductPublishParam(String sessionId) {
        super(sessionId);
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
