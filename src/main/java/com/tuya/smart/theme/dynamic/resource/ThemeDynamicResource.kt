/*
 * Re-applies theme colours, tints, backgrounds and card radius from a view's XML attributes, once
 * a transformer is registered with the micro-service lookup. openDynamicTheme registers a single
 * transformer that, only in debug builds, sorts each view into TextView, action bar container,
 * ImageView or CardView handling and then always runs the shared background pass. Each handler
 * walks the AttributeSet by index, matches names in both plain and "android:"-prefixed form, and
 * turns the raw value into a colour, drawable or pixel size through OptToolBox, skipping the
 * change when that yields null. A "style" attribute is instead resolved through
 * obtainStyledAttributes against DynamicThemeStyle, with DefaultDynamicThemeStyle as fallback.
 */
package com.tuya.smart.theme.dynamic.resource

import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ActionBarContainer
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.tuya.android.dynamic_resource_api.AbsTransformerManagerService
import com.tuya.android.dynamic_resource_api.ViewAttributesTransformer
import com.tuya.smart.api.MicroContext
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox
import com.tuya.smart.theme.dynamic.resource.util.Logger
import com.tuya.smart.theme.dynamic.resource.util.ReflectionUtil

/**
 * Stateless apart from the attribute-name constants, so every handler can run on any view and
 * context.
 */
object ThemeDynamicResource {
    /**
     * The name constants are assigned in init, which runs once on first access to the object, so
     * they are set before any handler compares against them.
     */
    private lateinit var attributeAndroidBackground: String
    private lateinit var attributeAndroidBackgroundTint: String
    private lateinit var attributeAndroidDrawableTint: String
    private lateinit var attributeAndroidForegroundTint: String
    private lateinit var attributeAndroidTextColor: String
    private lateinit var attributeAndroidTextColorHint: String
    private lateinit var attributeAndroidTint: String
    private lateinit var attributeAppTint: String
    private lateinit var attributeBackground: String
    private lateinit var attributeBackgroundTint: String
    private lateinit var attributeCardBackgroundColor: String
    private lateinit var attributeCardCornerRadius: String
    private lateinit var attributeDrawableTint: String
    private lateinit var attributeForegroundTint: String
    private lateinit var attributeStyle: String
    private lateinit var attributeTextColor: String
    private lateinit var attributeTextColorHint: String
    private lateinit var attributeTint: String

    init {
        attributeTextColor = "textColor"
        attributeAndroidTextColor = "android:textColor"
        attributeTextColorHint = "textColorHint"
        attributeAndroidTextColorHint = "android:textColorHint"
        attributeDrawableTint = "drawableTint"
        attributeAndroidDrawableTint = "android:drawableTint"
        attributeTint = "tint"
        attributeAndroidTint = "android:tint"
        attributeAppTint = "app:tint"
        attributeCardCornerRadius = "cardCornerRadius"
        attributeCardBackgroundColor = "cardBackgroundColor"
        attributeStyle = "style"
        attributeBackground = "background"
        attributeAndroidBackground = "android:background"
        attributeBackgroundTint = "backgroundTint"
        attributeAndroidBackgroundTint = "android:backgroundTint"
        attributeForegroundTint = "foregroundTint"
        attributeAndroidForegroundTint = "android:foregroundTint"
    }

