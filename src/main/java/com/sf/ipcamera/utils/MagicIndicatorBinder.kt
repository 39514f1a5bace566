/*
 * Links a MagicIndicator to a ViewPager2 by registering a callback that relays page events.
 */
package com.sf.ipcamera.utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object MagicIndicatorBinder {
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(MagicIndicatorPageListener(magicIndicator))
    }
}
