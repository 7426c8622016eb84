/*
 * Central table of the application's shared constants: separators for serialized text, URL
 * parameter names and fully built service URLs, storage and config keys, numeric status and
 * message codes, UI sizes, timeouts, storage limits and user-facing text. Fields marked final are
 * compile-time constants that javac copies into every class that reads them, so changing one needs
 * those classes rebuilt; the non-final static fields are read at run time and any code may
 * reassign them. The endpoint URLs are concatenated from the base URLs once, when the class is
 * initialised, so reassigning a base URL later leaves every derived URL unchanged. Static
 * initializers run top to bottom, and Java rejects a forward reference by simple name, so each
 * base URL must stay declared above the URLs built from it.
 */
package com.bratelor.common;

public class ConstantDef {

	/**
	 * A final String literal, so its text is inlined into callers at compile time rather than read
	 * from this class.
	 */
	public static final String MIDLET_VERSION = "1.10";

	/**
	 * Each separator is two characters long and they all differ. "|" is a regex metacharacter, so
	 * splitting with String.split needs the token quoted, e.g. Pattern.quote.
	 */
	public static String STRING_ITEM_SPLIT = "||";
	public static String STRING_KEYVALUE_SPLIT = "~~";
	public static String STRING_FIELD_SPLIT = "##";

	/**
	 * Start and end markers that wrap an id in text. The start marker is 8 characters long, so the
	 * id begins at indexOf(start) + 8 and ends at indexOf(end).
	 */
	public static String STRING_CONTID_SPLIT_START = "<contid>";
	public static String STRING_CONTID_SPLIT_END = "</contid>";

	public static String PROTOCOL_WAXP_RES = "res://";		// waxp 私有协议,本地或者服务器url资源，统一为res://
	public static String PROTOCOL_WAXP_BROWSER = "browser://";		// waxp 私有协议,浏览器引用
	public static String PROTOCOL_WAXP_AVATAR = "avatar://";		// waxp 私有协议,文件系统引用--头像
	public static String PROTOCOL_WAXP_HTTP = "http://";

	/**
	 * Default screen size in pixels, 240 wide by 320 high. These fields are not final, so code can
	 * overwrite them at run time with the real size.
	 */
	public static int SCREENWIDTH = 240;
	public static int SCREENHEIGHT = 320;

	/**
	 * Fixed widths in pixels for the audio player and the image preview; the sample size is an
	 * integer divisor, not a pixel count.
	 */
	public static final int UI_SIZE_AUDIO_PLAY_WIDTH = 55;
	public static final int UI_SIZE_IMAGE_PREVIEW_WIDTH = 80;
	public static final int UI_IMAGE_PREVIEW_SAMPLE_SIZE = 8;

	/**
	 * All four timeouts are in milliseconds: 30000 is 30 s, 600000 is 10 min and 900000 is 15 min.
	 * GET_WIFIHOT_NUM is a count, not a time.
	 */
	public static int LOCATIONAWARE_GETLOCATION_BYCELL_TIMEOUT = 30000;
	public static int LOCATIONAWARE_SCAN_WIFI_TIMEOUT = 600000;
	public static int LOCATIONAWARE_GET_WIFIHOT_NUM = 10;
	public static int LOCATIONAWARE_UPDATE_TIMEOUT = 900000; // 15 * 60 * 1000 = 900000 ms
	public static int LOCATIONAWARE_REPAINT_TIMEOUT = 300;		//300ms
	/**
	 * Three distinct status values, 0, 1 and 2; code that stores one of them must compare against
	 * these fields, not against literals.
	 */
	public static int LOCATIONAWARE_STATUS_NO = 0;
	public static int LOCATIONAWARE_STATUS_OK = 1;
	public static int LOCATIONAWARE_STATUS_LOADING = 2;

	/**
	 * These three carry no unit here, unlike the millisecond values that follow. They rise in
	 * order, 10 < 20 < 60, and that order should be kept if they change.
	 */
	public static int GPS_GET_TIMEOUT_REALTIME = 10;		// 实时数据
	public static int GPS_GET_TIMEOUT_MIN = 20;		// 实时数据
	public static int GPS_GET_TIMEOUT_MAX = 60;		// 过期数据
	/**
	 * Lower and upper bounds on a wait in milliseconds, 5000 and 300000. MIN must stay below MAX,
	 * or no wait can fall inside both limits.
	 */
	public static int GPS_GET_WAIT_TIMEOUT_MIN = 5000;		// 最少等待5s，给gps搜索
	public static int GPS_GET_WAIT_TIMEOUT_MAX = 300000;	// 最多等待5分钟，给gps搜索
	/**
	 * Both values are in milliseconds: 60000 is 60 s and 2000 is 2 s. The fine value is thirty
	 * times the coarse one.
	 */
	public static int GPS_FINE_UPDATE_TIMEOUT = 60000;		// 1分钟 (最少等待时间)
	public static int GPS_COARSE_UPDATE_TIMEOUT = 2000;		// 2秒，用户操作时刷新界面
	public static int GPS_FINE_OK_TIMEOUT = 10000;		// 10秒

	/**
	 * Login states numbered 0 through 8 with no gaps. A new state should take 9, so that no stored
	 * value changes meaning.
	 */
	public static int USER_LOGIN_STATUS_UNKONW = 0;
	public static int USER_LOGIN_STATUS_NEW = 1;
	public static int USER_LOGIN_STATUS_LOGIN = 2;
	public static int USER_LOGIN_STATUS_LOGOUT = 3;
	public static int USER_LOGIN_STATUS_CHECKING = 4;
	public static int USER_LOGIN_STATUS_CHECKFAIL = 5;
	public static int USER_LOGIN_STATUS_LOGINING = 6;
	public static int USER_LOGIN_STATUS_LOGINFAIL = 7;
	public static int USER_LOGIN_STATUS_LOGOUTING = 8;