    /**
     * Call once; each call registers another transformer with the service.
     */
    fun openDynamicTheme() {
        // Turns logging on before registration.
        Logger.enable = true

        // A missing service leaves the cast null, and the safe call then skips registration
        // without error.
        val service =
            MicroContext.findServiceByInterface(AbsTransformerManagerService::class.java.name) as AbsTransformerManagerService?
        service?.register(object : ViewAttributesTransformer {
            // Declares View as the type, so the kind checks in transform, not the registration,
            // decide which handler runs.
            override fun getViewType(): Class<out View> {
                return View::class.java
            }

            // Changes are made in place as side effects; the same view instance is always
            // returned, or null when given null.
            override fun transform(view: View?, attrs: AttributeSet?): View? {
                // Outside debug builds no attribute is read and the view passes through unchanged.
                if (!TyTheme.isDebug()) {
                    return view
                }

                view?.let {
                    // Both the view and the attribute set must be present; otherwise nothing is
                    // applied.
                    attrs?.let { attributeSet ->
                        if (isTextView(it)) {
                            // Checked first, so an EditText, being a TextView, takes this path; at
                            // most one of the four kind handlers runs.
                            handleTextView(it, attributeSet)
                        } else if (isActionBarContainer(it)) {
                            handleActionBarContainer(it, attributeSet)
                        } else if (isImageView(it)) {
                            handleImageView(it, attributeSet)
                        } else if (isCardView(it)) {
                            handleCardView(it, attributeSet)
                        }

                        // Runs for every view after the kind handler, so a background set there
                        // can be replaced here by the same or another background attribute.
                        handleBackground(it, attributeSet)
                    }
                }

                return view
            }

        })
    }

    /**
     * Called only after isCardView passed, which keeps the CardView casts below from failing.
     */
    internal fun handleCardView(view: View, attributeSet: AttributeSet) {
        // Positions run from 0 to attributeCount - 1; an empty set does nothing.
        for (position in 0 until attributeSet.attributeCount) {
            val attributeName = attributeSet.getAttributeName(position)

            if (attributeName == attributeCardCornerRadius) {
                val attributeValue = attributeSet.getAttributeValue(position)
                // The raw attribute string is converted to pixels; a result of 12 becomes a radius
                // of 12f.
                val px = OptToolBox.optPx(view.context, attributeValue)
                (view as CardView).radius = px.toFloat()
            } else if (attributeName == attributeCardBackgroundColor) {
                val attributeValue = attributeSet.getAttributeValue(position)
                val colorStateList =
                    OptToolBox.optColor(view.context, attributeValue, view.context.theme)
                // A null colour leaves the card's current background colour in place.
                colorStateList?.let { (view as CardView).setCardBackgroundColor(it) }
            }
        }
    }

    /**
     * Applies to any view, whatever handler ran before it.
     */
    internal fun handleBackground(view: View, attributeSet: AttributeSet) {
        for (position in 0 until attributeSet.attributeCount) {
            val attributeName = attributeSet.getAttributeName(position)

            // Both the plain and the "android:"-prefixed spelling are accepted for every attribute
            // handled here.
            if (attributeName == attributeBackground ||
                attributeName == attributeAndroidBackground
            ) {
                val attributeValue = attributeSet.getAttributeValue(position)
                val drawable =
                    OptToolBox.optDrawable(view.context, attributeValue, view.context.theme)
                drawable?.let { view.background = it }

            } else if (
                attributeName == attributeBackgroundTint ||
                attributeName == attributeAndroidBackgroundTint
            ) {
                val attributeValue = attributeSet.getAttributeValue(position)
                val colorStateList =
                    OptToolBox.optColor(view.context, attributeValue, view.context.theme)

                colorStateList?.let {
                    // backgroundTintList exists from API 21, so older devices skip the tint even
                    // when a colour was resolved.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.backgroundTintList = colorStateList
                    }
                }
            } else if (
                attributeName == attributeForegroundTint ||
                attributeName == attributeAndroidForegroundTint
            ) {
                val attributeValue = attributeSet.getAttributeValue(position)
                val colorStateList =
                    OptToolBox.optColor(view.context, attributeValue, view.context.theme)

                colorStateList?.let {
                    // foregroundTintList needs API 23, a higher floor than the background tint.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.foregroundTintList = colorStateList
                    }
                }
            } else if (attributeName == attributeStyle) {
                // Resolves the view's style and falls back to DefaultDynamicThemeStyle for values
                // the style does not define; no default style attribute is used.
                val typedArray = view.context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.DynamicThemeStyle,
                    0,
                    R.style.DefaultDynamicThemeStyle
                )

