package com.tencent.rtmp.liteavsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int none = 0x7f070196;
    }

    public static final class string {
        private string() {}

        public static final int N_A = 0x7f0c0000;
        public static final int TrackType_audio = 0x7f0c0001;
        public static final int TrackType_metadata = 0x7f0c0002;
        public static final int TrackType_subtitle = 0x7f0c0003;
        public static final int TrackType_timedtext = 0x7f0c0004;
        public static final int TrackType_unknown = 0x7f0c0005;
        public static final int TrackType_video = 0x7f0c0006;
        public static final int VideoView_ar_16_9_fit_parent = 0x7f0c0007;
        public static final int VideoView_ar_4_3_fit_parent = 0x7f0c0008;
        public static final int VideoView_ar_aspect_fill_parent = 0x7f0c0009;
        public static final int VideoView_ar_aspect_fit_parent = 0x7f0c000a;
        public static final int VideoView_ar_aspect_wrap_content = 0x7f0c000b;
        public static final int VideoView_ar_match_parent = 0x7f0c000c;
        public static final int VideoView_error_button = 0x7f0c000d;
        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f0c000e;
        public static final int VideoView_error_text_unknown = 0x7f0c000f;
        public static final int VideoView_player_AndroidMediaPlayer = 0x7f0c0010;
        public static final int VideoView_player_IjkExoMediaPlayer = 0x7f0c0011;
        public static final int VideoView_player_IjkMediaPlayer = 0x7f0c0012;
        public static final int VideoView_player_none = 0x7f0c0013;
        public static final int VideoView_render_none = 0x7f0c0014;
        public static final int VideoView_render_surface_view = 0x7f0c0015;
        public static final int VideoView_render_texture_view = 0x7f0c0016;
        public static final int a_cache = 0x7f0c0017;
        public static final int app_name = 0x7f0c0037;
        public static final int bit_rate = 0x7f0c0038;
        public static final int close = 0x7f0c003b;
        public static final int exit = 0x7f0c0058;
        public static final int fps = 0x7f0c0059;
        public static final int ijkplayer_dummy = 0x7f0c005a;
        public static final int load_cost = 0x7f0c005c;
        public static final int media_information = 0x7f0c005d;
        public static final int mi__selected_audio_track = 0x7f0c005e;
        public static final int mi__selected_subtitle_track = 0x7f0c005f;
        public static final int mi__selected_video_track = 0x7f0c0060;
        public static final int mi_bit_rate = 0x7f0c0061;
        public static final int mi_channels = 0x7f0c0062;
        public static final int mi_codec = 0x7f0c0063;
        public static final int mi_frame_rate = 0x7f0c0064;
        public static final int mi_language = 0x7f0c0065;
        public static final int mi_length = 0x7f0c0066;
        public static final int mi_media = 0x7f0c0067;
        public static final int mi_pixel_format = 0x7f0c0068;
        public static final int mi_player = 0x7f0c0069;
        public static final int mi_profile_level = 0x7f0c006a;
        public static final int mi_resolution = 0x7f0c006b;
        public static final int mi_sample_rate = 0x7f0c006c;
        public static final int mi_stream_fmt1 = 0x7f0c006d;
        public static final int mi_type = 0x7f0c006e;
        public static final int recent = 0x7f0c0072;
        public static final int sample = 0x7f0c0073;
        public static final int seek_cost = 0x7f0c0075;
        public static final int seek_load_cost = 0x7f0c0076;
        public static final int settings = 0x7f0c0077;
        public static final int show_info = 0x7f0c0078;
        public static final int tcp_speed = 0x7f0c007b;
        public static final int toggle_player = 0x7f0c007d;
        public static final int toggle_ratio = 0x7f0c007e;
        public static final int toggle_render = 0x7f0c007f;
        public static final int tracks = 0x7f0c0080;
        public static final int v_cache = 0x7f0c0081;
        public static final int vdec = 0x7f0c0082;
    }
}
