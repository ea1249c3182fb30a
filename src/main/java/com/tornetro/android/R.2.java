package com.tornetro.android;

public final class R {

	public static final class string {
        public static final int u01_stats=0x7f080038;
        public static final int u01_sunday=0x7f080052;
        public static final int u01_tagging=0x7f080042;
        public static final int u01_thurday=0x7f08004f;
        public static final int u01_top=0x7f080041;
        public static final int u01_total=0x7f08003e;
        public static final int u01_tuesday=0x7f08004d;
        public static final int u01_wednesday=0x7f08004e;
        public static final int u01_your_posts=0x7f080044;
        public static final int u02_about_apps=0x7f080060;
        public static final int u02_account=0x7f080059;
        public static final int u02_album_settings=0x7f08005e;
        public static final int u02_edit_profile=0x7f08005b;
        public static final int u02_edit_profile_image=0x7f08005c;
        public static final int u02_edit_you=0x7f08005a;
        public static final int u02_email_support=0x7f080063;
        public static final int u02_find_friends=0x7f080058;
        public static final int u02_link_to_play_store=0x7f080061;
        public static final int u02_logout=0x7f080066;
        public static final int u02_notices=0x7f080057;
        public static final int u02_notification_settings=0x7f08005d;
        public static final int u02_privacy_policy=0x7f080065;
        public static final int u02_privacy_setting=0x7f080069;
        public static final int u02_privacy_setting_off=0x7f080068;
        public static final int u02_privacy_setting_on=0x7f080067;
        public static final int u02_requests=0x7f08006a;
        public static final int u02_settings=0x7f080056;
        public static final int u02_sharing_settings=0x7f08005f;
        public static final int u02_terms=0x7f080064;
        public static final int u02_textversion=0x7f0802ef;
        public static final int u02_webpage=0x7f080062;
        public static final int u03_done=0x7f08006b;
        public static final int u03_profile=0x7f08006d;
        public static final int u03_you_element=0x7f08006c;
        public static final int u04_bio=0x7f080075;
        public static final int u04_email=0x7f080071;
        public static final int u04_example_mail=0x7f08006e;
        public static final int u04_first_name=0x7f08006f;
        public static final int u04_last_first=0x7f080070;
        public static final int u04_optional=0x7f080076;
        public static final int u04_password=0x7f080073;
        public static final int u04_phone_number=0x7f080074;
        public static final int u04_user_name=0x7f080072;
        public static final int u05_AlbumSettings=0x7f08010d;
        public static final int u05_Done=0x7f0800ff;
        public static final int u05_FromAllUser=0x7f080102;
        public static final int u05_FromFollow=0x7f080103;
        public static final int u05_NotificationAlbum=0x7f0800fe;
        public static final int u05_NotificationSetting=0x7f080100;
        public static final int u05_OFF=0x7f080104;
        public static final int u05_PhotoIsRecommend=0x7f080101;
        public static final int u05_Push=0x7f08010c;
        public static final int u05_ReceiveComment=0x7f080105;
        public static final int u05_ReceiveContactRequest=0x7f080106;
        public static final int u05_SaveOriginalImage=0x7f08010f;
        public static final int u05_SaveProcessedImage=0x7f080110;
        public static final int u05_SaveToAlbum=0x7f08010e;
        public static final int u05_ToFacebook=0x7f080108;
        public static final int u05_ToTwitter=0x7f080109;
        public static final int u05_WhenGetTitle=0x7f080107;
        public static final int u05_WhenWinPennant=0x7f08010a;
        public static final int u05_WhenlostTitle=0x7f08010b;
        public static final int u06_CellBridge=0x7f080114;
        public static final int u06_Terms=0x7f080111;
        public static final int u06_TermsOfService=0x7f080112;
        public static final int u06_msg=0x7f080113;
        public static final int u07_CellBridge=0x7f080116;
        public static final int u07_PrivacyPolicy=0x7f080115;
        public static final int u07_msg=0x7f080117;
        public static final int u08_1_msg=0x7f08011c;
        public static final int u08_AreUsure=0x7f080118;
        public static final int u08_Cancel=0x7f08011a;
        public static final int u08_YesSure=0x7f08011b;
        public static final int u08_msg=0x7f080119;
        public static final int u09_Pennants=0x7f0800fb;
        public static final int u10_pennantsdetails=0x7f0800fd;
        public static final int u11_title=0x7f0800e9;
        public static final int u13_follow_all=0x7f080099;
        public static final int u21_MSG_U0020=0x7f08011f;
        public static final int u21_MSG_U0021=0x7f080120;
        public static final int u21_MSG_U0022=0x7f080121;
        public static final int u21_MSG_U0023=0x7f080122;
        public static final int u21_MSG_U0024=0x7f080123;
        public static final int u21_MSG_U0025=0x7f080124;
        public static final int u21_MSG_U0027=0x7f080126;
        public static final int u21_MSG_U0028=0x7f080127;
        public static final int u21_MSG_U0029=0x7f080128;
        public static final int u21_MSG_U0030=0x7f080129;
        public static final int u21_You=0x7f08011d;
        public static final int u21_club=0x7f08011e;
        public static final int u21_club_list=0x7f080341;
        public static final int u221_club=0x7f080336;
        public static final int u221_content_is_empty=0x7f080338;
        public static final int u221_view_all_comment=0x7f080339;
        public static final int u22_favorite_tag=0x7f080333;
        public static final int u22_frequent_tag=0x7f080334;
        public static final int u22_joining=0x7f080335;
        public static final int u242_current_book_private=0x7f08032f;
        public static final int u242_current_book_public=0x7f080330;
        public static final int u242_num_photos=0x7f080329;
        public static final int u242_privacy=0x7f08032e;
        public static final int u242_remove_confirm=0x7f080331;
        public static final int u242_scrapbook_is_private=0x7f08032a;
        public static final int u242_scrapbook_is_public=0x7f08032b;
        public static final int u242_update_date=0x7f080328;
        public static final int u242_yes=0x7f080332;
        public static final int u24_create_new_scrapbook=0x7f080323;
        public static final int u24_new_scrapbook_name=0x7f080324;
        public static final int u24_select_from_scrapbooks=0x7f080322;
        public static final int username_not_exist=0x7f080321;
        public static final int view_all_number_comments=0x7f0802e0;

	}

