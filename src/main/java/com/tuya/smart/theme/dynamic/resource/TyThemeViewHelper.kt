/*
 * Reads color, dimension and drawable attributes from a TypedArray through methods with the same
 * signatures as the TypedArray getters, exposed as statics for Java callers. When
 * TyTheme.isDebug() is true, each method first takes the raw TypedValue at the index and resolves
 * it itself: colors and drawables go through OptToolBox, and dimensions go through the
 * application's Resources. When the flag is false, or the index holds no value, the call goes
 * straight to the TypedArray getter. The TypedArray must not be recycled yet, since every path
 * reads from it.
 */
package com.tuya.smart.theme.dynamic.resource

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.tuya.smart.api.MicroContext
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox

/**
 * 值替换性取值帮助类
 */
object TyThemeViewHelper {

    @JvmStatic
    fun getColor(typedArray: TypedArray, index: Int, defValue: Int): Int {
        if (TyTheme.isDebug()) {
            val typedValue = TypedValue()
            val isGetValue = typedArray.getValue(index, typedValue)
            if (isGetValue) {
                val colorStateList = if (typedValue.type == TypedValue.TYPE_NULL) {
                    null
                } else {
                    OptToolBox.optColor(
                        MicroContext.getApplication(),
                        typedValue
                    )
                }
                return if (typedValue.type == TypedValue.TYPE_NULL) defValue else colorStateList?.defaultColor ?: 0
            }
        }
        return typedArray.getColor(index, defValue)
    }

    /**
     * In the flagged path the optColor result is returned as is, so a value it cannot resolve
     * yields null instead of falling back. Only a missing value at the index reaches
     * typedArray.getColorStateList.
     */
    @JvmStatic
    fun getColorStateList(typedArray: TypedArray, index: Int): ColorStateList? {
        if (TyTheme.isDebug()) {
            val typedValue = TypedValue()
            val isGetValue = typedArray.getValue(index, typedValue)
            if (isGetValue) {
                return OptToolBox.optColor(
                    MicroContext.getApplication(),
                    typedValue
                )
            }
        }
        return typedArray.getColorStateList(index)
    }

    @JvmStatic
    fun getDimension(typedArray: TypedArray, index: Int, defValue: Float): Float {
        if (TyTheme.isDebug()) {
            val typedValue = TypedValue()
            val isGetValue = typedArray.getValue(index, typedValue)
            when {
                !isGetValue -> return@getDimension typedArray.getDimension(index, defValue)
                typedValue.type == TypedValue.TYPE_NULL -> return@getDimension defValue
                typedValue.type == TypedValue.TYPE_DIMENSION -> {
                    // A resourceId of 0 means the dimension was written inline, so its packed
                    // complex data is converted with the application's display metrics; an inline
                    // 16dp at density 2.0 gives 32f. Otherwise the referenced dimen is read again
                    // from the application's Resources.
                    if (typedValue.resourceId == 0) {
                        return@getDimension TypedValue.complexToDimension(
                            typedValue.data,
                            MicroContext.getApplication().getResources().getDisplayMetrics()
                        )
                    } else {
                        return@getDimension MicroContext.getApplication().getResources()
                            .getDimension(typedValue.resourceId)
                    }
                }
                else -> return@getDimension typedArray.getDimension(index, defValue)
            }
        }
        return typedArray.getDimension(index, defValue)
    }

    /**
     * Uses the same branch order as getDimension, but the offset conversions truncate to an int,
     * so 10.8 px becomes 10.
     */
    @JvmStatic
    fun getDimensionPixelOffset(typedArray: TypedArray, index: Int, defValue: Int): Int {
        if (TyTheme.isDebug()) {
            val typedValue = TypedValue()
            val isGetValue = typedArray.getValue(index, typedValue)
            when {
                !isGetValue -> return@getDimensionPixelOffset typedArray.getDimensionPixelOffset(index, defValue)
                typedValue.type == TypedValue.TYPE_NULL -> return@getDimensionPixelOffset defValue
                typedValue.type == TypedValue.TYPE_DIMENSION -> {
                    if (typedValue.resourceId == 0) {
                        return@getDimensionPixelOffset TypedValue.complexToDimensionPixelOffset(
                            typedValue.data,
                            MicroContext.getApplication().getResources().getDisplayMetrics()
                        )
                    } else {
                        return@getDimensionPixelOffset MicroContext.getApplication()
                            .getResources().getDimensionPixelOffset(typedValue.resourceId)
                    }
                }
                else -> return@getDimensionPixelOffset typedArray.getDimensionPixelOffset(index, defValue)
            }
        }
        return typedArray.getDimensionPixelOffset(index, defValue)
    }

    /**
     * Uses the same branch order again, but the size conversions round and turn any non-zero size
     * into at least 1 px, so 0.3 px becomes 1.
     */
    @JvmStatic
    fun getDimensionPixelSize(typedArray: TypedArray, index: Int, defValue: Int): Int {
        if (TyTheme.isDebug()) {
            val typedValue = TypedValue()
            val isGetValue = typedArray.getValue(index, typedValue)
            when {
                !isGetValue -> return@getDimensionPixelSize typedArray.getDimensionPixelSize(index, defValue)
                typedValue.type == TypedValue.TYPE_NULL -> return@getDimensionPixelSize defValue
                typedValue.type == TypedValue.TYPE_DIMENSION -> {
                    if (typedValue.resourceId == 0) {
                        return@getDimensionPixelSize TypedValue.complexToDimensionPixelSize(
                            typedValue.data,
                            MicroContext.getApplication().getResources().getDisplayMetrics()
                        )
                    } else {
                        return@getDimensionPixelSize MicroContext.getApplication()
                            .getResources().getDimensionPixelSize(typedValue.resourceId)
                    }
                }
                else -> return@getDimensionPixelSize typedArray.getDimensionPixelSize(index, defValue)
            }
        }
        return typedArray.getDimensionPixelSize(index, defValue)
    }

    /**
     * The raw value goes to OptToolBox.optDrawable with no theme. A path ending in .xml is rebuilt
     * by DrawableAssembler, a .png path is loaded normally, and a color becomes a color drawable.
     * Anything else gives null without consulting the TypedArray.
     */
    @JvmStatic
    fun getDrawable(typedArray: TypedArray, index: Int): Drawable? {
        if (TyTheme.isDebug()) {
            val typedValue = TypedValue()
            val isGetValue = typedArray.getValue(index, typedValue)
            if (isGetValue) {
                return OptToolBox.optDrawable(
                    MicroContext.getApplication(),
                    typedValue,
                    null
                )
            }
        }
        return typedArray.getDrawable(index)
    }

}
