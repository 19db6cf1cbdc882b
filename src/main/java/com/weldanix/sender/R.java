package com.weldanix.sender;

public final class R {

    private R() {}

    public static final class bool {
        private bool() {}

        public static int light_bars = 2130968578;
    }

    public static final class color {
        private color() {}

        public static int accent = 2131034137;
        public static int bad = 2131034146;
        public static int bad_soft = 2131034147;
        public static int bg = 2131034148;
        public static int brand_ink = 2131034149;
        public static int divider = 2131034217;
        public static int ok = 2131034885;
        public static int ok_soft = 2131034886;
        public static int on_primary = 2131034887;
        public static int primary = 2131034888;
        public static int primary_dark = 2131034889;
        public static int primary_soft = 2131034894;
        public static int splash_bg = 2131034905;
        public static int surface = 2131034906;
        public static int text_primary = 2131034913;
        public static int text_secondary = 2131034914;
        public static int warn = 2131034917;
        public static int warn_soft = 2131034918;
    }

    public static final class drawable {
        private drawable() {}

        public static int avatar_bg = 2131165303;
        public static int center_pin = 2131165314;
        public static int chip_bad = 2131165315;
        public static int chip_muted = 2131165316;
        public static int chip_ok = 2131165317;
        public static int chip_warn = 2131165318;
        public static int dot_blue = 2131165343;
        public static int dot_green = 2131165344;
        public static int dot_red = 2131165345;
        public static int field_bg = 2131165346;
        public static int ic_arrow_right = 2131165350;
        public static int ic_arrow_up = 2131165351;
        public static int ic_back = 2131165352;
        public static int ic_home = 2131165361;
        public static int ic_launcher_bg = 2131165363;
        public static int ic_launcher_fg = 2131165364;
        public static int ic_launcher_mono = 2131165365;
        public static int ic_locate = 2131165366;
        public static int ic_menu = 2131165370;
        public static int ic_person = 2131165375;
        public static int ic_requests = 2131165376;
        public static int ic_stat_car = 2131165378;
        public static int ic_trips = 2131165379;
        public static int ic_wallet = 2131165380;
        public static int logo_pin = 2131165382;
        public static int panel_bg = 2131165474;
        public static int round_dark = 2131165475;
        public static int sheet_card = 2131165476;
        public static int sheet_dark = 2131165477;
        public static int splash_pin = 2131165478;
        public static int square_blue = 2131165479;
        public static int status_pill = 2131165480;
    }

    public static final class id {
        private id() {}

