package com.lorlevia.fbp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131034183; // 0x7f050047
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131165301; // 0x7f070075
        public static int ic_launcher_foreground = 2131165302; // 0x7f070076
        public static int splash = 2131165317; // 0x7f070085
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356; // 0x7f0b001c
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864; // 0x7f0c0000
        public static int ic_launcher_foreground = 2131492865; // 0x7f0c0001
        public static int ic_launcher_round = 2131492866; // 0x7f0c0002
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623964; // 0x7f0e001c
        public static int custom_url_scheme = 2131623991; // 0x7f0e0037
        public static int gcm_defaultSenderId = 2131623996; // 0x7f0e003c
        public static int google_api_key = 2131623997; // 0x7f0e003d
        public static int google_app_id = 2131623998; // 0x7f0e003e
        public static int google_crash_reporting_api_key = 2131623999; // 0x7f0e003f
        public static int google_storage_bucket = 2131624000; // 0x7f0e0040
        public static int package_name = 2131624002; // 0x7f0e0042
        public static int project_id = 2131624003; // 0x7f0e0043
        public static int title_activity_main = 2131624006; // 0x7f0e0046
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131689477; // 0x7f0f0005
        public static int AppTheme_NoActionBar = 2131689478; // 0x7f0f0006
        public static int AppTheme_NoActionBarLaunch = 2131689479; // 0x7f0f0007
    }

    public static final class xml {
        private xml() {}

        public static int config = 2131820544; // 0x7f110000
        public static int file_paths = 2131820545; // 0x7f110001
    }
}
