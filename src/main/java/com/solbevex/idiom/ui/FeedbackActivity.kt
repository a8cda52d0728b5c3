/*
 * Collects a feedback message, a phone number or email, and up to six picked images, then sends
 * them to the server. The submit button validates the input and calls feedback(content, contact).
 * That method first uploads any images as one multipart request, joins the returned URLs with
 * getImageUrls, and then calls feedback() to post the form. Without images, it posts straight
 * away. picList holds the current selection, and refreshGridLayout redraws the thumbnail grid from
 * it after every pick or delete. A progress dialog stays up from the moment of submit until a
 * response or failure arrives.
 */
package com.solbevex.idiom.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import android.app.AlertDialog

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ralverel.weather.bean.Feedback
import com.ralverel.weather.bean.FileInfo
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.ActivityFeedbackBinding
import com.solbevex.idiom.service.IdiomService
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stands alone; start() launches it with no extras.
 */
class FeedbackActivity : AppCompatActivity() {

    lateinit var binding: ActivityFeedbackBinding

    /**
     * The progress dialog, or null while none is showing. hideDialog resets it so that the next
     * showDialog builds a fresh one.
     */
    var dialog: AlertDialog? = null

    /**
     * Built by feedback(content, contact), then read by feedback() to fill the posted form.
     */
    private var feedback: Feedback? = null

    private var mGridLayout: GridLayout? = null


    //图片上传地址
    private var urls: String? = null

    private var TAG: String = FeedbackActivity::class.java.simpleName

    /**
     * The selected images, in display order. Grid positions index into this list directly.
     */
    private var picList: java.util.ArrayList<ImageItem> = ArrayList<ImageItem>()

    /**
     * Cleared and refilled from picList on each submit that has images.
     */
    private val files: MutableList<File> = mutableListOf()

