/*
 * Static entry points, callable from Java, that configure and launch the news screen: they store
 * the bar height, switch RewardTask's reward timer, set Base's hourly view cap, start NewsActivity
 * through Base's application and keep a duplicate-free listener list.
 */
package com.solbevex.news.api

import android.app.Application
import com.solbevex.base.Base
import com.solbevex.news.NewsActivity
import com.solbevex.news.util.RewardTask

object NewsApi {

    var listeners = mutableListOf<NewsListener>()

    var barHeight : Int = 0

    /**
     * 启动API入口
     * @param application Application
     */
    @JvmStatic
    fun init(application: Application) {}

    /**
     * 新闻栏高度
     * @param h Int
     */
    @JvmStatic
    fun newsBar(h: Int) {
        this.barHeight = h
    }

    /**
     * 是否开启打赏计时
     * false.不开启
     * @param show Boolean
     */
    @JvmStatic
    fun show(show : Boolean) {
        RewardTask.open = show
    }

    /**
     * 打开入口
     * @param city
     * @param title
     */
    @JvmStatic
    fun open( city :String = "北京市" , title :String?) {

        // A null or empty title falls back to a fixed title; if Base.getApplication() returns
        // null, nothing is started.
        if (title == null || title.isEmpty()){
            Base.getApplication()?.let {
                NewsActivity.start(it, city, "实时新闻")
            }
        }else {
            Base.getApplication()?.let {
                NewsActivity.start(it, city,title)
            }
        }

    }

    /**
     * 打开入口
     */
    @JvmStatic
    fun open() {
        // The empty title sends this call down the fixed-title branch.
        NewsApi.open("北京市", "")
    }

    /**
     * 最大浏览量
     * @param max Int
     */
    @JvmStatic
    fun max(max: Int) {
        // Besides the cap, this switches on the flag that RewardTask.count reads through
        // Base.isMax().
        Base.setMax(max)
        Base.setMax(true)
    }

    /**
     * 新闻监听器
     * @param listener NewsListener
     */
    @JvmStatic
    fun add(listener: NewsListener) {
        // The contains check keeps each listener at most once.
        if (listeners.contains(listener).not()){
            listeners.add(listener)
        }
    }

    /**
     * 新闻监听器
     * @param listener NewsListener
     */
    @JvmStatic
    fun remove(listener: NewsListener) {
        listeners.remove(listener)
    }

}
