package com.garmetor.wristband2.dfu;

/**
 * Receives the outcome of an {@link OtaTask}.
 */
public interface OtaListener {

    void onFailed(int errorCode);

    void onSucceed(String address, String name, int otaMode);
}
