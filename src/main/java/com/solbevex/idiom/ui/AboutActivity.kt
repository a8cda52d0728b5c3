/*
 * Shows the about screen. onCreate sets the layout, sets up a status bar with dark icons that fits
 * the system windows, and writes the app version name read at runtime. The back control finishes
 * the activity, and start opens the screen from a Context.
 */
package com.solbevex.idiom.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.idiom.R

/**
 * 关于我们
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.aboutVersion).text = "版本 ${AppUtils.getAppVersionName()}"
        findViewById<View>(R.id.aboutBack).setOnClickListener { finish() }
    }

    companion object {
        /**
         * Lets Java callers write AboutActivity.start(context) without going through Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