    /**
     * Caps both the picker selection and the number of grid tiles. Once six images are chosen, the
     * add tile is dropped.
     */
    private var maxCount = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        ImmersionBar.with(this).run {
            fitsSystemWindows(true)
            statusBarDarkFont(true)
            init()
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback)
        // Must run after the binding is assigned, because the grid comes from the binding.
        mGridLayout = this.binding.feedbackGrid
        initListener()
        // picList is empty at this point, so the first draw shows only the add tile.
        refreshGridLayout()
    }

    fun initListener() {
        binding.run {
            etContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // Only warns once the length reaches 300. The text is not cut, so every further
                // edit at or past that length shows the toast again.
                override fun afterTextChanged(p0: Editable?) {
                    if (p0 != null) {
                        if (p0.length >= 300) {
                            ToastUtils.showShort("字数超过限制")
                        }
                    }
                }

            })
            etContact.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // Same warning as for the content field, with a threshold of 50 characters.
                override fun afterTextChanged(p0: Editable?) {
                    if (p0 != null) {
                        if (p0.length >= 50) {
                            ToastUtils.showShort("字数超过限制")
                        }
                    }
                }

            })

            btFeedback.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    var content = binding.etContent.text.toString()
                    var contact = binding.etContact.text.toString()
                    // Checks run in order: empty content, then empty contact, then format. Only
                    // the first failure is reported.
                    if (content.isEmpty()) {
                        ToastUtils.showShort("内容不能为空")
                        return
                    }
                    if (contact.isEmpty()) {
                        ToastUtils.showShort("请输入手机号或邮箱")
                        return
                    }
                    // The contact must match either RegexUtils' email pattern or its exact mobile
                    // pattern. Which one matched decides the field it is stored in later.
                    if (RegexUtils.isEmail(contact) || RegexUtils.isMobileExact(contact)) {
                        Log.i("fldy", "====>" + content + " = " + contact)
                        feedback(content, contact)
                    } else {
                        ToastUtils.showShort("手机号或邮箱格式错误")
                    }
                }

            })
            back.setOnClickListener { finish() }
        }
    }

    private fun feedback(content: String, contact: String) {
        showDialog()
        feedback = Feedback(content)
        // The email check repeats here so the contact lands in userEmail or userPhone. Any contact
        // that is not an email is treated as a phone number.
        if (RegexUtils.isEmail(contact)) feedback?.userEmail = contact
        else feedback?.userPhone = contact
        if (picList.size > 0) {
            files.clear()
            for (item in picList) {
                files.add(File(item.path))
            }
            // Each file becomes its own form part under the same name "files", always labelled
            // image/png. The server therefore receives one repeated field per image.
            val multipartBuilder = MultipartBody.Builder()
            for (file in files) {
                val requestBody = file.asRequestBody("image/png".toMediaTypeOrNull())
                multipartBuilder.addFormDataPart(
                    "files",
                    file.name,
                    requestBody
                )
            }

            multipartBuilder.setType(MultipartBody.FORM)
            val instance = HttpInstance.service(
                AuthApi.url, IdiomService::class.java
            )
            // Returns without sending when HttpInstance.service yields no instance.
            val call: Call<HttpResult<List<FileInfo>>> = instance?.uploadFiles(multipartBuilder.build()) ?: return
            call.enqueue(object : Callback<HttpResult<List<FileInfo>>> {
                override fun onResponse(
                    p0: Call<HttpResult<List<FileInfo>>>,
                    response: Response<HttpResult<List<FileInfo>>>
                ) {
                    LogUtils.d(
                        TAG,
                        " 1==>" + response.body()
                    )
                    // Success needs both HTTP 200 and a body code of 200. The body code reads as
                    // null when the body is absent, so that case falls to the error toast with the
                    // server's msg.
                    if (response.code() == 200) {
                        val code: Int? = response.body()?.code
                        val msg: String? = response.body()?.msg
                        if (code != null && code == 200) {
                            // Only a non-empty list of file records leads on to the second
                            // request. The URLs are stored on feedback before feedback() reads
                            // them.
                            if (
                                response.body()?.data != null &&
                                response.body()!!.data!!.size > 0
                            ) {
                                feedback?.images = getImageUrls(
                                    response.body()!!.data!!
                                )
                                feedback()
                            }
                        } else {
                            hideDialog()
                            ToastUtils.showShort(msg)

                        }
                    } else {
                        hideDialog()
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                override fun onFailure(
                    p0: Call<HttpResult<List<FileInfo>>>,
                    p1: Throwable
                ) {
                    hideDialog()
                    ToastUtils.showShort("反馈失败")
                    LogUtils.e(TAG, " 1==>" + p1.message)
                }

            })
        } else {
            feedback = Feedback(content)
            if (RegexUtils.isEmail(contact)) feedback?.userEmail = contact
            else feedback?.userPhone = contact
            feedback()
        }
    }

    /**
     * Posts the form built from the current feedback object. It is reached either directly or
     * after a successful image upload. On success it closes the activity. On every failure path it
     * hides the dialog and shows a toast.
     */
    fun feedback() {
        feedback?.let {
            val instance = HttpInstance.service(
                AuthApi.url, IdiomService::class.java
            )
            // toString() on a null value gives the text "null", so any field left unset, such as
            // images when nothing was uploaded, is sent as that text.
            val call: Call<HttpResult<Any?>?>? = instance?.feedback(mapOf(
                "contents" to it.contents,
                "images" to feedback?.images.toString(),
                "userEmail" to feedback?.userEmail.toString(),
                "userPhone" to feedback?.userPhone.toString()
            ))

            if (null == call) return
            call.enqueue(object : Callback<HttpResult<Any?>?> {
                override fun onResponse(
                    call: Call<HttpResult<Any?>?>,
                    response: Response<HttpResult<Any?>?>
                ) {
                    LogUtils.d(
                        TAG,
                        " 1==>" + response.body()
                    )
                    if (response.code() == 200) {
                        val code: Int? = response.body()?.code
                        val msg = response.body()?.msg
                        if (code != null && code == 200) {
                            hideDialog()
                            finish()
                        } else {
                            hideDialog()
                            ToastUtils.showShort(msg)
                        }
                    } else {
                        hideDialog()
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                override fun onFailure(call: Call<HttpResult<Any?>?>, t: Throwable) {
                    hideDialog()
                    ToastUtils.showShort("反馈失败，请稍后再试")
                    LogUtils.e(TAG, " 1==>" + t.message)
                }

            })
        } ?: ToastUtils.showShort("反馈内容为空")
    }

    /**
     * Redraws the grid from scratch: one inflated tile per image in picList, plus a trailing add
     * tile while fewer than maxCount are chosen. For example, with two images there are three
     * tiles, and with six there are six. Each cell is a square of (screen width − 40dp) / 3. On a
     * 1080 px screen at density 3, that gives (1080 − 120) / 3 = 320 px.
     */
    private fun refreshGridLayout() {
        mGridLayout?.visibility = View.VISIBLE
        mGridLayout?.removeAllViews()
        val size = picList.size
        val width = (getScreenWidth() - dp(40f)) / 3
        val params = ViewGroup.LayoutParams(width, width)
        if (size >= maxCount) {
            mGridLayout?.visibility = View.VISIBLE
            for (i in 0 until size) {
                val view =
                    LayoutInflater.from(this)
                        .inflate(R.layout.feedback_pic_select, null) as RelativeLayout
                view.layoutParams = params
                view.setPadding(dp(5f), dp(5f), dp(5f), dp(5f))
                setPicItemClick(view, i)
                mGridLayout?.addView(view)
            }
        } else {
            mGridLayout?.visibility = View.VISIBLE
            val iv = ImageView(this)
            iv.layoutParams = params
            // Tapping the add tile opens the picker.
            iv.setImageDrawable(resources.getDrawable(R.mipmap.feedback_add_pic))
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.setPadding(dp(5f), dp(5f), dp(5f), dp(5f))
            iv.setOnClickListener { startPick() }
            for (i in 0 until size) {
                val view =
                    LayoutInflater.from(this)
                        .inflate(R.layout.feedback_pic_select, null) as RelativeLayout
                view.layoutParams = params
                view.setPadding(dp(5f), dp(5f), dp(5f), dp(5f))
                setPicItemClick(view, i)
                mGridLayout?.addView(view)
            }
            mGridLayout?.addView(iv)
        }
    }


    /**
     * Relies on the tile layout having the thumbnail as child 0 and the delete button as child 1.
     * The casts fail if that order changes.
     */
    private fun setPicItemClick(layout: RelativeLayout, pos: Int) {
        val image = layout.getChildAt(0) as ImageView
        val btnDel = layout.getChildAt(1) as ImageView
        val imageBean = picList[pos]
        displayImage(imageBean, image)
        // pos is fixed when the tile is bound. Deleting triggers a full redraw, which rebinds
        // every tile, so later positions shift down and stay valid.
        btnDel.setOnClickListener { //如果选中的图片列表中有，则删除
            picList.removeAt(pos)
            refreshGridLayout()
        }
        image.setOnClickListener {
        }
    }

    /**
     * Source preference: a non-empty cropUrl first, then the uri, and only then the file path.
     */
    private fun displayImage(imageItem: ImageItem, imageView: ImageView) {
        if (imageItem.cropUrl != null && imageItem.cropUrl.isNotEmpty()) {
            Glide.with(this).load(imageItem.cropUrl).into(imageView)
        } else {
            if (imageItem.uri != null) Glide.with(this).load(imageItem.uri).into(imageView)
            else Glide.with(this).load(imageItem.path).into(imageView)
        }
    }

    /**
     * Opens a multi-image picker limited to maxCount images, with preview and no camera.
     * setLastImageList hands over the current picList, so the earlier choices appear preselected.
     */
    fun startPick() {
        ImagePicker
            .withMulti(object : WeChatPresenter() {})
            .setMaxCount(maxCount)
            .setColumnCount(4)
            .setOriginal(false)
            .mimeTypes(MimeType.ofImage())
            .setSelectMode(1)
            .setDefaultOriginal(false)
            .setPreviewVideo(false)
            .showCamera(false)
            .showCameraOnlyInAllMediaSet(false)
            .setPreview(true)
            .setVideoSinglePick(false)
            .setSinglePickWithAutoComplete(true)
            .setSinglePickImageOrVideoType(false)
            .setMaxVideoDuration(2 * 60 * 1000L)
            .setMinVideoDuration(5 * 1000L)
            .setSingleCropCutNeedTop(true)
            .setLastImageList(picList)
            .pick(this,
                object : OnImagePickCompleteListener2 {
                    override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                        // An empty result leaves the earlier selection untouched. A non-empty
                        // result replaces it completely rather than adding to it.
                        if (items.size > 0) {
                            picList.clear()
                            picList.addAll(items)
                            refreshGridLayout()
                        }
                    }

                    override fun onPickFailed(error: PickerError) {
                        Log.i("fldy", "======>" + error.message)
                    }
                }
            )
    }

    /**
     * Converts dp to pixels using the current display density, truncating the fraction. For
     * example, 5dp at density 2.75 gives 13.75, which becomes 13.
     */
    private fun dp(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal,
            resources.displayMetrics
        ).toInt()
    }

    /**
     * Width in pixels of the default display, as reported by its metrics.
     */
    private fun getScreenWidth(): Int {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun onProgressUpdate(uploaded: Long, total: Long) {
    }

    /**
     * Joins the url of each record, each followed by a comma, and then trims the trailing comma.
     * For example, records "a" and "b" build "a,b," and return "a,b". An empty list returns an
     * empty string.
     */
    fun getImageUrls(fileInfos: List<FileInfo>): String {
        urls = ""
        for (i in fileInfos.indices) {
            urls = urls + fileInfos[i].url + ","
        }
        urls = urls.toString().trimEnd(',')
        LogUtils.i(TAG, "getImageUrls:$urls")
        return urls!!
    }

    private fun showDialog() {
        // Builds and shows a dialog only when none exists, so repeated submits do not stack
        // dialogs. The transparent window background leaves only the inflated progress view
        // visible.
        if (dialog == null) {
            val mView = layoutInflater.inflate(R.layout.progress_dialog, null)
            dialog = AlertDialog.Builder(this).setView(mView).show()
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun hideDialog() {
        // Does nothing when no dialog exists, so calling it more than once is harmless.
        dialog?.run {
            dismiss()
            dialog = null
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }
}
