/*
 * Holds one group vote with its author, group, image, deadline and options, and turns the integer
 * type and voted codes into yes/no answers. It is Serializable, so every non-transient field,
 * including each VoteOption in options, must stay serializable, or writing the object fails at run
 * time. Only getters are offered, so the values cannot be changed through this class.
 */
package com.renrevia.app.folk.common.bean.group.vote;

import java.io.Serializable;
import java.util.List;

/**
 * One group vote. type 1 single choice, 2 multiple choice, 4 at most two choices. Passed back to
 * the group screen as an intent extra when it changed.
 */
public class SurveyObject implements Serializable {
    private long id;
    private long surveyId;
    private long userId;
    private String username;
    private String userIcon;
    private long groupUserId;
    private String groupName;
    private String title;
    private String img;
    private int type;
    private String typeDesc;
    private int status; // 1 ended
    private String cutoffAt;
    private int voted; // 1 the user voted
    private int collected;
    private List<VoteOption> options;

    public long getId() {
        return id;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getStatus() {
        return status;
    }

    public String getCutoffAt() {
        return cutoffAt;
    }

    public int getVoted() {
        return voted;
    }

    public int getCollected() {
        return collected;
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    /**
     * Any nonzero code counts as voted, not just the 1 named on the field: voted 2 gives true, and
     * 0 gives false.
     */
    public boolean isVoted() {
        return voted != 0;
    }

    /**
     * These checks compare exact type codes, so a code none of them names, such as 3, makes
     * isRadio, isMultipleChoice and isMultipleChoiceLimit all return false.
     */
    public boolean isRadio() {
        return type == 1;
    }

    public boolean isMultipleChoice() {
        return type == 2;
    }

    public boolean isMultipleChoiceLimit() {
        return type == 4;
    }
}