	/**
	 * A text prefix, unlike the key names below it.
	 */
	public static final String STRING_IMEI_IMUI = "IMUI_";		// IMUI 服务
	/**
	 * Storage key names. Whatever reads them looks data up by exact text, so renaming a key makes
	 * anything saved under the old name unreachable.
	 */
	public static final String STRING_RMSKEY_IMUI = "TAO_J2ME_IMUI_KEY";		// IMUI 服务
	public static final String STRING_RMSKEY_COOKIE = "TAO_J2ME_COOKIE_KEY";		// COOKIE
	public static final String STRING_RMSKEY_USERINFO = "TAO_J2ME_USERINFO_KEY";
	public static final String STRING_RMSKEY_CONFIGINFO = "TAO_J2ME_CONFIGINFO_KEY";
	public static final String STRING_RMSKEY_APP_STATUS = "TAO_J2ME_APP_STATUS";
	public static final String STRING_RMSKEY_GPS = "TAO_J2ME_GPS_KEY";		// GPS
	/**
	 * Form or field names for uploads and entities. The receiving side matches them as text, so
	 * their spelling and case must not change.
	 */
	public static final String TAO_UNIQUE_ID = "TAOID";
	public static final String ID_FILE_UPLOAD = "TAO_FILEUPLOAD";
	public static final String ID_FILE_IMAGE_TYPE = "TAO_IMAGETYPE";
	public static final String ID_FILE_IMAGE_HEIGHT = "TAO_IMAGEHEIGHT";
	public static final String ID_FILE_IMAGE_WIDTH = "TAO_IMAGEWIDTH";
	/**
	 * The limit is a String so it can go straight into a form field. A numeric comparison needs
	 * Integer.parseInt, which gives 4096000, that is 4000 × 1024.
	 */
	public static final String ID_FILE_IMAGE_MAXSIZE = "MAX_FILE_SIZE";
	public static final String ID_FILE_IMAGE_MAXSIZE_VALUE = "4096000";
	public static final String ID_FILE_IMAGE_FILEKEY = "TAO_FILEKEY";
	public static final String ID_FILE_IMAGE_BACKEND = "TAO_BACKEND";
	public static final String ID_FILE_IMAGE_CHANGESIZE = "TAO_CHANGESIZE";
	/**
	 * Lower-case field names. "myid" also appears as URL_PARAM_NAME_MYID, so equals() treats the
	 * two as the same name.
	 */
	public static final String ID_FILE_ENTITY_IDMAIN = "idmain";
	public static final String ID_FILE_ENTITY_IDREPLY = "idreply";
	public static final String ID_USER_FIELD_MYID = "myid";
	public static final String ID_USER_FIELD_USERNAME = "username";
	public static final String ID_USER_FIELD_PASSWORD = "password";
	public static final String ID_USER_FIELD_SESSIONID = "sessionid";
	public static final String ID_USER_FIELD_TIMESTAMP = "timestamp";
	public static final String ID_CONTACT_IMPORT = "TAO_CONTACTIMPORT";

	/**
	 * Two autofocus values, 0 and 1; the config item that holds the setting is named on the next
	 * line.
	 */
	public static int CAMERA_AUTOFOCUS_CLOSE = 0;
	public static int CAMERA_AUTOFOCUS_OPEN = 1;
	public static final String CONFIG_PARAM_NAME_CAMERA_AUTOFOCUS = "CAMERAAUTOFOCUS";		//相机自动对焦
	/**
	 * Upper-case config item names. Each must be unique, because a config store keyed by name
	 * keeps only one value per key.
	 */
	public static final String CONFIG_PARAM_NAME_NICKNAME = "NICKNAME";		// 配置项：昵称
	public static final String CONFIG_PARAM_NAME_PASSWORD = "PASSWORD";		// 配置项：密码
	public static final String CONFIG_PARAM_NAME_PASSWORD_TAKEN = "PASSWORD_TAKEN";
	public static final String CONFIG_PARAM_NAME_USERGENDER = "USERGENDER";		// 配置项：用户性别
	public static final String CONFIG_PARAM_NAME_USERNAME = "USERNAME";		// 配置项：用户名
	public static final String CONFIG_PARAM_NAME_USERNAME_TAKEN = "USERNAME_TAKEN";
	public static final String CONFIG_PARAM_NAME_USERID = "USERID";		// 配置项：用户id
	public static final String CONFIG_PARAM_NAME_USERINDEX = "USERINDEX";		// 配置项：列表索引
	public static final String CONFIG_PARAM_NAME_GPS_STATUS = "GPSSTATUS";		// 配置项：GPS是否打开
	public static final String CONFIG_PARAM_NAME_LOGIN_STATUS = "LOGINSTATUS";		// 配置项：登录状态
	public static final String CONFIG_PARAM_NAME_MYSTATUS = "MYSTATUS";		// 配置项：自己状态
	public static final String CONFIG_PARAM_NAME_MESSAGE_NOTIFY = "MESSAGENOTIFY";		// 配置项：消息提醒
	public static final String CONFIG_PARAM_NAME_DISPLAYCARD = "DISPLAYCARD";		//拍照时显示大名片
	
	/**
	 * Names for the current location fields. The last five are short upper-case tokens, not
	 * prefixed like the first three.
	 */
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LON = "DISCURRENTLON";		//当前位置经度
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LAT = "DISCURRENTLAT";		//当前位置纬度
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_ACY = "DISCURRENTACY";		//当前位置精度
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_WIFI = "WIFI";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_MCC = "MCC";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_MNC = "MNC";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LAC = "LAC";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_CELLID = "CELLID";

	/**
	 * Same text as URL_PARAM_NAME_BODY; the two constants are interchangeable wherever they are
	 * compared by value.
	 */
	public static final String ID_USER_FIELD_BODY = "body";

	// push中的broadcastType
	public static final String ID_FILE_PUSHMSG_TYPE = "ptype"; // push or up
	/**
	 * Short field names for message metadata; the existing comments give their meanings.
	 */
	public static final String ID_FILE_BORADCAST_TYPE = "btype";
	public static final String ID_FILE_REPLY_FLOWID = "flowid";		//转发的flowid，id替换的flowid
	public static final String ID_FILE_TAIK_TO = "talkto";		//对象的id;type采用广播type中的值
	public static final String ID_FILE_TRIBE_TRIBEID = "tribeid";		//部落id

	/**
	 * Query parameter names. Each one is joined to its value with URL_KEYVALUE_SPLIT and to the
	 * next pair with a query separator.
	 */
	public static final String URL_PARAM_NAME_CONTID = "contid";
	public static final String URL_PARAM_NAME_CONTCLASS = "contclass";
	public static final String URL_PARAM_NAME_EXTENDFIELD = "xfield";
	public static final String URL_PARAM_NAME_SOCIALTYPE = "socialtype";
	public static final String URL_PARAM_NAME_FRIENDID = "friid";
	public static final String URL_PARAM_NAME_DISID = "disid";
	public static final String URL_PARAM_NAME_MYID = "myid";
	public static final String URL_PARAM_NAME_BODY = "body";
	public static final String URL_PARAM_NAME_UFILE = "upfile";
	public static final String URL_PARAM_NAME_SEARCHKEY = "search_key";

	/**
	 * Upper case, unlike the other parameter names; names are matched by exact text, so the case
	 * matters.
	 */
	public static final String URL_PARAM_NAME_HEIGHT = "HEIGHT";
	public static final String URL_PARAM_NAME_WIDTH = "WIDTH";

	/**
	 * "&amp;" is the HTML/XML-escaped form of "&", and SPLIT2 is the raw form. Building "contid" +
	 * "=" + "5" + "&amp;" gives "contid=5&amp;". Most URLs below use the escaped form; the four
	 * user-action URLs use the raw one.
	 */
	public static final String URL_PARAM_NAME_PLATNAME = "platname"; // 标识平台
	public static final String URL_PARAM_NAME_SOFTVERSION = "softversion"; // 软件版本
	public static final String URL_KEYVALUE_SPLIT = "=";
	public static final String URL_QUERYITEM_SPLIT = "&amp;";
	public static final String URL_QUERYITEM_SPLIT2 = "&";

	/**
	 * Field names for map and image entries, plus the phone number and text of an SMS.
	 */
	public static final String ID_MAP_FIELD_POINAME = "POINAME";
	public static final String ID_MAP_FIELD_MAPTITLE = "MAPTITLE";
	public static final String ID_MAP_FIELD_LAT = "LAT";
	public static final String ID_MAP_FIELD_LON = "LON";

