package com.obtatec.game.offlinesdk.utils;

import android.content.Context;
import android.util.TypedValue;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;

public final class R {

	public static final class drawable {
		public static final String logo = "logo.png";
		public static final String notice_cross_normal = "notice_cross_normal.png";
		public static final String notice_cross_pressed = "notice_cross_pressed.png";
		public static final String dialog_bg = "dialog_bg.9.png";
		public static final String close_normal = "close_normal.png";
		public static final String close_press = "close_press.png";
		public static final String arrow_icon = "arrow.png";
		public static final String ali_pay_icon = "ali_pay_icon.png";
		public static final String wechat_pay_icon = "wechat_pay_icon.png";
		public static final String message_pay_icon = "message_pay_icon.png";
		public static final String cancel_pay_normal = "cancel_pay_normal.9.png";
		public static final String cancel_pay_press = "cancel_pay_press.9.png";
		public static final String pay_press = "pay_press.9.png";
		public static final String pay_normal = "pay_normal.9.png";

		public static final String float_normal = "game_float_normal.png";
		public static final String float_pressed = "game_float_pressed.png";
		public static final String float_hint = "game_float_hint.png";
		public static final String float_hide_left = "game_float_hide_left.png";
		public static final String float_hide_left_hint = "game_float_hide_left_hint.png";
		public static final String float_hide_right = "game_float_hide_right.png";
		public static final String float_hide_right_hint = "game_float_hide_right_hint.png";

		public static final String popup_bg_left = "game_popup_bg_left.png";
		public static final String popup_bg_right = "game_popup_bg_right.png";

		public static final String popup_event_default = "event.png";
		public static final String popup_event_pressed = "event_pressed.png";
		public static final String popup_mycenter_default = "mycenter.png";
		public static final String popup_mycenter_pressed = "mycenter_pressed.png";
		public static final String popup_gift_default = "gift.png";
		public static final String popup_gift_pressed = "gift_pressed.png";
		public static final String popup_hint = "hint.png";

		public static final String lottery_draw_background = "lottery_draw_background.png";
		public static final String lottery_draw_icon = "lottery_draw_icon.png";
		public static final String popup_lottery_draw_default = "popup_lottery_draw_default.png";
		public static final String popup_lottery_draw_press = "popup_lottery_draw_press.png";
		
		public static final String quit_game_press = "quit_game_press.9.png";
		public static final String quit_game_normal = "quit_game_normal.9.png";
		public static final String go_gamehall_press = "go_gamehall_press.9.png";
		public static final String go_gamehall_normal = "go_gamehall_normal.9.png";

		public static final String realname_title_bg = "realname_title_bg.png";
		public static final String realname_sucess_title_bg = "realname_sucess_title_bg.png";
		public static final String realname_tips_auth_pressed = "realname_tips_auth_pressed.9.png";
		public static final String realname_tips_auth_normal = "realname_tips_auth_normal.9.png";
		public static final String realname_commit_input_bg = "realname_commit_input_bg.9.png";
		public static final String realname_commit_agree = "realname_commit_agree.png";
		public static final String realname_commit_disagree = "realname_commit_disagree.png";
		public static final String activation_code_receive_progress = "activation_code_receive_progress.png";
		public static final String realname_close_button = "realname_close_button.png";
		public static final String realname_tips_delay_normal = "realname_tips_delay_normal.9.png";
		public static final String realname_tips_delay_pressed = "realname_tips_delay_pressed.9.png";
		
		public static final String close_icon = "close_icon.png";
		
		public static final String zzz_back_down_light = "zzz_back_down_light.png";
		public static final String zzz_back_light = "zzz_back_light.png";
	}

	public static final class id {
		public static final int dialog_title_icon = 2;
		public static final int dialog_close_button = 3;

		public static final int textView = 37;
		public static final int icon = 38;
		public static final int hint = 39;

		public static final int pay_describe = 40;

		public static final int realname_commit_checkbox = 41;
		public static final int realname_commit_agree = 48;
		
		public static final int realname_commit_name = 49;
		public static final int realname_commit_id = 50;
	}

	public static final class dimen {

		public static final int dialog_width
                = parsePxByDp(286);

		public static final int dialog_button_border_size
                = parsePxByDp(0.5f);

		public static final int dialog_button_bar_height
                = parsePxByDp(44);

		public static final int dialog_button_text_size
                = parsePxByDp(17);

		public static final int dialog_message_text_size
                = parsePxByDp(15);

		public static final int dialog_content_height
                = parsePxByDp(125);

		public static final int dialog_content_padding_left
                = parsePxByDp(13);

		public static final int dialog_content_padding_right
                = parsePxByDp(13);

		public static final int dialog_content_padding_top
                = parsePxByDp(15);

