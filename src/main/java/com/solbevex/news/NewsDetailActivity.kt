/*
 * Shows one news article in a WebView with a title bar, a banner ad and a reading-reward timer.
 * onCreate reads the url and title extras, sets up the views, the WebView and the listeners, and
 * then registers this activity with RewardTask under the DETAIL type. When RewardTask reports that
 * the task is complete, readNewsTask asks the server for the award and animates the awarded count.
 * Touches are forwarded to RewardTask, the banner is requested on every onStart, and onDestroy
 * tears down the WebView and unregisters the reward task.
 */
package com.solbevex.news

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.news.model.AwardList
import com.solbevex.news.service.TaskService
import com.solbevex.news.util.BridgeUtil
import com.solbevex.news.util.RewardTask
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsDetailActivity : AppCompatActivity(), View.OnClickListener,
    RewardTask.RewardTaskListener {
    companion object {
        /**
         * Can be called from any Context, because NEW_TASK lets a non-activity context start it.
         * The url extra must be present, since initWebView loads it with a non-null assertion.
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        var TAG: String = "NewsDetailActivity"

        /**
         * Only logged-in users trigger a request; anyone else gets a short toast and nothing is
         * sent. On HTTP 200 the first award's count is shown as "+N" (a count of 10 shows "+10"),
         * the animation plays and RewardTask.count() runs. RewardTask.continued() runs after every
         * response and every failure, whatever the outcome.
         */
        fun readNewsTask(timerA: LottieAnimationView, timerTv: TextView) {
            if (!Base.isLogin()) {
                ToastUtils.showShort("未登录无法获得金币奖励")
                return
            }

            Base.initAuth()

            val params = mapOf("sign" to "sign")
            HttpInstance.taskService(TaskService::class.java).readNewsTask(params)
                .enqueue(object : Callback<HttpResult<AwardList>> {
                    override fun onResponse(
                        call: Call<HttpResult<AwardList>>,
                        response: Response<HttpResult<AwardList>>
                    ) {
                        LogUtils.i(TAG, "readNewsTask:" + response.body())

                        // Only the HTTP status is checked here. A 200 with a null body or an empty
                        // award list skips the animation but still reaches RewardTask.count().
                        if (response.code() == 200) {
                            val result = response.body()

                            result?.data?.awardList?.let {
                                if (it.isNotEmpty()) {
                                    val award = it[0]
                                    timerTv.text = "+${award.awardCount}"
                                    timerA.playAnimation()
                                }
                            }

                            RewardTask.count()
                        }

                        RewardTask.continued()
                    }

                    override fun onFailure(
                        call: Call<HttpResult<AwardList>>,
                        t: Throwable
                    ) {
                        LogUtils.e(TAG, "readNewsTask:" + t.message)

                        RewardTask.continued()
                    }
                })
        }
    }

    private var mBackIv: ImageView? = null
    private var mWebView: WebView? = null
    private var tvCity: TextView? = null

    private var adContainer: FrameLayout? = null

    var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_detail)

        //沉浸式
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

        url = intent.getStringExtra("url")
        // Assigns the Activity's own title property, which is then copied into the header text.
        title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.news_title_text).text = title
        initData()
        val backView = findViewById<ImageView>(R.id.news_back)
        backView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        createTask()
    }

    /**
     * The WebView is cleared and destroyed before super.onDestroy. The reward task is then torn
     * down without calling RewardTask.reset().
     */
    override fun onDestroy() {
        mWebView?.clearHistory()
        mWebView?.destroy()
        super.onDestroy()
        destroyTask(false)
    }

    override fun onStart() {
        super.onStart()
        //banner广告
        showBannerAd()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onClick(v: View) {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Every touch on the screen goes to RewardTask's gesture detector, when one exists, and to
     * touch(), before normal dispatch. The event is never consumed here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        RewardTask.detector?.onTouchEvent(ev)
        RewardTask.touch()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Order matters: initView must find the WebView before initWebView dereferences it with !!.
     */
    fun initData() {
        initView()
        initWebView()
        initListener()
    }

    private fun initView() {
        adContainer = findViewById(R.id.adContainer)
        mWebView = findViewById(R.id.tbs_webview)
        tvCity?.setTextColor(Color.parseColor("#333333"))
    }

    private fun initWebView() {
        url = intent.getStringExtra("url")
        val settings: WebSettings = mWebView!!.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(true) //允许缓存
        settings.setSupportZoom(true) //允许缩放
        settings.domStorageEnabled = true
        settings.setAppCacheMaxSize(8 * 1024 * 1024L) // 缓存最多可以有8M
        val cacheDirPath: File = this.getCacheDir()
        settings.setAppCachePath(cacheDirPath.getAbsolutePath())
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.setAllowFileAccess(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        mWebView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(webView: WebView, s: String) {
                super.onPageFinished(webView, s)
            }

            // The existing comment covers Android versions below 8.0. From 8.0 on, a URL
            // containing the close host finishes the activity. http and https URLs return false,
            // so the WebView loads them itself. Any other scheme, such as tel:, returns true and
            // is dropped, because the version check below is always true at that point.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // 8.0以下由WebView自行加载
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url)
                    return true
                }

                // 拦截重定向地址，实现自己的重定向逻辑
                if (!TextUtils.isEmpty(url) && url.contains("www.spap-auth-close.com")) {
                    finish()
                    return true
                }

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false
                } else {
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any SSL error cancels the load instead of proceeding, so pages with certificate
                // problems are not shown.
                handler.cancel()
            }
        })
        mWebView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // BridgeUtil is asked to load the local script whenever a title is received, which
                // can happen more than once for a page.
                BridgeUtil.webViewLoadLocalJs(view, "mutation.v0.0.6.js")
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                // Warnings and errors are logged twice, once at error level and once at debug; all
                // other levels are logged only at debug.
                if (cm?.messageLevel() === ConsoleMessage.MessageLevel.WARNING || cm?.messageLevel() === ConsoleMessage.MessageLevel.ERROR) {
                    LogUtils.e(
                        TAG, "news ==" + cm?.message()
                                + " -- From line "
                                + cm?.lineNumber() + " of "
                                + cm?.sourceId()
                    )
                }
                LogUtils.d(
                    TAG,
                    cm?.message() + " -- From line "
                            + cm?.lineNumber() + " of "
                            + cm?.sourceId()
                )
                return super.onConsoleMessage(cm)
            }
        })
        mWebView?.loadUrl(url!!)
    }

    private fun initListener() {
        mBackIv?.setOnClickListener(this)
        tvCity?.setOnClickListener(this)
        tvCity?.requestFocus()
    }

    private fun showBannerAd() {
        // adContainer is assigned in initView during onCreate, which runs before onStart, so the
        // !! holds on every call.
        AdHelper.showBanner(this, adContainer!!, "news-detail-banner", object : Listener {
            override fun onClicked() {}

            override fun onExposed() {
                LogUtils.i(TAG, "新闻详情广告曝光了")
            }

            override fun onError(code: Int, msg: String) {
                // On a load error the container is hidden, so no empty banner space remains on
                // screen.
                if (adContainer != null) {
                    adContainer?.visibility = View.GONE
                }
                LogUtils.e(TAG, "新闻详情广告加载失败" + msg)
            }

            override fun onLoaded(ads: List<Any>) {}
        })
    }

    fun createTask() {
        // Creation is skipped when a DETAIL reward is already showing, so opening another article
        // adds no second timer or listener.
        if (RewardTask.isShow(RewardTask.DETAIL)) {
            return
        }

        RewardTask.createReward(this, RewardTask.DETAIL, "read")
        RewardTask.addListener(RewardTask.DETAIL, this)
    }

    /**
     * The listener is removed before destroyReward is called. RewardTask.reset() runs only when
     * reset is true, and onDestroy passes false.
     */
    fun destroyTask(reset: Boolean) {
        RewardTask.removeListener(RewardTask.DETAIL)
        RewardTask.destroyReward(this, RewardTask.DETAIL)
        if (reset) {
            RewardTask.reset()
        }
    }

    /**
     * RewardTask calls this when the reading timer completes, and passes its own animation view
     * and text so the award is shown on them.
     */
    override fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {
        readNewsTask(timerA, timerTv)
    }
}
