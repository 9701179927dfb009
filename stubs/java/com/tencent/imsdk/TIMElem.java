/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): base of the parts a message is made of. */
package com.tencent.imsdk;

public abstract class TIMElem {
}
