package com.example.chinazk_fandianwang;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f040000;
        public static final int slide_in_from_top=0x7f040001;
        public static final int slide_out_to_bottom=0x7f040002;
        public static final int slide_out_to_top=0x7f040003;
        public static final int zoom_enter=0x7f040004;
        public static final int zoom_exit=0x7f040005;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010000;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrMode=0x7f010004;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrDrawable=0x7f010006;
    }
    public static final class color {
        public static final int white=0x7f060000;
        public static final int transparent=0x7f060001;
        public static final int gold=0x7f060002;
    }
    public static final class dimen {
        public static final int indicator_right_padding=0x7f070000;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int addpicture=0x7f020001;
        public static final int adminbackground=0x7f020002;
        public static final int arrow=0x7f020003;
        public static final int auth_follow_cb_chd=0x7f020004;
        public static final int auth_follow_cb_unc=0x7f020005;
        public static final int auth_title_back=0x7f020006;
        public static final int back=0x7f020007;
        public static final int begin=0x7f020008;
        public static final int begins=0x7f020009;
        public static final int beginx=0x7f02000a;
        public static final int btn_back_nor=0x7f02000b;
        public static final int btn_cancel_back=0x7f02000c;
        public static final int btn_style_alert_dialog_background=0x7f02000d;
        public static final int btn_style_alert_dialog_button=0x7f02000e;
        public static final int btn_style_alert_dialog_button_normal=0x7f02000f;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020010;
        public static final int btn_style_alert_dialog_cancel=0x7f020011;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020012;
        public static final int btn_style_alert_dialog_special_pressed=0x7f020013;
        public static final int button_edit=0x7f020014;
        public static final int button_normal=0x7f020015;
        public static final int button_style=0x7f020016;
        public static final int classify=0x7f020017;
        public static final int classrun=0x7f020018;
        public static final int collect=0x7f020019;
        public static final int computy=0x7f02001a;
        public static final int contact=0x7f02001b;
        public static final int default_ptr_drawable=0x7f02001c;
        public static final int delete=0x7f02001d;
        public static final int edit=0x7f02001e;
        public static final int edittext=0x7f02001f;
        public static final int edittext_back=0x7f020020;
        public static final int exhibition=0x7f020021;
        public static final int gray_point=0x7f020022;
        public static final int home=0x7f020023;
        public static final int ic_launcher=0x7f020024;
        public static final int image=0x7f020025;
        public static final int img_cancel=0x7f020026;
        public static final int indicator_bg_bottom=0x7f020027;
        public static final int indicator_bg_top=0x7f020028;
        public static final int layout_bg=0x7f020029;
        public static final int loginbackground=0x7f02002a;
        public static final int loginbtn=0x7f02002b;
        public static final int loginbtn1=0x7f02002c;
        public static final int loginbtn2=0x7f02002d;
        public static final int loginbtn3=0x7f02002e;
        public static final int loginbtn4=0x7f02002f;
        public static final int loginbtn5=0x7f020030;
        public static final int loginbtngy=0x7f020031;
        public static final int loginbtnqg=0x7f020032;
        public static final int logo=0x7f020033;
        public static final int logo_douban=0x7f020034;
        public static final int logo_dropbox=0x7f020035;
        public static final int logo_email=0x7f020036;
        public static final int logo_evernote=0x7f020037;
        public static final int logo_facebook=0x7f020038;
        public static final int logo_flickr=0x7f020039;
        public static final int logo_foursquare=0x7f02003a;
        public static final int logo_googleplus=0x7f02003b;
        public static final int logo_instagram=0x7f02003c;
        public static final int logo_kaixin=0x7f02003d;
        public static final int logo_linkedin=0x7f02003e;
        public static final int logo_mingdao=0x7f02003f;
        public static final int logo_neteasemicroblog=0x7f020040;
        public static final int logo_pinterest=0x7f020041;
        public static final int logo_qq=0x7f020042;
        public static final int logo_qzone=0x7f020043;
        public static final int logo_renren=0x7f020044;
        public static final int logo_shortmessage=0x7f020045;
        public static final int logo_sinaweibo=0x7f020046;
        public static final int logo_sohumicroblog=0x7f020047;
        public static final int logo_sohusuishenkan=0x7f020048;
        public static final int logo_tencentweibo=0x7f020049;
        public static final int logo_tumblr=0x7f02004a;
        public static final int logo_twitter=0x7f02004b;
        public static final int logo_vkontakte=0x7f02004c;
        public static final int logo_wechat=0x7f02004d;
        public static final int logo_wechatfavorite=0x7f02004e;
        public static final int logo_wechatmoments=0x7f02004f;
        public static final int logo_yixin=0x7f020050;
        public static final int logo_yixinmoments=0x7f020051;
        public static final int logo_youdao=0x7f020052;
        public static final int menubtn=0x7f020053;
        public static final int more=0x7f020054;
        public static final int msg=0x7f020055;
        public static final int my=0x7f020056;
        public static final int news=0x7f020057;
        public static final int pin=0x7f020058;
        public static final int sendbutton=0x7f020059;
        public static final int share=0x7f02005a;
        public static final int share_vp_back=0x7f02005b;
        public static final int sortbutton=0x7f02005c;
        public static final int ssdk_auth_title_back=0x7f02005d;
        public static final int ssdk_back_arr=0x7f02005e;
        public static final int ssdk_logo=0x7f02005f;
        public static final int ssdk_oks_ptr_ptr=0x7f020060;
        public static final int ssdk_oks_shake_to_share_back=0x7f020061;
        public static final int ssdk_oks_yaoyiyao=0x7f020062;
        public static final int ssdk_title_div=0x7f020063;
        public static final int stub=0x7f020064;
        public static final int tel=0x7f020065;
        public static final int telephone=0x7f020066;
        public static final int title_back=0x7f020067;
        public static final int title_shadow=0x7f020068;
        public static final int titlebg=0x7f020069;
        public static final int user=0x7f02006a;
        public static final int welcome=0x7f02006b;
        public static final int welcomepage1=0x7f02006c;
        public static final int welcomepage2=0x7f02006d;
        public static final int welcomepage3=0x7f02006e;
        public static final int welcomepage4=0x7f02006f;
        public static final int wheel_bg=0x7f020070;
        public static final int wheel_val=0x7f020071;
        public static final int white_point=0x7f020072;
        public static final int xlistview_arrow=0x7f020073;
    }
    public static final class id {
        public static final int UpdatePwd=0x7f050045;
        public static final int aboutMeContent=0x7f05002c;
        public static final int acitvity_1_linegroup=0x7f05000d;
        public static final int acitvity_1_taggroup=0x7f05000c;
        public static final int activity1_main_vp=0x7f05000e;
        public static final int activity2_main_vp=0x7f050017;
        public static final int activity2_sort_listview=0x7f05001c;
        public static final int activity2_sort_tv=0x7f05001d;
        public static final int activity2_vpad=0x7f050016;
        public static final int activity_1_scrollview=0x7f05000b;
        public static final int activity_3_listview=0x7f05001e;
        public static final int activity_more_list=0x7f05003d;
        public static final int activity_msg_list=0x7f05003e;
        public static final int add=0x7f050029;
        public static final int address=0x7f050024;
        public static final int addresstemp=0x7f050023;
        public static final int alltitle=0x7f05000f;
        public static final int area=0x7f050037;
        public static final int back=0x7f05002e;
        public static final int both=0x7f050003;
        public static final int btn_cancel=0x7f050071;
        public static final int btn_datetime_cancel=0x7f050068;
        public static final int btn_datetime_sure=0x7f050067;
        public static final int btn_take_photo=0x7f050070;
        public static final int callMeContent=0x7f05002d;
        public static final int cityName=0x7f050019;
        public static final int collect=0x7f05001b;
        public static final int company=0x7f05002b;
        public static final int companyAddress=0x7f050034;
        public static final int companyContent=0x7f050036;
        public static final int companyEmail=0x7f050026;
        public static final int companyFax=0x7f050033;
        public static final int companyInfo=0x7f05004e;
        public static final int companyIntro=0x7f050035;
        public static final int companyName=0x7f050018;
        public static final int companyTel=0x7f050032;
        public static final int companytemp=0x7f050057;
        public static final int contact=0x7f050020;
        public static final int contacts=0x7f050031;
        public static final int content=0x7f050013;
        public static final int content_listview=0x7f050058;
        public static final int date1=0x7f050072;
        public static final int date2=0x7f050073;
        public static final int day=0x7f05006b;
        public static final int del=0x7f05005d;
        public static final int dialog_layout=0x7f05006f;
        public static final int disabled=0x7f050000;
        public static final int exit=0x7f050055;
        public static final int gridview=0x7f050004;
        public static final int img=0x7f050012;
        public static final int img1=0x7f05004b;
        public static final int img2=0x7f05004d;
        public static final int img3=0x7f05004f;
        public static final int img4=0x7f050052;
        public static final int img5=0x7f050054;
        public static final int img6=0x7f050051;
        public static final int imgVp=0x7f050056;
        public static final int item_clear_disc_cache=0x7f050081;
        public static final int item_clear_memory_cache=0x7f050080;
        public static final int item_pause_on_fling=0x7f050083;
        public static final int item_pause_on_scroll=0x7f050082;
        public static final int list_cell_content=0x7f05005b;
        public static final int list_cell_img=0x7f050059;
        public static final int list_cell_title=0x7f05005a;
        public static final int list_cell_vp=0x7f05005c;
        public static final int list_item_textview=0x7f05005f;
        public static final int login=0x7f05003b;
        public static final int logingo=0x7f050047;
        public static final int logo=0x7f050030;
        public static final int logoButton=0x7f05002f;
        public static final int mainmenu_image=0x7f050061;
        public static final int mainmenu_text=0x7f050062;
        public static final int menu_1_1=0x7f050008;
        public static final int menu_1_2=0x7f050009;
        public static final int menu_2_1=0x7f050014;
        public static final int menu_2_2=0x7f050015;
        public static final int menu_listview=0x7f050063;
        public static final int menu_settings=0x7f05007f;
        public static final int month=0x7f05006a;
        public static final int msglist=0x7f050050;
        public static final int need=0x7f050028;
        public static final int needManage=0x7f05004c;
        public static final int pageNum=0x7f050075;
        public static final int phone=0x7f05001a;
        public static final int picker_sort=0x7f050066;
        public static final int postcode=0x7f050025;
        public static final int progressBar=0x7f05000a;
        public static final int pullDownFromTop=0x7f050001;
        public static final int pullUpFromBottom=0x7f050002;
        public static final int pull_to_refresh_image=0x7f05006e;
        public static final int pull_to_refresh_sub_text=0x7f05006d;
        public static final int pull_to_refresh_text=0x7f05006c;
        public static final int pwdReg=0x7f050040;
        public static final int pwdReg2=0x7f050041;
        public static final int pwdUdateOld=0x7f050042;
        public static final int pwdUpdateNew=0x7f050043;
        public static final int pwdUpdateNew2=0x7f050044;
        public static final int pwdlogin=0x7f05003a;
        public static final int reg=0x7f05003c;
        public static final int scrollview=0x7f050006;
        public static final int send=0x7f050038;
        public static final int send_need=0x7f050049;
        public static final int send_supply=0x7f050048;
        public static final int sort=0x7f05001f;
        public static final int supply=0x7f050027;
        public static final int supplyManage=0x7f05004a;
        public static final int tel=0x7f050022;
        public static final int teltemp=0x7f050021;
        public static final int text=0x7f05005e;
        public static final int text_username=0x7f050046;
        public static final int time=0x7f05002a;
        public static final int timePicker1=0x7f050065;
        public static final int title=0x7f050010;
        public static final int title1=0x7f050011;
        public static final int titlebg=0x7f050007;
        public static final int updatePwd=0x7f050053;
        public static final int usernameReg=0x7f05003f;
        public static final int usernamelogin=0x7f050039;
        public static final int view=0x7f050060;
        public static final int webview=0x7f050005;
        public static final int welcome1_vp=0x7f050074;
        public static final int xListView=0x7f050064;
        public static final int xlistview_footer_content=0x7f050076;
        public static final int xlistview_footer_hint_textview=0x7f050078;
        public static final int xlistview_footer_progressbar=0x7f050077;
        public static final int xlistview_header_arrow=0x7f05007d;
        public static final int xlistview_header_content=0x7f050079;
        public static final int xlistview_header_hint_textview=0x7f05007b;
        public static final int xlistview_header_progressbar=0x7f05007e;
        public static final int xlistview_header_text=0x7f05007a;
        public static final int xlistview_header_time=0x7f05007c;
        public static final int year=0x7f050069;
    }
    public static final class layout {
        public static final int activity1=0x7f030000;
        public static final int activity1content=0x7f030001;
        public static final int activity2=0x7f030002;
        public static final int activity2content=0x7f030003;
        public static final int activity2sort=0x7f030004;
        public static final int activity2sort_listview_cell=0x7f030005;
        public static final int activity2sortsnlist=0x7f030006;
        public static final int activity3=0x7f030007;
        public static final int activity3content=0x7f030008;
        public static final int activity4=0x7f030009;
        public static final int activity4content=0x7f03000a;
        public static final int activity_aboutme=0x7f03000b;
        public static final int activity_callme=0x7f03000c;
        public static final int activity_collect=0x7f03000d;
        public static final int activity_companyinfo=0x7f03000e;
        public static final int activity_login=0x7f03000f;
        public static final int activity_main=0x7f030010;
        public static final int activity_more=0x7f030011;
        public static final int activity_msg_content=0x7f030012;
        public static final int activity_msglist=0x7f030013;
        public static final int activity_reg=0x7f030014;
        public static final int activity_updatepwd=0x7f030015;
        public static final int activity_user=0x7f030016;
        public static final int companysncontent=0x7f030017;
        public static final int content=0x7f030018;
        public static final int list_cell=0x7f030019;
        public static final int list_cell1=0x7f03001a;
        public static final int list_cell_company=0x7f03001b;
        public static final int list_cell_edit=0x7f03001c;
        public static final int list_cell_more=0x7f03001d;
        public static final int list_item=0x7f03001e;
        public static final int main_menu_cell=0x7f03001f;
        public static final int main_menu_listview=0x7f030020;
        public static final int need_mange=0x7f030021;
        public static final int one_view1=0x7f030022;
        public static final int picker_string_layout=0x7f030023;
        public static final int picker_time_layout=0x7f030024;
        public static final int pull_to_refresh_header=0x7f030025;
        public static final int select_pic_layout=0x7f030026;
        public static final int send_need=0x7f030027;
        public static final int send_supply=0x7f030028;
        public static final int supply_mange=0x7f030029;
        public static final int welcome1=0x7f03002a;
        public static final int xlistview_footer=0x7f03002b;
        public static final int xlistview_header=0x7f03002c;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
        public static final int main_menu=0x7f0a0001;
    }
    public static final class string {
        public static final int app_downloading=0x7f080041;
        public static final int app_name=0x7f080044;
        public static final int button_image_gallery=0x7f080056;
        public static final int button_image_grid=0x7f080054;
        public static final int button_image_list=0x7f080053;
        public static final int button_image_pager=0x7f080055;
        public static final int cancel=0x7f080000;
        public static final int descr_image=0x7f080057;
        public static final int douban=0x7f08002d;
        public static final int download_faield=0x7f080040;
        public static final int dropbox=0x7f080037;
        public static final int email=0x7f080028;
        public static final int evernote=0x7f08002f;
        public static final int facebook=0x7f080024;
        public static final int failed_to_start_incentive_page=0x7f08003f;
        public static final int finish=0x7f080001;
        public static final int flickr=0x7f080035;
        public static final int foursquare=0x7f080032;
        public static final int gooddescribe=0x7f08004d;
        public static final int google_plus_client_inavailable=0x7f080019;
        public static final int googleplus=0x7f080031;
        public static final int hello_world=0x7f080045;
        public static final int incentive_title=0x7f08003e;
        public static final int instagram=0x7f080039;
        public static final int instagram_client_inavailable=0x7f08001c;
        public static final int kaixin=0x7f080027;
        public static final int label_activity_examples=0x7f08004e;
        public static final int linkedin=0x7f080030;
        public static final int list_friends=0x7f080009;
        public static final int menu_item_clear_disc_cache=0x7f080050;
        public static final int menu_item_clear_memory_cache=0x7f08004f;
        public static final int menu_item_pause_on_fling=0x7f080052;
        public static final int menu_item_pause_on_scroll=0x7f080051;
        public static final int menu_settings=0x7f080046;
        public static final int mingdao=0x7f08003c;
        public static final int mingdao_share_content=0x7f080042;
        public static final int multi_share=0x7f080005;
        public static final int neteasemicroblog=0x7f08002c;
        public static final int pinterest=0x7f080034;
        public static final int pinterest_client_inavailable=0x7f08001b;
        public static final int pull_to_refresh=0x7f08000b;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f080012;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080014;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f080013;
        public static final int pull_to_refresh_pull_label=0x7f08000f;
        public static final int pull_to_refresh_refreshing_label=0x7f080011;
        public static final int pull_to_refresh_release_label=0x7f080010;
        public static final int qq=0x7f080033;
        public static final int qq_client_inavailable=0x7f08001a;
        public static final int qzone=0x7f080020;
        public static final int refreshing=0x7f08000d;
        public static final int release_to_refresh=0x7f08000c;
        public static final int renren=0x7f080026;
        public static final int select_one_plat_at_least=0x7f080008;
        public static final int shake2share=0x7f08000e;
        public static final int share=0x7f080004;
        public static final int share_canceled=0x7f080007;
        public static final int share_completed=0x7f080006;
        public static final int share_failed=0x7f08000a;
        public static final int share_to=0x7f080003;
        public static final int share_to_mingdao=0x7f080043;
        public static final int share_to_qzone=0x7f08003d;
        public static final int sharing=0x7f080002;
        public static final int shortmessage=0x7f080029;
        public static final int sinaweibo=0x7f08001e;
        public static final int sohumicroblog=0x7f08002a;
        public static final int sohusuishenkan=0x7f08002b;
        public static final int tencentweibo=0x7f08001f;
        public static final int tumblr=0x7f080036;
        public static final int twitter=0x7f080025;
        public static final int vkontakte=0x7f080038;
        public static final int website=0x7f080016;
        public static final int wechat=0x7f080021;
        public static final int wechat_client_inavailable=0x7f080018;
        public static final int wechatfavorite=0x7f080023;
        public static final int wechatmoments=0x7f080022;
        public static final int weibo_oauth_regiseter=0x7f080015;
        public static final int weibo_upload_content=0x7f080017;
        public static final int xlistview_footer_hint_normal=0x7f08004b;
        public static final int xlistview_footer_hint_ready=0x7f08004c;
        public static final int xlistview_header_hint_loading=0x7f080049;
        public static final int xlistview_header_hint_normal=0x7f080047;
        public static final int xlistview_header_hint_ready=0x7f080048;
        public static final int xlistview_header_last_time=0x7f08004a;
        public static final int yixin=0x7f08003a;
        public static final int yixin_client_inavailable=0x7f08001d;
        public static final int yixinmoments=0x7f08003b;
        public static final int youdao=0x7f08002e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td>{@link #PullToRefresh_ptrAdapterViewBackground com.example.chinazk_fandianwang:ptrAdapterViewBackground}</td><td></td></tr>
           <tr><td>{@link #PullToRefresh_ptrDrawable com.example.chinazk_fandianwang:ptrDrawable}</td><td></td></tr>
           <tr><td>{@link #PullToRefresh_ptrHeaderBackground com.example.chinazk_fandianwang:ptrHeaderBackground}</td><td></td></tr>
           <tr><td>{@link #PullToRefresh_ptrHeaderSubTextColor com.example.chinazk_fandianwang:ptrHeaderSubTextColor}</td><td></td></tr>
           <tr><td>{@link #PullToRefresh_ptrHeaderTextColor com.example.chinazk_fandianwang:ptrHeaderTextColor}</td><td></td></tr>
           <tr><td>{@link #PullToRefresh_ptrMode com.example.chinazk_fandianwang:ptrMode}</td><td></td></tr>
           <tr><td>{@link #PullToRefresh_ptrShowIndicator com.example.chinazk_fandianwang:ptrShowIndicator}</td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrShowIndicator
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrAdapterViewBackground
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrDrawable
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrHeaderBackground
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrHeaderSubTextColor
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrHeaderTextColor
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrMode
        */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link com.example.chinazk_fandianwang.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.
          @attr name com.example.chinazk_fandianwang:ptrShowIndicator
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
    };
}
