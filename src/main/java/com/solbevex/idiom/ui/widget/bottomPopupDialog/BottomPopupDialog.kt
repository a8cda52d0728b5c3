/*
 * Shows a full-width list of text rows at the bottom of the screen. onCreate builds one row per
 * string, each reporting its position to the listener, and optionally a last row that only
 * dismisses. showCancelBtn must be called before the dialog is first shown, because onCreate
 * builds the rows once.
 */
package com.solbevex.idiom.ui.widget.bottomPopupDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部弹出的选项列表，showCancelBtn(true) 时末尾加一项 取消
 */
class BottomPopupDialog(context: Context, private val items: List<String>) : Dialog(context) {

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    private var listener: OnItemClickListener? = null
    private var cancelBtn = false

    fun showCancelBtn(show: Boolean) {
        cancelBtn = show
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; the window rejects feature requests after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        // The listener is read at click time, so it may be set after show().
        items.forEachIndexed { i, s -> box.addView(item(s) { listener?.onItemClick(it, i) }) }
        // The cancel row never reaches the listener, so every position passed to onItemClick is an
        // index into items.
        if (cancelBtn) box.addView(item("取消") { dismiss() })
        setContentView(box)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        window?.setGravity(Gravity.BOTTOM)
        // Set after setContentView, so the window spans the full width and wraps the rows' height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun item(text: String, click: View.OnClickListener) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(Color.BLACK)
        // 14 dp in pixels, truncated; for example, 28 px at density 2.0, used above and below the
        // text.
        val p = (14 * resources.displayMetrics.density).toInt()
        setPadding(0, p, 0, p)
        setOnClickListener(click)
    }
}
