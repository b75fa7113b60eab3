package com.talmetec.teachersimulator;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int staticSplashScreenBackgroundColor = 2131100592;
        public static int windowSplashScreenAnimatedIconColor = 2131100623;
        public static int windowSplashScreenIconBackgroundColor = 2131100624;
    }

    public static final class drawable {
        private drawable() {}
        public static int game_icon_large = 2131231263;
        public static int game_icon_small = 2131231264;
    }

    public static final class id {
        private id() {}
        public static int unitySurfaceView = 2131363052;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int app_icon = 2131755008;
        public static int app_icon_round = 2131755009;
        public static int ic_launcher_background = 2131755011;
        public static int ic_launcher_foreground = 2131755012;
    }

    public static final class raw {
        private raw() {}
        public static int applovin_settings = 2131886081;
    }

    public static final class string {
        private string() {}
        public static int FreeformWindowOrientation_landscape = 2131951624;
        public static int FreeformWindowOrientation_portrait = 2131951625;
        public static int FreeformWindowSize_maximize = 2131951626;
        public static int FreeformWindowSize_phone = 2131951627;
        public static int FreeformWindowSize_tablet = 2131951628;
        public static int app_name = 2131951669;
        public static int game_view_content_description = 2131951907;
    }

    public static final class style {
        private style() {}
        public static int BaseUnityTheme = 2132017443;
        public static int UnityThemeSelector = 2132017990;
        public static int UnityThemeSelector_Translucent = 2132017991;
    }
}
