package io.dcloud.feature.gallerydmc;

public final class R {
   private R() {}

   public static final class color {
      public static final int default_text_color = 2130968670;

      private color() {}
   }

   public static final class drawable {
      public static final int dcloud_gallery_action_btn = 2131099795;
      public static final int dcloud_gallery_btn_selected = 2131099796;
      public static final int dcloud_gallery_btn_unselected = 2131099797;
      public static final int dcloud_gallery_default_check = 2131099798;
      public static final int dcloud_gallery_default_image = 2131099799;
      public static final int dcloud_gallery_ic_back = 2131099800;
      public static final int dcloud_gallery_text_indicator = 2131099801;
      public static final int dcloud_gallery_video = 2131099802;

      private drawable() {}
   }

   public static final class id {
      public static final int bar_title = 2131165233;
      public static final int bottom = 2131165252;
      public static final int btn_back = 2131165265;
      public static final int category_btn = 2131165347;
      public static final int check_image = 2131165355;
      public static final int check_layout = 2131165356;
      public static final int cover = 2131165378;
      public static final int done = 2131165418;
      public static final int footer = 2131165458;
      public static final int gif_info = 2131165463;
      public static final int indicator = 2131165479;
      public static final int mask_view = 2131165571;
      public static final int media_image = 2131165573;
      public static final int name = 2131165586;
      public static final int page = 2131165595;
      public static final int path = 2131165604;
      public static final int photoview = 2131165608;
      public static final int play_view = 2131165610;
      public static final int preview = 2131165613;
      public static final int recycler_view = 2131165655;
      public static final int select_text = 2131165703;
      public static final int size = 2131165718;
      public static final int textView_gif = 2131165768;
      public static final int textView_size = 2131165769;
      public static final int top = 2131165789;
      public static final int video_info = 2131165834;
      public static final int viewpager = 2131165842;

      private id() {}
   }

   public static final class layout {
      public static final int dcloud_gallery_folders_view_item = 2131296330;
      public static final int dcloud_gallery_media_view_item = 2131296331;
      public static final int dcloud_gallery_picker_actionbar = 2131296332;
      public static final int dcloud_gallery_picker_main = 2131296333;
      public static final int dcloud_gallery_preview_actionbar = 2131296334;
      public static final int dcloud_gallery_preview_bottombar = 2131296335;
      public static final int dcloud_gallery_preview_fragment_item = 2131296336;
      public static final int dcloud_gallery_preview_main = 2131296337;

      private layout() {}
   }

   public static final class string {
      public static final int dcloud_gallery_all_dir_name = 2131492924;
      public static final int dcloud_gallery_all_image = 2131492925;
      public static final int dcloud_gallery_all_video = 2131492926;
      public static final int dcloud_gallery_cant_play_video = 2131492928;
      public static final int dcloud_gallery_count_string = 2131492929;
      public static final int dcloud_gallery_done = 2131492930;
      public static final int dcloud_gallery_library_name = 2131492931;
      public static final int dcloud_gallery_msg_amount_limit = 2131492932;
      public static final int dcloud_gallery_msg_size_limit = 2131492933;
      public static final int dcloud_gallery_preview = 2131492934;
      public static final int dcloud_gallery_read_external_storage = 2131492935;
      public static final int dcloud_gallery_select = 2131492936;
      public static final int dcloud_gallery_select_image_title = 2131492937;
      public static final int dcloud_gallery_select_null = 2131492938;
      public static final int dcloud_gallery_select_title = 2131492939;
      public static final int dcloud_gallery_select_video_title = 2131492940;
      public static final int dcloud_gallery_video = 2131492941;
      public static final int dcloud_gallery_video_dir_name = 2131492942;

      private string() {}
   }

   public static final class xml {
      public static final int dcloud_gallery_file_dmc_paths = 2131689473;

      private xml() {}
   }
}
