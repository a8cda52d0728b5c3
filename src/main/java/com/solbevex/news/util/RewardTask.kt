/*
 * Runs a floating reading timer that fills a circular progress only while the user shows recent
 * activity, tells the listener under the current tag when the circle fills, and limits views per
 * hour behind a captcha. createReward shows an EasyFloat window for a tag, binds its views and
 * starts a one-second TimeCount that loops forever; destroyReward dismisses it and cancels that
 * timer. onFling refreshes touchTime on upward swipes, and each tick counts only if that swipe is
 * recent. All state sits in this singleton, so the activity, curTag and view fields always refer
 * to the latest createReward, and the progress count is shared by every timer.
 */
package com.solbevex.news.util

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.luozm.captcha.Captcha
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.solbevex.base.Base
import com.solbevex.news.R

object RewardTask : GestureDetector.SimpleOnGestureListener() {

    /**
     * Keyed by tag; addListener keeps the first listener for a tag and ignores later ones until
     * removeListener.
     */
    private var rewardListeners = HashMap<String, RewardTaskListener>()
    /**
     * Ticks from any TimeCount notify only the listener stored under this tag.
     */
    private var curTag : String? = null

    /**
     * Hourly counter keys are this prefix followed by the hour formatted as yyyy-MM-dd-HH.
     */
    var prefix = "tips"
    val NEWS = "news"
    val DETAIL = "detail"

    private var activity : Activity ?= null
    private var handlers = HashMap<String, Handler>()
    private var timers = HashMap<String , TimeCount>()
    private var fl : FrameLayout ?= null
    private var timerA : LottieAnimationView ?= null
    private var timerTv : TextView ?= null
    private var timer : CircleProgress ?= null

    /**
     * Time of the last detected activity; a tick counts only if it falls within expireTime ms of
     * it.
     */
    private var touchTime = 0L
    private var expireTime = 3000L

    private var max = 20
    /**
     * Progress value shared by all timers: raised by one per counting tick, set back to 0 when the
     * circle fills or on reset().
     */
    private var count = 0.0F
    var taskType : String = ""
    /**
     * Cleared when the circle fills, so progress stays paused until continued() or a new
     * createReward sets it again.
     */
    private var continued : Boolean = true
    /**
     * When false, createReward and destroyReward return at once.
     */
    var open = true
    /**
     * Set on idle ticks and cleared on active ones.
     */
    private var tips = false

    fun addListener(tag:String, listener: RewardTaskListener) {
        if (rewardListeners.containsKey(tag).not()){
            rewardListeners[tag] = listener
        }
    }

    fun removeListener(tag: String){
        rewardListeners.remove(tag)
    }

