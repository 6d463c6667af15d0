package com.valtetra.drawable;

public final class R {

    public static final class attr {
        /**
         * The length of the left facing arrow head. Setting value to 0 will indicate a progress of 1.0,
         * non zero values will indicate a progress of 1.0 for right arrow, and 0 for left arrow.
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_arrowHeadLength = 2130772028;
        /**
         * The length of the shafts of the arrow.
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_arrowShaftLength = 2130772029;
        /**
         * The arrow drawable's style.
         */
        public static final int drawerArrowDrawableStyle = 2130771970;
        /**
         * The length of the starting cross length.
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_crossLength = 2130772030;
        /**
         * The spaces between the two arrow ends (barrel).
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_gapSize = 2130772031;
        /**
         * The length of the rotating tick grid, the inner circles rotating tick lengths,
         * hiding the arrow heads
         */
        public static final int td_searchLength = 2130772032;
        /**
         * The radius of the search circle
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_searchRadius = 2130772033;
        /**
         * The search arrow drawable's style.
         */
        public static final int searchArrowDrawableStyle = 2130772023;
        /**
         * The search cross drawable's style.
         */
        public static final int searchCrossDrawableStyle = 2130772024;
        /**
         * Drawable color.
         */
        public static final int td_color = 2130772415;
        /**
         * Flag to indicate whether the drawable should spin
         * <p>
         * Must be a boolean value, either "true" or "false".
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_spin = 2130772416;
        /**
         * Drawable size.
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_drawableSize = 2130772417;
        /**
         * Stroke width.
         * <p>
         * Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         */
        public static final int td_stroke = 2130772418;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a DrawerArrowToggle.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #DrawerArrowToggle_td_arrowHeadLength com.valtetra.widget:td_arrowHeadLength}</code></td><td>The length of the left facing arrow head.</td></tr>
         * <tr><td><code>{@link #DrawerArrowToggle_td_arrowShaftLength com.valtetra.widget:td_arrowShaftLength}</code></td><td>The length of the shafts of the arrow.</td></tr>
         * <tr><td><code>{@link #DrawerArrowToggle_td_crossLength com.valtetra.widget:td_crossLength}</code></td><td>The length of the starting cross length.</td></tr>
         * <tr><td><code>{@link #DrawerArrowToggle_td_gapSize com.valtetra.widget:td_gapSize}</code></td><td>The spaces between the two arrow ends (barrel).</td></tr>
         * </table>
         *
         * @see #DrawerArrowToggle_td_arrowHeadLength
         * @see #DrawerArrowToggle_td_arrowShaftLength
         * @see #DrawerArrowToggle_td_crossLength
         * @see #DrawerArrowToggle_td_gapSize
         */
        public static final int[] DrawerArrowToggle = {
                0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
                0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103,
                0x7f010104, 0x7f010105, 0x7f010106, 0x7f010107
        };

        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_arrowHeadLength}
         * attribute's value can be found in the {@link #DrawerArrowToggle} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description The length of the left facing arrow head. Setting value to 0 will indicate a progress of 1.0,
         * non zero values will indicate a progress of 1.0 for right arrow, and 0 for left arrow.
         */
        public static final int DrawerArrowToggle_td_arrowHeadLength = 0;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_arrowShaftLength}
         * attribute's value can be found in the {@link #DrawerArrowToggle} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description The length of the shafts of the arrow.
         */
        public static final int DrawerArrowToggle_td_arrowShaftLength = 1;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_crossLength}
         * attribute's value can be found in the {@link #DrawerArrowToggle} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description The length of the starting cross length.
         */
        public static final int DrawerArrowToggle_td_crossLength = 2;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_gapSize}
         * attribute's value can be found in the {@link #DrawerArrowToggle} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description The spaces between the two arrow ends (barrel).
         */
        public static final int DrawerArrowToggle_td_gapSize = 3;
        /**
         * Attributes that can be used with a SearchArrowToggle.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #SearchArrowToggle_td_arrowHeadLength com.valtetra.widget:td_arrowHeadLength}</code></td><td></td></tr>
         * <tr><td><code>{@link #SearchArrowToggle_td_arrowShaftLength com.valtetra.widget:td_arrowShaftLength}</code></td><td></td></tr>
         * <tr><td><code>{@link #SearchArrowToggle_td_searchLength com.valtetra.widget:td_searchLength}</code></td><td>The length of the rotating tick grid, the inner circles rotating tick lengths,
         * hiding the arrow heads</td></tr>
         * <tr><td><code>{@link #SearchArrowToggle_td_searchRadius com.valtetra.widget:td_searchRadius}</code></td><td>The radius of the search circle</td></tr>
         * </table>
         *
         * @see #SearchArrowToggle_td_arrowHeadLength
         * @see #SearchArrowToggle_td_arrowShaftLength
         * @see #SearchArrowToggle_td_searchLength
         * @see #SearchArrowToggle_td_searchRadius
         */
        public static final int[] SearchArrowToggle = {
                0x7f01003c, 0x7f01003d, 0x7f010040, 0x7f010041
        };
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_arrowHeadLength}
         * attribute's value can be found in the {@link #SearchArrowToggle} array.
         */
        public static final int SearchArrowToggle_td_arrowHeadLength = 0;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_arrowShaftLength}
         * attribute's value can be found in the {@link #SearchArrowToggle} array.
         */
        public static final int SearchArrowToggle_td_arrowShaftLength = 1;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_searchLength}
         * attribute's value can be found in the {@link #SearchArrowToggle} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description The length of the rotating tick grid, the inner circles rotating tick lengths,
         * hiding the arrow heads
         */
        public static final int SearchArrowToggle_td_searchLength = 2;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_searchRadius}
         * attribute's value can be found in the {@link #SearchArrowToggle} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description The radius of the search circle
         */
        public static final int SearchArrowToggle_td_searchRadius = 3;
        /**
         * Attributes that can be used with a SearchCrossToggle.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #SearchCrossToggle_td_crossLength com.valtetra.widget:td_crossLength}</code></td><td></td></tr>
         * <tr><td><code>{@link #SearchCrossToggle_td_searchLength com.valtetra.widget:td_searchLength}</code></td><td></td></tr>
         * <tr><td><code>{@link #SearchCrossToggle_td_searchRadius com.valtetra.widget:td_searchRadius}</code></td><td></td></tr>
         * </table>
         *
         * @see #SearchCrossToggle_td_crossLength
         * @see #SearchCrossToggle_td_searchLength
         * @see #SearchCrossToggle_td_searchRadius
         */
        public static final int[] SearchCrossToggle = {
                0x7f01003e, 0x7f010040, 0x7f010041
        };
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_crossLength}
         * attribute's value can be found in the {@link #SearchCrossToggle} array.
         */
        public static final int SearchCrossToggle_td_crossLength = 0;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_searchLength}
         * attribute's value can be found in the {@link #SearchCrossToggle} array.
         */
        public static final int SearchCrossToggle_td_searchLength = 1;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_searchRadius}
         * attribute's value can be found in the {@link #SearchCrossToggle} array.
         */
        public static final int SearchCrossToggle_td_searchRadius = 2;
        /**
         * Attributes that can be used with a ToggleDrawable.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ToggleDrawable_td_color com.valtetra.widget:td_color}</code></td><td>Drawable color.</td></tr>
         * <tr><td><code>{@link #ToggleDrawable_td_drawableSize com.valtetra.widget:td_drawableSize}</code></td><td>Drawable size.</td></tr>
         * <tr><td><code>{@link #ToggleDrawable_td_spin com.valtetra.widget:td_spin}</code></td><td>Flag to indicate whether the drawable should spin</td></tr>
         * <tr><td><code>{@link #ToggleDrawable_td_stroke com.valtetra.widget:td_stroke}</code></td><td>Stroke width.</td></tr>
         * </table>
         *
         * @see #ToggleDrawable_td_color
         * @see #ToggleDrawable_td_drawableSize
         * @see #ToggleDrawable_td_spin
         * @see #ToggleDrawable_td_stroke
         */
        public static final int[] ToggleDrawable = {
                0x7f0101bf, 0x7f0101c0, 0x7f0101c1, 0x7f0101c2
        };
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_color}
         * attribute's value can be found in the {@link #ToggleDrawable} array.
         *
         * @attr description Drawable color.
         */
        public static final int ToggleDrawable_td_color = 0;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_drawableSize}
         * attribute's value can be found in the {@link #ToggleDrawable} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description Drawable size.
         */
        public static final int ToggleDrawable_td_drawableSize = 2;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_spin}
         * attribute's value can be found in the {@link #ToggleDrawable} array.
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description Flag to indicate whether the drawable should spin
         */
        public static final int ToggleDrawable_td_spin = 1;
        /**
         * <p>This symbol is the offset where the {@link com.valtetra.drawable.R.attr#td_stroke}
         * attribute's value can be found in the {@link #ToggleDrawable} array.
         * <p>Must be a dimension value, which is a floating point number appended with a
         * unit such as "14.5sp".
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * <p>
         * This may also be a reference to a resource (in the form
         * "@[package:]type:name") or
         * theme attribute (in the form
         * "?[package:][type:]name")
         * containing a value of this type.
         *
         * @attr description Stroke width.
         */
        public static final int ToggleDrawable_td_stroke = 3;
    }

    public static final class style {
        public static final int DrawerArrowDrawable = 0x7f0b00c6;
        public static final int SearchArrowDrawable = 0x7f0b00c7;
        public static final int SearchCrossDrawable = 0x7f0b00c8;
        public static final int ToggleDrawable = 0x7f0b014b;
    }

}
