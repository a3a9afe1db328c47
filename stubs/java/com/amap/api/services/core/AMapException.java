// Stand-in for the AMap search SDK (com.amap.api.services.core.AMapException): a search error with its code
// (1000 = success). Unchecked here: some callers catch it around new RouteSearch(...), others don't.
package com.amap.api.services.core;

public class AMapException extends RuntimeException {
    public static final int CODE_AMAP_SUCCESS = 1000;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
