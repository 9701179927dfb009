/* Stand-in for the Baidu Map search SDK (com.baidu.mapapi.search, not served; a cloud service): a search result with its error state. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
