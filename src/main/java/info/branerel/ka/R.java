package info.branerel.ka;

public final class R {
    public static final class array {
        public static final int UMageList=0x7f080000;
        public static final int UMgenderList=0x7f080001;
    }
    public static final class attr {
        public static final int title=0x7f010000;
    }
    public static final class color {
        public static final int actionbar_background_end=0x7f040007;
        public static final int actionbar_background_item_pressed_end=0x7f040009;
        public static final int actionbar_background_item_pressed_start=0x7f040008;
        public static final int actionbar_background_start=0x7f040006;
        public static final int actionbar_separator=0x7f040004;
        public static final int actionbar_title=0x7f040005;
        public static final int gray=0x7f040002;
        public static final int none=0x7f040003;
        public static final int res_title_1=0x7f040000;
        public static final int res_title_2=0x7f040001;
    }
    public static final class dimen {
        public static final int actionbar_height=0x7f050000;
        public static final int actionbar_item_height=0x7f050001;
        public static final int actionbar_item_width=0x7f050002;
    }
    public static final class drawable {
        public static final int actionbar_back_indicator=0x7f020000;
        public static final int actionbar_background=0x7f020001;
        public static final int actionbar_btn=0x7f020002;
        public static final int actionbar_btn_normal=0x7f020003;
        public static final int actionbar_btn_pressed=0x7f020004;
        public static final int background=0x7f020005;
        public static final int bdhd=0x7f020006;
        public static final int channel=0x7f020007;
        public static final int gridview_item_selector=0x7f020008;
        public static final int ic_arrow=0x7f020009;
        public static final int ic_compose=0x7f02000a;
        public static final int ic_del=0x7f02000b;
        public static final int ic_del_gary=0x7f02000c;
        public static final int ic_fav=0x7f02000d;
        public static final int ic_history=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int ic_launcher_1=0x7f020010;
        public static final int ic_lock=0x7f020011;
        public static final int ic_menu=0x7f020012;
        public static final int ic_nowe=0x7f020013;
        public static final int ic_refresh=0x7f020014;
        public static final int ic_search=0x7f020015;
        public static final int ic_title_export_default=0x7f020016;
        public static final int ic_title_home_default=0x7f020017;
        public static final int ic_title_home_tv=0x7f020018;
        public static final int ic_title_share_default=0x7f020019;
        public static final int listview_item_normal=0x7f02001a;
        public static final int listview_item_selected=0x7f02001b;
        public static final int listview_item_selector=0x7f02001c;
        public static final int movie_prev_poster=0x7f02001d;
        public static final int old_umeng_analyse_write_feedback_normal=0x7f02001e;
        public static final int old_umeng_analyse_write_feedback_pressed=0x7f02001f;
        public static final int pull_to_refresh_header_background=0x7f020020;
        public static final int qvod=0x7f020021;
        public static final int search_btn=0x7f020022;
        public static final int search_input=0x7f020023;
        public static final int splash=0x7f020024;
        public static final int splash_qvod=0x7f020025;
        public static final int umeng_analyse_blank_selector=0x7f020026;
        public static final int umeng_analyse_bottom_banner=0x7f020027;
        public static final int umeng_analyse_dev_bubble=0x7f020028;
        public static final int umeng_analyse_feedback_bar_bg=0x7f020029;
        public static final int umeng_analyse_feedback_list_item=0x7f02002a;
        public static final int umeng_analyse_feedback_list_item_pressed=0x7f02002b;
        public static final int umeng_analyse_feedback_list_item_selector=0x7f02002c;
        public static final int umeng_analyse_gradient_green=0x7f02002d;
        public static final int umeng_analyse_gradient_orange=0x7f02002e;
        public static final int umeng_analyse_gray_frame=0x7f02002f;
        public static final int umeng_analyse_point_new=0x7f020030;
        public static final int umeng_analyse_point_normal=0x7f020031;
        public static final int umeng_analyse_see_list_normal=0x7f020032;
        public static final int umeng_analyse_see_list_pressed=0x7f020033;
        public static final int umeng_analyse_see_list_selector=0x7f020034;
        public static final int umeng_analyse_submit_selector=0x7f020035;
        public static final int umeng_analyse_top_banner=0x7f020036;
        public static final int umeng_analyse_user_bubble=0x7f020037;
        public static final int umeng_analyse_write_feedback_normal=0x7f020038;
        public static final int umeng_analyse_write_feedback_pressed=0x7f020039;
        public static final int umeng_analyse_write_feedback_selector=0x7f02003a;
    }
    public static final class id {
        public static final int actionbar=0x7f0a000a;
        public static final int actionbar_actions=0x7f0a0006;
        public static final int actionbar_home=0x7f0a0001;
        public static final int actionbar_home_bg=0x7f0a0003;
        public static final int actionbar_home_btn=0x7f0a0004;
        public static final int actionbar_home_is_back=0x7f0a0005;
        public static final int actionbar_home_logo=0x7f0a0002;
        public static final int actionbar_item=0x7f0a0009;
        public static final int actionbar_progress=0x7f0a0007;
        public static final int actionbar_title=0x7f0a0008;
        public static final int adLayout=0x7f0a0021;
        public static final int addtime_layout=0x7f0a003e;
        public static final int area_layout=0x7f0a003d;
        public static final int bdhd_count=0x7f0a001a;
        public static final int channel_id=0x7f0a0037;
        public static final int channel_name=0x7f0a0036;
        public static final int content_text=0x7f0a0048;
        public static final int count=0x7f0a0026;
        public static final int countText=0x7f0a0029;
        public static final int current_action=0x7f0a0039;
        public static final int desc_layout=0x7f0a001e;
        public static final int detail_bdhd_title=0x7f0a0019;
        public static final int detail_desc_title=0x7f0a001b;
        public static final int detail_layout=0x7f0a000b;
        public static final int detail_qvod_title=0x7f0a0017;
        public static final int fullscreen_loading_style=0x7f0a0038;
        public static final int gridview_loading=0x7f0a0023;
        public static final int gridview_main=0x7f0a0024;
        public static final int icon=0x7f0a0034;
        public static final int id=0x7f0a0033;
        public static final int keyword=0x7f0a002b;
        public static final int l_loading_text=0x7f0a0041;
        public static final int l_normal_text=0x7f0a0042;
        public static final int l_pbar=0x7f0a0040;
        public static final int listView=0x7f0a0022;
        public static final int list_icon=0x7f0a0030;
        public static final int list_id=0x7f0a0031;
        public static final int list_name=0x7f0a0013;
        public static final int listview_error=0x7f0a001d;
        public static final int listview_layout=0x7f0a0020;
        public static final int listview_loading=0x7f0a001c;
        public static final int mainMenuAbout=0x7f0a006d;
        public static final int mainMenuExit=0x7f0a006e;
        public static final int mainMenuFeedback=0x7f0a006c;
        public static final int mainMenuXad=0x7f0a006b;
        public static final int month=0x7f0a003b;
        public static final int month_str=0x7f0a003a;
        public static final int name=0x7f0a0032;
        public static final int notify_full_image=0x7f0a0044;
        public static final int notify_image=0x7f0a0046;
        public static final int notify_layout=0x7f0a0043;
        public static final int notify_text=0x7f0a0047;
        public static final int qvod_count=0x7f0a0018;
        public static final int relative=0x7f0a0045;
        public static final int res_title_layout=0x7f0a0016;
        public static final int screen=0x7f0a0000;
        public static final int search=0x7f0a002c;
        public static final int search_from_layout=0x7f0a002a;
        public static final int textview=0x7f0a0028;
        public static final int title_layout=0x7f0a000d;
        public static final int topbar=0x7f0a0025;
        public static final int umeng_analyse_app=0x7f0a0049;
        public static final int umeng_analyse_appIcon=0x7f0a004a;
        public static final int umeng_analyse_atomLinearLayout=0x7f0a0050;
        public static final int umeng_analyse_atom_left_margin=0x7f0a0051;
        public static final int umeng_analyse_atom_right_margin=0x7f0a0055;
        public static final int umeng_analyse_atomtxt=0x7f0a0053;
        public static final int umeng_analyse_bottom_sub=0x7f0a0057;
        public static final int umeng_analyse_btnSendFb=0x7f0a0059;
        public static final int umeng_analyse_bubble=0x7f0a0052;
        public static final int umeng_analyse_description=0x7f0a004e;
        public static final int umeng_analyse_dev_reply=0x7f0a005e;
        public static final int umeng_analyse_editTxtFb=0x7f0a0058;
        public static final int umeng_analyse_exitBtn=0x7f0a0062;
        public static final int umeng_analyse_feedback_age_spinner=0x7f0a0068;
        public static final int umeng_analyse_feedback_content=0x7f0a0067;
        public static final int umeng_analyse_feedback_conversation_title=0x7f0a0056;
        public static final int umeng_analyse_feedback_gender_spinner=0x7f0a0069;
        public static final int umeng_analyse_feedback_see_list_btn=0x7f0a0066;
        public static final int umeng_analyse_feedback_submit=0x7f0a006a;
        public static final int umeng_analyse_feedback_umeng_title=0x7f0a0065;
        public static final int umeng_analyse_feedbackpreview=0x7f0a005d;
        public static final int umeng_analyse_imgBtn_submitFb=0x7f0a005b;
        public static final int umeng_analyse_new_dev_reply_box=0x7f0a0061;
        public static final int umeng_analyse_new_reply_alert_title=0x7f0a0060;
        public static final int umeng_analyse_new_reply_notifier=0x7f0a005c;
        public static final int umeng_analyse_notification=0x7f0a004c;
        public static final int umeng_analyse_progress_bar=0x7f0a004f;
        public static final int umeng_analyse_progress_text=0x7f0a004b;
        public static final int umeng_analyse_rootId=0x7f0a0064;
        public static final int umeng_analyse_see_detail_btn=0x7f0a0063;
        public static final int umeng_analyse_stateOrTime=0x7f0a0054;
        public static final int umeng_analyse_state_or_date=0x7f0a005f;
        public static final int umeng_analyse_title=0x7f0a004d;
        public static final int umeng_analyse_um_feedbacklist_title=0x7f0a005a;
        public static final int url=0x7f0a0035;
        public static final int videoview=0x7f0a0027;
        public static final int vod_actor=0x7f0a0011;
        public static final int vod_addtime=0x7f0a0015;
        public static final int vod_area=0x7f0a0014;
        public static final int vod_desc=0x7f0a001f;
        public static final int vod_id=0x7f0a003f;
        public static final int vod_name=0x7f0a000e;
        public static final int vod_pic=0x7f0a000c;
        public static final int vod_rating=0x7f0a000f;
        public static final int vod_status=0x7f0a0012;
        public static final int vod_title=0x7f0a003c;
        public static final int vod_year=0x7f0a0010;
        public static final int xad_go=0x7f0a002d;
        public static final int xad_now=0x7f0a002e;
        public static final int xad_text=0x7f0a002f;
    }
    public static final class layout {
        public static final int actionbar=0x7f030000;
        public static final int actionbar_item=0x7f030001;
        public static final int activity_about=0x7f030002;
        public static final int activity_detail=0x7f030003;
        public static final int activity_fav=0x7f030004;
        public static final int activity_history=0x7f030005;
        public static final int activity_home=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_player=0x7f030008;
        public static final int activity_search=0x7f030009;
        public static final int activity_xad=0x7f03000a;
        public static final int category_listview_item=0x7f03000b;
        public static final int channel_item=0x7f03000c;
        public static final int detail_listview_item=0x7f03000d;
        public static final int fav_listview_item=0x7f03000e;
        public static final int fullscreen_loading_indicator=0x7f03000f;
        public static final int gridview_item=0x7f030010;
        public static final int history_listview_item=0x7f030011;
        public static final int list_listview_item=0x7f030012;
        public static final int listitem_loading_bar=0x7f030013;
        public static final int push_layout=0x7f030014;
        public static final int start=0x7f030015;
        public static final int umeng_analyse_download_notification=0x7f030016;
        public static final int umeng_analyse_feedback_atom=0x7f030017;
        public static final int umeng_analyse_feedback_conversation=0x7f030018;
        public static final int umeng_analyse_feedback_conversation_item=0x7f030019;
        public static final int umeng_analyse_feedback_conversations=0x7f03001a;
        public static final int umeng_analyse_feedback_conversations_item=0x7f03001b;
        public static final int umeng_analyse_feedback_list_item=0x7f03001c;
        public static final int umeng_analyse_new_reply_alert_dialog=0x7f03001d;
        public static final int umeng_analyse_send_feedback=0x7f03001e;
    }
    public static final class menu {
        public static final int main_menu=0x7f090000;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f060023;
        public static final int UMBreak_Network=0x7f06001e;
        public static final int UMContentTooLong=0x7f060008;
        public static final int UMDeleteFeedback=0x7f060018;
        public static final int UMDeleteMsg=0x7f06001a;
        public static final int UMDeleteThread=0x7f060016;
        public static final int UMDialog_InstallAPK=0x7f060027;
        public static final int UMEmptyFbNotAllowed=0x7f060007;
        public static final int UMFbList_ListItem_State_Fail=0x7f06000b;
        public static final int UMFbList_ListItem_State_ReSend=0x7f060009;
        public static final int UMFbList_ListItem_State_Sending=0x7f06000a;
        public static final int UMFb_Atom_State_Resend=0x7f06000d;
        public static final int UMFb_Atom_State_Sending=0x7f06000c;
        public static final int UMFeedbackContent=0x7f060012;
        public static final int UMFeedbackConversationTitle=0x7f060010;
        public static final int UMFeedbackListTitle=0x7f06000f;
        public static final int UMFeedbackSummit=0x7f060013;
        public static final int UMFeedbackTitle=0x7f060011;
        public static final int UMFeedbackUmengTitle=0x7f06000e;
        public static final int UMGprsCondition=0x7f060021;
        public static final int UMNewReplyAlertTitle=0x7f060015;
        public static final int UMNewReplyFlick=0x7f06001b;
        public static final int UMNewReplyHint=0x7f06001d;
        public static final int UMNewReplyTitle=0x7f06001c;
        public static final int UMNewVersion=0x7f060020;
        public static final int UMNotNow=0x7f060025;
        public static final int UMResendFeedback=0x7f060019;
        public static final int UMToast_IsUpdating=0x7f060026;
        public static final int UMUpdateNow=0x7f060022;
        public static final int UMUpdateTitle=0x7f06001f;
        public static final int UMUpdatingNow=0x7f060024;
        public static final int UMViewFeedback=0x7f060017;
        public static final int UMViewThread=0x7f060014;
        public static final int about_content=0x7f060004;
        public static final int about_title=0x7f060003;
        public static final int actionbar_activity_not_found=0x7f060006;
        public static final int app_name=0x7f060000;
        public static final int copyright=0x7f060005;
        public static final int loading=0x7f060001;
        public static final int notice=0x7f060002;
    }
    public static final class style {
        public static final int ActionBar=0x7f070000;
        public static final int ActionBarHomeItem=0x7f070002;
        public static final int ActionBarHomeLogo=0x7f070003;
        public static final int ActionBarItem=0x7f070001;
        public static final int ActionBarProgressBar=0x7f070004;
    }
    public static final class styleable {
        public static final int[] ActionBar={
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link info.branerel.ka.R.attr#title}
          attribute's value can be found in the {@link #ActionBar} array.
         @attr name info.branerel.ka:title
        */
        public static final int ActionBar_title=0;
    }
}
