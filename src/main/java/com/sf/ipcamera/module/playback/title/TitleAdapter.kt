/*
 * Supplies tab titles and an underline indicator to a MagicIndicator CommonNavigator. The
 * navigator reads getCount, builds one title view per position with getTitleView, and builds a
 * single indicator with getIndicator. A click on a title passes that title's index to the optional
 * onTitleClick callback.
 */
package com.sf.ipcamera.module.playback.title

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.sf.ipcamera.utils.DensityUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TitleAdapter(val titles: List<String>, val onTitleClick: ((Int) -> Unit)? = null) :
    CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // titles is a non-null list, so this is just its size, and an empty list yields zero tabs.
        return titles?.size!!
    }

    override fun getTitleView(context: Context?, position: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        // The tag holds the tab's index, so code that has only the view can find its position.
        simplePagerTitleView.tag = position
        simplePagerTitleView.text = titles[position]
        simplePagerTitleView.textSize = 16f
        simplePagerTitleView.normalColor = Color.parseColor("#666666")
        simplePagerTitleView.selectedColor = Color.parseColor("#000000")
        simplePagerTitleView.setPadding(DensityUtils.getDp(10), 0, DensityUtils.getDp(10), 0)
        // Each listener keeps its own position; when onTitleClick is null, a click does nothing.
        simplePagerTitleView.setOnClickListener {
            onTitleClick?.invoke(position)
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)

        // In exact mode the line keeps the fixed 18dp width set below instead of spanning the
        // title text.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // A single title shows no indicator line
        indicator.setColors(Color.parseColor(if (titles.size > 1) "#FFD71C" else "#00000000"))
        indicator.lineHeight = DensityUtils.getDp(3F).toFloat()
        indicator.lineWidth = DensityUtils.getDp(18F).toFloat()
        indicator.roundRadius = DensityUtils.getDp(2F).toFloat()
        // Separate start and end interpolators let the line's two ends move at different rates
        // while the pager scrolls.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2f)
        indicator.yOffset = DensityUtils.getDp(6F).toFloat()
        return indicator
    }

}
