/*
 * Shows a splash ad inside the layout's container and then moves on to the main screen. The
 * binding must be assigned before showSplashAd runs, because both the container and the ad
 * listener use it. When the ad loads, the app-name area gets a white background. Whether the ad is
 * closed or fails, goToMainActivity waits two seconds on a new thread, then starts MainActivity
 * and finishes this screen.
 */
package com.solbevex.idiom.ui

import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.ActivitySplashBinding

class SplashActivity : AppCompatActivity() {
    lateinit var binding: ActivitySplashBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)

        // 展示广告业务
        showSplashAd()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 展示开屏广告
     */
    fun showSplashAd() {
        val container: ViewGroup = binding.splashContainer
        AdHelper.showSplash(this, container, "",
            object : Listener {
                override fun onLoaded() {
                    super.onLoaded()
                    // 广告加载完毕
                    binding.clAppName.setBackgroundResource(R.color.white)
                }

                override fun onClosed() {
                    super.onClosed()
                    // 广告跳过或者倒计时结束后执行
                    goToMainActivity()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // 2秒后赶往主页面
                    goToMainActivity()
                }
            })
    }

    /**
     * 主界面
     */
    fun goToMainActivity() {
        // The two-second sleep runs on a new plain thread instead of the UI thread, so the screen
        // stays responsive. That delay is added on both the close path and the error path.
        Thread {
            SystemClock.sleep(2000)
            MainActivity.start(this@SplashActivity)
            finish()
        }.start()
    }
}
