/*
 * Holds int constants that identify Android string resources, so calling code can pass a fixed
 * identifier to resource lookups instead of a literal string.
 */
package com.zalnezo.auth;

/**
 * Each field is a static final int with a constant initializer, so the Java compiler inlines its
 * value into every class that reads it; changing a value here only takes effect after those
 * classes are recompiled.
 */
public final class R$string {

	/**
	 * Every value shares the upper bits 0x7f0e, and only the low 16 bits differ between entries.
	 */
	public final static int abc_action_bar_home_description = (int) 0x7f0e0000;
	public final static int abc_action_bar_up_description = (int) 0x7f0e0001;
	public final static int abc_action_menu_overflow_description = (int) 0x7f0e0002;
	public final static int abc_action_mode_done = (int) 0x7f0e0003;
	public final static int abc_activity_chooser_view_see_all = (int) 0x7f0e0004;
	public final static int abc_activitychooserview_choose_application = (int) 0x7f0e0005;
	public final static int abc_capital_off = (int) 0x7f0e0006;
	public final static int abc_capital_on = (int) 0x7f0e0007;
	/**
	 * The values jump from 0x7f0e0007 to 0x7f0e0014, so the IDs are not contiguous and must not be
	 * derived by adding offsets to a neighbouring constant.
	 */
	public final static int abc_menu_alt_shortcut_label = (int) 0x7f0e0014;
	public final static int abc_menu_ctrl_shortcut_label = (int) 0x7f0e0015;
	public final static int abc_menu_delete_shortcut_label = (int) 0x7f0e0016;
	public final static int abc_menu_enter_shortcut_label = (int) 0x7f0e0017;
	public final static int abc_menu_function_shortcut_label = (int) 0x7f0e0018;
	public final static int abc_menu_meta_shortcut_label = (int) 0x7f0e0019;
	public final static int abc_menu_shift_shortcut_label = (int) 0x7f0e001a;
	public final static int abc_menu_space_shortcut_label = (int) 0x7f0e001b;
	public final static int abc_menu_sym_shortcut_label = (int) 0x7f0e001c;
	public final static int abc_prepend_shortcut_label = (int) 0x7f0e001d;
	public final static int abc_search_hint = (int) 0x7f0e001e;
	public final static int abc_searchview_description_clear = (int) 0x7f0e001f;
	public final static int abc_searchview_description_query = (int) 0x7f0e0020;
	public final static int abc_searchview_description_search = (int) 0x7f0e0021;
	public final static int abc_searchview_description_submit = (int) 0x7f0e0022;
	public final static int abc_searchview_description_voice = (int) 0x7f0e0023;
	public final static int abc_shareactionprovider_share_with = (int) 0x7f0e0024;
	public final static int abc_shareactionprovider_share_with_application = (int) 0x7f0e0025;
	public final static int abc_toolbar_collapse_description = (int) 0x7f0e0026;
	/**
	 * The values jump again, from 0x7f0e0026 to 0x7f0e0096, so each constant must be used by name.
	 */
	public final static int search_menu_title = (int) 0x7f0e0096;
	public final static int status_bar_notification_info_overflow = (int) 0x7f0e00a2;
}