                val background = TypedValue()
                typedArray.getValue(
                    R.styleable.DynamicThemeStyle_android_background,
                    background
                )

                // Resolved from the TypedValue rather than the raw string, because the value comes
                // from the style rather than the XML attribute.
                val drawable =
                    OptToolBox.optDrawable(view.context, background, view.context.theme)
                drawable?.let { view.background = it }

                // Recycled after its last read; the TypedValue already holds a copy of the data it
                // needs.
                typedArray.recycle()
            }
        }
    }

    /**
     * Only the "style" attribute is read; the title colour and background are applied later, from
     * a layout listener.
     */
    internal fun handleActionBarContainer(view: View, attributeSet: AttributeSet) {
        for (position in 0 until attributeSet.attributeCount) {
            val attributeName = attributeSet.getAttributeName(position)

            if (attributeName == attributeStyle) {
                val typedArray = view.context.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.DynamicThemeStyle,
                    0,
                    R.style.DefaultDynamicThemeStyle
                )

                // Receives the style's titleTextStyle, which is acted on below only when it is a
                // reference to another style.
                val textValue = TypedValue()
                typedArray.getValue(
                    R.styleable.DynamicThemeStyle_android_titleTextStyle,
                    textValue
                )

                val background = TypedValue()
                typedArray.getValue(
                    R.styleable.DynamicThemeStyle_android_background,
                    background
                )

                // Safe to recycle here: both values were copied into their own TypedValue objects
                // first.
                typedArray.recycle()

                if (textValue.type == TypedValue.TYPE_REFERENCE) {
                    // Opens the referenced title text style to look up its android:textColor.
                    val textType =
                        view.context.obtainStyledAttributes(
                            textValue.resourceId,
                            R.styleable.DynamicTitleTextStyle
                        )

                    // Reuses textValue, so from here on it holds the title text colour, not the
                    // style reference.
                    textType.getValue(
                        R.styleable.DynamicTitleTextStyle_android_textColor,
                        textValue
                    )

                    // Runs on every layout change of the container, re-applying colour and
                    // background each time; the captured TypedValue objects keep the data after
                    // the arrays are recycled.
                    view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        val titleTextColor = OptToolBox.optColor(view.context, textValue)
                        // The toolbar child with the appcompat action_bar id is looked up on each
                        // layout; if absent, this pass does nothing.
                        val actionBarContainer =
                            view.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
                                ?: return@addOnLayoutChangeListener
                        titleTextColor?.let {
                            actionBarContainer.setTitleTextColor(it)
                        }

                        // Applied to the toolbar, not the container itself.
                        val drawable = OptToolBox.optDrawable(view.context, background, view.context.theme)
                        drawable?.let {
                            actionBarContainer.background = it
                        }

                        // The title view is private to Toolbar, so it is read by reflection under
                        // the field name "mTitleTextView".
                        val titleTextViewField =
                            ReflectionUtil.getFieldValue(actionBarContainer, "mTitleTextView")

                        // Anything other than a TextView, including null, is ignored; otherwise
                        // the title's own background is cleared so the toolbar background shows
                        // through.
                        if (titleTextViewField is TextView) {
                            titleTextViewField.background = null
                        }
                    }

                    // Recycled after the listener is added; the listener reads only textValue, not
                    // this array.
                    textType.recycle()
                }

            }
        }
    }

    /**
     * Matches three spellings of tint, including the "app:" one.
     */
    internal fun handleImageView(view: View, attributeSet: AttributeSet) {
        for (position in 0 until attributeSet.attributeCount) {
            val attributeName = attributeSet.getAttributeName(position)

            if (attributeName == attributeTint ||
                attributeName == attributeAndroidTint ||
                attributeName == attributeAppTint
            ) {

                // imageTintList needs API 21; on older devices the value is not even read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val attributeValue = attributeSet.getAttributeValue(position)
                    val tintTextColor =
                        OptToolBox.optColor(view.context, attributeValue, view.context.theme)

                    tintTextColor?.let {
                        (view as ImageView).imageTintList = tintTextColor
                    }
                }

            }
        }
    }

    /**
     * Called only for TextView instances, including EditText, so the casts in the helpers hold.
     */
    internal fun handleTextView(view: View, attributeSet: AttributeSet) {
        for (position in 0 until attributeSet.attributeCount) {
            val attributeName = attributeSet.getAttributeName(position)

            // Each matching attribute is handled as it is met, so a later style entry can override
            // a colour set here.
            if (attributeName == attributeTextColor ||
                attributeName == attributeAndroidTextColor
            ) {
                val attributeValue = attributeSet.getAttributeValue(position)
                setTextColor(view, attributeValue)

            } else if (attributeName == attributeTextColorHint ||
                attributeName == attributeAndroidTextColorHint
            ) {
                val attributeValue = attributeSet.getAttributeValue(position)
                val tintTextColor =
                    OptToolBox.optColor(view.context, attributeValue, view.context.theme)

                tintTextColor?.let {
                    (view as TextView).setHintTextColor(tintTextColor)
                }

            } else if (attributeName == attributeDrawableTint ||
                attributeName == attributeAndroidDrawableTint
            ) {
                val attributeValue = attributeSet.getAttributeValue(position)
                setTextDrawableTint(view, attributeValue)

            } else if (attributeName == attributeStyle) {
                // The style path sets both text colour and background from the resolved style.
                setTextStyle(view, attributeSet)
            }
        }
    }

    /**
     * A null colour from OptToolBox leaves the current text colour untouched.
     */
    private fun setTextColor(
        view: View,
        attributeValue: String
    ) {
        val tintTextColor =
            OptToolBox.optColor(view.context, attributeValue, view.context.theme)

        tintTextColor?.let {
            (view as TextView).setTextColor(tintTextColor)
        }
    }

    /**
     * compoundDrawableTintList exists from API 23, so earlier versions skip the lookup entirely.
     */
    private fun setTextDrawableTint(
        view: View,
        attributeValue: String
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val tintTextColor =
                OptToolBox.optColor(view.context, attributeValue, view.context.theme)

            tintTextColor?.let {
                (view as TextView).compoundDrawableTintList = tintTextColor
            }
        }
    }

    /**
     * Resolves the style once and reads two values from it before recycling the array.
     */
    private fun setTextStyle(
        view: View,
        attributeSet: AttributeSet
    ) {
        val typedArray = view.context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DynamicThemeStyle,
            0,
            R.style.DefaultDynamicThemeStyle
        )

        val textValue = TypedValue()
        typedArray.getValue(R.styleable.DynamicThemeStyle_android_textColor, textValue)

        // Converts from the resolved TypedValue rather than a raw attribute string.
        val textColor = OptToolBox.optColor(view.context, textValue)
        textColor?.let {
            (view as TextView).setTextColor(textColor)
        }

        // The same TypedValue is reused for the background lookup
        typedArray.getValue(R.styleable.DynamicThemeStyle_android_background, textValue)

        // A null drawable keeps the existing background.
        val drawable = OptToolBox.optDrawable(view.context, textValue, view.context.theme)
        drawable?.let {
            view.background = drawable
        }

        // Recycled last, after both reads from the array.
        typedArray.recycle()
    }

    /**
     * isInstance is true for subclasses too, so each of these checks also matches derived widgets.
     */
    internal fun isImageView(view: View): Boolean {
        return ImageView::class.java.isInstance(view)
    }

    private fun isEditText(view: View): Boolean {
        return EditText::class.java.isInstance(view)
    }

    internal fun isTextView(view: View): Boolean {
        return TextView::class.java.isInstance(view)
    }

    internal fun isActionBarContainer(view: View): Boolean {
        return ActionBarContainer::class.java.isInstance(view)
    }

    internal fun isCardView(view: View): Boolean {
        return CardView::class.java.isInstance(view)
    }
}