	public static final String ID_IMAGE_FIELD_IMAGETITLE = "IMAGETITLE";
	public static final String ID_IMAGE_FIELD_IMAGEXMLURL = "IMAGEXMLURL";
	public static final String ID_IMAGE_FIELD_IMAGEDESC = "IMAGEDESC";
	public static final String ID_SMS_FIELD_PHONENUMBER = "PN";
	public static final String ID_SMS_FIELD_SMSTEXT = "TEXT";

	/**
	 * Key under which one of the DATA_UPDATE_TYPE_* values below travels.
	 */
	public static final String DATA_UPDATE_TYPE = "dataupdatetype";
	
	/**
	 * Sequential codes 1 to 6, not bit flags: 3 is its own value, not 1 and 2 combined, so compare
	 * with ==.
	 */
	public static final int DATA_UPDATE_TYPE_USER_INFO = 0x01;
	public static final int DATA_UPDATE_TYPE_LOCATION_GPS = 0x02;
	public static final int DATA_UPDATE_TYPE_LOCATION_CELL = 0x03;
	public static final int DATA_UPDATE_TYPE_LOCATION_WIFI = 0x04;
	public static final int DATA_UPDATE_TYPE_LOGIN_STATUS = 0x05;		//登陆状态变化update
	public static final int DATA_UPDATE_TYPE_MESSAGE_NOTIFY = 0x06;		//设置变化update

	/**
	 * Action names for messages between components; the existing comments give the direction. All
	 * are distinct, and since they are matched by exact text, renaming one needs the sending and
	 * the receiving code changed together.
	 */
	public static final String BCAST_DATAUPDATE_FROM_SERVICE = "app.vellevan.dataupdate_from_service";		// service ==>  UI ==> app 不同广播消息
	public static final String BCAST_WEBVIEW_REFRESH = "app.vellevan.webview_refresh";
	public static final String BCAST_SERVICESTATUS_FROM_SERVICE = "app.vellevan.servicestatus_from_service";		// service ==>  UI
	public static final String BCAST_MSGUPDATE_FROM_SERVICE = "app.vellevan.msgupdate_from_service";		// service ==>  UI
	public static final String BCAST_DATAUPDATE_FROM_APP = "app.vellevan.dataupdate_from_app";		// UI ==>  service
	public static final String BCAST_ONLINESTATUS_FROM_SERVICE = "app.vellevan.onlinestatus_from_service";		// service ==>  UI
	public static final String BCAST_APPSTATUS_FROM_APP = "app.vellevan.appstatus_from_app";		// UI ==>  service
	public static final String BCAST_STARTUPLOAD_FROM_APP = "app.vellevan.startupload_from_app";		// UI ==>  service
	public static final String BCAST_PHONE_STATECHANGE = "app.vellevan.phone_statechange";
	public static final String BCAST_UPDATE_LISTVIEW = "app.vellevan.update_listview";
	public static final String BCAST_UPDATE_USERINFO = "app.vellevan.update_userinfo";
	public static final String BCAST_UPDATE_EVENT_LOCATION = "app.vellevan.update_eventlocation";

	/**
	 * Application states 0 through 4; 0 is the unknown default.
	 */
	public static final int APP_STATUS_UNKOWN = 0;
	public static final int APP_STATUS_RUNING = 1;
	public static final int APP_STATUS_STOPED = 2;
	public static final int APP_STATUS_EXIT = 3;
	public static final int APP_STATUS_LOGOUT = 4;

	/**
	 * Off and on values, 0 and 1, for automatic start.
	 */
	public static final int APP_AUTORUN_CLOSE = 0;		//系统自动执行
	public static final int APP_AUTORUN_OPEN = 1;		//系统自动执行

	/**
	 * Message codes in hex. They run from 0x1001 to 0x1019 and then 0x1020; because the base is
	 * 16, 0x101A to 0x101F are unused. Every value is distinct, and a new code must not repeat
	 * one.
	 */
	public static final int MSG_UPDATE_LISTCOUNT_NOTIFY = 0x1010;		//更新column上的count数目
	public static final int MSG_UPDATE_LISTCHAT_NOTIFY = 0x1011;		//更新所有的数据
	public static final int MSG_USER_USERBLOCK_NOTIFY = 0x1012;
	public static final int MSG_GET_USERNEARBY_NOTIFY = 0x1013;		//更新周边推友数据
	public static final int MSG_GET_IMAGECONTENT_NOTIFY = 0x1014;
	public static final int MSG_GET_TRIBENEARBY_NOTIFY = 0x1015;
	public static final int MSG_GET_TRIBEMESSAGE_NOTIFY = 0x1016;
	public static final int MSG_GET_PLACENEARBY_NOTIFY = 0x1017;		//更新周边地标数据
	public static final int MSG_GET_PLACEMESSAGE_NOTIFY = 0x1018;
	public static final int MSG_USER_CREATEEVENT_NOTIFY = 0x1019;		//创建活动通知
	public static final int MSG_USER_RELAY_NOTIFY = 0x1005;
	public static final int MSG_USER_ADDFRIEND_NOTIFY = 0x1006;
	public static final int MSG_USER_CONFIGAVATAR_NOTIFY = 0x1007;
	public static final int MSG_USER_YELLOWCARD_NOTIFY = 0x1008;
	public static final int MSG_USER_GETCONTENT_NOTIFY = 0x1009;
	public static final int MSG_USER_REGIST_NOTIFY = 0x1004;
	public static final int MSG_USER_LOGIN_NOTIFY = 0x1002;
	public static final int MSG_USER_LOGOUT_NOTIFY = 0x1003;
	public static final int MSG_APP_UPGRADE_NOTIFY = 0x1001;
	public static final int MSG_USER_SNS_RENZHENG_NOTIFY = 0x1020;		//sns验证状态通知

	public static final String SOFTPLATFORM_NAME = "TUITUI_WUPIN_GOOGLE";	
	/**
	 * Default avatar size, 60 by 60 pixels, and the file name used for the user's own avatar.
	 */
	public static final int AVATAT_DEFAULT_SIZE_WIDTH = 60;
	public static final int AVATAT_DEFAULT_SIZE_HEIGHT = 60;
	public static final String AVATAT_DEFAULT_AVATAR_ME = "myavatarphoto.jpg";
	/**
	 * The item separator "####" contains "##", the STRING_FIELD_SPLIT token, twice. A cookie
	 * string split with the field separator would therefore break at every cookie item as well.
	 */
	public static final String STRING_COOKIE_SPLIT_ITEM = "####";
	public static final String STRING_COOKIE_SPLIT_KEYVALUE = "====";

	/**
	 * WebSocket endpoint and the Origin value sent with it. Both are non-final, so they can be
	 * replaced before a connection is made.
	 */
	public static String CHAT_WEBSOCKET_SERVE = "ws://chat.pushapp.example:4000/socket.io/websocket";
	public static String CHAT_WEBSOCKET_ORIGIN = "http://chat.pushapp.example";
	/**
	 * The check interval, 10000 ms, is half the 20000 ms heartbeat timeout, so two checks fall
	 * inside each timeout window. TRY_CONNECT_CHAT_MAX caps connection attempts at 2.
	 */
	public static final int CHAT_HEARTBEAT_TIMEOUT_CHECK = 10000;
	public static final int CHAT_HEARTBEAT_TIMEOUT = 20000;
	public static final int TRY_CONNECT_CHAT_MAX = 2;

