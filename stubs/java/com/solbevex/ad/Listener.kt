// Stands in for the ad module's Listener (an ad service that is not rebuilt; written from its callers).
package com.solbevex.ad

interface Listener {
    fun onLoaded() {}
    fun onLoaded(ads: List<Any>) {}
    fun onExposed() {}
    fun onClicked() {}
    fun onClosed() {}
    fun onRewardVerify(verify: Boolean) {}
    fun onError(code: Int, msg: String) {}
}