	public static final class style {
        public static final int S02_1TextSizeAndColor=0x7f0b0022;
        public static final int S02_1FavoriteTag=0x7f0b0023;

        public static final int s03_radiobutton=0x7f0b0024;

        public static final int alphabetTextView=0x7f0b0025;
        public static final int common_header_text=0x7f0b0026;
        public static final int mesh_progress=0x7f0b0027;
        public static final int Animations                   =0x7f0b0029;
        public static final int Animations_GrowFromBottom    =0x7f0b002a;
        public static final int Animations_GrowFromTop       =0x7f0b002b;
        public static final int Animations_PopDownMenu       =0x7f0b002c;
        public static final int Theme_Transparent_Dialog =0x7f0b002d;

        public static final int DialogAnimation              =0x7f0b0028;
        public static final int U24ButtonStyle               =0x7f0b002e;
        public static final int U24SpinnerTextStyle          =0x7f0b002f;

        public static final int U05Button       =0x7f0b0018;
        public static final int TabText         =0x7f0b0019;
        public static final int T03Button       =0x7f0b001a;

        public static final int com_facebook_loginview_default_style=0x7f0b0000;
        public static final int com_facebook_loginview_silver_style=0x7f0b0001;
        public static final int CustomTheme=0x7f0b0002;
        public static final int CustomTabWidget=0x7f0b0003;
        public static final int CustomTabWidgetText=0x7f0b0004;

        //style: u0x
        public static final int U01Table=0x7f0b0005;
        public static final int U01TableHead=0x7f0b0006;
        public static final int U01TableRow=0x7f0b0007;
        public static final int U01DailyImage=0x7f0b0008;
        public static final int U01DailyImage1=0x7f0b0009;
        public static final int U01DailyPost=0x7f0b000a;
        public static final int U01FilterTableHead=0x7f0b000b;
        public static final int U01Follow=0x7f0b000c;
        public static final int U02Narow=0x7f0b000d;
        public static final int U02TextButton=0x7f0b000e;
        public static final int U02Button=0x7f0b000f;

