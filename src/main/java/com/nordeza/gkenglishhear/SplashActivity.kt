/*
 * Runs the app's launch screen. It shows a splash image chosen by channel. On first run it shows a
 * privacy consent dialog; otherwise it goes straight to the version check. The check either opens
 * an update dialog, forced or optional, or calls jump(), which after a short delay opens the main
 * or login screen and finishes. An update asks for storage permission, then downloads the APK with
 * a progress notification and saves its path under "app_path". It then installs it, asking for the
 * unknown-source install permission on Android 8.0+ and trying again from
 * onRequestPermissionsResult. The steps share path, updateVersionDialog, appfile and
 * dialogNoPermission. updateVersionDialog must be assigned before isInstall or any download
 * callback uses it with !!.
 */
package com.nordeza.gkenglishhear

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.archie.netlibrary.okhttp.listener.DisposeDataListener
import com.blankj.utilcode.util.ToastUtils
import com.nordeza.common.utils.PermissionUtils
import com.nordeza.gkenglishhear.pojo.AppNewVersionBean
import com.nordeza.gkenglishhear.pojo.SystemConfigBean
import com.nordeza.gkenglishhear.requestNet.DesCallBack
import com.nordeza.gkenglishhear.requestNet.MainVM
import com.nordeza.gkenglishhear.ui.MainV2Activity
import com.nordeza.gkenglishhear.utils.Api
import com.nordeza.gkenglishhear.utils.DUtil
import com.nordeza.gkenglishhear.utils.DeviceUtils
import com.nordeza.gkenglishhear.utils.GsonUtils
import com.nordeza.gkenglishhear.utils.NotificationUtil
import com.nordeza.gkenglishhear.utils.RequestCenter
import com.nordeza.gkenglishhear.utils.SDCardUtils
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.utils.SimpleDownloadCallback
import com.nordeza.gkenglishhear.view.PrivacyDialog
import com.nordeza.gkenglishhear.view.UpdateVersionDialog
import com.nordeza.gkenglishhear.view.popup.LoginTipsPopup

import java.io.File

class SplashActivity : BaseActivity() {
    private lateinit var iv_launcher: ImageView
    /**
     * Location of a previously downloaded APK, loaded from "app_path". Empty means none is known,
     * and isInstall resets it to empty when the file no longer exists.
     */
    private var path: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        iv_launcher = findViewById(R.id.iv_launcher)
        // Only the exact channel "aihui" gets its own launcher image. Any other value, including
        // null, falls back to the default image.
        if ("aihui" == SPUtils.getChannel(this)) {
            iv_launcher.setBackgroundResource(R.mipmap.aihui_launcher)
        } else {
            iv_launcher.setBackgroundResource(R.mipmap.app_launcher)
        }

        if (SPUtils.getInstance(this).contains("app_path")) {
            path = SPUtils.getInstance(this).getString("app_path")
        }