		public static final int dialog_content_padding_bottom
                = parsePxByDp(15);

		public static final int dialog_title_view_height
                = parsePxByDp(70);

		public static final int dialog_title_icon_width
                = parsePxByDp(47);

		public static final int dialog_title_text_size
                = parsePxByDp(16);

		public static final int dialog_title_icon_margin_left
                = parsePxByDp(13);

		public static final int dialog_title_text_margin_left
                = parsePxByDp(13);

		public static final int dialog_title_cross_icon_size
                = parsePxByDp(20);

		public static final int dialog_title_cross_icon_margin_right
                = parsePxByDp(10);

//浮窗等尺寸
		public static final int float_margin
                = parsePxByDp(0);

		public static final int float_size
                = parsePxByDp(62);

		public static final int float_edge_width
                = parsePxByDp(25);

		public static final int float_edge_height
                = parsePxByDp(62);

		public static final int popup_height
                = parsePxByDp(62);

		public static final int popup_width
                = parsePxByDp(173);

		public static final int popup_icon_size
                = parsePxByDp(34);

		public static final int popup_icon_height
                = parsePxByDp(40);

		public static final int popup_hint_size
                = parsePxByDp(8);

        public static final int popup_textsize
                = parsePxByDp(8);

		public static final int popup_item_margin
                = parsePxByDp(13);

		public static final int popup_item_height
                = parsePxByDp(62);

		public static final int popup_item_width
                = parsePxByDp(34);
		public static final int popup_icon_margin_top
                = parsePxByDp(6);

		public static final int popup_first_child_left_margin_left
                = parsePxByDp(35);

		public static final int popup_first_child_right_margin_left
                = parsePxByDp(14);

//支付相关
		public static final int pay_dialog_title_view_height//支付尺寸
                = parsePxByDp(48);

		public static final int pay_dialog_info_view_height
                = parsePxByDp(40);

		public static final int pay_dialog_general_margin_left
                = parsePxByDp(14);

		public static final int pay_dialog_general_margin_right
                = parsePxByDp(14);

		public static final int pay_dialog_info_text_size
                = parsePxByDp(14);

		public static final int pay_dialog_pay_item_height
                = parsePxByDp(63);

		public static final int pay_dialog_describe_margin_left
                = parsePxByDp(16);

		public static final int pay_dialog_title_close_icon_size
                = parsePxByDp(30);

		public static final int pay_dialog_button_bar_height
                = parsePxByDp(79);

		public static final int pay_dialog_button_margin_left
                = parsePxByDp(14);

		public static final int pay_dialog_button_margin_right
                = parsePxByDp(14);

		public static final int pay_dialog_positive_button_margin_left
                = parsePxByDp(12);

		public static final int pay_dialog_button_height
                = parsePxByDp(37);

        public static final int float_view_width
                = parsePxByDp(124);

        public static final int float_view_edge_width
                = parsePxByDp(84);

        public static final int lottery_draw_icon_width
                = parsePxByDp(62);

        public static final int lottery_draw_icon_height
                = parsePxByDp(40);

        public static final int lottery_draw_text_number_size
                = parsePxByDp(10);

        public static final int lottery_draw_text_size
                = parsePxByDp(8);

        public static final int popup_hint_margin
                = parsePxByDp(2);

        /**退出游戏对话框*/
        public static final int quit_dialog_content_margin_left
                        = parsePxByDp(18);
        public static final int quit_dialog_content_margin_right
                        = parsePxByDp(18);
        public static final int quit_dialog_title_view_height
                = parsePxByDp(48);
        public static final int quit_dialog_button_bar_height
                = parsePxByDp(79);
        public static final int quit_dialog_button_height
                = parsePxByDp(37);
        public static final int quit_dialog_positive_button_margin_left
                = parsePxByDp(12);
        public static final int quit_dialog_title_close_icon_size
                = parsePxByDp(30);
        public static final int quit_dialog_general_margin_right
                = parsePxByDp(14);
        public static final int quit_dialog_button_general_padding
                        = parsePxByDp(7);
        
        /**实名认证尺寸*/               
        public static final int realname_dialog_close_img_margin_right
                		= parsePxByDp(8);
        public static final int real_name_check_loading_body_height
        				= parsePxByDp(116);
        public static final int real_name_check_loading_bar_size
        				= parsePxByDp(32);
        public static final int real_name_check_loading_text_margin_top
        				= parsePxByDp(13);
        public static final int real_name_dialog_width 
        				= parsePxByDp(280);
        public static final int real_name_dialog_title_height
        				= parsePxByDp(52);
        public static final int real_name_dialog_check_result_margin_top
        				= parsePxByDp(16);
        public static final int real_name_dialog_check_result_margin_left
        				= parsePxByDp(12);
       	public static final int real_name_dialog_check_result_text_size = parsePxByDp(14);
        