        public static int avail = 2131230809;
        public static int bottomNav = 2131230817;
        public static int btnCall = 2131230822;
        public static int btnCancel = 2131230823;
        public static int btnChangeNumber = 2131230824;
        public static int btnConfirm = 2131230825;
        public static int btnLarge = 2131230826;
        public static int btnLogout = 2131230827;
        public static int btnMap = 2131230828;
        public static int btnMedium = 2131230829;
        public static int btnOpenTelegram = 2131230830;
        public static int btnOrder = 2131230831;
        public static int btnPickupGps = 2131230832;
        public static int btnRate = 2131230833;
        public static int btnRecipientPays = 2131230834;
        public static int btnResend = 2131230835;
        public static int btnRetry = 2131230836;
        public static int btnSend = 2131230837;
        public static int btnSenderPays = 2131230838;
        public static int btnShare = 2131230839;
        public static int btnSmall = 2131230840;
        public static int btnVerify = 2131230841;
        public static int card = 2131230846;
        public static int cod = 2131230865;
        public static int codNote = 2131230866;
        public static int code = 2131230867;
        public static int codeBox = 2131230868;
        public static int codeHint = 2131230869;
        public static int container = 2131230874;
        public static int courierBox = 2131230882;
        public static int courierName = 2131230883;
        public static int courierVehicle = 2131230884;
        public static int detail = 2131230903;
        public static int details = 2131230904;
        public static int dropNote = 2131230921;
        public static int dropText = 2131230922;
        public static int empty = 2131230933;
        public static int endNote = 2131230935;
        public static int error = 2131230939;
        public static int fragile = 2131230958;
        public static int headline = 2131230971;
        public static int info = 2131230988;
        public static int inputCode = 2131230991;
        public static int inputPhone = 2131230992;
        public static int item = 2131230997;
        public static int list = 2131231010;
        public static int map = 2131231014;
        public static int meta = 2131231041;
        public static int name = 2131231075;
        public static int pausedNote = 2131231123;
        public static int payerToggle = 2131231124;
        public static int phone = 2131231127;
        public static int pickupNote = 2131231128;
        public static int pickupRow = 2131231129;
        public static int pickupText = 2131231130;
        public static int price = 2131231136;
        public static int progress = 2131231137;
        public static int query = 2131231140;
        public static int rateBox = 2131231142;
        public static int rateTitle = 2131231143;
        public static int ratingBar = 2131231144;
        public static int recipientName = 2131231146;
        public static int recipientPhone = 2131231147;
        public static int route = 2131231156;
        public static int senderName = 2131231181;
        public static int senderPhone = 2131231182;
        public static int sizeToggle = 2131231190;
        public static int status = 2131231217;
        public static int stepCode = 2131231218;
        public static int stepPhone = 2131231219;
        public static int steps = 2131231220;
        public static int support = 2131231225;
        public static int swipe = 2131231227;
        public static int tab_orders = 2131231229;
        public static int tab_profile = 2131231230;
        public static int tab_send = 2131231231;
        public static int title = 2131231262;
        public static int toolbar = 2131231266;
        public static int tripInfo = 2131231281;
        public static int vehicleHint = 2131231287;
        public static int vehicles = 2131231288;
        public static int waiting = 2131231298;
        public static int waitingText = 2131231299;
    }

    public static final class layout {
        private layout() {}