        public static final int S01RelativeLayoutStyle=0x7f0b001d;
        public static final int S01TextStyle=0x7f0b001e;
        public static final int S01TextStyleSmall=0x7f0b001f;
        public static final int S02RelativeLayoutStyle=0x7f0b0020;
        public static final int S02TextStyle=0x7f0b0021;
        public static final int commonDialogBigButton=0x7f0b001c;
        public static final int CommonButton=0x7f0b0010;
        public static final int CommonButtonNoneRight=0x7f0b0011;
        public static final int U03RelativeLayoutStyle=0x7f0b0012;
        public static final int U03RelativeLayoutStyle1=0x7f0b0013;
        public static final int U03SpinnerTextStyle=0x7f0b0014;
        public static final int U04LinearLayoutStyle=0x7f0b0015;
        public static final int U04TextViewEnableEdit=0x7f0b0016;
        public static final int U04TextView=0x7f0b0017;
        public static final int CommonRadioButton=0x7f0b001b;
	}



	public static final class styleable {
        public static final int[] com_facebook_friend_picker_fragment={
                0x7f010018,
        };
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        public static final int[] com_facebook_login_view={
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_fetch_user_info=1;
        public static final int com_facebook_login_view_login_text=2;
        public static final int com_facebook_login_view_logout_text=3;
        public static final int[] com_facebook_picker_fragment={
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
        };
        public static final int com_facebook_picker_fragment_done_button_background=6;
        public static final int com_facebook_picker_fragment_done_button_text=4;
        public static final int com_facebook_picker_fragment_extra_fields=1;
        public static final int com_facebook_picker_fragment_show_pictures=0;
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        public static final int com_facebook_picker_fragment_title_text=3;
        public static final int[] com_facebook_place_picker_fragment={
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        public static final int com_facebook_place_picker_fragment_search_text=2;
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        public static final int[] com_facebook_profile_picture_view={
                0x7f010021, 0x7f010022
        };
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        public static final int com_facebook_profile_picture_view_preset_size=0;

    public static final int[] AdsAttrs = new int[] {
        0x7f010000, // com.tornetro.android:adSize
        0x7f010001, // com.tornetro.android:adSizes
        0x7f010002  // com.tornetro.android:adUnitId
    };

    // aapt resource value: 0
    public static final int AdsAttrs_adSize = 0;

    // aapt resource value: 1
    public static final int AdsAttrs_adSizes = 1;

    // aapt resource value: 2
    public static final int AdsAttrs_adUnitId = 2;

    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int[] MapAttrs = new int[] {
            0x7f010003,
            0x7f010004,
            0x7f010005,
            0x7f010006,
            0x7f010007,
            0x7f010008,
            0x7f010009,
            0x7f01000a,
            0x7f01000b,
            0x7f01000c,
            0x7f01000d,
            0x7f01000e,
            0x7f01000f,
            0x7f010010
    };
    public static final int MapAttrs_uiCompass = 6;
    public static final int MapAttrs_uiZoomControls = 10;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiTiltGestures = 9;
    public static final int MapAttrs_uiRotateGestures = 7;
    public static final int MapAttrs_uiZoomGestures = 11;
    public static final int MapAttrs_zOrderOnTop = 13;
    public static final int MapAttrs_useViewLifecycle = 12;
    public static final int MapAttrs_uiScrollGestures = 8;
    public static final int[] CompoundButton = new int[] {
        0x01010107
    };

    // aapt resource value: 0
    public static final int CompoundButton_android_button = 0;

    public static final int[] HelloGallery = new int[] {
        0x0101004c
    };

    // aapt resource value: 0
    public static final int HelloGallery_android_galleryItemBackground = 0;

    public static final int[] MeshImageView = new int[] {
        0x7f010027, // com.tornetro.android:isRounded
        0x7f010028  // com.tornetro.android:onClick
    };

    // aapt resource value: 0
    public static final int MeshImageView_isRounded = 0;

    // aapt resource value: 1
    public static final int MeshImageView_onClick = 1;



    public static final int[] PullToRefresh = new int[] {
        0x7f010023, // com.tornetro.android:adapterViewBackground
        0x7f010024, // com.tornetro.android:headerBackground
        0x7f010025, // com.tornetro.android:headerTextColor
        0x7f010026  // com.tornetro.android:mode
    };

    // aapt resource value: 0
    public static final int PullToRefresh_adapterViewBackground = 0;

    // aapt resource value: 1
    public static final int PullToRefresh_headerBackground = 1;

    // aapt resource value: 2
    public static final int PullToRefresh_headerTextColor = 2;

    // aapt resource value: 3
    public static final int PullToRefresh_mode = 3;
	};
}