    /**
     * 创建打赏计时悬浮窗
     * @param activity Activity
     */
    @SuppressLint("SetTextI18n")
    fun createReward(activity: Activity , curTag : String , taskType : String) {
        if (open.not()){
            return
        }
        // Overwriting these singletons means showReward, hideReward and isShow act on the newest
        // widget only.
        this.curTag = curTag
        this.taskType = taskType
        RewardTask.activity = activity
        EasyFloat.with(activity)
            .setTag(curTag)
            .setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL, 50, -300)
            .setAnimator(null)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY) //仅当前Activity
            .setLayout(R.layout.news_main_timer)
            .registerCallback {
            }
            .show()
        // The views are looked up after show(); the layout must contain all four ids, or the
        // non-null assertions where the timer is built throw.
        val floatView = EasyFloat.getFloatView(activity, curTag)
        fl = floatView?.findViewById(R.id.mainNews)
        timer = floatView?.findViewById(R.id.mainTimer)
        timerA = floatView?.findViewById(R.id.main_timer_a)
        timerTv = floatView?.findViewById(R.id.main_timer_tv)
        // Local to this widget, giving its click listener a three-second debounce.
        var lastClick : Long = 0L
        fl?.setOnClickListener {
            if (System.currentTimeMillis() - lastClick < 3000L){
                return@setOnClickListener
            }
            lastClick = System.currentTimeMillis()
            // A click restarts the current tag's 60-second countdown and calls onTick directly so
            // one tick is handled at once.
            for (timer in timers){
                if (RewardTask.curTag == timer.key){
                    timer.value.cancel()
                    timer.value.start()
                    timer.value.onTick(1)
                }
            }
        }
        timerA?.addAnimatorListener(object :Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        // 60000 ms in steps of 1000 ms; onFinish restarts it, so it ticks until cancelled.
        timers[curTag] = TimeCount(curTag , timer!! , fl!! , timerA!! , timerTv!! ,60000, 1000).also {
            it.start()
        }
        continued = true
        // Counting as a touch now lets the new widget count right away: roughly three one-second
        // ticks before a swipe is needed.
        touchTime = System.currentTimeMillis()
    }

    fun showReward(){
        // Uses the activity and tag stored by the last createReward.
        EasyFloat.show(activity , curTag)
    }

    fun hideReward(){
        EasyFloat.hide(activity , curTag)
    }

    /**
     * Returns false until createReward has stored an activity.
     */
    fun isShow(tag : String) : Boolean{
        activity?. let {
            return EasyFloat.isShow(it , tag) == true
        }
        return false
    }

    /**
     * The timer is cancelled but stays in the map, and the view fields are cleared even if this
     * tag is not the stored curTag.
     */
    fun destroyReward(activity: Activity , curTag : String){
        if (open.not()){
            return
        }
        EasyFloat.dismiss(activity , curTag)
        if (handlers.containsKey(curTag)){
            handlers[curTag]?.removeCallbacksAndMessages(null)
            handlers.remove(curTag)
        }
        timers[curTag]?.cancel()
        this.fl = null
        this.timerTv = null
        this.timer = null
        this.timerA = null
    }

    /**
     * Leaves continued untouched, so a paused timer stays paused.
     */
    fun reset(){
        taskType = ""
        count = 0.0F
    }

    fun continued(){
        continued = true
    }

    class TimeCount(val tag : String , val timer: CircleProgress, val fl: FrameLayout, val timerA: LottieAnimationView, val timerTv: TextView, future: Long, interval: Long) : CountDownTimer(future, interval) {

        override fun onTick(millisUntilFinished: Long) {
            val current = millisUntilFinished / 1000
            // Example: with touchTime at 10 000 ms and expireTime 3000, a tick at 12 500 counts
            // while one at 13 200 does not.
            if (System.currentTimeMillis() - touchTime < expireTime){
                // Starting from 0, the circle reaches maxValue after that many active ticks, about
                // one per second.
                if (timer.value < timer.maxValue){
                    if (continued){
                        count ++
                        timer.setValue(count)
                    }
                    tips = false
                }else{
                    // Completion: progress restarts at 0 and further counting waits for
                    // continued().
                    continued = false
                    timer.reset()
                    count = 0.0F
                    // Only the curTag listener is told, whichever timer completed.
                    for ((key, value) in rewardListeners) {
                        if (key ==  curTag) {
                            value.onRewardTaskCompleted(taskType , timerA , timerTv)
                        }
                    }
                }
            }else{
                if (tips.not()){
                    tips = true
                }
            }
        }
        override fun onFinish() {
            // Restarting here makes the countdown loop without end.
            this.start()
        }
    }

    //---------------------- 无感知 ----------------------
    var up = true
    /**
     * onFling runs only for events passed to this detector's onTouchEvent.
     */
    var detector = GestureDetector(this)

    fun touch(){
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        e1?.run {
            e2?.run {
                // Example: e1.y 900 and e2.y 500 is a 400 px upward move, over the 300 px
                // threshold.
                if (e1.y - e2.y > 300 && up){
                    touchTime = System.currentTimeMillis()
                }
                // Updated after the check, so it gates the next fling rather than this one.
                up = velocityY < 0
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    interface RewardTaskListener{
        /**
         * The empty default body lets implementers skip this callback.
         */
        fun onRewardTaskCompleted(type : String , timerA : LottieAnimationView , timerTv : TextView) {

        }
    }

    /**
     * 移除任务视图
     * @param activity Activity
     */
    @SuppressLint("SetTextI18n")
    fun destroyTask(activity: Activity) {
        // Uses the fixed "task" tag also set by createTask.
        EasyFloat.dismiss(activity , "task")
    }

    /**
     * 绑定任务视图
     * @param activity Activity
     */
    @SuppressLint("SetTextI18n")
    fun createTask(activity: Activity) {
        var lastClick :Long = 0L
        // Anchored bottom-right, shifted 10 px left and 600 px up, under the tag destroyTask
        // dismisses.
        EasyFloat.with(activity)
            .setTag("task")
            .setAnimator(null)
            .setGravity(
                Gravity.RIGHT or Gravity.BOTTOM,
                -10,
                -600
            )
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY) // 仅当前Activity
            .setLayout(
                R.layout.news_main_task_float,
                object : OnInvokeView {
                    override fun invoke(view: View) {
                        view.setOnClickListener {
                            // Click time is recorded into lastClick and read nowhere else.
                            lastClick = System.currentTimeMillis()
                        }
                    }
                }
            )
            .show()
    }

    //---------------------- end 无感知 ----------------------


    //---------------------- 防刷机制 ----------------------

    /**
     * 统计每小时访问量
     * @return Boolean
     */
    fun count() : Boolean{
        // With the cap switched off, every call reports under the limit.
        if (Base.isMax().not()){
            return false
        }
        val millis = System.currentTimeMillis()
        val time = TimeUtils.millis2String(millis, "yyyy-MM-dd-HH")
        val key = prefix + time
        // Missing keys read as 1. Example with max 20: calls reading 1 through 20 pass and store 2
        // through 21; the next reads 21, shows the captcha and is not stored, so it stays blocked
        // until the hour changes.
        var hourCount = SPUtils.getInstance().getInt(key , 1)
        return if (hourCount > Base.getMax()){
            tips()
            true
        } else{
            SPUtils.getInstance().put(key , hourCount+1)
            false
        }
    }


    /**
     * 防刷机制
     */
    private fun tips() {
        // Nothing is shown until createReward has stored an activity.
        activity?.let {
            val tipsView = it.layoutInflater?.inflate(R.layout.news_main_tips_dialog , null)
            val dialog = AlertDialog.Builder(it).setView(tipsView).show()
            // Not cancelable, so only onAccess, on a passed captcha, closes it.
            dialog.setCancelable(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            tipsView?.findViewById<Captcha>(R.id.news_main_tips)?.apply {
                setMode(2)
            }?.setCaptchaListener(
                object : Captcha.CaptchaListener {
                    override fun onAccess(time: Long): String? {
                        dialog.dismiss()
                        return null
                    }

                    // Failed attempts leave the dialog open.
                    override fun onFailed(failCount: Int): String? {
                        return null
                    }

                    override fun onMaxFailed(): String? {
                        return null
                    }
                }
            )
        }
    }

}
