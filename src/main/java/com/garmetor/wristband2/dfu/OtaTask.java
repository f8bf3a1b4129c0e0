package com.garmetor.wristband2.dfu;

/**
 * One step of a firmware update, reporting to an {@link OtaListener}.
 */
interface OtaTask {

    void release();

    void setListener(OtaListener listener);

    void start(boolean retry);

    void cancel();
}
