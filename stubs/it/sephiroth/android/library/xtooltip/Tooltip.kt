// Stand-in for it.sephiroth.android.library.xtooltip (Tooltip, ClosePolicy), which no registry serves:
// a PopupWindow with the text beside the anchor, closed by a touch.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class ClosePolicy private constructor(internal val inside: Boolean, internal val outside: Boolean, internal val consume: Boolean) {
    companion object {
        val TOUCH_ANYWHERE_NO_CONSUME = ClosePolicy(true, true, false)
    }
}

class Tooltip private constructor(private val builder: Builder) {
    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    private var popup: PopupWindow? = null

    /** Shows the text on the gravity side of the anchor (parent if none), kept inside parent when fitToScreen. */
    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean) {
        val context = builder.context
        val textView = TextView(context, null, 0, builder.styleId)
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.text = builder.text
        if (builder.maxWidth > 0) {
            textView.maxWidth = builder.maxWidth
        }
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = textView.measuredWidth
        val height = textView.measuredHeight

        val anchor = builder.anchor ?: parent
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val centerX = location[0] + (anchor.width - width) / 2
        val centerY = location[1] + (anchor.height - height) / 2
        var x = when (gravity) {
            Gravity.LEFT -> location[0] - width
            Gravity.RIGHT -> location[0] + anchor.width
            else -> centerX
        }
        var y = when (gravity) {
            Gravity.TOP -> location[1] - height
            Gravity.BOTTOM -> location[1] + anchor.height
            else -> centerY
        }
        if (fitToScreen) {
            parent.getLocationOnScreen(location)
            x = x.coerceAtMost(location[0] + parent.width - width).coerceAtLeast(location[0])
            y = y.coerceAtMost(location[1] + parent.height - height).coerceAtLeast(location[1])
        }

        val policy = builder.closePolicy
        val window = PopupWindow(textView, width, height)
        window.isOutsideTouchable = true
        window.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && policy.inside || event.action == MotionEvent.ACTION_OUTSIDE && policy.outside) {
                dismiss()
            }
            policy.consume
        }
        window.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, x, y)
        popup = window
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    class Builder(internal val context: Context) {
        internal var anchor: View? = null
        internal var text: CharSequence = ""
        internal var maxWidth = 0
        internal var styleId = 0
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME

        fun anchor(view: View) = apply { anchor = view }

        fun text(resId: Int) = apply { text = context.getString(resId) }

        fun maxWidth(width: Int) = apply { maxWidth = width }

        /** A style of TextView attributes (text colour and size, background). */
        fun styleId(styleId: Int) = apply { this.styleId = styleId }

        // The stand-in draws no arrow and no overlay.
        fun arrow(show: Boolean) = this

        fun overlay(show: Boolean) = this

        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }

        fun create() = Tooltip(this)
    }
}
