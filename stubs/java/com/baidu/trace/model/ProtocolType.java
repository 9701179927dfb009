/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): the protocol to the track service. */
package com.baidu.trace.model;

public enum ProtocolType {
    HTTP
}
