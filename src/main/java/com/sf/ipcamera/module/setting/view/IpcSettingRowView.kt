/*
 * Draws one settings row: a left label plus, depending on the chosen style, a right text, an
 * arrow, an upgrade tip icon or a switch image, all inflated from one layout. XML attributes
 * supply the first texts and drawables in init. Callers then pass a SettingRowStyle to setStyle,
 * which picks the matching apply method to set every view's visibility and fill content, and then
 * wires the click callback. updateRightText and updateRightSwitch change the right side later
 * without applying a style again.
 */
package com.sf.ipcamera.module.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sf.ipcamera.R

class IpcSettingRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var leftTextView: TextView
    /**
     * Shown only by the upgrade-tip style, and only when its showRightUpgradeTip is true; every
     * other style hides it.
     */
    private var upgradeTipView: ImageView
    private var rightTextView: TextView
    private var rightArrowView: ImageView
    /**
     * Its on/off state is kept in the view's isSelected flag, set by updateRightSwitch and by the
     * switcher style.
     */
    private var rightSwitchView: ImageView

    /**
     * Reads what the right text view shows now, e.g. "5 min" after updateRightText("5 min"), or
     * the layout's own text if nothing has replaced it.
     */
    val rightText get() = rightTextView.text.toString()

    init {
        // attachToRoot true puts the layout's children directly under this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(
            R.layout.ipc_view_setting_row,
            this, true
        )
        leftTextView = findViewById(R.id.txtLeft)
        upgradeTipView = findViewById(R.id.imgUpgradeTip)
        rightTextView = findViewById(R.id.txtRight)
        rightArrowView = findViewById(R.id.imgRightArrow)
        rightSwitchView = findViewById(R.id.imgRightSwitch)

        // Attributes missing from the XML fall back: texts to null, and the arrow and switch
        // drawables to the defaults given below.
        val array = context.obtainStyledAttributes(attrs, R.styleable.IpcSettingRowView)
        val leftText = array.getString(R.styleable.IpcSettingRowView_SettingRowLeftText)
        val rightText = array.getString(R.styleable.IpcSettingRowView_SettingRowRightText)
        val rightArrowResId = array.getResourceId(
            R.styleable.IpcSettingRowView_SettingRowRightArrow,
            R.drawable.ipc_icon_setting_arrow
        )
        val rightSwitcherResId = array.getResourceId(
            R.styleable.IpcSettingRowView_SettingRowRightSwitcher,
            R.drawable.bg_switch_selector
        )
        // Recycled once all values are read; the TypedArray is not touched again.
        array.recycle()

        // setup default data.
        leftText?.let {
            // A null or blank attribute, e.g. "  ", keeps whatever text the layout itself defines.
            if (!it.isNullOrBlank()) {
                leftTextView.setText(it)
            }
        }
        rightText?.let {
            if (!it.isNullOrBlank()) {
                rightTextView.setText(it)
            }
        }
        rightArrowView.setImageResource(rightArrowResId)
        rightSwitchView.setImageResource(rightSwitcherResId)
    }

    /**
     * Dispatches on the concrete style type to an apply method, then sets clickability from the
     * style's callback.
     */
    fun setStyle(style: SettingRowStyle) {
        when (style) {
            is LeftTextRightText -> applyLeftTextRightText(style)
            is LeftTextRightArrow -> applyLeftTextRightArrow(style)
            is LeftTextRightTextAndArrow -> applyLeftTextRightTextArrow(style)
            is LeftTextRightUpgradeTextAndArrow -> applyLeftTextRightTextArrowTip(style)
            is LeftTextRightSwitcher -> applyLeftTextRightSwitcher(style)
        }
        // A style with a callback gets a click listener and enables the row; one without, such as
        // LeftTextRightText, which never overrides clickCallback, disables it.
        style.clickCallback?.let {
            this.setOnClickListener {
                // The row itself is passed, so the callback can call updateRightText or
                // updateRightSwitch on it.
                style.clickCallback!!.invoke(this)
            }
            isEnabled = true
        } ?: kotlin.run {
            isEnabled = false
        }
    }

    /**
     * Null leaves the switch untouched; true or false sets its selected flag.
     */
    fun updateRightSwitch(isOn: Boolean?) {
        isOn?.let {
            rightSwitchView.isSelected = it
        }
    }

    /**
     * Null or "" is ignored, so this method cannot blank the text; a blank such as " " is shown.
     */
    fun updateRightText(text: String?) {
        text?.let {
            if (!it.isNullOrEmpty()) {
                rightTextView.text = it
            }
        }
    }

    /**
     * Serves the plain two-text style; it takes the base type and reads only leftText and
     * rightText.
     */
    private fun applyLeftTextRightText(style: SettingRowStyle) {
        // update views visibility according to style chosen.
        leftTextView.visibility = View.VISIBLE
        // Every apply method sets the visibility of all five views, so switching styles on a row
        // that is used again leaves no view from the previous style showing.
        upgradeTipView.visibility = View.GONE
        rightTextView.visibility = View.VISIBLE
        rightSwitchView.visibility = View.GONE
        rightArrowView.visibility = View.GONE

        // fill in content from style.
        style.leftText?.let {
            // Empty text keeps the previous value rather than clearing it; the same holds for
            // every text in the apply methods below.
            if (!it.isNullOrEmpty()) {
                leftTextView.setText(it)
            }
        }
        style.rightText?.let {
            if (!it.isNullOrEmpty()) {
                rightTextView.setText(it)
            }
        }
    }

    private fun applyLeftTextRightArrow(style: LeftTextRightArrow) {
        // update views visibility according to style chosen.
        leftTextView.visibility = View.VISIBLE
        upgradeTipView.visibility = View.GONE
        rightTextView.visibility = View.GONE
        rightSwitchView.visibility = View.GONE
        rightArrowView.visibility = View.VISIBLE

        // fill in content from style.
        style.leftText?.let {
            if (!it.isNullOrEmpty()) {
                leftTextView.setText(it)
            }
        }
        // LeftTextRightArrow gives this a non-null default, so the arrow is reset to the standard
        // drawable unless another one is passed.
        style.rightArrowResId?.let {
            rightArrowView.setImageResource(it)
        }
    }

    private fun applyLeftTextRightSwitcher(style: LeftTextRightSwitcher) {
        // update views visibility according to style chosen.
        leftTextView.visibility = View.VISIBLE
        upgradeTipView.visibility = View.GONE
        rightTextView.visibility = View.GONE
        rightSwitchView.visibility = View.VISIBLE
        rightArrowView.visibility = View.GONE

        // fill in content from style.
        style.leftText?.let {
            if (!it.isNullOrEmpty()) {
                leftTextView.setText(it)
            }
        }
        style.rightSwitcher?.let {
            rightSwitchView.setImageResource(it)
        }

        // LeftTextRightSwitcher defaults this to false, so applying that style turns the switch
        // off unless rightSwitcherOn = true is passed.
        style.rightSwitcherOn?.let {
            rightSwitchView.isSelected = it
        }
    }

    private fun applyLeftTextRightTextArrow(style: LeftTextRightTextAndArrow) {
        // update views visibility according to style chosen.
        leftTextView.visibility = View.VISIBLE
        upgradeTipView.visibility = View.GONE
        rightTextView.visibility = View.VISIBLE
        rightSwitchView.visibility = View.GONE
        rightArrowView.visibility = View.VISIBLE

        // fill in content from style.
        style.leftText?.let {
            if (!it.isNullOrEmpty()) {
                leftTextView.setText(it)
            }
        }
        style.rightText?.let {
            if (!it.isNullOrEmpty()) {
                rightTextView.setText(it)
            }
        }

        style.rightArrowResId?.let {
            rightArrowView.setImageResource(it)
        }
    }

    private fun applyLeftTextRightTextArrowTip(style: LeftTextRightUpgradeTextAndArrow) {
        // update views visibility according to style chosen.
        leftTextView.visibility = View.VISIBLE
        rightTextView.visibility = View.VISIBLE
        rightSwitchView.visibility = View.GONE
        rightArrowView.visibility = View.VISIBLE

        // fill in content from style.
        style.leftText?.let {
            if (!it.isNullOrEmpty()) {
                leftTextView.setText(it)
            }
        }
        style.rightText?.let {
            if (!it.isNullOrEmpty()) {
                rightTextView.setText(it)
            }
        }

        style.rightArrowResId?.let {
            rightArrowView.setImageResource(it)
        }

        // The upgrade tip is the only view whose visibility depends on a style value rather than
        // on the style type.
        upgradeTipView.visibility = if (style.showRightUpgradeTip) View.VISIBLE else View.GONE
    }
}