        public static int activity_launcher = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_order_detail = 2131427359;
        public static int activity_pick_map = 2131427360;
        public static int activity_place_search = 2131427361;
        public static int fragment_orders = 2131427378;
        public static int fragment_profile = 2131427379;
        public static int fragment_send = 2131427380;
        public static int row_order = 2131427443;
        public static int row_place = 2131427444;
        public static int row_vehicle = 2131427445;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
        public static int ask_name_msg = 2131755038;
        public static int ask_name_title = 2131755039;
        public static int band_prices = 2131755040;
        public static int call = 2131755047;
        public static int call_support = 2131755055;
        public static int cancel = 2131755056;
        public static int cancel_delivery = 2131755057;
        public static int cancel_msg = 2131755058;
        public static int cancel_title = 2131755059;
        public static int change_number = 2131755060;
        public static int choose_dropoff = 2131755064;
        public static int choose_on_map = 2131755065;
        public static int choose_pickup = 2131755066;
        public static int choose_vehicle = 2131755067;
        public static int close = 2131755069;
        public static int cod_hint = 2131755070;
        public static int cod_note = 2131755071;
        public static int code_hint = 2131755072;
        public static int code_info = 2131755073;
        public static int confirm_place = 2131755092;
        public static int courier = 2131755093;
        public static int couriers_nearby = 2131755094;
        public static int d_cod = 2131755095;
        public static int d_from = 2131755096;
        public static int d_parcel = 2131755097;
        public static int d_price = 2131755098;
        public static int d_to = 2131755099;
        public static int d_vehicle = 2131755100;
        public static int delivery = 2131755101;
        public static int delivery_code = 2131755102;
        public static int details = 2131755103;
        public static int dropoff = 2131755104;
        public static int dropoff_note = 2131755105;
        public static int err_bad_phone = 2131755106;
        public static int err_cod_high = 2131755107;
        public static int err_code_6 = 2131755108;
        public static int err_generic = 2131755109;
        public static int err_item = 2131755110;
        public static int err_network = 2131755111;
        public static int err_recipient_name = 2131755112;
        public static int err_recipient_phone = 2131755113;
        public static int err_sender_name = 2131755114;
        public static int err_sender_phone = 2131755115;
        public static int err_vehicle = 2131755116;
        public static int estimate = 2131755119;
        public static int finding_courier = 2131755123;
        public static int finding_prices = 2131755124;
        public static int fragile = 2131755125;
        public static int fragile_care = 2131755126;
        public static int i_pay = 2131755128;
        public static int keep = 2131755131;
        public static int log_out = 2131755132;
        public static int login_code_sent = 2131755133;
        public static int login_code_telegram = 2131755134;
        public static int login_resend = 2131755135;
        public static int login_resend_in = 2131755136;
        public static int login_subtitle = 2131755137;
        public static int login_telegram_link = 2131755138;
        public static int login_title = 2131755139;
        public static int looking_for_courier = 2131755140;
        public static int my_location = 2131755248;
        public static int no_courier_found = 2131755249;
        public static int no_couriers_nearby = 2131755250;
        public static int no_orders = 2131755251;
        public static int no_places = 2131755252;
        public static int ok = 2131755253;
        public static int open_telegram = 2131755254;
        public static int order = 2131755255;
        public static int order_price = 2131755256;
        public static int orders_paused = 2131755257;
        public static int payer_hint = 2131755263;
        public static int payment_cash = 2131755264;
        public static int phone_hint = 2131755265;
        public static int pickup = 2131755266;
        public static int pickup_note = 2131755267;
        public static int pinned_location = 2131755268;
        public static int price_fixed = 2131755269;
        public static int rate_courier = 2131755270;
        public static int recipient_code_info = 2131755271;
        public static int recipient_name = 2131755272;
        public static int recipient_pays = 2131755273;
        public static int recipient_phone = 2131755274;
        public static int retry = 2131755275;
        public static int save = 2131755276;
        public static int search_hint = 2131755277;
        public static int search_place = 2131755279;
        public static int search_tip = 2131755280;
        public static int search_unavailable = 2131755281;
        public static int searching = 2131755283;
        public static int send_code = 2131755286;
        public static int send_rating = 2131755287;
        public static int send_sub = 2131755288;
        public static int send_title = 2131755289;
        public static int sender_name = 2131755290;
        public static int sender_phone = 2131755291;
        public static int sender_tag = 2131755292;
        public static int set_places_for_price = 2131755293;
        public static int share_text = 2131755294;
        public static int share_tracking = 2131755295;
        public static int sign_in = 2131755298;
        public static int size_hint = 2131755299;
        public static int size_large = 2131755300;
        public static int size_medium = 2131755301;
        public static int size_small = 2131755302;
        public static int st_accepted = 2131755303;
        public static int st_arrived = 2131755304;
        public static int st_cancelled = 2131755305;
        public static int st_delivered = 2131755306;
        public static int st_expired = 2131755307;
        public static int st_picked_up = 2131755308;
        public static int st_requested = 2131755309;
        public static int step_accepted = 2131755311;
        public static int step_delivered = 2131755312;
        public static int step_picked_up = 2131755313;
        public static int step_placed = 2131755314;
        public static int support_line = 2131755315;
        public static int tab_orders = 2131755316;
        public static int tab_profile = 2131755317;
        public static int tab_send = 2131755318;
        public static int thanks_rating = 2131755319;
        public static int the_parcel = 2131755320;
        public static int trip_info = 2131755321;
        public static int use_my_location = 2131755322;
        public static int was_cancelled = 2131755323;
        public static int what_sending = 2131755324;
        public static int who = 2131755325;
        public static int you_pay = 2131755326;
        public static int your_name = 2131755327;
    }

    public static final class style {
        private style() {}

        public static int Button_Big = 2131820831;
        public static int Card = 2131820832;
        public static int Chip = 2131820836;
        public static int Field = 2131820837;
        public static int Text_Big = 2131820951;
        public static int Text_Label = 2131820952;
        public static int Text_Title = 2131820953;
        public static int Text_Value = 2131820954;
        public static int Theme_Sender = 2131821180;
        public static int Theme_Sender_Launch = 2131821181;
    }

    public static final class xml {
        private xml() {}

        public static int data_extraction_rules = 2131951616;
        public static int file_paths = 2131951617;
        public static int network_security_config = 2131951618;
    }
}
