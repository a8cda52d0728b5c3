/*
 * Profile-editing screen that shows the cached user record and lets the user change the avatar,
 * display name and sex. The record is kept as JSON under the "user-info" key in SPUtils. initUser
 * renders it on every onStart. Each edit re-reads it, changes one field and sends the whole record
 * through IdiomService.updateUser. The cache and the view are only rewritten when both the HTTP
 * status and the body code are 200. The avatar path has two steps: the picker's cropped file is
 * uploaded by uploadHead, and the returned URL goes through newAvatar to updateUserAvatar. A name
 * edit goes through newName in the same way, set by the dialog before updateUserName runs.
 */
package com.solbevex.idiom.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ralverel.weather.bean.FileInfo
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.idiom.R
import com.solbevex.idiom.databinding.ActivityPersonalBinding
import com.solbevex.idiom.service.IdiomService
import com.solbevex.idiom.ui.widget.bottomPopupDialog.BottomPopupDialog
import com.solbevex.idiom.util.UploadRequestBody
import com.solbevex.model.UserInfo
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import java.io.File
import java.util.ArrayList
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click handler for every editable row and as the UploadListener that receives byte
 * counts from UploadRequestBody while the avatar file is sent.
 */
class PersonalActivity : AppCompatActivity(), View.OnClickListener, UploadRequestBody.UploadListener {

    lateinit var binding: ActivityPersonalBinding

    var userInfo: UserInfo? = null

    var TAG = "PersonalActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)

        // Makes the layout fit inside the system bars and switches the status bar to dark icons,
        // so they stay readable on a light page.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.fitsSystemWindows(true)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        // binding is lateinit and must be assigned before initListener runs, otherwise touching it
        // throws UninitializedPropertyAccessException.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_personal)

