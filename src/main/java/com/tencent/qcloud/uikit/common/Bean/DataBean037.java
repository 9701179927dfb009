/*
 * Serializable holder for a message's attachment list, its MessageInfo, a position and a flag for
 * whether the message is the user's own, each with a getter and setter.
 */
package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.io.Serializable;
import java.util.List;

public class DataBean037 implements Serializable {
    private boolean isMyMsg;
    /**
     * images has no default, so getImages returns null until setImages is called; msgInfo is also
     * public and can be read or set directly.
     */
    List<Attachment> images;
    public MessageInfo msgInfo;
    private int position;

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public MessageInfo getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(MessageInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMyMsg() {
        return isMyMsg;
    }

    public void setMyMsg(boolean myMsg) {
        isMyMsg = myMsg;
    }
}