	/**
	 * Base URLs ending in "/". The derived URLs below take a copy of these values at class
	 * initialisation, so assigning a new base afterwards does not reach them; a derived URL must
	 * be reassigned too.
	 */
	public static String SERVICE_BASEURL_USER = "http://client.pushapp.example/";	//用户处理服务器
	public static String SERVICE_BASEURL_TUITUI_ROOT = "http://client.pushapp.example/";	//tuitui处理服务器
	public static String SERVICE_BASEURL_TUITUI_IMAGE = "http://image.pushapp.example/";	//图片服务器
	/**
	 * Ends in "gettuiyou=1" with no trailing separator, so any further parameter needs a leading
	 * "&". The next three URLs end in a raw "&" instead, so parameters can be appended directly.
	 */
	public static String SERVICE_USERACTION_LOGIN_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_login&gettuiyou=1";	
	public static String SERVICE_USERACTION_LOGOUT_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_logout&";
	public static String SERVICE_USERACTION_REGIST_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_regist&";
	public static String SERVICE_USERACTION_ADDFRIEND_URL = SERVICE_BASEURL_USER+"?m=wap&a=do_client_addfriend&";
	/**
	 * Uses a path before the query and escaped "&amp;" separators, unlike the URLs just above.
	 */
	public static String SERVICE_LOCATION_AWARE_URL = SERVICE_BASEURL_USER+"do_client_get_pushmsg2.php?m=wap&amp;nearby=1&amp;gettribe=3&amp;";
	public static String SERVICE_TUITUI_POST_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_tuitui_action&amp;mode=post&amp;";
	/**
	 * Ends with "mode=", so the caller must append the mode value itself before adding any other
	 * "&amp;"-separated parameters.
	 */
	public static String SERVICE_TUITUI_TRIBE_POST_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_tribe_action&amp;mode=";
	public static String SERVICE_TUITUI_RELAY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_tuitui_action&amp;mode=relay&amp;";
	public static String SERVICE_TUITUI_YELLOWCARD_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_tuitui_action&amp;mode=yellowcard&amp;";
	public static String SERVICE_TUITUI_USERBLOCK_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_tuitui_action&amp;mode=userblock&amp;";
	public static String SERVICE_TUITUI_FANKUI_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_tuitui_action&amp;mode=fankui&amp;";
	/**
	 * A second add-friend URL, built on the other base and using escaped separators. With both
	 * bases holding the same text, the two differ only in separator style.
	 */
	public static String SERVICE_TUITUI_ADDFRIEND_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_addfriend&amp;";
	public static String SERVICE_TUITUI_CONFIG_AVATAR_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_config_avatar&amp;";
	/**
	 * Built on the image base and ending in "filename=", so the file name is appended directly
	 * with no key of its own.
	 */
	public static String SERVICE_TUITUI_USER_AVATAR_URL = SERVICE_BASEURL_TUITUI_IMAGE+"img.php?m=wap&amp;filename=";
	/**
	 * These image endpoints ask for outformat=json. The like endpoint uses do_client_get_content
	 * rather than do_client_get_mediadata, and the nearby endpoints below ask for xml.
	 */
	public static String SERVICE_TUITUI_IMAGE_HOT_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagehot&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_TIMELINE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagetimeline&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_NEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagenearby&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_REPLY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagereply&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_LIKE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=imagelike&amp;outformat=json&amp;";
	/**
	 * Each of the nearby and message endpoints differs only in its gettype value and ends in
	 * "&amp;", ready for more parameters.
	 */
	public static String SERVICE_TUITUI_GET_USERNEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=usernearby&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_TRIBENEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=tribenearby&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_HUODONGNEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=huodongnearby&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_TRIBEMESSAGE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=tribemessage&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_PLACENEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=placenearby&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_PLACEMESSAGE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=placemessage&amp;outformat=xml&amp;";
	// 活动举办者
	public static String SERVICE_TUITUI_EVENT_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=eventcreate&amp;outformat=xml&amp;";
	/**
	 * Join, leave and verification actions; they go through do_client_get_content with xml output.
	 */
	public static String SERVICE_TUITUI_TRIBE_JOIN_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=tribejoin&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_TRIBE_LEAVE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=tribeleave&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_SNS_RENZHENG_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=snsrenzheng&amp;outformat=xml&amp;";
	//搜索活动接口
	public static String SERVICE_TUITUI_GET_HUODONGSEARCH_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_mediadata&amp;gettype=huodongsearch&amp;outformat=xml&amp;";

	// 找人活动
	public static String SERVICE_TUITUI_EVENT_ZHAOREN_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=jobzhaorencreate&amp;outformat=xml&amp;";
	/**
	 * Paired create endpoints that differ only in gettype; each pair of create URLs follows the
	 * same pattern.
	 */
	public static String SERVICE_TUITUI_EVENT_QIUZHI_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=jobqiuzhicreate&amp;outformat=xml&amp;";
	// 房产活动
	public static String SERVICE_TUITUI_EVENT_GONGFANG_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=fangchangongfangcreate&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_EVENT_QIUFANG_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=fangchanqiufangcreate&amp;outformat=xml&amp;";
	// 物品活动
	public static String SERVICE_TUITUI_EVENT_SALE_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=wupinsalecreate&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_EVENT_QIUGOU_CREATE_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap&amp;a=do_client_get_content&amp;gettype=wupinqiugoucreate&amp;outformat=xml&amp;";

	/**
	 * Version-check endpoint on the user base; it ends in "&amp;", so parameters can be appended.
	 */
	public static String SERVICE_APPUPDATE_URL = SERVICE_BASEURL_USER+"?m=wap&amp;a=do_client_check_version&amp;";
	public static String SERVICE_HELP_URL = "res:///help.html";
	public static String SERVICE_HELP_URL_CN_ZH = "res:///help_cn_zh.html";
	/**
	 * A relative file name with no scheme, unlike the remote home URLs that follow.
	 */
	public static String SERVICE_LOCAL_HOME_URL = "home.html";
	public static String SERVICE_ROMOTE_HOME_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap3&amp;a=page_h_home&amp;";
	public static String SERVICE_ROMOTE_TRIBE_HOME_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap3&amp;a=page_p_tribe_home&amp;";
	/**
	 * No trailing separator, unlike the two remote home pages above, so any appended parameter
	 * needs a leading "&amp;".
	 */
	public static String SERVICE_TUITUI_TUIYOU_HOME_URL = SERVICE_BASEURL_TUITUI_ROOT+"?m=wap3&amp;a=page_f_friend";		//推友首页

	
	/**
	 * User-facing text; these fields are non-final, so the displayed wording can be swapped at run
	 * time.
	 */
	public static String STRING_SEND_CONTENT_NULL="发送的内容不能为空，或者录音太短";
	public static String STRING_BODY_INFOR_DEFAULT="请输入内容";
	public static String STRING_AUDIO_RECORD="录音";
	public static String STRING_AUDIO_RERECORD="重录";
	public static String STRING_STOP_RECORD="停止";
	public static String STRING_PLAY_PREVIEW="试听";
	public static String STRING_ADD_UPLOAD_QUERE_OK="已成功加入上传队列";
	public static String STRING_PUSHUP_NO_REPLY="暂时没有回复";
	public static String STRING_TIPS_NO_PUSHMSG="暂时没有消息";
	public static String STRING_TIPS_PLAYING_OR_RECORDING="正在录音或者试听";
	public static String STRING_TIPS_RECORDING="正在录音";
	public static String STRING_TIPS_PLAY_NO_FILE="还没有录音";
	public static String STRING_TIPS_PLAYING="正在试听";
	public static String STRING_TIPS_RECORD_NO_STORAGE_CARD="没有存储卡，不能进行录音";
	public static String STRING_TIPS_NO_AUDIO_FILE="还没有录音";
	public static String STRING_USERNAME_OR_PASSWORD_NULL="用户名和密码不能为空";
	public static String STRING_USERNAME_OR_PASSWORD_OR_NICKNAME_NULL="用户名，密码，姓名不能为空";

