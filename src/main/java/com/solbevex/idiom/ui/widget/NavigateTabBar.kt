/*
 * Draws a horizontal bar of equal-width tabs built in code. addTab creates each tab's icon and
 * title, and show paints a tab as highlighted when its index equals selected. A tap only reports
 * the tab to the listener, and the highlight moves only when selectIcon is called, so the listener
 * decides whether a tap changes it. onRestoreInstanceState can read back an index under
 * KEY_SELECTED and repaint.
 */
package com.solbevex.idiom.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solbevex.idiom.R

/**
 * 底部导航栏：每个标签一个图标加一个标题，点击交给监听器决定选中哪个
 */
class NavigateTabBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * index is the value matched against selected and reported as tabIndex. It need not equal the
     * tab's position in the bar.
     */
    class TabParam(val iconRes: Int, val selectedIconRes: Int, val title: String, val index: Int)

    class ViewHolder internal constructor(
        val tabIndex: Int,
        internal val param: TabParam,
        internal val tab: LinearLayout,
        internal val icon: ImageView,
        internal val title: TextView
    )

    fun interface OnTabSelectedListener {
        fun onTabSelected(holder: ViewHolder)
    }

    private val holders = mutableListOf<ViewHolder>()
    /**
     * -1 means nothing is chosen yet; the first addTab replaces it with its tab's index.
     */
    private var selected = -1
    private var listener: OnTabSelectedListener? = null

    fun addTab(param: TabParam) {
        val tab = LinearLayout(context)
        tab.orientation = VERTICAL
        tab.gravity = Gravity.CENTER
        val icon = ImageView(context)
        // 24 dp in pixels, truncated; for example, 72 px at density 3.0.
        val size = (24 * resources.displayMetrics.density).toInt()
        tab.addView(icon, LinearLayout.LayoutParams(size, size))
        val title = TextView(context)
        title.text = param.title
        title.textSize = 12f
        title.gravity = Gravity.CENTER
        tab.addView(title)
        val holder = ViewHolder(param.index, param, tab, icon, title)
        // Each tab's click captures its own holder, so the listener learns which tab was tapped.
        // The highlight stays as it is until selectIcon is called.
        tab.setOnClickListener { listener?.onTabSelected(holder) }
        holders.add(holder)
        addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        // 第一个标签默认选中（除非已恢复了选中项）
        if (selected < 0) selected = param.index
        // Paints only the new tab. The earlier tabs keep their look because selected changes here
        // only while it is still -1.
        show(holder)
    }

    fun selectIcon(index: Int) {
        // 栏里没有的标签（福利页另开界面）不改变高亮
        if (holders.none { it.tabIndex == index }) return
        selected = index
        // Repaints every tab, so the old highlight is cleared as the new one is set.
        holders.forEach { show(it) }
    }

    fun setTabSelectListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Keeps the current selection when the bundle is null or lacks the key. An index that no
        // tab has leaves every tab unhighlighted.
        savedInstanceState?.let { selected = it.getInt(KEY_SELECTED, selected) }
        holders.forEach { show(it) }
    }

    private fun show(holder: ViewHolder) {
        val on = holder.tabIndex == selected
        holder.tab.isSelected = on
        holder.icon.setImageResource(if (on) holder.param.selectedIconRes else holder.param.iconRes)
        holder.title.setTextColor(if (on) ContextCompat.getColor(context, R.color.purple_500) else Color.GRAY)
    }

    companion object {
        private const val KEY_SELECTED = "navigate_tab_selected"
    }
}
