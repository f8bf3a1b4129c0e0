package com.ba.camera;

public final class R {
    private R() {}
    public static final class raw {
        public static int ba_takepicture_beep = 0x7f110002;
        private raw() {}
    }
}