        // "is_one_install" is written only after the user agrees in the privacy dialog, so its
        // presence alone skips the dialog. The version code stored in it is not read here.
        if (SPUtils.getInstance(this).contains("is_one_install")) {
            requestVersion()
        } else {
            showPrivacyDialog(this)
        }

    }

    /**
     * 获取口语配置，已启动过则跳转登录或主界面，否则弹出登录提示
     */
    private fun init() {
        // Fires the config request. Its result only updates Api fields and does not gate the
        // navigation below.
        getkouyu()
        //表示已经点击过按钮，跳转登录或主界面
        if (SPUtils.getInstance(this).contains("LAUNCHER_POWER")) {
            if (SPUtils.getInstance(this).contains("is_login") && SPUtils.getInstance(this).getBoolean("is_login")) {
                startActivity(Intent(this, MainV2Activity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            finish()
        } else {
            setLoginDialog()
            SPUtils.getInstance(this).put("LAUNCHER_POWER", "")
        }
    }

    /**
     * 获取口语评测key以及secretkey
     */
    fun getkouyu() {
        // On success both keys are trimmed before use: the last three characters of appKey and the
        // first three of secretKey are dropped. For example, a 10-character appKey keeps its first
        // 7. Failures are ignored, so the Api values stay as they were.
        RequestCenter.requestSystemConfigData(object : DisposeDataListener {
            override fun onSuccess(responseObj: Any) {
                val bean = GsonUtils.toObject(responseObj.toString(), SystemConfigBean::class.java)
                if (bean != null && bean.data != null && bean.data.kouyuKey != null) {
                    val appKey: String = bean.data.kouyuKey.appKey
                    // Requires appKey and secretKey of at least three characters each; a shorter
                    // value makes substring throw inside this callback.
                    val substring1 = appKey.substring(0, bean.data.kouyuKey.appKey.length - 3)
                    Api.APPKEY = substring1
                    val secretKey: String = bean.data.kouyuKey.secretKey
                    val substring2 = secretKey.substring(3)
                    Api.SECERTKEY = substring2
                }
            }

            override fun onFailure(responseObj: Any) {
            }
        })
    }

    /**
     * 隐私弹窗
     */
    private fun showPrivacyDialog(context: Context) {
        val msg: CharSequence =
            "本应用尊重并保护所有用户的个人隐私权。为了给您提供更准确更有个性化的服务，本应用会按照隐私政策的规定使用和披露您的个人信息。可阅读《${
                getString(
                    R.string.app_name
                )
            }用户协议》和《隐私政策》。"
        // userStar is the first 《, which opens the user agreement title, and userEnd is the second
        // 《, which opens 《隐私政策》. Both color spans and both click spans are measured from these
        // indexes.
        val userStar = msg.indexOf("《")
        val userEnd = msg.indexOf("《", userStar + 1)
        val spannableStringBuilder = SpannableStringBuilder(msg)
        // Covers a fixed 14 characters from userStar whatever the app name's length. The second
        // span's 6 characters are exactly 《隐私政策》.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#2aaae2")),
            userStar,
            userStar + 14,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#2aaae2")),
            userEnd,
            userEnd + 6,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        //设置点击事件
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //打开用户协议页面
                val bundle = Bundle()
                bundle.putString("url", Api.REGISUSERPAGE1)
                launchActivity(WebActivity::class.java, bundle, 0)
            }

            // Replaces the default link styling, so the clickable text has no underline and keeps
            // the same blue as the color span.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#2aaae2")
            }
        }, userStar, userStar + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        //设置点击事件
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //打开隐私政策页面
                val bundle = Bundle()
                bundle.putString("url", Api.REGISUSERPAGE)
                launchActivity(WebActivity::class.java, bundle, 0)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#2aaae2")
            }
        }, userEnd, userEnd + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val string = "不同意并退出APP"
        val disagreeText = SpannableStringBuilder(string)
        // The range 0 to 9 is the whole of "不同意并退出APP", six characters plus APP, so the entire
        // disagree text is gray.
        disagreeText.setSpan(
            ForegroundColorSpan(Color.parseColor("#969696")),
            0,
            9,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val privacyDialog = PrivacyDialog(
            context,
            "用户服务协议和隐私条款提示", spannableStringBuilder,
            "同意", disagreeText
        )
        privacyDialog.show()
        // Not cancelable, so the dialog closes only through agree or disagree.
        privacyDialog.setCancelable(false)
        privacyDialog.setClickListener(object : PrivacyDialog.ClickInterface {
            // The current version code is stored as the consent marker; rxPermissions later
            // compares it with the running version code to decide whether to show the guide.
            // initNordeza runs only after consent, and then the normal version check continues.
            override fun doCofirm() {
                //点击同意后 填入当前版本号
                SPUtils.getInstance(this@SplashActivity)
                    .put("is_one_install", DeviceUtils.getVersionCode(this@SplashActivity))
                WEApplication.getInstance().initNordeza()
                privacyDialog.dismiss()
                requestVersion()
            }

            override fun doCancel() {
                //退出
                privacyDialog.dismiss()
                // Disagreeing finishes without writing the marker, so the dialog appears again on
                // the next launch.
                finish()
            }
        })
    }

    private fun setLoginDialog() {
        // The popup's main button leads to the storage permission step. Its other button opens web
        // page 23 in WebActivity.
        val loginTipsPopup = LoginTipsPopup(this)
        loginTipsPopup.setBtnClick(object : LoginTipsPopup.BtnClick {
            override fun click() {
                rxPermissions()
            }

            override fun jump() {
                val bundle = Bundle()
                bundle.putString("url", Api.WEBURL + "page/23")
                launchActivity(WebActivity::class.java, bundle, 0)
            }

        }).showPopupWindow()
    }

    /**
     * The grant and deny callbacks route the same way, so the permission result does not change
     * the destination. A stored consent version at or above the current version code leads to
     * MainV2Activity when logged in, otherwise LoginActivity. Anything else, including a missing
     * key, leads to GuideActivity. For example, stored 5 with a current code of 6 opens the guide.
     */
    private fun rxPermissions() {
        PermissionUtils.externalStorage(this, {
            if (SPUtils.getInstance(this).contains("is_one_install")) {
                if (SPUtils.getInstance(this).getInt("is_one_install") >= SPUtils.getVersionCode(
                        this
                    )
                ) {
                    if (SPUtils.getInstance(this).contains("is_login") &&
                        SPUtils.getInstance(this).getBoolean("is_login")
                    ) {
                        intent = Intent(this, MainV2Activity::class.java)
                        startActivity(intent)
                    } else {
                        intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    intent = Intent(this, GuideActivity::class.java)
                    startActivity(intent)
                }
            } else {
                intent = Intent(this, GuideActivity::class.java)
                startActivity(intent)
            }
            finish()
        }, {
            if (SPUtils.getInstance(this).contains("is_one_install")) {
                if (SPUtils.getInstance(this).getInt("is_one_install") >= SPUtils.getVersionCode(
                        this
                    )
                ) {
                    if (SPUtils.getInstance(this).contains("is_login") &&
                        SPUtils.getInstance(this).getBoolean("is_login")
                    ) {
                        intent = Intent(this, MainV2Activity::class.java)
                        startActivity(intent)
                    } else {
                        intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    intent = Intent(this, GuideActivity::class.java)
                    startActivity(intent)
                }
            } else {
                intent = Intent(this, GuideActivity::class.java)
                startActivity(intent)
            }
            finish()
        })
    }


    private fun launchActivity(
        activityClass: Class<WebActivity>,
        bundle: Bundle?,
        flag: Int
    ) {
        // The bundle's extras are added only when a bundle is given.
        val intent = Intent(this, activityClass)
        bundle?.let {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }


    /**
     * 检查版本更新
     */
    private fun requestVersion() {
        // isUpdate 1 opens the update dialog; any other value, or a failed request after its
        // toast, continues with jump(), so a failed check does not block the launch.
        MainVM.appVersionNew(object : DesCallBack<AppNewVersionBean>() {
            override fun success(any: AppNewVersionBean) {
                if (any.isUpdate == 1) {
                    checkVersion(any.updateData)
                } else {
                    jump()
                }
            }

            override fun failed(e: Throwable) {
                ToastUtils.showShort("检查更新失败！")
                jump()
            }

        })
    }

    private fun checkVersion(androidBean: AppNewVersionBean.AndroidBean) {
        val systemVersion = com.blankj.utilcode.util.DeviceUtils.getSDKVersionName()
        // The update is forced only when isForce is 1. If isAll is not "1" and forceVersions is
        // non-empty, the device's Android version name must also be in that list. Example: isForce
        // 1, isAll "0", forceVersions ["9","10"] on an Android 11 device gives a non-forced update
        // through update().
        var isForce = 1 == androidBean.isForce
        if ("1" != androidBean.isAll && androidBean.forceVersions != null && androidBean.forceVersions.size > 0) {
            isForce = isForce && androidBean.forceVersions.contains(systemVersion)
        }
        if (isForce) {//强制更新
            updateVersionDialog = UpdateVersionDialog(this).setVersionName(androidBean.versionName)
                .setVersion(androidBean.versionName)
                .setAppSize(androidBean.packageSize)
                .setUpdateTime(androidBean.packageUpdatedTime)
                .setContext(androidBean.message)
                .setForce(true)
                .setOnClickListenerForce {//开始更新
                    // With storage granted, the dialog switches to its download layout and the APK
                    // is downloaded. Otherwise noPermission dismisses the dialog and explains.
                    PermissionUtils.externalStorage(this, {
                        updateVersionDialog!!.showDownloadLayout()
                        download(
                            androidBean.downloadUrl,
                            "gankaoshufa-${androidBean.versionName}.apk"
                        )
                    }, {
                        noPermission()
                    })
                }
            updateVersionDialog?.show()
            // Called after the dialog is created and shown, because isInstall may switch it into
            // install mode with !!.
            isInstall(androidBean)
        } else {
            update(androidBean)
        }
    }

    /**
     * 非强制更新
     */
    private fun update(androidBean: AppNewVersionBean.AndroidBean) {
        updateVersionDialog = UpdateVersionDialog(this).setVersionName(androidBean.versionName)
            .setVersion(androidBean.versionName)
            .setAppSize(androidBean.packageSize)
            .setUpdateTime(androidBean.packageUpdatedTime)
            .setContext(androidBean.message)
            .setForce(false)
            .setOnClickListenerNoForce(object : UpdateVersionDialog.onClickListenerNoForce {
                // Skipping dismisses the dialog and continues the normal launch.
                override fun next() {
                    updateVersionDialog!!.dismiss()
                    jump()
                }

                override fun update() {
                    PermissionUtils.externalStorage(this@SplashActivity, {
                        updateVersionDialog!!.showDownloadLayout()
                        download(
                            androidBean.downloadUrl,
                            "gankaoshufa-${androidBean.versionName}.apk"
                        )
                    }, {
                        noPermission()
                    })
                }

            })
        updateVersionDialog?.show()
        isInstall(androidBean)
    }

    /**
     * 判断新版本安装包是否已下载
     */
    var updateVersionDialog: UpdateVersionDialog? = null
    /**
     * If a saved APK still exists and its path contains the offered versionName, the dialog offers
     * to install instead of download. The match is a substring check, and the
     * "gankaoshufa-<versionName>.apk" name written by download is what makes it hit. A missing
     * file clears both path and "app_path".
     */
    private fun isInstall(androidBean: AppNewVersionBean.AndroidBean?) {
        if (androidBean == null) {
            return
        }
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            if (DeviceUtils.isFileExists(file)) {
                if (path.contains(androidBean.versionName)) {//是否文件名包含版本号
                    updateVersionDialog!!.setUpdateText()
                    updateVersionDialog!!.setOnClickListenerInstall(object :
                        UpdateVersionDialog.onClickListenerInstall {
                        override fun install() {
                            this@SplashActivity.install(file)
                        }
                    })
                }
            } else {
                path = ""
                SPUtils.getInstance(this).remove("app_path")
            }

        }
    }


    var dialogNoPermission: AlertDialog? = null
    internal fun noPermission() {
        // Dismisses the update dialog first, so only the permission explanation stays on screen.
        if (updateVersionDialog != null && updateVersionDialog?.isShowing == true) {
            updateVersionDialog!!.dismiss()
        }
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
            .setTitle(R.string.haveno_permission)
            .setMessage(
                "${getString(R.string.refuse_sd_permission_cannot_download)}\n${
                    getString(
                        R.string.allow_memory_permissions
                    )
                }\n${getString(R.string.download_latest_package)}"
            )
            .setPositiveButton(R.string.grade_confirm) { dialog, which -> dialogCancel(dialog) }
        dialogNoPermission = builder.create()
        dialogShow(dialogNoPermission)
    }

    private fun noInstallPermission() {
        val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
            .setTitle(R.string.reminder)
            .setMessage(getString(R.string.need_open_unknown_source_permission))
            .setPositiveButton(R.string.grade_confirm) { di, i ->
                dialogCancel(di)
                // REQUEST_INSTALL_PACKAGES is requested only on Android 8.0+. Request code 10010
                // is matched in onRequestPermissionsResult, which retries install with appfile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
                        10010
                    )
                }
            }
        dialogNoPermission = builder.create()
        dialogShow(dialogNoPermission)
    }

    internal fun download(url: String, name: String) {
        // Downloads into SDCardUtils.getApkPath() with one child task. Notification id 1 is
        // created on start, updated on progress and cancelled on finish or error, so all of these
        // must use the same id.
        DUtil.init(this).url(url).path(SDCardUtils.getApkPath())
            .name(name).childTaskCount(1).build().start(object : SimpleDownloadCallback() {
                override fun onStart(currentSize: Long, totalSize: Long, progress: Float) {

                    NotificationUtil.createProgressNotification(
                        applicationContext,
                        getString(R.string.app_name),//通知的标题
                        getString(R.string.downloading),//通知的文本
                        R.mipmap.ic_launcher,//必传图标
                        1//notification id 唯一标识
                    )


                    // updateVersionDialog must already be set by checkVersion or update, since
                    // every callback dereferences it with !!.
                    updateVersionDialog!!.setProgress(currentSize, totalSize, progress)
                }

                override fun onProgress(currentSize: Long, totalSize: Long, progress: Float) {
                    NotificationUtil.updateNotification(1, progress)
                    updateVersionDialog!!.setProgress(currentSize, totalSize, progress)
                }

                override fun onFinish(file: File) {
                    NotificationUtil.cancelNotification(1)
                    updateVersionDialog!!.setUpdateText()
                    updateVersionDialog!!.showInstallLayout()
                    updateVersionDialog!!.setOnClickListenerInstall {
                        install(file)
                    }
                    val path = file.path
                    // Saving the path lets isInstall on a later launch offer installation without
                    // downloading again.
                    SPUtils.getInstance(this@SplashActivity).put("app_path", path)
                    // Installation starts at once; the install button set above lets the user
                    // start it again from the dialog.
                    install(file)
                }

                override fun onError(error: String) {
                    super.onError(error)
                    NotificationUtil.cancelNotification(1)
                    // A failed download continues the normal launch through jump().
                    jump()
                }

                override fun onPause() {
                    super.onPause()
                }

                override fun onWait() {
                    super.onWait()
                }
            })
    }

    var appfile: File? = null
    /**
     * Does nothing if the file is missing. The file is kept in appfile so the install can be
     * retried once the permission result arrives.
     */
    private fun install(file: File) {
        if (DeviceUtils.isFileExists(file)) {
            appfile = file
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   // 8.0
                // Returning here defers installation until onRequestPermissionsResult reports the
                // permission granted.
                if (!packageManager.canRequestPackageInstalls()) {  // 未授权
                    // 提示并申请安装未知来源应用权限
                    noInstallPermission()
                    return
                }

            }
            val uri = Uri.fromFile(file)
            var intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 判断安卓版本  适配
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致, 参数3  共享的文件
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val apkUri = FileProvider.getUriForFile(
                    this,
                    "com.nordeza.gkenglishhear.fileProvider",
                    file
                )
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }
            startActivity(intent)

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10010 is the code from noInstallPermission. install sets appfile before asking, so it is
        // non-null on that path. When permission is denied, this package's unknown-sources
        // settings page opens with code 10086 and the explanation dialog is dismissed.
        if (requestCode == 10010) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                install(appfile!!)
            } else {
                val intent =
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName"))
                startActivityForResult(intent, 10086)
                if (dialogNoPermission != null && dialogNoPermission!!.isShowing) {
                    if (dialogNoPermission != null) {
                        dialogNoPermission!!.dismiss()
                    }
                }
            }
        }
    }

    private fun jump() {
        // Fetches the config again, then waits 800 ms before routing. "is_login" true opens
        // MainV2Activity, false or missing opens LoginActivity, and then the splash finishes.
        getkouyu()
        Handler().postDelayed({
            //跳转登录或主界面
            if (SPUtils.getInstance(this).contains("is_login") && SPUtils.getInstance(this).getBoolean(
                    "is_login"
                )
            ) {
                startActivity(Intent(this, MainV2Activity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            finish()
        }, 800)

    }


}