       	public static final int realname_tips_button_text_size = parsePxByDp(15);
       	
        public static final int realname_commit_button_height 
    		= parsePxByDp(34);
        public static final int realname_commit_button_margin_bottom 
    		= parsePxByDp(11);
        public static final int realname_commit_button_margin_horizon
    		= parsePxByDp(11);
        public static final int realname_tips_content_margin_horizon
        	= parsePxByDp(11);
        public static final int realname_tips_content_height
        	= parsePxByDp(144);
        public static final int realname_tips_content_margin_top
        	= parsePxByDp(15);
        public static final int realname_tips_bottom_margin_bottom
		    = parsePxByDp(11);
        public static final int realname_tips_button_margin_horizon
    		= parsePxByDp(11);
        public static final int realname_tips_button_width
                = parsePxByDp(124);
        public static final int realname_tips_button_width_single
        		= parsePxByDp(258);
        public static final int realname_tips_button_height 
        		= parsePxByDp(34);
        public static final int realname_commit_height 
    		= parsePxByDp(208);
        public static final int realname_commit_content_height 
        	= parsePxByDp(120);
        public static final int realname_commit_bottom_height 
    		= parsePxByDp(68);
        public static final int realname_commit_agree_margin_checkbox 
    		= parsePxByDp(10);
        public static final int realname_commit_name_size
        	= parsePxByDp(14);
        public static final int realname_commit_id_size
			= parsePxByDp(14);
       	public static final int realname_commit_warn_text_size 
       	= parsePxByDp(12);
       	public static final int realname_commit_agree_text_size
        = parsePxByDp(13);
        public static final int realname_commit_content_margin_horizon
        	= parsePxByDp(11);
        public static final int realname_commit_content_margin_top 
        	= parsePxByDp(11);
        public static final int realname_commit_input_bg_height
        	= parsePxByDp(33);
        public static final int realname_commit_input_name_margin_left
			= parsePxByDp(7);
        public static final int realname_commit_input_edit_width
    		= parsePxByDp(185);
        public static final int realname_commit_input_id_margin_left
    		= parsePxByDp(7);
        public static final int realname_commit_input_name_warn_margin_top
		    = parsePxByDp(4);
        public static final int realname_commit_input_id_warn_margin_top
		    = parsePxByDp(4);
        public static final int realname_agree_checkbox_size
    		= parsePxByDp(16);
        public static final int realname_id_magintop_name
    		= parsePxByDp(24);
        public static final int realname_edittext_nameview_width
    		= parsePxByDp(65);
        public static final int realname_progress_margin_left
		    = parsePxByDp(90);
        public static final int activation_code_copy_text_view_text_size
        	= parsePxByDp(14);
        public static final int supervise_dialog_width 
    		= parsePxByDp(280);
        public static final int supervise_tip_text_size
        	= parsePxByDp(12);
        public static final int supervise_tip_margin_top
        	= parsePxByDp(31);
        public static final int supervise_tip_margin_horizon
        	= parsePxByDp(16);
        public static final int supervise_button_margin_bottom
        	= parsePxByDp(16);
        public static final int supervise_button_margin_horizon
    		= parsePxByDp(11);
        public static final int supervise_button_margin_top
			= parsePxByDp(20);
        public static final int silent_install_dialog_padding_horizon
    		= parsePxByDp(18);
        public static final int silent_install_dialog_padding_vertical
    		= parsePxByDp(18);
        public static final int real_name_title_text_size
        	= parsePxByDp(20);
        public static final int one_dip
        	= parsePxByDp(1);

	}

	public static final class color {
		//浮窗等
        public static final int dialog_title_view_bg_color = 0xffffffff;
        public static final int dialog_title_text_color = 0xffff992c;
        public static final int dialog_content_text_color = 0xff000000;
        public static final int dialog_content_bg = 0xffffffff;
        public static final int dialog_layout_bg = 0xffffffff;

        public static final int dialog_button_text_default_color = 0xff808080;
        public static final int dialog_button_text_highlight_color = 0xffffffff;
        public static final int dialog_button_bg_normal_color = 0xffe9e9e9;
        public static final int dialog_button_bg_highlight_color = 0xffff992c;
        public static final int button_border_color = 0xffe6e6e6;
        public static final int dialog_button_bg_green_color = 0xff40ae49;

        public static final int black = 0xff000000;
        public static final int red = 0xffff0000;
        public static final int green = 0xff00ff00;
        public static final int white = 0xffffffff;
        public static final int gray = 0xffa0a0a0;
        public static final int orange = 0xffff8a03;
        public static final int pay_gray = 0xff444444;
        public static final int transparent = 0x00000000;
        public static final int pay_red = 0xffff6243; // 支付页面大红色
        
