/*
 * Collects drawables in call order and builds a TransitionDrawable that uses them as layers.
 */
package com.tuya.smart.drawable.builder

import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable

import java.util.ArrayList

class TransitionDrawableBuilder : DrawableWrapperBuilder<TransitionDrawableBuilder>() {
    private var mDrawableList: ArrayList<Drawable> = arrayListOf()
    fun addDrawable(drawable: Drawable): TransitionDrawableBuilder {
        mDrawableList.add(drawable)
        return this
    }

    /**
     * The list is never cleared, so a later build includes every drawable added before it.
     */
    override fun build(): TransitionDrawable {
        val drawables = mDrawableList.toTypedArray<Drawable>()
        return TransitionDrawable(drawables)
    }
}
