/*
 * Extends QuestionCreateParam with a title string that is null until setTitle is called; the
 * session id goes straight to the superclass constructor.
 */
package com.renrevia.app.folk.common.net.param.group.groupinfo;

import com.renrevia.app.folk.common.net.param.group.QuestionCreateParam;

public class GroupInfoCreateParam extends QuestionCreateParam {
    private String title;

    public GroupInfoCreateParam(String sessionId) {
        super(sessionId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