	public static String STRING_USER_LOGIN="登录";
	public static String STRING_USER_LOGINING_TIPS="登录中...请稍后...";

	public static String STRING_USER_REGIST="注册";
	public static String STRING_USER_REGISTING_TIPS="注册中...请稍后...";
	public static String STRING_USER_RELAY="转推";
	public static String STRING_USER_RELAYING_TIPS="转推中...请稍后...";
	public static String STRING_USER_RELAY_NO_LOGIN="您还没有登录，请登录后再操作";
	public static String STRING_USER_RELAY_OK="转推成功";

	public static String STRING_USER_GET_CONTENT="获取数据";
	public static String STRING_USER_GETTING_CONTENT_TIPS="正在获取数据... 请稍后...";
	public static String STRING_USER_GET_CONTENT_OK="获取数据成功";
	public static String STRING_USER_GET_CONTENT_FAIL="获取数据失败";
	
	public static String STRING_USER_CONFIG_AVATAR="设置头像";
	public static String STRING_USER_CONFIG_AVATAR_TIPS="正在保存头像...请稍后...";
	public static String STRING_USER_CONFIG_AVATAR_OK="头像设置成功";
	public static String STRING_USER_CONFIG_AVATAR_FAIL="头像设置失败";

	public static String STRING_TIPS_DEFAULT_LOGIN_FAIL="登录失败";
	public static String STRING_TIPS_DEFAULT_REGIST_FAIL="注册失败";
	public static String STRING_TIPS_DEFAULT_RELAY_FAIL="转发失败";
	public static String STRING_TIPS_DEFAULT_APP_UPDATE="检测到新版本，现在升级？";
	public static String STRING_TIPS_AUDIO_MESSAGE="(语音)";

	public static String STRING_TIPS_UP_OR_DOWN_FAIL="失败";
	public static String STRING_TIPS_PLAY_ERROR="播放出错";
	public static String STRING_TIPS_POPUP_MENU_OPTION="操作";
	public static String STRING_POPUP_MENU_RELAY="转推";
	public static String STRING_POPUP_MENU_REPLY="回复";

	public static String STRING_POPUP_MENU_PUSHPRIVATE="私推";
	public static String STRING_POPUP_MENU_PUSH_RANDOM="随机推";
	public static String STRING_POPUP_MENU_PUSH_NEARBY="周边推";

	public static String STRING_POPUP_MENU_DELETE="删除";
	public static String STRING_POPUP_MENU_CANCEL="取消";
	public static String STRING_MAIN_MENU_MYHOME="个人中心";
	public static String STRING_MAIN_MENU_LOGIN="登录";
	public static String STRING_MAIN_MENU_LOGOUT="离线";
	public static String STRING_MAIN_MENU_FULLSCREEN="全屏";
	public static String STRING_MAIN_MENU_HALFSCREEN="取消全屏";
	public static String STRING_MAIN_MENU_REGIST="注册";
	public static String STRING_MAIN_MENU_SETTING="设置";
	public static String STRING_MAIN_MENU_HELP="帮助";
	public static String STRING_MAIN_MENU_TUIJIAN="推荐";
	
	public static String STRING_MAIN_MENU_EXIT="退出";
	public static String STRING_MAIN_MENU_HIDE="隐藏";
	public static String STRING_POPUP_MENU_RESEND="重发";
	public static String STRING_MAIN_MENU_EXIT_ALL="完全退出";
	public static String STRING_WEBVIEW_MENU_REFRESH="刷新";
	public static String STRING_WEBVIEW_MENU_STOP="停止";
	public static String STRING_WEBVIEW_MENU_BACK="返回";
	public static String STRING_TIPS_UPLOAD_ERROR="上传出错";
	/**
	 * Contains "\n", so the message spans two lines wherever the newline is rendered.
	 */
	public static String STRING_TIPS_SEND_NO_LOGIN="消息已加入上传队列，但您还没有登录，登录之后消息才会发送。\n现在登录吗？";

	public static String STRING_BUTTON_OK="确定";
	public static String STRING_BUTTON_CANCEL="取消";
	public static String STRING_DIALOG_TITLE_TIPS="提示";
	public static String STRING_TIPS_ALREADY_RELAY="该消息已经转推了";
	/**
	 * A format string with a "%d" placeholder. Passing a String to String.format here throws
	 * IllegalFormatConversionException, so the argument must be an integer.
	 */
	public static String STRING_TIPS_NEW_PUSHMSG_RECV="新收到%d条消息";
	/**
	 * Takes one "%s" argument, the name of the other party.
	 */
	public static String STRING_TIPS_CHAT_WITH_SOMEBODY="与%s私聊";
	public static String STRING_TIPS_DELETE_SUCCESS="删除成功";
	public static String STRING_TIPS_DELETE_FAIL="删除失败";
	public static String STRING_TIPS_EXIT_CONFIRM="确定退出程序?";
	public static String STRING_TIPS_GPS_CONFIG="GPS设置";
	public static String STRING_TIPS_GPS_CONFIG_TIPS="为了定位，您需要打开打开GPS\n\n现在打开吗？";
	/**
	 * "%d" receives the current length, and the 500 after the slash is fixed text, not an
	 * argument.
	 */
	public static String STRING_TIPS_INPUT_LIMIT="输入长度(%d/500)";
	public static String STRING_SMS_CONTENT_TUIJIAN="推推：一个很有意思的软件，http://m.pushapp.example/";
	public static String STRING_TIPS_PUSHUP_DELETE_CONFIRM="将删除该条消息及其回复，确定删除吗？";
	public static String STRING_TIPS_OVERSIZE_DELETE_CONFIRM_MESSAGE="将删除多余的消息，确定删除吗？";
	public static String STRING_TIPS_OVERSIZE_DELETE_CONFIRM_TRIBEMSG="将删除多余的部落消息，确定删除吗？";
	public static String STRING_TIPS_OVERSIZE_DELETE_CONFIRM_TUIYOU="将删除多余的推友，确定删除吗？";
	public static String STRING_TIPS_LIST_NO_MESSAGES="还没有消息";
	public static String STRING_TIPS_LIST_NO_FRIENDS="还没有推友, 您可以添加推友，或者回复消息自动成为推友。";
	public static String STRING_TIPS_DEFAULT_REGIST_USER_EXIST="该邮箱已经存在，请选择其他邮箱！";
	public static String STRING_TIPS_DEFAULT_REGIST_USER_ERROR="邮箱格式不合规范，请输入正确邮箱！";
	public static String STRING_TIPS_DEFAULT_REGIST_PASS_ERROR="密码格式不合规范，可能太长或者太短，请重新输入！";
	public static String STRING_TIPS_DEFAULT_LOGIN_USER_NO_EXIST="该用户Id不存在，请确认是否输入正确！";
	public static String STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR="用户名或密码错误，请重新输入，注意大小写！";
	public static String STRING_TIPS_DEFAULT_APP_UPGRADE_MIN="发现新版本，是否现在升级？";
	public static String STRING_TIPS_DEFAULT_APP_UPGRADE_MAX="发现重要更新，是否现在升级？";
	public static String STRING_USER_ADDFRIEND="添加推友";
	public static String STRING_DIALOG_ADDCONTACT="请输入对方e-mail，如：'qq号@qq.com'";
	public static String STRING_USER_ADDFRIENDING_TIPS="正在添加推友... 请稍候...";
	public static String STRING_TIPS_DEFAULT_REGIST_USER_NOEXIST="该邮箱不存在，请选择其他邮箱！";
	public static String STRING_TIPS_DEFAULT_REGIST_NICK_ERROR="姓名不能为空，请正确填写姓名！";
	public static String STRING_USER_ADDFRIEND_OK_TIPS="添加推友成功";
	public static String STRING_USER_ADDFRIEND_FAIL_TIPS="添加推友失败";
	public static String STRING_LABEL_TIPS_NEARBY="周边推: 将消息发送给身边的人";
	public static String STRING_LABEL_TIPS_RANDOM="随机推: 将消息随机发送给一些人";
	/**
	 * "%s" receives the target's name; the next two strings take no arguments.
	 */
	public static String STRING_TIPS_SAY_TO_SOMEBODY="对%s说:";
	public static String STRING_TIPS_SAY_TO_ALL="对所有人说:";
	public static String STRING_TIPS_SAY_TO_NOBODY="没有选择回复对象:";


