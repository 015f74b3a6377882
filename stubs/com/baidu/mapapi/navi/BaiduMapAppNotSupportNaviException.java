/*
 * Stand-in for Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown when navigation cannot
 * be handed to the Baidu Maps app, for example because no installed app accepts the route. It is
 * unchecked, so callers may catch it around code that does not declare it.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }

    public BaiduMapAppNotSupportNaviException(String message, Throwable cause) {
        super(message, cause);
    }
}
