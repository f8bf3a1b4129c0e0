/*
 * Holds the camera component's settings as an immutable value. Every field is final and set only
 * from a Builder, so changing a setting means building a new config and passing it again to
 * CameraManager.setScanConfig.
 */
package com.ba.camera.model;

/**
 * Settings of the camera component, built once with {@link Builder} and read by CameraView and
 * CameraManager.
 */
public class BaCameraConfig {
    private final boolean facingFront;
    private final boolean supportZoom;
    /**
     * CameraManager matches "HIGH" and "MEDIUM" exactly. Any other value, including null or a
     * different letter case, gets its lowest capture setting.
     */
    private final String captureQuality;
    private final boolean tablet;
    private final boolean autoZoomEnabled;
    private final String autoZoomMode;
    private final boolean showToast;
    private final boolean showVibrate;
    private final boolean showBeep;

    /**
     * Copies every builder field, so later changes to the builder do not affect a config already
     * built.
     */
    private BaCameraConfig(Builder builder) {
        facingFront = builder.facingFront;
        supportZoom = builder.supportZoom;
        captureQuality = builder.captureQuality;
        tablet = builder.tablet;
        autoZoomEnabled = builder.autoZoomEnabled;
        autoZoomMode = builder.autoZoomMode;
        showToast = builder.showToast;
        showVibrate = builder.showVibrate;
        showBeep = builder.showBeep;
    }

    public boolean isFacingFront() {
        return facingFront;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    /** "HIGH", "MEDIUM" or "LOW". */
    public String getCaptureQuality() {
        return captureQuality;
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    /** "FACE" or "TONGUE". */
    public String getAutoZoomMode() {
        return autoZoomMode;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public boolean isShowVibrate() {
        return showVibrate;
    }

    public boolean isShowBeep() {
        return showBeep;
    }

    /**
     * Defaults are front lens, zoom supported, HIGH quality, not a tablet, auto zoom off in FACE
     * mode, toast and beep on, and vibrate off. Each setter returns the builder for chaining.
     */
    public static class Builder {
        private boolean facingFront = true;
        private boolean supportZoom = true;
        private String captureQuality = "HIGH";
        private boolean tablet = false;
        private boolean autoZoomEnabled = false;
        private String autoZoomMode = "FACE";
        private boolean showToast = true;
        private boolean showVibrate = false;
        private boolean showBeep = true;

        public Builder isFacingFront(boolean facingFront) {
            this.facingFront = facingFront;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            this.supportZoom = supportZoom;
            return this;
        }

        public Builder setCaptureQuality(String captureQuality) {
            this.captureQuality = captureQuality;
            return this;
        }

        public Builder setTablet(boolean tablet) {
            this.tablet = tablet;
            return this;
        }

        public Builder setAutoZoomEnabled(boolean autoZoomEnabled) {
            this.autoZoomEnabled = autoZoomEnabled;
            return this;
        }

        public Builder setAutoZoomMode(String autoZoomMode) {
            this.autoZoomMode = autoZoomMode;
            return this;
        }

        public Builder isShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder isShowVibrate(boolean showVibrate) {
            this.showVibrate = showVibrate;
            return this;
        }

        public Builder isShowBeep(boolean showBeep) {
            this.showBeep = showBeep;
            return this;
        }

        /**
         * Each call returns a new config from the builder's current values, so one builder can
         * make several configs.
         */
        public BaCameraConfig builder() {
            return new BaCameraConfig(this);
        }
    }
}
