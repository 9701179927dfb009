package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

/**
 * The tags one can put on a post.
 */
public class MomentTagsData {
    private List<MomentTag> tags;

    public List<MomentTag> getTags() {
        return tags;
    }
}