        this.wechat = WeChatPresenter()
        this.initListener()
    }

    /**
     * Runs every time the screen becomes visible, so values changed elsewhere and written to the
     * cache are shown again on return.
     */
    override fun onStart() {
        super.onStart()
        this.initUser()
    }

    /**
     * Leaves the views as laid out when the key is missing or the stored JSON parses to null.
     */
    fun initUser(){
        if(SPUtils.getInstance().contains("user-info")){
            // 获取 缓存中用户信息
            val info = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"),
                UserInfo::class.java)
            if(info != null){
                if(!info.avatar.isNullOrEmpty()){
                    Glide.with(this@PersonalActivity).load(info.avatar)
                        .into(binding.personalHeadIv)
                }
                // A name made of 11 digits starting with 1 is masked, e.g. "13812345678" is shown
                // as "138****5678". A null name becomes the text "null", which fails the pattern
                // and falls to the else branch.
                if(isPhoneNo(info.name.toString())){
                   this.binding.personalNameTv.text = phoneHide(info.name.toString())
                }else{
                    this.binding.personalNameTv.text = info.name
                }

                // Sex is encoded as 1 for male and 0 for female; any other value, including an
                // unset field, shows the not-set label.
                if(info.sex == 1){
                    this.binding.personalSexTv.text = "男"
                }else if(info.sex == 0) {
                    this.binding.personalSexTv.text = "女"
                }else{
                    this.binding.personalSexTv.text = "未设置"
                }

                // Both a null and an empty address display the not-set label.
                if(info.oftenAddress.isNullOrEmpty()){
                    this.binding.personalCityTv.text = "未设置"
                }else{
                    this.binding.personalCityTv.text = info.oftenAddress
                }
            }
        }
    }

    var wechat:WeChatPresenter? = null

    fun initListener(){
        this.binding.personalHead.setOnClickListener(this)
        this.binding.personalName.setOnClickListener(this)
        this.binding.personalSex.setOnClickListener(this)
        this.binding.personalCity.setOnClickListener(this)
        this.binding.back.setOnClickListener(this)
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here, and a null view, fall through
     * without effect.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.personalHead -> { this.changeHead()}
            R.id.personalName -> { this.changeNameAlert()}
            R.id.personalSex -> { this.changeSexAlert()}
            R.id.personalCity -> {
            }
            R.id.back -> { this.finish()}
        }
    }

    /**
     * Holds the text taken from the name dialog at confirm time; updateUserName reads it
     * afterwards, and it keeps its last value between dialogs.
     */
    var newName: String? = null
    private fun changeNameAlert() {
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // applied.
        val view = layoutInflater.inflate(R.layout.personal_dialog, null)
        val customDialog =
            AlertDialog.Builder(this)
                .setView(view)
                .show()
        val window = customDialog.window
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout's own drawing is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnCancel = view.findViewById<TextView>(R.id.inputDialogCancel)
        val btnSure = view.findViewById<TextView>(R.id.inputDialogSure)
        val btnInput = view.findViewById<EditText>(R.id.inputDialogEt)
        // 监听输入框输入
        btnInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Only warns once the text reaches 15 characters; input is neither cut nor blocked, so
            // confirming still sends the full text.
            override fun afterTextChanged(s: Editable?) {
                // 当输入框输入达到 15个字符的时候就提示
                if(s!=null && s.length >= 15){
                    ToastUtils.showShort("字数超过限制")
                }
            }

        })
        btnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                customDialog.dismiss()
            }
        })
        btnSure.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The EditText reference stays readable after dismiss, so the dialog can close
                // before the text is taken. An empty string is later skipped by updateUserName.
                customDialog.dismiss()
                // 获取 名称
                newName = btnInput.text.toString()
                updateUserName()
            }
        })
    }

    /**
     * 点击 更换性别
     */
    private fun changeSexAlert() {
        // List order fixes the mapping in the click handler: position 0 ("男") is sent as 1 and
        // position 1 ("女") as 0, matching the encoding used in initUser.
        val array = ArrayList<String>()
        array.add("男")
        array.add("女")
        val bottomPopupDialog = BottomPopupDialog(this, array)
        bottomPopupDialog.showCancelBtn(true)
        bottomPopupDialog.show()
        bottomPopupDialog.setCancelable(true)
        bottomPopupDialog.setOnItemClickListener(object : BottomPopupDialog.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                if(position == 0){
                    changeSex(1)
                    bottomPopupDialog.dismiss()
                }else if(position == 1){
                    changeSex(0)
                    bottomPopupDialog.dismiss()
                }
            }
        })
    }

    /**
     * 更换性别
     * @param sex 1 男 0 女
     */
    fun changeSex(sex: Int){
        // 获取 缓存中用户信息
        if(SPUtils.getInstance().contains("user-info")){
            // Works on a fresh copy from the cache, and this local shadows the userInfo field, so
            // the cached JSON is the single source of the record.
            var userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"), UserInfo::class.java)
            if(userInfo != null){
                // No request is made when the chosen value equals the stored one.
                if(userInfo.sex != sex){
                    // The copy is changed before the call, but the cache is only rewritten on
                    // success, so a failed request leaves the stored record untouched.
                    userInfo.sex = sex
                    val idiomService = HttpInstance.service(AuthApi.url, IdiomService::class.java)
                    if (idiomService != null) {
                        idiomService.updateUser(userInfo)?.enqueue(object :
                            Callback<HttpResult<UserInfo>> {
                            override fun onResponse(call: Call<HttpResult<UserInfo>>, response: Response<HttpResult<UserInfo>>) {
                                LogUtils.d(TAG, " 1==>" + response.body())
                                // Two-level check: the transport status first, then the
                                // application code inside HttpResult. A non-200 body code shows
                                // the server's msg.
                                if(response.code() == 200){
                                    val body = response.body()
                                    val code = body?.code
                                    val msg = body?.msg
                                    if(code == 200){
                                        // 存储 到 缓存
                                        SPUtils.getInstance().put("user-info", GsonUtils.toJson(userInfo))
                                        // 刷新 页面
                                        binding.personalSexTv.text = if(userInfo.sex == 1)"男" else "女"
                                    }else{
                                        ToastUtils.showShort(msg)
                                    }
                                }else{
                                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                                }
                            }
                            // A network failure is only logged; no toast is shown and the view
                            // keeps the old value.
                            override fun onFailure(call: Call<HttpResult<UserInfo>>, t: Throwable) {
                                LogUtils.e(TAG, " 1==>" + t.message)
                            }
                        })
                    }
                }
            }
         }
    }

    fun changeHead(){
        // Configured for one still image picked from the gallery or camera and cropped to a
        // circle. setSinglePickWithAutoComplete ends picking on the first tap.
        ImagePicker.withMulti(object : WeChatPresenter() {})//指定presenter
            .setMaxCount(1)
            .setColumnCount(4)//列数
            .setOriginal(false)
            .mimeTypes(MimeType.ofImage())
            .setSelectMode(3)
            .setDefaultOriginal(false)
            .setPreviewVideo(false)//设置是否支持视频预览
            .showCamera(true)
            .showCameraOnlyInAllMediaSet(true)
            .setPreview(true)//是否进行预览
            .setVideoSinglePick(false)//设置视频单选
            .setSinglePickWithAutoComplete(true)//点击单选点自动完成选择
            .setSinglePickImageOrVideoType(false)//单选时视频或图片二选一
            .setMaxVideoDuration(2 * 60 * 1000L)//允许的视频最长选择
            .setMinVideoDuration(5 * 1000L)//允许的视频最短选择
            .setSingleCropCutNeedTop(true)//裁剪框位于上半区域
            .cropRectMinMargin(100)//裁剪边框与图片最小距离
            .cropAsCircle()//裁剪为圆形图片
            .pick(this, object : OnImagePickCompleteListener2 {
                override fun onPickFailed(error: PickerError) {
                    Log.i("fldy", "======>" + error.message)
                }

                // Only the first item's cropped file is uploaded; a pick without a crop URL sends
                // nothing. The item's mime type is passed on as the upload's media type.
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    if (items.size > 0) {
                        // 上传裁剪过后的文件
                        if (!items[0].cropUrl.isNullOrEmpty()) {
                            uploadHead(path = items[0].cropUrl, mediaType = items[0].mimeType)
                        }
                    }
                }
            })
    }

    /**
     * Set from the upload response URL and consumed by updateUserAvatar, which also loads it into
     * the avatar view.
     */
    var newAvatar: String? = null;

    var newOftenAddress: String? = null

    /**
     * 上传 头像到 服务器
     * @param path String
     */
    fun uploadHead(path: String, mediaType: String){
        // Any exception thrown while building or starting the upload is caught and dropped without
        // a message, and a missing file is also skipped silently.
        try {
            val file = File(path)
            if(file.exists()){
                // Create RequestBody instance from file
                val requestFile: RequestBody = UploadRequestBody(file, mediaType, this)
                // MultipartBody.Part is used to send also the actual file name
                val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.getName(), requestFile)
                val idiomService = HttpInstance.service(AuthApi.url, IdiomService::class.java)
                if (idiomService != null) {
                    idiomService.uploadFile(body)?.enqueue(object :
                        Callback<HttpResult<FileInfo>> {
                        override fun onResponse(call: Call<HttpResult<FileInfo>>, response: Response<HttpResult<FileInfo>>) {
                            LogUtils.d(TAG, " 1==>" + response.body())
                            if(response.code() == 200){
                                val body = response.body()
                                val code = body?.code
                                val msg = body?.msg
                                val data = body?.data
                                // Both a 200 code and a non-null data object are needed before the
                                // returned URL is used; otherwise the server message is shown.
                                if(code == 200 && data!= null){
                                    // 更换头像
                                    newAvatar = data.url
                                    updateUserAvatar()
                                }else{
                                    ToastUtils.showShort(msg)
                                }
                            }else{
                                ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                            }
                        }
                        override fun onFailure(call: Call<HttpResult<FileInfo>>, t: Throwable) {
                            LogUtils.e(TAG, " 1==>" + t.message)
                        }
                    })
                }
            }

        }catch (e: Exception) {
        }
    }

    /**
     * 文件上传进度
     * @param uploaded Long
     * @param total Long
     */
    var progress:Int? = 0;
    /**
     * Computes whole percent in Long arithmetic, multiplying before dividing. For example, 512 of
     * 2048 bytes gives 100*512/2048 = 25, whereas dividing first would give 0.
     */
    override fun onProgressUpdate(uploaded: Long, total: Long) {
        val p = (100 * uploaded / total).toInt()
        // progress only moves upward; a smaller percentage reported later is ignored.
        if (p > progress!!) {
            this.progress = p
        }
    }

    /**
     * 更换用户名
     */
    fun updateUserName(){
        // 获取 缓存中用户信息
        if(SPUtils.getInstance().contains("user-info")){
            var userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"), UserInfo::class.java)
            if(userInfo != null){
                // A null or empty name sends no request.
                if(!newName.isNullOrEmpty()){
                    userInfo.name = newName!!
                    val idiomService = HttpInstance.service(AuthApi.url, IdiomService::class.java)
                    if (idiomService != null) {
                        idiomService.updateUser(userInfo)?.enqueue(object :
                            Callback<HttpResult<UserInfo>> {
                            override fun onResponse(call: Call<HttpResult<UserInfo>>, response: Response<HttpResult<UserInfo>>) {
                                LogUtils.d(TAG, " 1==>" + response.body())
                                if(response.code() == 200){
                                    val body = response.body()
                                    val code = body?.code
                                    val msg = body?.msg
                                    if(code == 200){
                                        // 存储 到 缓存
                                        SPUtils.getInstance().put("user-info", GsonUtils.toJson(userInfo))
                                        // 刷新 页面
                                        binding.personalNameTv.text = userInfo.name
                                    }else{
                                        ToastUtils.showShort(msg)
                                    }
                                }else{
                                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                                }
                            }
                            override fun onFailure(call: Call<HttpResult<UserInfo>>, t: Throwable) {
                                LogUtils.e(TAG, " 1==>" + t.message)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * 更换 用户头像
     */
    fun updateUserAvatar(){
        // 获取 缓存中用户信息
        if(SPUtils.getInstance().contains("user-info")){
            // The avatar URL is written into a fresh cached copy and the full record is sent back;
            // the cache is updated only on success.
            var userInfo = GsonUtils.fromJson(SPUtils.getInstance().getString("user-info"), UserInfo::class.java)
            if(userInfo != null){
                if(!newAvatar.isNullOrEmpty()){
                    userInfo.avatar = newAvatar!!
                    val idiomService = HttpInstance.service(AuthApi.url, IdiomService::class.java)
                    if (idiomService != null) {
                        idiomService.updateUser(userInfo)?.enqueue(object :
                            Callback<HttpResult<UserInfo>> {
                            override fun onResponse(call: Call<HttpResult<UserInfo>>, response: Response<HttpResult<UserInfo>>) {
                                LogUtils.d(TAG, " 1==>" + response.body())
                                if(response.code() == 200){
                                    val body = response.body()
                                    val code = body?.code
                                    val msg = body?.msg
                                    if(code == 200){
                                        // 存储 到 缓存
                                        SPUtils.getInstance().put("user-info", GsonUtils.toJson(userInfo))
                                        // 刷新 页面（已关闭的页面不再刷新）
                                        if (!isDestroyed) Glide.with(this@PersonalActivity).load(newAvatar)
                                            .into(binding.personalHeadIv)
                                    }else{
                                        ToastUtils.showShort(msg)
                                    }
                                }else{
                                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                                }
                            }
                            override fun onFailure(call: Call<HttpResult<UserInfo>>, t: Throwable) {
                                LogUtils.e(TAG, " 1==>" + t.message)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * 获取默认位置
     */
    fun getAreaDefSelectedItem(): IntArray {
        // Always returns the fixed selection {0, 0}.
        return intArrayOf(0, 0)
    }

    fun showAreaPickerView(selectedOptionArray: IntArray) {
    }

    /**
     * 显示banner广告
     */
    fun showBannerAd(){
        // Requests the ad placement named "banner" into adContainer. The load, exposure and error
        // callbacks take no action.
        AdHelper.showBanner(this, binding.adContainer, "banner", object : Listener {
            override fun onLoaded(ads: List<Any>) {
            }

            override fun onExposed() {
            }

            override fun onError(code: Int, msg: String) {
            }
        })
    }

    fun updateOftenAddress() {}

    /**
     * Regex.matches must cover the whole string, so only exactly 11 digits beginning with 1 pass.
     * "13812345678" is true; "+8613812345678" and "1381234567" are false.
     */
    fun isPhoneNo(phoneNo: String): Boolean {
        val pattern = Regex("[1]\\d{10}")
        return if (TextUtils.isEmpty(phoneNo)) {
            false
        } else pattern.matches(phoneNo)
    }

    /**
     * Keeps indices 0–2 and 7 onward and stars indices 3–6. Input of six characters or fewer, or
     * an empty string, yields an empty result.
     */
    fun phoneHide(phone: String): String {
        var result =StringBuilder()
        if (!TextUtils.isEmpty(phone) && phone.length > 6)
            for (i in 0 ..(phone.length-1)) {
                val s=phone[i]
                if (3 > i || 6 < i) {
                    result.append(s)
                } else {
                    result.append("*")
                }
            }
        return result.toString()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val i = Intent(context, PersonalActivity::class.java)
            context.startActivity(i)
        }
    }

}
