/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): a message, a list of parts, stamped when sent. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String msgId;
    private final List<TIMElem> elements = new ArrayList<>();
    private long timestamp;
    private String sender;
    private long seq;

    public TIMMessage() {
        msgId = System.currentTimeMillis() + "-" + NEXT_ID.getAndIncrement();
        timestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * Returns 0 when the part was added, 1 for a null part.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Seconds since the epoch: creation time until the message is sent, then the send time.
     */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /**
     * True when the logged-in account sent this message.
     */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    void stamp(String sender, long seq) {
        this.sender = sender;
        this.seq = seq;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    long seq() {
        return seq;
    }
}
