/*
 * Gives each named field a fixed int value, using two kinds of initialization. Fields with a value
 * at their declaration are compile-time constants, so Java copies those numbers into every class
 * that uses them. The blank finals get their values in the static initializer at the end and are
 * read from this class at run time, once it is initialized. In declaration order, with the
 * static-initializer values slotted in, the values rise by one except at a few skipped runs, so no
 * two fields share a value.
 */
package app.resources;

/**
 * Holds only static members, so no instance ever carries state. Being final, it cannot be
 * subclassed to add or shadow fields under this type.
 */
public final class Dimens {

    /**
     * Initialized at its declaration, so this field and every similar one is a constant variable.
     * It can be a switch case label or an annotation element. Callers compiled against it keep
     * their own copy of the number, so changing it here also means recompiling those callers.
     */
    public static final int abc_action_bar_content_inset_material = 2131099651;

    public static final int abc_action_bar_content_inset_with_nav = 2131099652;

    public static final int abc_action_bar_default_height_material = 2131099653;

    public static final int abc_action_bar_default_padding_end_material = 2131099654;

    public static final int abc_action_bar_default_padding_start_material = 2131099655;

    public static final int abc_action_bar_elevation_material = 2131099656;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131099657;

    public static final int abc_action_bar_overflow_padding_end_material = 2131099658;

    public static final int abc_action_bar_overflow_padding_start_material = 2131099659;
    
    /**
     * Blank final with no initializer. The static block sets it to 2131099660, between the
     * 2131099659 above and the 2131099662 below. It is not a constant expression, so it cannot be
     * a case label, and every read goes through the field, first triggering initialization of this
     * class.
     */
    public static final int abc_action_bar_stacked_max_height;

    public static final int abc_action_bar_stacked_tab_max_width;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099662;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131099663;

    public static final int abc_action_button_min_height_material = 2131099664;

    public static final int abc_action_button_min_width_material = 2131099665;

    public static final int abc_action_button_min_width_overflow_material = 2131099666;

    public static final int abc_alert_dialog_button_bar_height = 2131099667;

    public static final int abc_alert_dialog_button_dimen = 2131099668;

    public static final int abc_button_inset_horizontal_material = 2131099669;

    public static final int abc_button_inset_vertical_material = 2131099670;

    public static final int abc_button_padding_horizontal_material = 2131099671;

    public static final int abc_button_padding_vertical_material = 2131099672;

    /**
     * Same blank-final pattern. The static block assigns 2131099673 here and 2131099674 to the
     * next field, filling the space between 2131099672 and 2131099675.
     */
    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int abc_control_corner_material = 2131099675;

    public static final int abc_control_inset_material = 2131099676;

    public static final int abc_control_padding_material = 2131099677;

    public static final int abc_dialog_corner_radius_material = 2131099678;

    public static final int abc_dialog_fixed_height_major = 2131099679;

    public static final int abc_dialog_fixed_height_minor = 2131099680;

    public static final int abc_dialog_fixed_width_major = 2131099681;

    public static final int abc_dialog_fixed_width_minor = 2131099682;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131099683;

    public static final int abc_dialog_list_padding_top_no_title = 2131099684;

    public static final int abc_dialog_min_width_major = 2131099685;

    public static final int abc_dialog_min_width_minor = 2131099686;

    public static final int abc_dialog_padding_material = 2131099687;

    public static final int abc_dialog_padding_top_material = 2131099688;

    public static final int abc_dialog_title_divider_material = 2131099689;

    public static final int abc_disabled_alpha_material_dark = 2131099690;

    public static final int abc_disabled_alpha_material_light = 2131099691;
    
    /**
     * The static block assigns 2131099692 and 2131099693 to this pair, which keeps the run from
     * 2131099691 to 2131099694 unbroken.
     */
    public static final int abc_dropdownitem_icon_width;
    
    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_dropdownitem_text_padding_right = 2131099694;

    public static final int abc_edit_text_inset_bottom_material = 2131099695;

    public static final int abc_edit_text_inset_horizontal_material = 2131099696;

    public static final int abc_edit_text_inset_top_material = 2131099697;

    public static final int abc_floating_window_z = 2131099698;

    public static final int abc_list_item_height_large_material = 2131099699;

    public static final int abc_list_item_height_material = 2131099700;

    public static final int abc_list_item_height_small_material = 2131099701;

    public static final int abc_list_item_padding_horizontal_material = 2131099702;

    public static final int abc_panel_menu_list_width = 2131099703;

    public static final int abc_progress_bar_height_material = 2131099704;
    
    /**
     * Both fields in this pair are blank finals, given 2131099705 and 2131099706 by the static
     * block, between the inline 2131099704 and 2131099707.
     */
    public static final int abc_search_view_preferred_height;
    
    public static final int abc_search_view_preferred_width;

    public static final int abc_seekbar_track_background_height_material = 2131099707;

    public static final int abc_seekbar_track_progress_height_material = 2131099708;

    public static final int abc_select_dialog_padding_start_material = 2131099709;

    public static final int abc_switch_padding = 2131099710;
    
