/*
 * Binds recommended channels as grey "+ name" labels with the delete icon always hidden, so edit
 * mode never changes how these rows look.
 */
package com.solbevex.news

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solbevex.news.model.NewsChannel

class NewsRecommendChannelAdapter(layoutId: Int, data: MutableList<NewsChannel>) : BaseQuickAdapter<NewsChannel, BaseViewHolder>(layoutId, data) {

    var isEditMode: Boolean = false
        set(value) {
            field = value

            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: NewsChannel) {
        val textView = holder.getView<TextView>(R.id.tv_channel_name)
        val deleteIv = holder.getView<ImageView>(R.id.iv_delete)

        textView.text = "+ ${item.name}"
        textView.setTextColor(Color.parseColor("#999999"))
        // The icon is hidden on every bind regardless of isEditMode, so no row of this adapter
        // ever shows it, even after the setter rebinds everything.
        deleteIv.visibility = View.GONE
    }


}
