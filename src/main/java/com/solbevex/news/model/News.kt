/*
 * Represents one item in the news list. itemType returns type, so a multi-type adapter can pick a
 * row layout for normal, one-picture and ad items.
 */
package com.solbevex.news.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class News(
    val title: String? = null,
    val source: String? = null,
    val url: String? = null,
    val imgList: List<String>? = null,
    val ad: Any? = null,
    val type: Int = ITEM_VIEW_TYPE_NORMAL
) : MultiItemEntity {

    override val itemType: Int
        get() = type

    companion object {
        const val ITEM_VIEW_TYPE_NORMAL = 0
        const val ITEM_VIEW_TYPE_NORMAL_1PIC = 1
        const val ITEM_VIEW_TYPE_AD = 2
    }
}
