package me.dm7.barcodescanner.zxing;

public final class R {

    public static final class color {
        public static final int viewfinder_border = 2130968769;
        public static final int viewfinder_laser = 2130968770;
        public static final int viewfinder_mask = 2130968771;

        private color() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131165344;
        public static final int view_finder_view = 2131165841;

        private id() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131230725;
        public static final int viewfinder_border_width = 2131230726;

        private integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131296388;

        private layout() {
        }
    }

    private R() {
    }
}