    /**
     * The text size fields are all initialized inline. They stay constant variables and rise in
     * steps of one from 2131099711 to 2131099728.
     */
    public static final int abc_text_size_body_1_material = 2131099711;
    
    public static final int abc_text_size_body_2_material = 2131099712;
    
    public static final int abc_text_size_button_material = 2131099713;
    
    public static final int abc_text_size_caption_material = 2131099714;
    
    public static final int abc_text_size_display_1_material = 2131099715;
   
    public static final int abc_text_size_display_2_material = 2131099716;
    
    public static final int abc_text_size_display_3_material = 2131099717;
    
    public static final int abc_text_size_display_4_material = 2131099718;
    
    public static final int abc_text_size_headline_material = 2131099719;
    
    public static final int abc_text_size_large_material = 2131099720;
    
    public static final int abc_text_size_medium_material = 2131099721;
    
    public static final int abc_text_size_menu_header_material = 2131099722;
    
    public static final int abc_text_size_menu_material = 2131099723;
    
    public static final int abc_text_size_small_material = 2131099724;
    
    public static final int abc_text_size_subhead_material = 2131099725;

    public static final int abc_text_size_subtitle_material_toolbar = 2131099726;
    
    public static final int abc_text_size_title_material = 2131099727;
    
    public static final int abc_text_size_title_material_toolbar = 2131099728;

    /**
     * The sequence jumps here from 2131099728 to 2131099735, so the six values in between belong
     * to no field in this class.
     */
    public static final int compat_button_inset_horizontal_material = 2131099735;
    
    public static final int compat_button_inset_vertical_material = 2131099736;
    
    public static final int compat_button_padding_horizontal_material = 2131099737;
    
    public static final int compat_button_padding_vertical_material = 2131099738;
    
    public static final int compat_control_corner_material = 2131099739;
    
    public static final int compat_notification_large_icon_max_height = 2131099740;
    
    public static final int compat_notification_large_icon_max_width = 2131099741;
    
    public static final int disabled_alpha_material_dark = 2131099742;
    
    public static final int disabled_alpha_material_light = 2131099743;    
    
    /**
     * Another skip: the three values 2131099744 to 2131099746 lie between the previous field and
     * this one.
     */
    public static final int highlight_alpha_material_colored = 2131099747;
    
    public static final int highlight_alpha_material_dark = 2131099748;
    
    public static final int highlight_alpha_material_light = 2131099749;
    
    public static final int hint_alpha_material_dark = 2131099750;
    
    public static final int hint_alpha_material_light = 2131099751;
    
    public static final int hint_pressed_alpha_material_dark = 2131099752;
    
    public static final int hint_pressed_alpha_material_light = 2131099753;    
    
    /**
     * Three more values, 2131099754 to 2131099756, are skipped before this field.
     */
    public static final int notification_action_icon_size = 2131099757;
	
    public static final int notification_action_text_size = 2131099758;

    public static final int notification_big_circle_margin = 2131099759;

    public static final int notification_content_margin_start = 2131099760;

    public static final int notification_large_icon_height = 2131099761;

    public static final int notification_large_icon_width = 2131099762;

    public static final int notification_main_column_padding_top = 2131099763;

    public static final int notification_media_narrow_margin = 2131099764;

    public static final int notification_right_icon_size = 2131099765;

    public static final int notification_right_side_padding_top = 2131099766;

    public static final int notification_small_icon_background_padding = 2131099767;

    public static final int notification_small_icon_size_as_large = 2131099768;

    public static final int notification_subtext_size = 2131099769;

    public static final int notification_top_pad = 2131099770;

    public static final int notification_top_pad_large_text = 2131099771;    
    
    /**
     * The four values 2131099772 to 2131099775 are skipped before this group.
     */
    public static final int tooltip_corner_radius = 2131099776;

    public static final int tooltip_horizontal_padding = 2131099777;

    public static final int tooltip_margin = 2131099778;
    
    /**
     * Blank finals again. The static block gives this field 2131099779 and the next one
     * 2131099780, so the group keeps rising in steps of one around the inline 2131099778 and
     * 2131099781.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    
    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_vertical_padding = 2131099781;
    
    /**
     * The last two fields are blank finals whose values, 2131099782 and 2131099783, continue past
     * the last inline value.
     */
    public static final int tooltip_y_offset_non_touch;
    
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is first initialized. The compiler requires each blank final
        // to be assigned exactly once on this path, so deleting a line or assigning a field twice
        // fails to compile. No assignment here reads another field, so their order does not affect
        // the result.
        abc_action_bar_stacked_max_height = 2131099660;
        abc_action_bar_stacked_tab_max_width = 2131099661;
        abc_cascading_menus_min_smallest_width = 2131099673;
        abc_config_prefDialogWidth = 2131099674;
        abc_dropdownitem_icon_width = 2131099692;
        abc_dropdownitem_text_padding_left = 2131099693;
        abc_search_view_preferred_height = 2131099705;
        abc_search_view_preferred_width = 2131099706;
        tooltip_precise_anchor_extra_offset = 2131099779;
        tooltip_precise_anchor_threshold = 2131099780;
        tooltip_y_offset_non_touch = 2131099782;
        tooltip_y_offset_touch = 2131099783;
    }
}