	public static String STRING_USER_YELLOWCARD="黄牌警告";
	public static String STRING_USER_YELLOWCARDING_TIPS="黄牌警告中...请稍后...";
	public static String STRING_USER_YELLOWCARD_NO_LOGIN="您还没有登录，请登录后再操作";
	public static String STRING_USER_YELLOWCARD_OK="黄牌警告成功";
	public static String STRING_TIPS_DEFAULT_YELLOWCARD_FAIL="黄牌警告失败";
	/**
	 * Like the block confirmation further down, this formats a single "%s" argument that appears
	 * inside the square brackets.
	 */
	public static String STRING_TIPS_CONFIRM_YELLOWCARD="您确定给[%s]黄牌警告吗？";

	public static String STRING_USER_USERBLOCK="黑名单";
	public static String STRING_USER_USERBLOCK_TIPS="正在加入黑名单...请稍后...";
	public static String STRING_USER_USERBLOCK_NO_LOGIN="您还没有登录，请登录后再操作";
	public static String STRING_USER_USERBLOCK_OK="已经加入黑名单";
	public static String STRING_TIPS_DEFAULT_USERBLOCK_FAIL="加入黑名单失败";
	public static String STRING_TIPS_CONFIRM_USERBLOCK="您确定将[%s]加入黑名单吗？";
	public static String STRING_TIPS_HOME_TUIYOU_NEARBY="周边推友";
	public static String STRING_TIPS_HOME_REPLY="最新回复";
	
	public static String STRING_TIPS_PAGE_TITLE_INFO="最新";
	
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_HOT="流行秀";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_TIMELINE="最新秀";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_NEARBY="身边秀";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_REPLY="最新回复";
	
	public static String STRING_TIPS_PHOTO_ERROR_IO="拍照出错，请重新存储卡是否存在或者已满";
	public static String STRING_TIPS_PHOTO_ERROR_TAKE="拍照出错，请重新打开";
	public static String STRING_TIPS_PHOTO_AUTO_TAKING="开始拍照，自动对焦中";
	public static String STRING_TIPS_PHOTO_NOAUTO_TAKING="开始拍照";
	public static String STRING_TIPS_PHOTO_AUTO_OPEN="打开自动对焦";
	public static String STRING_TIPS_PHOTO_AUTO_CLOSE="关闭自动对焦";

	/**
	 * Server result codes. 200 means all OK and 400 means failure. 206 and 210 have names that
	 * differ only by an underscore, so pick the right field.
	 */
	public static int SERVERCODE_ALL_OK=200;
	public static int SERVERCODE_NO_ACTION=201;
	public static int SERVERCODE_UAER_EXIST=202;
	public static int SERVERCODE_UAER_ERROR=203;
	public static int SERVERCODE_PASS_ERROR=204;
	public static int SERVERCODE_UAER_OR_PASS_ERROR=205;
	public static int SERVERCODE_UAER_NO_EXIST=206;
	public static int SERVERCODE_APP_UPGRADE_MIN=207;
	public static int SERVERCODE_APP_UPGRADE_MAX=208;
	public static int SERVERCODE_NICK_ERROR=209;
	public static int SERVERCODE_UAER_NOEXIST=210;	//不存在待审批注册名
	
	public static int SERVERCODE_FAIL=400;
	/**
	 * Marker tokens. In the _ZHUANYI forms each Java "\\" is one backslash, so the text at run
	 * time is "\~\m\~", six characters.
	 */
	public static String STRING_SYSTEM_KEYWORD_M="~m~";
	public static String STRING_SYSTEM_KEYWORD_H="~h~";
	public static String STRING_SYSTEM_KEYWORD_J="~j~";
	public static String STRING_SYSTEM_KEYWORD_M_ZHUANYI="\\~\\m\\~";
	public static String STRING_SYSTEM_KEYWORD_H_ZHUANYI="\\~\\h\\~";
	public static String STRING_SYSTEM_KEYWORD_J_ZHUANYI="\\~\\j\\~";
	/**
	 * Bit combinations: HOT=1, TIMELINE=2, NEARBY=4, and the mixed values are their sums, e.g.
	 * NEARBY_HOT = 4|1 = 5 and all three = 7. REPLY=8 is a separate bit. Test a flag with (value &
	 * NEARBY_TYPE) != 0.
	 */
	public static int NOTICE_DISPLAY_TYPE_UNKNOWN = 0;
	public static int NOTICE_DISPLAY_TYPE_HOT = 1;
	public static int NOTICE_DISPLAY_TYPE_TIMELINE = 2;		//最新tab，周边之外
	public static int NOTICE_DISPLAY_TYPE_NEARBY = 4;
	public static int NOTICE_DISPLAY_TYPE_TIMELINE_HOT = 3;
	public static int NOTICE_DISPLAY_TYPE_NEARBY_HOT = 5;
	public static int NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE = 6;
	public static int NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT = 7;
	public static int NOTICE_DISPLAY_TYPE_REPLY = 8;
	
	// 私聊消息
	public static final int USER_ONLINE_STATUS_UNKNOWN = 0;
	public static final int USER_ONLINE_STATUS_BEGIN = 1;
	public static final int USER_ONLINE_STATUS_OK = 2;
	public static final int USER_ONLINE_STATUS_FAIL = 3;
	public static final int USER_ONLINE_STATUS_OFFLINE = 4;	//对方离线，如手机自动关机
	public static final int USER_ONLINE_STATUS_LOGOUT = 5;	//退出
	public static final int USER_ONLINE_STATUS_NONETWORK = 6;	//断开网络

