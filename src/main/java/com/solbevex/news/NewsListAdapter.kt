/*
 * Binds a mixed news feed of multi-image rows, single-image rows and express ad rows, choosing
 * each layout from the view type registered in init. News rows get a title, a source and images
 * loaded through ImageLoader with a loading placeholder. Ad rows hand their container and the
 * item's ad to AdHelper.showExpress. The activity is held through a WeakReference, so the adapter
 * does not keep it alive.
 */
package com.solbevex.news

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.ad.data.AdType
import com.solbevex.news.model.News
import com.solbevex.news.util.ImageLoader
import java.lang.ref.WeakReference

class NewsListAdapter(activity: Activity, data: MutableList<News>) :
    BaseMultiItemQuickAdapter<News, BaseViewHolder>(data) {
    val TAG: String = "NewsListAdapter"

    var mActivity: WeakReference<Activity>? = WeakReference(activity)

    init {
        addItemType(News.ITEM_VIEW_TYPE_NORMAL, R.layout.news_item)
        addItemType(News.ITEM_VIEW_TYPE_NORMAL_1PIC, R.layout.news_item_1pic)
        addItemType(News.ITEM_VIEW_TYPE_AD, R.layout.news_item_ad)
    }

    override fun convert(holder: BaseViewHolder, item: News) {
        if (holder.itemViewType == News.ITEM_VIEW_TYPE_NORMAL) {
            val contentTv = holder.getView<TextView>(R.id.news_content_tv)
            val sourceTv = holder.getView<TextView>(R.id.news_source_tv)

            val iv1 = holder.getView<ImageView>(R.id.news_iv1)
            val iv2 = holder.getView<ImageView>(R.id.news_iv2)
            val iv3 = holder.getView<ImageView>(R.id.news_iv3)
            // All three images are hidden first because rows are recycled; otherwise an item with
            // fewer images would still show the previous item's extra ones.
            iv1.visibility = View.GONE
            iv2.visibility = View.GONE
            iv3.visibility = View.GONE

            val ivs = listOf(iv1, iv2, iv3)

            contentTv.text = item.title
            sourceTv.text = item.source

            item.imgList?.let {
                // At most three images are shown: with five URLs only the first three load, and
                // with one URL only news_iv1 becomes visible.
                for (i in 0 until Math.min(it.size, ivs.size)) {
                    ivs[i].visibility = View.VISIBLE
                    val url = it[i]
                    ImageLoader.load(url, ivs[i], R.mipmap.news_loading)
                }
            }
        } else if (holder.itemViewType == News.ITEM_VIEW_TYPE_NORMAL_1PIC) {
            val contentTv = holder.getView<TextView>(R.id.news_content_tv)
            val sourceTv = holder.getView<TextView>(R.id.news_source_tv)
            val iv1 = holder.getView<ImageView>(R.id.news_iv1)

            contentTv.text = item.title
            sourceTv.text = item.source

            item.imgList?.let {
                // Only the first URL is loaded, read by index, so this row type relies on the list
                // holding at least one image whenever it is present.
                ImageLoader.load(it[0], iv1, R.mipmap.news_loading)
            }
        } else {
            val adContainer = holder.getView<FrameLayout>(R.id.iv_listitem_express)

            (mActivity?.get() as Activity).run {
                AdHelper.showExpress(
                    this,
                    "news-list-feed",
                    item.ad,
                    adContainer,
                    object : Listener {
                        override fun onExposed() {
                            // 广点通广告，计算高度
                            if (AdHelper.isAd(AdType.GDT)) {
                                // After exposure, a GDT ad whose container is taller than 500
                                // pixels has its row rebound at the holder's current adapter
                                // position, so the list measures it again.
                                if (adContainer.height > 500) {
                                    val adapterPosition = holder.adapterPosition
                                    this@NewsListAdapter.notifyItemChanged(adapterPosition)
                                }
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            LogUtils.e(TAG, "code:${code} msg:${msg}")
                        }
                    })

            }
        }
    }
}
