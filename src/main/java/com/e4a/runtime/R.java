package com.e4a.runtime;

import com.e4a.runtime.annotations.SimpleDataElement;
import com.e4a.runtime.annotations.SimpleObject;

@SimpleObject
final public class R{
	// add自定义内容开始


	@SimpleDataElement
	public static final int progress=2130837577;
	@SimpleDataElement
	public static final int scan_line=2130837583;
	@SimpleDataElement
	public static final int shadow=2130837585;

	@SimpleDataElement
	public static final int btn_black=2130837528;
	@SimpleDataElement
	public static final int btn_grey=2130837529;

	@SimpleDataElement
	public static final int btn_style_alert_dialog_special=2130837550;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_special_a=2130837551;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_cancel=2130837532;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_cancel_a=2130837533;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_button=2130837530;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_button_a=2130837531;

	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyh=2130837536;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyh_a=2130837537;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyk=2130837540;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyk_a=2130837541;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyn=2130837544;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyn_a=2130837545;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_zhong=2130837552;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_zhong_a=2130837553;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyg=2130837534;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyg_a=2130837535;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_hpp=2130837546;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_hpp_a=2130837547;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_hpq=2130837548;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_hpq_a=2130837549;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyi=2130837538;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyi_a=2130837539;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyl=2130837542;
	@SimpleDataElement
	public static final int btn_style_alert_dialog_gyl_a=2130837543;



	@SimpleDataElement
	public static final int e4alistview_new_message=2130837560;
	@SimpleDataElement
	public static final int gb=2130837565;
	@SimpleDataElement
	public static final int kqzt=2130837573;
	@SimpleDataElement
	public static final int next=2130837575;
	@SimpleDataElement
	public static final int previous=2130837576;
	@SimpleDataElement
	public static final int gbzt=2130837566;
	@SimpleDataElement
	public static final int icon=2130837571;

	@SimpleDataElement
	public static final int hide_fun=2130837568;//隐藏fun按钮
	@SimpleDataElement
	public static final int selector_white=2130837584;
	@SimpleDataElement
	public static final int share=2130837586;//分享
	@SimpleDataElement
	public static final int help=2130837567;//帮助
	@SimpleDataElement
	public static final int faq=2130837563;//FAQ
	@SimpleDataElement
	public static final int end=2130837561;
	@SimpleDataElement
	public static final int first=2130837564;
	@SimpleDataElement
	public static final int episode=2130837562;//选集切换
	@SimpleDataElement
	public static final int ys_heise=2130837591;
	@SimpleDataElement
	public static final int lunbo_title=2130837574;










	@SimpleDataElement
	public static final int bd_ocr_light_off=2130837519;
	@SimpleDataElement
	public static final int bd_ocr_light_on=2130837520;


	@SimpleDataElement
	public static final int bd_ocr_hint_align_id_card=2130837515;
	@SimpleDataElement
	public static final int bd_ocr_rotate=2130837522;
	@SimpleDataElement
	public static final int bd_ocr_reset=2130837521;
	@SimpleDataElement
	public static final int bd_ocr_close=2130837511;
	@SimpleDataElement
	public static final int bd_ocr_cancel=2130837510;
	@SimpleDataElement
	public static final int bd_ocr_confirm=2130837512;
	@SimpleDataElement
	public static final int bd_ocr_id_card_locator_front=2130837518;
	@SimpleDataElement
	public static final int bd_ocr_id_card_locator_back=2130837517;
	@SimpleDataElement
	public static final int bd_ocr_gallery=2130837513;
	@SimpleDataElement
	public static final int bd_ocr_take_photo_selector=2130837526;
	@SimpleDataElement
	public static final int bd_ocr_take_photo_highlight=2130837524;
	@SimpleDataElement
	public static final int bd_ocr_take_photo_normal=2130837525;
	@SimpleDataElement
	public static final int bd_ocr_hint_align_id_card_back=2130837516;
	@SimpleDataElement
	public static final int bd_ocr_hint_align_bank_card=2130837514;
	@SimpleDataElement
	public static final int bd_ocr_round_corner=2130837523;//圆角矩形


	@SimpleDataElement
	public static final int dialog_bg=2130837555;
	@SimpleDataElement
	public static final int dialog_button=2130837556;
	@SimpleDataElement
	public static final int dialog_button2=2130837557;
	@SimpleDataElement
	public static final int dialog_button3=2130837558;
	@SimpleDataElement
	public static final int dialog_button_diy=2130837559;


	@SimpleDataElement
	public static final int qr_code_bg=2130837578;//扫描
	@SimpleDataElement
	public static final int qr_code_scan_line=2130837581;//扫描
	@SimpleDataElement
	public static final int qr_code_shadow=2130837582;//扫描

	@SimpleDataElement
	public static final int qr_code_flash_close=2130837579;//扫描
	@SimpleDataElement
	public static final int qr_code_flash_open=2130837580;//扫描


	@SimpleDataElement
	public static final int back=2130837505;
	@SimpleDataElement
	public static final int back_kd=2130837508;
	@SimpleDataElement
	public static final int jr=2130837572;

	@SimpleDataElement
	public static final int back_gd=2130837507;
	@SimpleDataElement
	public static final int back_fh=2130837506;
	@SimpleDataElement
	public static final int add=2130837504;//增加
	@SimpleDataElement
	public static final int banner0=2130837509;
	@SimpleDataElement
	public static final int switch_off=2130837587;
	@SimpleDataElement
	public static final int switch_on=2130837588;
	@SimpleDataElement
	public static final int switch_slider=2130837589;
	@SimpleDataElement
	public static final int text_search=2130837590;
	@SimpleDataElement
	public static final int ic_folder=2130837570;
	@SimpleDataElement
	public static final int ic_file=2130837569;
	@SimpleDataElement
	public static final int cnxh=2130837554;
	@SimpleDataElement
	public static final int bjkbk=2130837527;



	// add自定义内容结束
}
