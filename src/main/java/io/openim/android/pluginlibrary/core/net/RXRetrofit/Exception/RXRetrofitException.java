package io.openim.android.pluginlibrary.core.net.RXRetrofit.Exception;

/**
 * A server reply that carries an error: its errCode and its message (errDlt).
 */
public class RXRetrofitException extends Exception {
    public final int code;

    public RXRetrofitException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
