package com.belmenia.component.pin;

public final class R {
    private R() {}

    public static final class string {
        public static final int different_pin_size = 2131755226;

        public static final int pin_input_filter = 2131755702;
        public static final int specify_pin_length = 2131755770;

        private string() {}
    }

    public static final class styleable {
        public static final int PinView_android_textColor = 0;
        public static final int PinView_android_inputType = 1;
        public static final int PinView_height = 2;
        public static final int PinView_hint = 3;
        public static final int PinView_hint_color = 4;
        public static final int PinView_length = 5;
        public static final int PinView_pin = 6;
        public static final int PinView_space = 7;
        public static final int PinView_space_bottom = 8;
        public static final int PinView_space_left = 9;
        public static final int PinView_space_right = 10;
        public static final int PinView_space_top = 11;
        public static final int PinView_text_background_color = 12;
        public static final int PinView_width = 13;

        public static final int[] PinView = { 16842904, 16843296, 2130968865, 2130968874, 2130968878, 2130968977,
                2130969039, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969200, 2130969241 };

        private styleable() {}
    }

    public static final class drawable {
        public static final int bg_pin_field = 2131230830;

        private drawable() {}
    }

    public static final class attr {
        public static final int height = 2130968865;
        public static final int hint = 2130968874;
        public static final int hint_color = 2130968878;
        public static final int length = 2130968977;
        public static final int pin = 2130969039;
        public static final int space = 2130969113;
        public static final int space_bottom = 2130969114;
        public static final int space_left = 2130969115;
        public static final int space_right = 2130969116;
        public static final int space_top = 2130969117;
        public static final int text_background_color = 2130969200;
        public static final int width = 2130969241;

        private attr() {}
    }
}
