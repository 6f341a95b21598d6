package tw.gov.prisalin.ad00010801;

public final class R {

    public static final class color {
        public static final int app_main_color = 0x7f06001d;
        public static final int black = 0x7f060022;
        public static final int button_gray = 0x7f06002a;
        public static final int button_green_pressed = 0x7f06002b;
        public static final int button_green_unpressed = 0x7f06002c;
        public static final int button_red_pressed = 0x7f060031;
        public static final int button_red_unpressed = 0x7f060032;
        public static final int button_yellow_pressed = 0x7f060033;
        public static final int button_yellow_unpressed = 0x7f060034;
        public static final int dialog_window_background = 0x7f060075;
        public static final int purple_200 = 0x7f060127;
        public static final int purple_500 = 0x7f060128;
        public static final int purple_700 = 0x7f060129;
        public static final int service_page_text_title = 0x7f06028d;
        public static final int teal_200 = 0x7f060299;
        public static final int teal_700 = 0x7f06029a;
        public static final int transparent = 0x7f0602a1;
        public static final int white = 0x7f0602a6;

        private color() {
        }
    }

    public static final class drawable {
        public static final int applaunch_background = 0x7f08005c;
        public static final int check_out_shadow_background = 0x7f08007e;
        public static final int custom_dialog_style = 0x7f080096;
        public static final int edittext_radius_corner_background = 0x7f0800a4;
        public static final int ic_launcher_background = 0x7f0800cd;
        public static final int ic_launcher_foreground = 0x7f0800ce;
        public static final int icon_back = 0x7f0800f6;
        public static final int icon_bell = 0x7f0800f7;
        public static final int icon_error = 0x7f0800fb;
        public static final int icon_filter_patrol_box = 0x7f0800fe;
        public static final int icon_filter_patrol_box_hover = 0x7f0800ff;
        public static final int icon_flash_normal = 0x7f080100;
        public static final int icon_flash_pressed = 0x7f080101;
        public static final int icon_list = 0x7f080103;
        public static final int icon_locate = 0x7f080104;
        public static final int icon_locate_map = 0x7f080105;
        public static final int icon_locate_map_hover = 0x7f080106;
        public static final int icon_map = 0x7f080107;
        public static final int icon_menu = 0x7f080108;
        public static final int icon_nfc = 0x7f08010b;
        public static final int icon_pen = 0x7f08010e;
        public static final int icon_record = 0x7f080111;
        public static final int icon_setting = 0x7f080113;
        public static final int icon_setting_nfc = 0x7f080114;
        public static final int icon_success = 0x7f080115;
        public static final int icon_supervise_search = 0x7f080116;
        public static final int icon_user_locate = 0x7f080118;
        public static final int induction_nfc = 0x7f08011b;
        public static final int marker_box_b = 0x7f080120;
        public static final int marker_box_bg = 0x7f080121;
        public static final int marker_box_case = 0x7f080122;
        public static final int marker_box_enter = 0x7f080123;
        public static final int marker_box_finish = 0x7f080124;
        public static final int marker_box_g = 0x7f080125;
        public static final int marker_box_normal = 0x7f080126;
        public static final int marker_box_p = 0x7f080127;
        public static final int marker_box_r = 0x7f080128;
        public static final int marker_box_rb = 0x7f080129;
        public static final int marker_box_rg = 0x7f08012a;
        public static final int marker_box_rgb = 0x7f08012b;
        public static final int normal_shadow_background = 0x7f080145;
        public static final int picture_frame = 0x7f080155;
        public static final int punch_shadow_background = 0x7f080197;
        public static final int shadow_img = 0x7f0801a4;
        public static final int shape_button_blue_corner = 0x7f0801a6;
        public static final int shape_button_main_corner = 0x7f0801a8;
        public static final int shape_custom_dialog = 0x7f0801ab;
        public static final int shape_edittext_radius_corner = 0x7f0801ac;
        public static final int shape_gray_corner = 0x7f0801ad;
        public static final int shape_not_send_corner = 0x7f0801ae;
        public static final int shape_purple_circle = 0x7f0801af;
        public static final int shape_reciprocal_border = 0x7f0801b0;
        public static final int shape_record_title_corner = 0x7f0801b1;
        public static final int shape_send_corner = 0x7f0801b2;
        public static final int shape_textview_light_blue_corner = 0x7f0801b3;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btnCancel = 0x7f09007b;
        public static final int btnDone = 0x7f090082;
        public static final int btnEndDate = 0x7f090083;
        public static final int btnExpand = 0x7f090084;
        public static final int btnLeft = 0x7f09008b;
        public static final int btnLogout = 0x7f09008c;
        public static final int btnNotSend = 0x7f090090;
        public static final int btnRight = 0x7f09009b;
        public static final int btnSend = 0x7f09009f;
        public static final int btnStartDate = 0x7f0900a4;
        public static final int button_left = 0x7f0900b2;
        public static final int checkbox = 0x7f0900c4;
        public static final int drawerLayout = 0x7f090107;
        public static final int etAccount = 0x7f090119;
        public static final int etAmount = 0x7f09011a;
        public static final int etPwd = 0x7f09012d;
        public static final int ibLeft = 0x7f090167;
        public static final int ibPicture = 0x7f09016a;
        public static final int ibRight = 0x7f09016d;
        public static final int ivIcon = 0x7f090188;
        public static final int ivStatus = 0x7f09018d;
        public static final int layout01 = 0x7f090196;
        public static final int layoutBackground = 0x7f090199;
        public static final int layoutBar = 0x7f09019a;
        public static final int layoutContent = 0x7f0901a0;
        public static final int layoutContentView = 0x7f0901a1;
        public static final int layoutExpand = 0x7f0901a4;
        public static final int layoutFooter = 0x7f0901a5;
        public static final int layoutNav = 0x7f0901aa;
        public static final int layoutOffline = 0x7f0901ab;
        public static final int layoutPatrolType = 0x7f0901ac;
        public static final int layoutPictureAndRemark = 0x7f0901ad;
        public static final int layoutTitle = 0x7f0901b5;
        public static final int layoutWidth = 0x7f0901b7;
        public static final int mapView = 0x7f0901d1;
        public static final int navigaionView = 0x7f09020d;
        public static final int organSpinner = 0x7f090228;
        public static final int pbLoading = 0x7f090235;
        public static final int rbSignature = 0x7f090271;
        public static final int rbSupervise = 0x7f090273;
        public static final int recyclerView = 0x7f090278;
        public static final int rgPatrolType = 0x7f09027d;
        public static final int routeSpinner = 0x7f090287;
        public static final int scrollView = 0x7f090293;
        public static final int spinnerMap = 0x7f0902c0;
        public static final int spinnerRemark = 0x7f0902c1;
        public static final int switchRotate = 0x7f0902db;
        public static final int tvAddress = 0x7f090324;
        public static final int tvBoxCode = 0x7f09032f;
        public static final int tvBoxCodeTitle = 0x7f090330;
        public static final int tvBoxName = 0x7f090331;
        public static final int tvBoxNameTitle = 0x7f090332;
        public static final int tvCount = 0x7f090339;
        public static final int tvDateTime = 0x7f09033c;
        public static final int tvDisableQRCode = 0x7f09033f;
        public static final int tvDutyName = 0x7f090342;
        public static final int tvExpand = 0x7f090346;
        public static final int tvItem = 0x7f090356;
        public static final int tvLoading = 0x7f090357;
        public static final int tvName = 0x7f09035a;
        public static final int tvNoData = 0x7f09035b;
        public static final int tvNoRecord = 0x7f09035c;
        public static final int tvNumber = 0x7f09035e;
        public static final int tvOrgan = 0x7f09035f;
        public static final int tvPatrolBox = 0x7f090360;
        public static final int tvReportType = 0x7f090369;
        public static final int tvRouteName = 0x7f09036a;
        public static final int tvStatus = 0x7f09036e;
        public static final int tvText = 0x7f090372;
        public static final int tvTitle = 0x7f090374;
        public static final int tvType = 0x7f090375;
        public static final int tvUnitCode = 0x7f090377;
        public static final int tvUnitTitle = 0x7f090378;
        public static final int tvVersion = 0x7f09037a;
        public static final int typeSpinner = 0x7f090388;
        public static final int unitSpinner = 0x7f09038b;
        public static final int viewShadow = 0x7f090394;
        public static final int zXingScannerView = 0x7f0903b3;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_applaunch_page = 0x7f0c001c;
        public static final int activity_home_page = 0x7f0c0021;
        public static final int activity_patrolbox_page = 0x7f0c002d;
        public static final int activity_patrolboxsignature_page = 0x7f0c002e;
        public static final int activity_patrolinput_page = 0x7f0c002f;
        public static final int activity_patrolsiganturerecord_page = 0x7f0c0030;
        public static final int activity_setting_page = 0x7f0c003f;
        public static final int activity_signaturechiefrecord_page = 0x7f0c0040;
        public static final int chief_record_list_item = 0x7f0c0056;
        public static final int cluster_item_view = 0x7f0c0057;
        public static final int custom_spinner_view = 0x7f0c005c;
        public static final int dialog_login_view = 0x7f0c0070;
        public static final int filter_patrol_box_dialog_view = 0x7f0c0078;
        public static final int list_checkbox_item_view = 0x7f0c0095;
        public static final int loading_dialog_view = 0x7f0c009d;
        public static final int navigation_view = 0x7f0c00c9;
        public static final int nearby_patrol_box_dialog_view = 0x7f0c00ca;
        public static final int nearby_patrol_box_list_item = 0x7f0c00cb;
        public static final int nfc_induction_dialog_view = 0x7f0c00cc;
        public static final int patrol_box_list_item = 0x7f0c00dc;
        public static final int patrol_box_signature_dialog_view = 0x7f0c00dd;
        public static final int patrol_cluster_list_item = 0x7f0c00de;
        public static final int patrol_signature_record_list_item = 0x7f0c00df;
        public static final int recyclerview_text_item_view = 0x7f0c00fe;
        public static final int remark_dialog_view = 0x7f0c00ff;
        public static final int select_patrol_box_dialog_view = 0x7f0c0103;
        public static final int select_patrol_box_list_item = 0x7f0c0104;
        public static final int beltarel_loading_dialog_view = 0x7f0c0118;

        private layout() {
        }
    }

    public static final class raw {
        public static final int nfc_error = 0x7f0f0001;
        public static final int nfc_success = 0x7f0f0002;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name_epatrol = 0x7f10001f;
        public static final int connecting = 0x7f10004d;
        public static final int errorMessageData = 0x7f100064;
        public static final int errorMessageDatabase = 0x7f100065;
        public static final int errorMessageJSON = 0x7f100066;
        public static final int errorMessageNetwork = 0x7f100067;
        public static final int errorMessageResponseJSON = 0x7f100068;
        public static final int errorMessageService = 0x7f100069;
        public static final int errorMessageServiceResponse = 0x7f10006a;
        public static final int google_maps_key = 0x7f100076;
        public static final int title_activity_maps = 0x7f10017c;

        private string() {
        }
    }

    public static final class style {
        public static final int DialogTheme = 0x7f1100ea;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 0x7f130002;
        public static final int network_security_config = 0x7f130004;

        private xml() {
        }
    }

    private R() {
    }
}
