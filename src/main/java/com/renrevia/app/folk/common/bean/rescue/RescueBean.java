package com.renrevia.app.folk.common.bean.rescue;

/**
 * Answer of calling for help: the rescue request that was opened.
 */
public class RescueBean {
    private RescueRequestBean rescueRequest;

    public RescueRequestBean getRescueRequest() {
        return rescueRequest;
    }

    /**
     * Only the id of the opened request is kept from the answer.
     */
    public static class RescueRequestBean {
        private long id;

        public long getId() {
            return id;
        }
    }
}
