/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): coordinate types. */
package com.baidu.trace.model;

public enum CoordType {
    wgs84, bd09ll
}
