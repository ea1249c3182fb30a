package com.tornetro.android;

public final class R {

    public static final class raw {
        public static final int keystore=0x7f050000;
        public static final int meshkey=0x7f050001;
    }

    public static final class string {

        public static final int Common_Cool=0x7f080154;
        public static final int Common_Cute=0x7f080153;
        public static final int Common_Like=0x7f080152;
        public static final int Common_Yummy=0x7f080155;
        public static final int Common_comment=0x7f080151;
        public static final int ERR0001=0x7f08014b;
        public static final int ERR0002=0x7f080135;
        public static final int ERR0003=0x7f080136;
        public static final int ERR0004=0x7f08014f;
        public static final int ERR0006=0x7f080096;
        public static final int ERR0007=0x7f080097;
        public static final int ERR0008=0x7f080098;
        public static final int ERR0010=0x7f080149;
        public static final int ERR5001=0x7f080144;
        public static final int ERR5002=0x7f080145;
        public static final int ERR5003=0x7f080146;
        public static final int ERR5004=0x7f080147;
        public static final int ERR50041=0x7f080148;
        public static final int ERR5005=0x7f08014a;
        public static final int ERR5007=0x7f08014d;
        public static final int ERR5009=0x7f080156;
        public static final int M01_1_FACEBOOK_FROM_M04=0x7f0801c7;
        public static final int M01_1_FACEBOOK_FROM_M04_MESSAGE=0x7f0801c6;
        public static final int M01_1_FACEBOOK_FROM_M06=0x7f0801cb;
        public static final int M01_1_FACEBOOK_FROM_M06_MESSAGE=0x7f0801ca;
        public static final int M01_1_FACEBOOK_FROM_T02=0x7f0801c9;
        public static final int M01_1_FACEBOOK_FROM_T02_MESSAGE=0x7f0801c8;
        public static final int M01_1_FACEBOOK_FROM_U242=0x7f0801cd;
        public static final int M01_1_FACEBOOK_FROM_U242_MESSAGE=0x7f0801cc;
        public static final int M01_1_FACEBOOK_P=0x7f0801c1;
        public static final int M01_1_FACEBOOK_PT=0x7f0801bd;
        public static final int M01_1_FACEBOOK_PT_MESSAGE=0x7f0801bc;
        public static final int M01_1_FACEBOOK_P_MESSAGE=0x7f0801c0;
        public static final int M01_1_FACEBOOK_T=0x7f0801c5;
        public static final int M01_1_FACEBOOK_T_MESSAGE=0x7f0801c4;
        public static final int M01_1_FACEBOOK_Y=0x7f0801c3;
        public static final int M01_1_FACEBOOK_YP=0x7f0801bb;
        public static final int M01_1_FACEBOOK_YPT=0x7f0801b9;
        public static final int M01_1_FACEBOOK_YPT_MESSAGE=0x7f0801b8;
        public static final int M01_1_FACEBOOK_YP_MESSAGE=0x7f0801ba;
        public static final int M01_1_FACEBOOK_YT=0x7f0801bf;
        public static final int M01_1_FACEBOOK_YT_MESSAGE=0x7f0801be;
        public static final int M01_1_FACEBOOK_Y_MESSAGE=0x7f0801c2;
        public static final int M01_1_FLICKR_FROM_M04=0x7f0801dd;
        public static final int M01_1_FLICKR_FROM_M04_MESSAGE=0x7f0801dc;
        public static final int M01_1_FLICKR_FROM_M06=0x7f0801e1;
        public static final int M01_1_FLICKR_FROM_M06_MESSAGE=0x7f0801e0;
        public static final int M01_1_FLICKR_FROM_T02=0x7f0801df;
        public static final int M01_1_FLICKR_FROM_T02_MESSAGE=0x7f0801de;
        public static final int M01_1_FLICKR_FROM_U242=0x7f0801e3;
        public static final int M01_1_FLICKR_FROM_U242_MESSAGE=0x7f0801e2;
        public static final int M01_1_FLICKR_P=0x7f0801d7;
        public static final int M01_1_FLICKR_PT=0x7f0801d3;
        public static final int M01_1_FLICKR_PT_MESSAGE=0x7f0801d2;
        public static final int M01_1_FLICKR_P_MESSAGE=0x7f0801d6;
        public static final int M01_1_FLICKR_T=0x7f0801db;
        public static final int M01_1_FLICKR_T_MESSAGE=0x7f0801da;
        public static final int M01_1_FLICKR_Y=0x7f0801d9;
        public static final int M01_1_FLICKR_YP=0x7f0801d1;
        public static final int M01_1_FLICKR_YPT=0x7f0801cf;
        public static final int M01_1_FLICKR_YPT_MESSAGE=0x7f0801ce;
        public static final int M01_1_FLICKR_YP_MESSAGE=0x7f0801d0;
        public static final int M01_1_FLICKR_YT=0x7f0801d5;
        public static final int M01_1_FLICKR_YT_MESSAGE=0x7f0801d4;
        public static final int M01_1_FLICKR_Y_MESSAGE=0x7f0801d8;
        public static final int M01_1_TUMBLR_FROM_M04=0x7f0801b1;
        public static final int M01_1_TUMBLR_FROM_M04_MESSAGE=0x7f0801b0;
        public static final int M01_1_TUMBLR_FROM_M06=0x7f0801b5;
        public static final int M01_1_TUMBLR_FROM_M06_MESSAGE=0x7f0801b4;
        public static final int M01_1_TUMBLR_FROM_T02=0x7f0801b3;
        public static final int M01_1_TUMBLR_FROM_T02_MESSAGE=0x7f0801b2;
        public static final int M01_1_TUMBLR_FROM_U242=0x7f0801b7;
        public static final int M01_1_TUMBLR_FROM_U242_MESSAGE=0x7f0801b6;
        public static final int M01_1_TUMBLR_P=0x7f0801ab;
        public static final int M01_1_TUMBLR_PT=0x7f0801a7;
        public static final int M01_1_TUMBLR_PT_MESSAGE=0x7f0801a6;
        public static final int M01_1_TUMBLR_P_MESSAGE=0x7f0801aa;
        public static final int M01_1_TUMBLR_T=0x7f0801af;
        public static final int M01_1_TUMBLR_T_MESSAGE=0x7f0801ae;
        public static final int M01_1_TUMBLR_Y=0x7f0801ad;
        public static final int M01_1_TUMBLR_YP=0x7f0801a5;
        public static final int M01_1_TUMBLR_YPT=0x7f0801a3;
        public static final int M01_1_TUMBLR_YPT_MESSAGE=0x7f0801a2;
        public static final int M01_1_TUMBLR_YP_MESSAGE=0x7f0801a4;
        public static final int M01_1_TUMBLR_YT=0x7f0801a9;
        public static final int M01_1_TUMBLR_YT_MESSAGE=0x7f0801a8;
        public static final int M01_1_TUMBLR_Y_MESSAGE=0x7f0801ac;
        public static final int M01_1_TWITTER_FROM_M04=0x7f0801f3;
        public static final int M01_1_TWITTER_FROM_M04_MESSAGE=0x7f0801f2;
        public static final int M01_1_TWITTER_FROM_M06=0x7f0801f7;
        public static final int M01_1_TWITTER_FROM_M06_MESSAGE=0x7f0801f6;
        public static final int M01_1_TWITTER_FROM_T02=0x7f0801f5;
        public static final int M01_1_TWITTER_FROM_T02_MESSAGE=0x7f0801f4;
        public static final int M01_1_TWITTER_FROM_U242=0x7f0801f9;
        public static final int M01_1_TWITTER_FROM_U242_MESSAGE=0x7f0801f8;
        public static final int M01_1_TWITTER_P=0x7f0801ed;
        public static final int M01_1_TWITTER_PT=0x7f0801e9;
        public static final int M01_1_TWITTER_PT_MESSAGE=0x7f0801e8;
        public static final int M01_1_TWITTER_P_MESSAGE=0x7f0801ec;
        public static final int M01_1_TWITTER_T=0x7f0801f1;
        public static final int M01_1_TWITTER_T_MESSAGE=0x7f0801f0;
        public static final int M01_1_TWITTER_Y=0x7f0801ef;
        public static final int M01_1_TWITTER_YP=0x7f0801e7;
        public static final int M01_1_TWITTER_YPT=0x7f0801e5;
        public static final int M01_1_TWITTER_YPT_MESSAGE=0x7f0801e4;
        public static final int M01_1_TWITTER_YP_MESSAGE=0x7f0801e6;
        public static final int M01_1_TWITTER_YT=0x7f0801eb;
        public static final int M01_1_TWITTER_YT_MESSAGE=0x7f0801ea;
        public static final int M01_1_TWITTER_Y_MESSAGE=0x7f0801ee;
        public static final int M01_1_WEIBO_FROM_M04=0x7f080209;
        public static final int M01_1_WEIBO_FROM_M04_MESSAGE=0x7f080208;
        public static final int M01_1_WEIBO_FROM_M06=0x7f08020d;
        public static final int M01_1_WEIBO_FROM_M06_MESSAGE=0x7f08020c;
        public static final int M01_1_WEIBO_FROM_T02=0x7f08020b;
        public static final int M01_1_WEIBO_FROM_T02_MESSAGE=0x7f08020a;
        public static final int M01_1_WEIBO_FROM_U242=0x7f08020f;
        public static final int M01_1_WEIBO_FROM_U242_MESSAGE=0x7f08020e;
        public static final int M01_1_WEIBO_P=0x7f080203;
        public static final int M01_1_WEIBO_PT=0x7f0801ff;
        public static final int M01_1_WEIBO_PT_MESSAGE=0x7f0801fe;
        public static final int M01_1_WEIBO_P_MESSAGE=0x7f080202;
        public static final int M01_1_WEIBO_T=0x7f080207;
        public static final int M01_1_WEIBO_T_MESSAGE=0x7f080206;
        public static final int M01_1_WEIBO_Y=0x7f080205;
        public static final int M01_1_WEIBO_YP=0x7f0801fd;
        public static final int M01_1_WEIBO_YPT=0x7f0801fb;
        public static final int M01_1_WEIBO_YPT_MESSAGE=0x7f0801fa;
        public static final int M01_1_WEIBO_YP_MESSAGE=0x7f0801fc;
        public static final int M01_1_WEIBO_YT=0x7f080201;
        public static final int M01_1_WEIBO_YT_MESSAGE=0x7f080200;
        public static final int M01_1_WEIBO_Y_MESSAGE=0x7f080204;
        public static final int M01_1_back_icon=0x7f08018d;
        public static final int M01_1_post=0x7f08018f;
        public static final int M01_1_share_photo=0x7f08018e;
        public static final int M01_1_sharing_setup=0x7f080190;
        public static final int M04_5_cancel=0x7f080194;
        public static final int M04_5_photo_options=0x7f080192;
        public static final int M04_5_reason=0x7f080195;
        public static final int M04_5_report=0x7f080193;
        public static final int M04_5_send=0x7f080196;
        public static final int M04_6_cancel=0x7f08019a;
        public static final int M04_6_delete=0x7f080198;
        public static final int M04_6_photo_options=0x7f080197;
        public static final int M04_6_share_photo=0x7f080199;
        public static final int M04_7_FACEBOOK_0TAG=0x7f080221;
        public static final int M04_7_FACEBOOK_0TAG_MESSAGE=0x7f080220;
        public static final int M04_7_FACEBOOK_1TAG=0x7f08021f;
        public static final int M04_7_FACEBOOK_1TAG_MESSAGE=0x7f08021e;
        public static final int M04_7_FACEBOOK_2TAGS=0x7f08021d;
        public static final int M04_7_FACEBOOK_2TAGS_MESSAGE=0x7f08021c;
        public static final int M04_7_FLICKR_0TAG=0x7f080245;
        public static final int M04_7_FLICKR_0TAG_MESSAGE=0x7f080244;
        public static final int M04_7_FLICKR_1TAG=0x7f080243;
        public static final int M04_7_FLICKR_1TAG_MESSAGE=0x7f080242;
        public static final int M04_7_FLICKR_2TAGS=0x7f080241;
        public static final int M04_7_FLICKR_2TAGS_MESSAGE=0x7f080240;
        public static final int M04_7_MSG_M0006=0x7f08019f;
        public static final int M04_7_MSG_M0007=0x7f0801a0;
        public static final int M04_7_MSG_M0008=0x7f0801a1;
        public static final int M04_7_TUMBLR_0TAG=0x7f080233;
        public static final int M04_7_TUMBLR_0TAG_MESSAGE=0x7f080232;
        public static final int M04_7_TUMBLR_1TAG=0x7f080231;
        public static final int M04_7_TUMBLR_1TAG_MESSAGE=0x7f080230;
        public static final int M04_7_TUMBLR_2TAGS=0x7f08022f;
        public static final int M04_7_TUMBLR_2TAGS_MESSAGE=0x7f08022e;
        public static final int M04_7_TWITTER_0TAG=0x7f080257;
        public static final int M04_7_TWITTER_0TAG_MESSAGE=0x7f080256;
        public static final int M04_7_TWITTER_1TAG=0x7f080255;
        public static final int M04_7_TWITTER_1TAG_MESSAGE=0x7f080254;
        public static final int M04_7_TWITTER_2TAGS=0x7f080253;
        public static final int M04_7_TWITTER_2TAGS_MESSAGE=0x7f080252;
        public static final int M04_7_WEIBO_0TAG=0x7f080269;
        public static final int M04_7_WEIBO_0TAG_MESSAGE=0x7f080268;
        public static final int M04_7_WEIBO_1TAG=0x7f080267;
        public static final int M04_7_WEIBO_1TAG_MESSAGE=0x7f080266;
        public static final int M04_7_WEIBO_2TAGS=0x7f080265;
        public static final int M04_7_WEIBO_2TAGS_MESSAGE=0x7f080264;
        public static final int M04_7_back_icon=0x7f08019b;
        public static final int M04_7_facebook_0tag=0x7f08021b;
        public static final int M04_7_facebook_0tag_friend=0x7f08021a;
        public static final int M04_7_facebook_0tag_msg=0x7f080219;
        public static final int M04_7_facebook_0tag_msg_friend=0x7f080218;
        public static final int M04_7_facebook_1tag=0x7f080217;
        public static final int M04_7_facebook_1tag_friend=0x7f080216;
        public static final int M04_7_facebook_1tag_msg=0x7f080215;
        public static final int M04_7_facebook_1tag_msg_friend=0x7f080214;
        public static final int M04_7_facebook_2tags=0x7f080213;
        public static final int M04_7_facebook_2tags_friend=0x7f080212;
        public static final int M04_7_facebook_2tags_msg=0x7f080211;
        public static final int M04_7_facebook_2tags_msg_friend=0x7f080210;
        public static final int M04_7_flickr_0tag=0x7f08023f;
        public static final int M04_7_flickr_0tag_friend=0x7f08023e;
        public static final int M04_7_flickr_0tag_msg=0x7f08023d;
        public static final int M04_7_flickr_0tag_msg_friend=0x7f08023c;
        public static final int M04_7_flickr_1tag=0x7f08023b;
        public static final int M04_7_flickr_1tag_friend=0x7f08023a;
        public static final int M04_7_flickr_1tag_msg=0x7f080239;
        public static final int M04_7_flickr_1tag_msg_friend=0x7f080238;
        public static final int M04_7_flickr_2tags=0x7f080237;
        public static final int M04_7_flickr_2tags_friend=0x7f080236;
        public static final int M04_7_flickr_2tags_msg=0x7f080235;
        public static final int M04_7_flickr_2tags_msg_friend=0x7f080234;
        public static final int M04_7_post=0x7f08019d;
        public static final int M04_7_share_photo=0x7f08019c;
        public static final int M04_7_sharing_setup=0x7f08019e;
        public static final int M04_7_tumblr_0tag=0x7f08022d;
        public static final int M04_7_tumblr_0tag_friend=0x7f08022c;
        public static final int M04_7_tumblr_0tag_msg=0x7f08022b;
        public static final int M04_7_tumblr_0tag_msg_friend=0x7f08022a;
        public static final int M04_7_tumblr_1tag=0x7f080229;
        public static final int M04_7_tumblr_1tag_friend=0x7f080228;
        public static final int M04_7_tumblr_1tag_msg=0x7f080227;
        public static final int M04_7_tumblr_1tag_msg_friend=0x7f080226;
        public static final int M04_7_tumblr_2tags=0x7f080225;
        public static final int M04_7_tumblr_2tags_friend=0x7f080224;
        public static final int M04_7_tumblr_2tags_msg=0x7f080223;
        public static final int M04_7_tumblr_2tags_msg_friend=0x7f080222;
        public static final int M04_7_twitter_0tag_check=0x7f08024b;
        public static final int M04_7_twitter_0tag_msg_check=0x7f08024a;
        public static final int M04_7_twitter_0tag_msg_post=0x7f080250;
        public static final int M04_7_twitter_0tag_post=0x7f080251;
        public static final int M04_7_twitter_1tag_check=0x7f080249;
        public static final int M04_7_twitter_1tag_msg_check=0x7f080248;
        public static final int M04_7_twitter_1tag_msg_post=0x7f08024e;
        public static final int M04_7_twitter_1tag_post=0x7f08024f;
        public static final int M04_7_twitter_2tags_check=0x7f080247;
        public static final int M04_7_twitter_2tags_msg_check=0x7f080246;
        public static final int M04_7_twitter_2tags_msg_post=0x7f08024c;
        public static final int M04_7_twitter_2tags_post=0x7f08024d;
        public static final int M04_7_weibo_0tag_check=0x7f08025d;
        public static final int M04_7_weibo_0tag_msg_check=0x7f08025c;
        public static final int M04_7_weibo_0tag_msg_post=0x7f080262;
        public static final int M04_7_weibo_0tag_post=0x7f080263;
        public static final int M04_7_weibo_1tag_check=0x7f08025b;
        public static final int M04_7_weibo_1tag_msg_check=0x7f08025a;
        public static final int M04_7_weibo_1tag_msg_post=0x7f080260;
        public static final int M04_7_weibo_1tag_post=0x7f080261;
        public static final int M04_7_weibo_2tags_check=0x7f080259;
        public static final int M04_7_weibo_2tags_msg_check=0x7f080258;
        public static final int M04_7_weibo_2tags_msg_post=0x7f08025e;
        public static final int M04_7_weibo_2tags_post=0x7f08025f;
        public static final int M04_9_cancel=0x7f0802c6;
        public static final int M04_9_edit_profile=0x7f0802c5;
        public static final int M04_9_edit_you_elements=0x7f0802c4;
        public static final int M05_PostComment=0x7f080150;
        public static final int MSG_L0001=0x7f0800d5;
        public static final int MSG_L0002=0x7f08014c;
        public static final int MSG_M0017=0x7f080191;
        public static final int MSG_P0017=0x7f0802c7;
        public static final int MSG_S0007=0x7f0800f0;
        public static final int MSG_S0008=0x7f0800f7;
        public static final int MSG_U0001=0x7f080157;
        public static final int MSG_U0002=0x7f080158;
        public static final int MSG_U0003=0x7f080159;
        public static final int MSG_U0004=0x7f08015a;
        public static final int MSG_U0005=0x7f08015b;
        public static final int MSG_U0018=0x7f0800fc;
        public static final int MSG_U0026=0x7f080125;
        public static final int MSG_U0031=0x7f08012a;
        public static final int MSG_U0032=0x7f08012b;
        public static final int MSG_U0033=0x7f08012c;
        public static final int MSG_U0034=0x7f08012d;
        public static final int MSG_U0035=0x7f08012e;
        public static final int MSG_U0036=0x7f08012f;
        public static final int MSG_U0037=0x7f080130;
        public static final int MSG_U044=0x7f0800ea;
        public static final int P06_FACEBOOK_0TAG=0x7f08028d;
        public static final int P06_FACEBOOK_0TAG_COMMENT=0x7f08028c;
        public static final int P06_FACEBOOK_1TAG=0x7f08028b;
        public static final int P06_FACEBOOK_1TAG_COMMENT=0x7f08028a;
        public static final int P06_FACEBOOK_2TAG=0x7f080289;
        public static final int P06_FACEBOOK_2TAG_COMMENT=0x7f080288;
        public static final int P06_FLICKR_0TAG=0x7f0802b1;
        public static final int P06_FLICKR_0TAG_COMMENT=0x7f0802b0;
        public static final int P06_FLICKR_1TAG=0x7f0802af;
        public static final int P06_FLICKR_1TAG_COMMENT=0x7f0802ae;
        public static final int P06_FLICKR_2TAG=0x7f0802ad;
        public static final int P06_FLICKR_2TAG_COMMENT=0x7f0802ac;
        public static final int P06_TUMBLR_0TAG=0x7f08029f;
        public static final int P06_TUMBLR_0TAG_COMMENT=0x7f08029e;
        public static final int P06_TUMBLR_1TAG=0x7f08029d;
        public static final int P06_TUMBLR_1TAG_COMMENT=0x7f08029c;
        public static final int P06_TUMBLR_2TAG=0x7f08029b;
        public static final int P06_TUMBLR_2TAG_COMMENT=0x7f08029a;
        public static final int P06_TWITTER_0TAG=0x7f0802c3;
        public static final int P06_TWITTER_0TAG_COMMENT=0x7f0802c2;
        public static final int P06_TWITTER_1TAG=0x7f0802c1;
        public static final int P06_TWITTER_1TAG_COMMENT=0x7f0802c0;
        public static final int P06_TWITTER_2TAG=0x7f0802bf;
        public static final int P06_TWITTER_2TAG_COMMENT=0x7f0802be;
        public static final int P06_WEIBO_0TAG=0x7f08027b;
        public static final int P06_WEIBO_0TAG_COMMENT=0x7f08027a;
        public static final int P06_WEIBO_1TAG=0x7f080279;
        public static final int P06_WEIBO_1TAG_COMMENT=0x7f080278;
        public static final int P06_WEIBO_2TAG=0x7f080277;
        public static final int P06_WEIBO_2TAG_COMMENT=0x7f080276;
        public static final int P06_facebook_0tag=0x7f080287;
        public static final int P06_facebook_0tag_commemt=0x7f080286;
        public static final int P06_facebook_1tag=0x7f080285;
        public static final int P06_facebook_1tag_commemt=0x7f080284;
        public static final int P06_facebook_2tag=0x7f080283;
        public static final int P06_facebook_2tag_commemt=0x7f080282;
        public static final int P06_facebook_place_0tag=0x7f080281;
        public static final int P06_facebook_place_0tag_commemt=0x7f080280;
        public static final int P06_facebook_place_1tag=0x7f08027f;
        public static final int P06_facebook_place_1tag_commemt=0x7f08027e;
        public static final int P06_facebook_place_2tag=0x7f08027d;
        public static final int P06_facebook_place_2tag_commemt=0x7f08027c;
        public static final int P06_flickr_0tag=0x7f0802ab;
        public static final int P06_flickr_0tag_commemt=0x7f0802aa;
        public static final int P06_flickr_1tag=0x7f0802a9;
        public static final int P06_flickr_1tag_commemt=0x7f0802a8;
        public static final int P06_flickr_2tag=0x7f0802a7;
        public static final int P06_flickr_2tag_commemt=0x7f0802a6;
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
