package cn.ixmelia.phone.app.util;

/**
 * Result handler of the server classes: the ResultHandler messages (3 ok, 4 fail, 5 error).
 */
public abstract class HttpCallback<T> extends ResultHandler<T> {
}
