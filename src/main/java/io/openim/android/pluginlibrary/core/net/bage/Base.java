package io.openim.android.pluginlibrary.core.net.bage;

/**
 * The envelope of every server reply: {errCode, errDlt, data}.
 */
public class Base<T> {
    public int errCode;
    public String errDlt;
    public T data;
}
