package io.dcloud.feature.ad_juhe;

public final class R {
   private R() {}

   public static final class drawable {
      public static final int ak_layer_ad_bg = 2131099736;
      public static final int ak_layer_ad_btn = 2131099737;

      private drawable() {}
   }

   public static final class id {
      public static final int adText = 2131165213;
      public static final int ad_contentPanel = 2131165214;
      public static final int ad_title_creative_btn_layout = 2131165224;
      public static final int btn_listitem_creative = 2131165282;
      public static final int btn_listitem_remove = 2131165283;
      public static final int btn_listitem_stop = 2131165284;
      public static final int gdt_rootWrapper = 2131165461;
      public static final int icon_source_layout = 2131165471;
      public static final int iv_listitem_dislike = 2131165497;
      public static final int iv_listitem_icon = 2131165498;
      public static final int iv_listitem_image = 2131165499;
      public static final int iv_listitem_image1 = 2131165500;
      public static final int iv_listitem_image2 = 2131165501;
      public static final int iv_listitem_image3 = 2131165502;
      public static final int iv_listitem_video = 2131165503;
      public static final int layout_image_group = 2131165546;
      public static final int native_root = 2131165587;
      public static final int rootWrapper_360 = 2131165678;
      public static final int tv_listitem_ad_desc = 2131165810;
      public static final int tv_listitem_ad_source = 2131165811;
      public static final int tv_listitem_ad_title = 2131165812;

      private id() {}
   }

   public static final class layout {
      public static final int ad_360_large_pic = 2131296302;
      public static final int ad_360_large_video = 2131296303;
      public static final int ad_base_group_pic = 2131296304;
      public static final int ad_base_large_pic = 2131296305;
      public static final int ad_base_large_video = 2131296306;
      public static final int ad_base_small_pic = 2131296307;
      public static final int ad_gdt_group_pic = 2131296310;
      public static final int ad_gdt_large_pic = 2131296311;
      public static final int ad_gdt_large_video = 2131296312;
      public static final int ad_gdt_small_pic = 2131296313;
      public static final int ad_include_ad_text = 2131296314;
      public static final int ad_include_download_btn = 2131296315;
      public static final int ad_include_icon_source = 2131296316;
      public static final int ad_include_title_creative_btn = 2131296317;

      private layout() {}
   }
}