	/**
	 * Update kinds 0 through 3, with 0 as unknown.
	 */
	public static final int PUSHMSG_UPDATE_TYPE_UNKOWN = 0;
	public static final int PUSHMSG_UPDATE_TYPE_INFO = 1;		//全部信息更新
	public static final int PUSHMSG_UPDATE_TYPE_COUNT = 2;		// count
	public static final int PUSHMSG_UPDATE_TYPE_CHAT = 3;		// chat

	/**
	 * Image source choices, numbered from 1.
	 */
	public static final int SELECT_FROM_CAMERA = 1;
	public static final int SELECT_FROM_GALLERY = 2;

	/**
	 * Store limits named after their own values, so the name changes if the value does.
	 * TUIYOU_TYPE_* reuses the values 0 to 2, as does TRIBEINFO_TYPE_*, but the two sets are
	 * unrelated.
	 */
	public static final int TUIYOU_STORE_NUM_1000 = 1000;	// 最多存储数目
	public static final int TUIYOU_STORE_NUM_500 = 500;	// 最多存储数目
	public static final int TUIYOU_STORE_NUM_5000 = 5000;	// 最多存储数目
	public static final int TUIYOU_STORE_NUM_300 = 300;	// 最多存储数目
	public static final int TUIYOU_STORE_NUM_150 = 150;	// 推友
	public static final int TUIYOU_STORE_NUM_50 = 50;	// 推友
	public static final int TUIYOU_STORE_NUM_10 = 10;	// 推友
	public static final int TUIYOU_TYPE_COMMON = 0;	//推友分类 普通
	public static final int TUIYOU_TYPE_FRIEND = 1;	//推友分类 朋友
	public static final int TUIYOU_TYPE_NEARBY = 2;	//推友分类 周边
	
	/**
	 * All four media store limits are currently 200, but each is separate and can change
	 * independently.
	 */
	public static final int MEDIAMSG_STORE_NUM_MAX = 200;	// 朋友圈
	public static final int MEDIAMSG_STORE_NUM_HOT_MAX = 200;	// 流行秀
	public static final int MEDIAMSG_STORE_NUM_TIMELINE_MAX = 200;	// 最新秀
	public static final int MEDIAMSG_STORE_NUM_NEARBY_MAX = 200;	// 身边秀
	
	/**
	 * Message store limits, again named by value.
	 */
	public static final int MSG_STORE_NUM_1000 = 1000;	// 最多存储数目
	public static final int MSG_STORE_NUM_500 = 500;	// 最多存储数目
	public static final int MSG_STORE_NUM_300 = 300;	// 最多存储数目
	public static final int MSG_STORE_NUM_100 = 100;	// 最多存储数目
	public static final int MSG_STORE_NUM_50 = 50;	// 最多存储数目
	public static final int MSG_STORE_NUM_10 = 10;	// 最多存储数目
	public static final int MSG_STORE_NUM_5000 = 5000;	// 最多存储数目

	/**
	 * Message kinds 0 through 8. The notify types that follow start at 1, so 0 is not a valid
	 * notify type.
	 */
	public static final int PUSHMSG_TYPE_UNKOWN = 0;	
	public static final int PUSHMSG_TYPE_PUSHUP = 1;
	public static final int PUSHMSG_TYPE_PUSHDOWN = 2;
	public static final int PUSHMSG_TYPE_PUSHREPLY = 3;
	public static final int PUSHMSG_TYPE_PUSHRELAY = 4;
	public static final int PUSHMSG_TYPE_PUSHCHAT = 5;
	public static final int PUSHMSG_TYPE_SERVICE = 6;
	public static final int PUSHMSG_TYPE_TRIBEPOST = 7;	// 部落帖子
	public static final int PUSHMSG_TYPE_TRIBEREPLY = 8;	// 部落回复
	public static final int MSG_NOTIFY_TYPE_NONE = 1;
	public static final int MSG_NOTIFY_TYPE_AUDIO = 2;
	public static final int MSG_NOTIFY_TYPE_VIBRATOR = 3;
	/**
	 * Three-state install flag; 0 means not yet known.
	 */
	public static final int GOOGLE_MAP_INSTALL_UNKNOWN = 0;	// 未知是否安装google地图客户端
	public static final int GOOGLE_MAP_INSTALL_YES = 1;	// 已安装google地图客户端
	public static final int GOOGLE_MAP_INSTALL_NO = 2;	// 没有安装google地图客户端
	
	/**
	 * A float pixel radius, kept as float so it can be compared with float touch coordinates
	 * without a cast.
	 */
	public static final float MAP_TAP_PIXEL_SIZE = 5.0f; 
	/**
	 * Activity states 0 through 6; the comments describe what each one means.
	 */
	public static final int USER_ACTIVE_STATUS_OFFLINE = 0;// 离线,被踢
	public static final int USER_ACTIVE_STATUS_ONLINE = 1;// 前端
	public static final int USER_ACTIVE_STATUS_SLEEP = 2;// 空闲1 heartbeat 发送
	public static final int USER_ACTIVE_STATUS_WAKEUP = 3;// 空闲2  操作动作发送
	public static final int USER_ACTIVE_STATUS_STARTUP = 4;// 快速启动
	public static final int USER_ACTIVE_STATUS_USING = 5;// 正在聊天/发送附件。。。
	public static final int USER_ACTIVE_STATUS_CHATING = 6;// 正在聊天

	/**
	 * Gender codes 0 through 3, with 0 as unknown.
	 */
	public static final int GENDER_TYPE_UNKNOWN = 0;// 未知
	public static final int GENDER_TYPE_WOMAN = 1;// 女
	public static final int GENDER_TYPE_MAN = 2;// 男
	public static final int GENDER_TYPE_TWO = 3;// 双

	/**
	 * Strings, not ints, so compare them with equals(); "1" == "1" is only true by chance of
	 * interning.
	 */
	public static final String SNS_TYPE_WEIBO_SINA = "1";// 新浪
	public static final String SNS_TYPE_WEIBO_QQ = "2";// 腾讯
	/**
	 * Values in milliseconds: 900000 is 15 min, the same for wake-up, start-up and sleep, and 5000
	 * is 5 s for connecting.
	 */
	public static final int UPDATE_TIMEOUT_WAKEUP = 900000;// 15 * 60 *1000=900000 ms
	public static final int UPDATE_TIMEOUT_STARTUP = 900000;
	public static final int UPDATE_TIMEOUT_SLEEP = 900000;
	public static final int UPDATE_TIMEOUT_CONNECT = 5000;

	/**
	 * Directory paths that start and end with "/". ROOT and TUITUI hold the same text, and a
	 * storage root that already ends in "/" would give "//" when joined.
	 */
	public static final String DIR_MAIN_DATA_ROOT="/tuituiwupindata/";
	public static final String DIR_MAIN_DATA_HIDE_DIR="/tuituiwupindata/.nomedia/";
	public static final String DIR_MAIN_DATA_TUITUI="/tuituiwupindata/";
	public static final String DIR_MAIN_DATA_AVATAR_SD="/tuituiwupindata/avatar/";
	public static final String DIR_MAIN_DATA_ATTACHMENT_SD="/tuituiwupindata/attachment/";
	
