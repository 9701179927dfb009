/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): told of messages that arrive for the logged-in account. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Return true to keep the messages from the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> messages);
}
