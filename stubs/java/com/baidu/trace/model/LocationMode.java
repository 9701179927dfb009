/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): how positions are gathered. */
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
