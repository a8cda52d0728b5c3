/*
 * Application entry point that wires shared state at launch: Base first, then the login module
 * with its keys, title and page addresses, the news module, and a task listener that opens the
 * news tab.
 */
package com.solbevex.idiom

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import com.solbevex.idiom.ui.MainActivity
import com.solbevex.news.api.NewsApi
import com.solbevex.task.api.TaskApi
import com.solbevex.task.api.TaskListener

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        // utilcode first: Base reads the saved user through SPUtils
        Utils.init(this)
        Base.init(this)
        AuthApi.init(this, getString(R.string.umeng_key), getString(R.string.umeng_secret))
        AuthApi.title(getString(R.string.app_name))
        // h5Url has no trailing slash, so appending /privacy leaves a single separator.
        AuthApi.privacy("${h5Url()}/privacy")
        AuthApi.user("${h5Url()}/agreement")
        NewsApi.init(this)
        // 福利页的"看资讯"打开看看标签
        TaskApi.add(TaskListener { _, json ->
            if (json.optString("type") == "news") MainActivity.start(this, "news")
        })
    }

    companion object {
        /**
         * Assigned at the start of onCreate; calling h5Url before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var app: App

        /**
         * H5站点地址（无结尾斜杠）
         */
        @JvmStatic
        fun h5Url(): String = app.getString(R.string.h5_url)
    }
}
