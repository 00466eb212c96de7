// Stand-in for the map vendor's SearchResult: the error code of a search answer.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error;

    /**
     * The SDK's enum has many more codes.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
    }
}
