/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): supplies extra attributes for gathered points. */
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
