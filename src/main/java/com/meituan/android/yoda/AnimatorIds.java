/*
 * Holds animator resource ids as int constants, in the manner of a generated R class. Most are
 * compile-time constants, but two are assigned in a static block instead.
 */
package com.meituan.android.yoda;

/**
 * Animator resource ids, like an R class.
 */
public final class AnimatorIds {

    public static final int caption_transca_in_animator;

    public static final int caption_transca_out_animator;

    public static final int design_appbar_state_list_animator = 2130837506;

    public static final int design_fab_hide_motion_spec = 2130837507;

    public static final int design_fab_show_motion_spec = 2130837508;

    public static final int mtrl_btn_state_list_anim = 2130837515;

    public static final int mtrl_btn_unelevated_state_list_anim = 2130837516;

    public static final int mtrl_chip_state_list_anim = 2130837517;

    public static final int mtrl_fab_hide_motion_spec = 2130837518;

    public static final int mtrl_fab_show_motion_spec = 2130837519;

    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837520;

    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837521;

    public static final int yoda_view_touch_raise_animator = 2130837523;

    static {
        // These two fields get their values here rather than at declaration, so they are not
        // constant expressions, and callers read them at run time instead of inlining the values.
        caption_transca_in_animator = 2130837504;
        caption_transca_out_animator = 2130837505;
    }

    private AnimatorIds() {}
}
