/*
 * Holds a key-mapping configuration parsed from JSON with Gson: panel switches, a joystick flag,
 * and optional lists of panels whose entries each group several keys.
 */
package com.elrivex.wrapper.x.core.data

import com.google.gson.annotations.SerializedName

data class WebKeyMapEntity(
    //摇杆开关
    @SerializedName("show_rocker_panel")
    val showRockerPanel: Boolean = false,
    @SerializedName("joystick_mode")
    val joystickMode: Boolean = false,

    //虚拟键盘开关
    @SerializedName("show_ctrl_panel")
    val showCtrlPanel: Boolean = false,

    //右键按钮开关
    @SerializedName("show_right_click_panel")
    val showRightClickPanel: Boolean = false,
    @SerializedName("rocker_panel")
    val rockerPanel: List<WebPanelKeyEntity>? = null,
    @SerializedName("ctrl_panel")
    val ctrlPanel: List<WebPanelKeyEntity>? = null,
) {
    /**
     * Without SerializedName, Gson matches this class's JSON keys to the property names exactly as
     * written, such as keyCode.
     */
    data class WebPanelKeyEntity(
        val name: String = "",
        val label: String = "",
        val keys: List<WebKeyEntity>
    )

    data class WebKeyEntity(
        val code: String = "",
        val key: String = "",
        val keyCode: Int = 0
    )
}