        public static final int quit_dialog_content_text_color = 0xff565656;

        /**实名认证相关*/ 
        public static final int check_information_text_color = 0xff444444;
        public static final int realname_warn_text_color = 0xffff5656;
        public static final int realname_text_color = 0xff444444;
        public static final int realname_edit_hint_text_color = 0xffbdbdbd;
        public static final int realname_agree_color = 0xffbdbdbd;
        public static final int realname_agreement_color = 0xffff7e00;
        public static final int activation_code_show_txt_color_default 
        	= 0xff696969;
        
        public static final int supervise_tip_text_color = 0xff444444;
        // 提示安装页面背景色
        public static final int install_page_color = 0xffd54b4d;
	}

	public static final class string {
		//======通用区======
		//提示安装相关
		public static final String install_tip 			= "安装提示";
		public static final String install_content_tip 	= "您尚未安装金立钱包安全插件，存在安全风险！立即安装安全玩游戏~";
		public static final String install_now			= "立即安装";			

		//升级提示
		public static final String upgrade_tip 			= "升级提示";
		public static final String upgrade_now			= "立即升级";
		public static final String upgrade_not_now 		= "暂不升级";
		public static final String upgrade_background	= "后台下载";

		public static final String popup_my_center		= "我的";
		//下载相关
		public static final String downloading 			= "下载中（%d％）";
		public static final String begin_to_download 	= "正在准备下载...";
		//创建订单相关
		public static final String creating_order		= "正在创建订单...";
		public static final String create_order_fail	= "创建订单失败";

		//版本更新相关
		public static final String gsp_current_version_name = "当前版本：%s\n";
		public static final String gsp_newest_version_name  = "最新版本：%s（大小%.2fMB）\n";
		public static final String gsp_release_info    		= "改进信息：\n%s";

		//==浮窗区==
		public static final String waitting_for_plugin_init = "正在升级金立钱包（原支付安全插件），桌面启动有惊喜~";

		//==支付==
		//通用层
		public static final String chosen_pay_method	= "请选择支付方式";
		//支付宝，微信，短信
		public static final String ali_pay				= "支付宝支付";
		public static final String wechat_pay			= "微信支付";
		public static final String message_pay	        = "短信支付";

		//退出支付对话框
		public static final String cancel_pay_tip  				= "是否退出支付?";
		
		
		public static final String exit_pay   			= "退出支付";
		public static final String continue_pay  		= "继续支付";

		//======浮窗popwindow字样======
		public static final String popup_gift = "福利";
		public static final String popup_activity = "活动";
		public static final String popup_strategy = "攻略";
		public static final String popup_help = "帮助";

		//元
		public static final String yuan = "元";
		public static final String empty = "";
		public static final String lottery_draw = "抽奖";
		public static final String click_lottery_draw = "点击抽奖";

		/**退出游戏对话框*/
		public static final String quit_game                  = "退出";
        public static final String go_gamhall                 = "逛游戏大厅";
        public static final String quit_dialog_default_content
                = "登陆金立游戏大厅。\n日常任务赚积分,更多积分等你来。";
        
        /**实名认证相关*/    
        public static final String check_information = "信息校验中...";
    	public static final String check_success = "恭喜您！信息提交成功。";
        public static final String real_name_check = "实名认证";	
        public static final String realname_start_game = "进入游戏( %1$sS )";
        public static final String realname_auth_delay = "稍后认证";
        public static final String realname_auth_now = "立即认证";
        public static final String realname_name = "真实姓名：";
    	public static final String realname_id = "身份证号：";
    	public static final String realname_agree = "同意并接受";
    	public static final String realname_deal = "《实名认证服务协议》";
    	public static final String realname_commit = "提交";
    	public static final String realname_recommit = "重新提交";
    	public static final String realname_committing = "提交中";
    	public static final String realname_warn_name = "请检查姓名信息";
    	public static final String realname_warn_id = "请检查身份证信息";
    	public static final String realname_hint_name = "请输入真实姓名";
    	public static final String realname_hint_id = "请输入正确身份证信息";
    	
    	public static final String code_request_error = "请求异常";
    	public static final String check_net = "网络异常，请检查后重试";
    	
    	/**监护人设定未成年时间*/
    	public static final String supervise_tip = "        您好，你游戏时长超过监护人设定保护未成年人游戏时长，请注意休息，合理安排时间哦~\n"
    			+ "        如提示有误请联系客服，提供有效证明，即可解除绑定";
    	public static final String contact_customer_service = "联系客服";
    	
    	public static final String login_falied = "登录失败。";
	}
	
	
	
    private static int parsePxByDp(int dp) {
        Context context = GamePlatformImpl.getAppContext();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private static int parsePxByDp(float dp) {
        Context context = GamePlatformImpl.getAppContext();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
