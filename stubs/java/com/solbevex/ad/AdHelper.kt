/*
 * Stands in for the ad module's AdHelper (an ad service that is not rebuilt; written from its callers).
 * No ad is shown. Splash, reward and full video answer on the main looper as an ad watched to the end:
 * onLoaded(), onExposed(), onRewardVerify(true) (reward and full video), onClosed().
 * A test may set closedEarly: the video is then closed before its end, onRewardVerify(false).
 * Banner and express answer onError(-1, "无广告").
 */
package com.solbevex.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.solbevex.ad.data.AdType

object AdHelper {

    @JvmStatic
    var closedEarly = false

    @JvmStatic
    fun showSplash(activity: Activity, container: ViewGroup?, code: String, listener: Listener) = watched(listener, false)

    @JvmStatic
    fun showReward(activity: Activity, code: String, listener: Listener) = watched(listener, true)

    @JvmStatic
    fun showFullVideo(activity: Activity, code: String, listener: Listener) = watched(listener, true)

    @JvmStatic
    fun showBanner(activity: Activity, container: ViewGroup?, code: String, listener: Listener) = none(listener)

    @JvmStatic
    fun showExpress(activity: Activity, code: String, ad: Any?, container: ViewGroup?, listener: Listener) = none(listener)

    @JvmStatic
    fun isAd(type: AdType): Boolean = false

    private fun watched(listener: Listener, reward: Boolean) {
        Handler(Looper.getMainLooper()).post {
            listener.onLoaded()
            listener.onExposed()
            if (reward) listener.onRewardVerify(!closedEarly)
            listener.onClosed()
        }
    }

    private fun none(listener: Listener) {
        Handler(Looper.getMainLooper()).post { listener.onError(-1, "无广告") }
    }
}