    /**
     * Preview grid defaults: 4 columns of 75 pixels take 300 pixels of width before any spacing.
     */
    public static final int IMAGE_PREVIEW_ITEM_DEFAULT_WIDTH = 75;
    public static final int IMAGE_PREVIEW_DEFAULT_COLUMN_SIZE = 4;
    public static final int IMAGE_PREVIEW_DEFAULT_SAMPLE_SIZE = 4;
    public static final int IMAGE_PREVIEW_BOTTOM_PADDING = 10;
    /**
     * JPEG quality value of 75, on the usual 0 to 100 scale.
     */
    public static final int IMAGE_JPEG_COMPRESSION_QUALITY = 75;
    /**
     * Image edge lengths in pixels. DETAIL_HEIGHT_MIN (240) must stay at or below
     * DETAIL_HEIGHT_MAX (310).
     */
    public static final int IMAGE_DEFAULT_SIZE_SMALL = 80;
    public static final int IMAGE_DEFAULT_SIZE_PREVIEW = 150;
    public static final int IMAGE_DEFAULT_SIZE_BIG = 1024;
    public static final int IMAGE_DEFAULT_SIZE_DETAIL_HEIGHT_MIN = 240;
    public static final int IMAGE_DEFAULT_SIZE_DETAIL_HEIGHT_MAX = 310;
    public static final int IMAGE_DEFAULT_SIZE_DETAIL = 480;
    public static final int IMAGE_DEFAULT_SIZE_AVATAR = 180;
    public static final int IMAGE_DEFAULT_SIZE_AVATAR_SMALL = 50;
    /**
     * Number of items per page: 30 by default, 20 for image and tribe pages.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;		// 默认既定页面初始存放数量
    public static final int DEFAULTIMAGE_PAGE_SIZE = 20;
    public static final int DEFAULTTRIBE_PAGE_SIZE = 20;
    /**
     * 4096 bytes is the 4 KB minimum, and 180000 ms is the 3-minute limit from the comments.
     */
    public static final int AUDIO_RECORD_FILE_SIZE_MIN = 4096;		// 最小录音4k
    public static final int AUDIO_RECORD_TIMEOUT = 180000;		// 默认录音3分钟
	/**
	 * Body limit of 250; STRING_TIPS_INPUT_LIMIT shows a fixed 500 in its text.
	 */
	public static final int MAX_BODY_LENGTH = 250;
	/**
	 * Three avatar steps, numbered 1 to 3.
	 */
	public static final int AVATAR_ACTION_SELECT = 1;
	public static final int AVATAR_ACTION_UPLOAD = 2;
	public static final int AVATAR_ACTION_RETURN = 3;
	/**
	 * Single-bit flags 1, 2 and 4, the same bit values as NOTICE_DISPLAY_TYPE HOT, TIMELINE and
	 * NEARBY. OR them to combine: HOT|NEARBY = 5.
	 */
	public static final int CONTENT_TYPE_IMAGE_HOT = 0x01;
	public static final int CONTENT_TYPE_IMAGE_TIMELINE = 0x02;
	public static final int CONTENT_TYPE_IMAGE_NEARBY = 0x04;

	/**
	 * Join types with the values 0, 3 and 8, which are not consecutive, so do not iterate over a
	 * range.
	 */
	public static final int TRIBE_JOIN_TYPE_YOUKE = 0;
	public static final int TRIBE_JOIN_TYPE_CANJIA = 3;
	public static final int TRIBE_JOIN_TYPE_GUANZHU = 8;

	
	/**
	 * GPS off and on, 0 and 1.
	 */
	public static final int GPS_STATUS_CLOSE = 0;
	public static final int GPS_STATUS_OPEN = 1;

	/**
	 * Tribe visibility states 0 to 2, with 0 as the default.
	 */
	public static final int TRIBE_STATUS_AUTO = 0;// 默认
	public static final int TRIBE_STATUS_OPEN = 1;// 公开：全站推荐，立即建立
	public static final int TRIBE_STATUS_CLOSE = 2;

	/**
	 * Tribe type codes: 1 to 8, then 11 to 14. The values 9 and 10 are unused.
	 */
	public static final int TRIBE_TYPE_USER = 1;// 自助建立的部落
	public static final int TRIBE_TYPE_SHANGYE = 2;// 商务贸易
	public static final int TRIBE_TYPE_HUODONG = 3;
	public static final int TRIBE_TYPE_HANGYE = 4;
	public static final int TRIBE_TYPE_ZONEAWARE = 5;
	public static final int TRIBE_TYPE_CHATROOM = 6;
	public static final int TRIBE_TYPE_JOBZHAOREN = 7;
	public static final int TRIBE_TYPE_JOBQIUZHI = 8;
	public static final int TRIBE_TYPE_FANGCHANGONGFANG = 11;
	public static final int TRIBE_TYPE_FANGCHANQIUFANG = 12;
	public static final int TRIBE_TYPE_WUPINSALE = 13;
	public static final int TRIBE_TYPE_WUPINQIUGOU = 14;
	
	/**
	 * Selects which end of a time range is being set.
	 */
	public static final int SET_TIMETYPE_START = 1;//设置起始时间
	public static final int SET_TIMETYPE_END = 2;//设置结束时间

	//附近活动的分类
	public static final int SNSAPP_ID_FANGCHAN = 4;
	/**
	 * Category ids 1, 2, 4 and 5, declared out of order. The value 3 is not used.
	 */
	public static final int SNSAPP_ID_ZHAOPIN = 2;
	public static final int SNSAPP_ID_HUODONG = 1;
	public static final int SNSAPP_ID_WUPIN = 5;
	
	//群分类id
	public static final int TRIBEINFO_TYPE_COMMON = 0;//普通群
	/**
	 * Group categories 0 to 3, with 0 as ordinary.
	 */
	public static final int TRIBEINFO_TYPE_FRIEND = 1;//好友群
	public static final int TRIBEINFO_TYPE_NEARBY = 2;//周边群
	public static final int TRIBEINFO_TYPE_TUIJIAN = 3;//推荐群
	

	//发布类型
	public static final int TRIBEINFO_CONTENTTYPE_NOLIMIT = 0;//无限制
	/**
	 * Posting restrictions 0 to 5. The values 2 to 5 list the allowed content as text plus audio
	 * and/or image.
	 */
	public static final int TRIBEINFO_CONTENTTYPE_LIMIT = 1;//限制发布
	public static final int TRIBEINFO_CONTENTTYPE_TEXT = 2;//只能文本
	public static final int TRIBEINFO_CONTENTTYPE_TEXT_AUDIO = 3;//文本+音频
	public static final int TRIBEINFO_CONTENTTYPE_TEXT_IMAGE = 4;//文本+图片
	public static final int TRIBEINFO_CONTENTTYPE_TEXT_AUDIO_IMAGE = 5;//文本+音频+图片
	
	
	//当前聊天的消息类型（组消息，广播消息，私信消息）
	public static final int BROADCAST_TYPE_UNKNOW = 0;
	/**
	 * Message channel types 0 to 6, with 0 as unknown.
	 */
	public static final int BROADCAST_TYPE_RANDOM = 1;
	public static final int BROADCAST_TYPE_NEARBY = 2;
	public static final int BROADCAST_TYPE_LOCATION = 3;
	public static final int BROADCAST_TYPE_CHAT = 4;
	public static final int BROADCAST_TYPE_PRIVATE = 5;
	public static final int BROADCAST_TYPE_TRIBE = 6;
}
