/*
 * Draws a circular control cut into equal pie sectors around an optional round center button,
 * highlights the part under the finger, and reports touches to a MenuTouchListener. Attributes
 * read once in init set the sector count, colors, offset angle and icons. onDraw recomputes the
 * center from the view size, and onTouchEvent hit-tests against that center, so touches only map
 * correctly after a first draw. A touch sets touchPosition, which onDraw reads to pick the
 * highlighted sector or center fill, and the listener then gets the raw event with that position.
 */
package com.sf.ipcamera.module.monitor.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.sf.ipcamera.R
import com.sf.ipcamera.utils.BitmapUtils
import com.sf.ipcamera.utils.GeometryUtils

/**
 * 圆形菜单
 *                  UP                      ↑
 *            \__________/                  |
 *     LEFT /           \ RIGHT    ————>    |————→
 *          | CENTER   |                  |
 *           \        /                   |
 *            \------/                    _______→
 *                  DOWN                 (0,0)
 */
class IpcRoundMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) :
    View(context, attrs, def) {

    /**
     * Set on every onDraw from the view size and reused by onTouchEvent for hit-testing; both stay
     * 0 until the first draw.
     */
    private var centerX = 0f
    private var centerY = 0f

    private var hasCoreMenu = true
    private var coreMenuNormalBackgroundColor = Color.parseColor("#ffffffff")
    private var coreMenuStrokeColor = Color.parseColor("#ff666666")
    private var coreMenuStrokeSize = 1F
    private var coreMenuSelectedBackgroundColor = Color.parseColor("#ff888888")
    private var coreMenuBitmap: Bitmap? = null
    /**
     * Radius of the center button in pixels; a touch within this distance of the center selects
     * CENTER.
     */
    private var coreMenuRoundRadius = 40F

    /**
     * Number of equal sectors; it sizes menuIcons in init, and only sectors 0 to 3 map to a
     * TouchPosition.
     */
    private var roundMenuNumber = 4
    /**
     * Clockwise turn of all sectors and icons in degrees, read from an integer attribute.
     */
    private var roundMenuDeviationDegree = 0f
    /**
     * One slot per sector, all filled in init with the same icon bitmap (or null); onDraw skips
     * null slots.
     */
    private val menuIcons = ArrayList<Bitmap?>()
    private var isDrawLineToCenter = true
    private var roundMenuNormalBackgroundColor = Color.parseColor("#ffffffff")
    private var roundMenuSelectedBackgroundColor = Color.parseColor("#ff888888")
    private var roundMenuStrokeColor = Color.parseColor("#00000000")
    private var roundMenuStrokeSize = 1F
    /**
     * Distance of each icon from the view center, as a fraction of half the view width; 0.7 puts
     * icons 70% of the way out.
     */
    private var roundMenuDistance = 0.7f
    /**
     * Part hit on the last ACTION_DOWN; onDraw compares its position with sector indices, and UP,
     * CANCEL, OUTSIDE or setTouchEnable reset it.
     */
    private var touchPosition =
        TouchPosition.OUTSIDE

    private var onMenuTouchListener: MenuTouchListener? = null

    /**
     * When false, onTouchEvent consumes events without changing the selection or calling the
     * listener.
     */
    private var touchEnabled = true

    init {
        // Each attribute falls back to the field's current value; roundMenuNumber must be read
        // before the loop below fills menuIcons, and the TypedArray is recycled at the end.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IpcRoundMenuView)
        hasCoreMenu = typedArray.getBoolean(R.styleable.IpcRoundMenuView_RMHasCoreMenu, hasCoreMenu)
        coreMenuNormalBackgroundColor = typedArray.getColor(R.styleable.IpcRoundMenuView_RMCoreMenuNormalBackgroundColor, coreMenuNormalBackgroundColor)
        coreMenuStrokeColor = typedArray.getColor(R.styleable.IpcRoundMenuView_RMCoreMenuStrokeColor, coreMenuStrokeColor)
        coreMenuStrokeSize = typedArray.getDimension(R.styleable.IpcRoundMenuView_RMCoreMenuStrokeSize, coreMenuStrokeSize)
        coreMenuSelectedBackgroundColor = typedArray.getColor(R.styleable.IpcRoundMenuView_RMCoreMenuSelectedBackgroundColor, coreMenuSelectedBackgroundColor)
        coreMenuRoundRadius = typedArray.getDimension(R.styleable.IpcRoundMenuView_RMCoreMenuRoundRadius, coreMenuRoundRadius)
        roundMenuNumber = typedArray.getInteger(R.styleable.IpcRoundMenuView_RMRoundMenuNumber, roundMenuNumber)
        roundMenuDeviationDegree = typedArray.getInteger(R.styleable.IpcRoundMenuView_RMRoundMenuDeviationDegree, 0).toFloat()
        isDrawLineToCenter = typedArray.getBoolean(R.styleable.IpcRoundMenuView_RMIsDrawLineToCenter, isDrawLineToCenter)
        roundMenuNormalBackgroundColor = typedArray.getColor(R.styleable.IpcRoundMenuView_RMRoundMenuNormalBackgroundColor, roundMenuNormalBackgroundColor)
        roundMenuSelectedBackgroundColor =
            typedArray.getColor(R.styleable.IpcRoundMenuView_RMRoundMenuSelectedBackgroundColor, roundMenuSelectedBackgroundColor)
        roundMenuStrokeColor = typedArray.getColor(R.styleable.IpcRoundMenuView_RMRoundMenuStrokeColor, roundMenuStrokeColor)
        roundMenuStrokeSize = typedArray.getDimension(R.styleable.IpcRoundMenuView_RMRoundMenuStrokeSize, roundMenuStrokeSize)
        // With base and pbase both 1, "70%" and "70%p" both give 0.7.
        roundMenuDistance = typedArray.getFraction(R.styleable.IpcRoundMenuView_RMRoundMenuDistance, 1, 1, roundMenuDistance)
        coreMenuBitmap = typedArray.getDrawable(R.styleable.IpcRoundMenuView_RMCoreMenuDrawable)?.run {
            BitmapUtils.drawableToBitmap(this)
        }

        val roundMenuBitmap = typedArray.getDrawable(R.styleable.IpcRoundMenuView_RMRoundMenuDrawable)?.run {
            BitmapUtils.drawableToBitmap(this)
        }

        for (i in 0 until roundMenuNumber) {
            menuIcons.add(i, roundMenuBitmap)
        }

        typedArray.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        centerX = width / 2f
        centerY = height / 2f

        val rectF = RectF(roundMenuStrokeSize, roundMenuStrokeSize, width - roundMenuStrokeSize, height - roundMenuStrokeSize)
        // Canvas angles grow clockwise from 3 o'clock, so subtracting 90 and half a sweep centers
        // sector 0 on the top; with 4 sectors and no offset, sweep is 90 and drawAngle -135, so
        // sector 0 spans -135 to -45 (up) and sector 1 spans -45 to 45 (right).
        val sweepAngle = 360f / roundMenuNumber
        val drawAngle = roundMenuDeviationDegree - sweepAngle / 2 - 90

        for (index in 0 until roundMenuNumber) {
            // Only the sector whose index equals touchPosition.position gets the radial gradient;
            // CENTER (-1) and OUTSIDE (-2) match no index.
            if (touchPosition.position == index) {
                val paint = Paint().apply {
                    isAntiAlias = true
                    shader = RadialGradient(
                        centerX, centerY, centerX,
                        Color.parseColor("#1aededed"),
                        Color.parseColor("#ededed"), Shader.TileMode.CLAMP
                    )
                }
                canvas.drawArc(rectF, drawAngle + index * sweepAngle, sweepAngle, true, paint)
            } else {
                val paint = Paint().apply {
                    isAntiAlias = true
                    color = roundMenuNormalBackgroundColor
                }
                canvas.drawArc(rectF, drawAngle + index * sweepAngle, sweepAngle, true, paint)
            }

            val startAngle = drawAngle + index * sweepAngle
            val useCenter = isDrawLineToCenter
            val paint = Paint().apply {
                isAntiAlias = true
                strokeWidth = roundMenuStrokeSize
                style = Paint.Style.STROKE
                color = roundMenuStrokeColor
            }
            // A second pass outlines the sector; with useCenter the outline includes both radii,
            // which draws divider lines to the center.
            canvas.drawArc(rectF, startAngle, sweepAngle, useCenter, paint)

            menuIcons[index]?.also {
                val matrix = Matrix()
                // The icon is first centered on a point right of the center, the 0° direction,
                // then rotated about the center by -90 plus the offset plus index*sweep, which
                // moves it to the middle of its sector and turns the icon with it.
                matrix.postTranslate(centerX + width / 2 * roundMenuDistance - it.width / 2, centerY - it.height / 2f)
                matrix.postRotate(-90 + roundMenuDeviationDegree + index * sweepAngle, centerX, centerY)
                canvas.drawBitmap(it, matrix, null)
            }

        }

        // The center button is drawn after the sectors so it covers their inner ends; a 360° arc
        // with useCenter is a full circle, filled first and then outlined.
        if (hasCoreMenu) {
            val rectF1 = RectF(centerX - coreMenuRoundRadius, centerY - coreMenuRoundRadius, centerX + coreMenuRoundRadius, centerY + coreMenuRoundRadius)

            val paint = Paint().apply {
                isAntiAlias = true
                strokeWidth = coreMenuStrokeSize
                color = if (touchPosition === TouchPosition.CENTER) coreMenuSelectedBackgroundColor else coreMenuNormalBackgroundColor
            }
            canvas.drawArc(rectF1, 0f, 360f, true, paint)
            val paint1 = Paint().apply {
                isAntiAlias = true
                strokeWidth = coreMenuStrokeSize
                style = Paint.Style.STROKE
                color = coreMenuStrokeColor
            }
            canvas.drawArc(rectF1, 0f, 360f, true, paint1)

            coreMenuBitmap?.also {
                val left = centerX - it.width / 2f
                val top = centerY - it.height / 2f
                canvas.drawBitmap(it, left, top, null)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true while disabled still consumes the gesture.
        if (!touchEnabled) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchX = event.x
                val touchY = event.y
                val distance = GeometryUtils.getDistanceFromTwoSpot(centerX, centerY, touchX, touchY)
                // Distance picks the ring: within the center radius is CENTER, within half the
                // view width is a sector, anything farther is OUTSIDE.
                if (distance <= coreMenuRoundRadius) {
                    touchPosition = TouchPosition.CENTER
                } else if (distance <= width / 2) {
                    val sweepAngle = 360f / roundMenuNumber
                    val centralAngle = GeometryUtils.getRotationBetweenLines(centerX, centerY, touchX, touchY)
                    // Adding half a sweep shifts sector edges to multiples of sweep, and adding
                    // 360 keeps the value positive before %; with 4 sectors and no offset, a
                    // centralAngle of 100 gives (100+360+45)%360 = 145, and 145/90 is level 1,
                    // RIGHT.
                    val angle = (centralAngle + 360 + (sweepAngle / 2) - roundMenuDeviationDegree.toInt()) % 360
                    val level = (angle / sweepAngle).toInt()

                    // Levels above 3, which only occur with more than four sectors, report
                    // OUTSIDE.
                    touchPosition = when (level) {
                        0 -> TouchPosition.UP
                        1 -> TouchPosition.RIGHT
                        2 -> TouchPosition.DOWN
                        3 -> TouchPosition.LEFT
                        else -> TouchPosition.OUTSIDE
                    }
                } else {
                    touchPosition = TouchPosition.OUTSIDE
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // The selection is cleared before the listener runs, so the listener receives
                // OUTSIDE together with ACTION_UP.
                touchPosition = TouchPosition.OUTSIDE
                invalidate()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                touchPosition = TouchPosition.OUTSIDE
                invalidate()
            }
            else -> {}
        }
        // Called for every event, including moves, which keep the position found on ACTION_DOWN.
        onMenuTouchListener?.OnTouch(event, touchPosition)
        // Returning true keeps the view receiving the rest of the gesture.
        return true
    }

    fun setOnMenuTouchListener(listener: MenuTouchListener?) {
        onMenuTouchListener = listener
    }

    fun setTouchEnable(enable: Boolean) {
        touchEnabled = enable
        // Clearing the selection and redrawing removes any highlight left from a touch that was
        // under way.
        touchPosition = TouchPosition.OUTSIDE
        invalidate()
    }
}
