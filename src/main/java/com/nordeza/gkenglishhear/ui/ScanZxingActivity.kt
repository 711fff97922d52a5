/*
 * Shows a QR scanner and hands the decoded text back to the activity that started it. A lib_zxing
 * CaptureFragment with a custom layout scans from the camera, and a picked gallery image is
 * decoded with CodeUtils.analyzeBitmap. Both report through callbacks into result(), which sets
 * the result and finishes only for non-empty text. The back, image, torch and history controls
 * share one onClick.
 */
package com.nordeza.gkenglishhear.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.nordeza.gkenglishhear.BaseActivity
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.utils.ImageUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

class ScanZxingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request code linking the image picker started in onClick to onActivityResult.
     */
    private val REQUEST_IMAGE = 112
    /**
     * Torch state the button label reflects; it flips only after CodeUtils.isLightEnable returns
     * without throwing.
     */
    var isOpen = false
    private lateinit var captureFragment: CaptureFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zxing)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_openimg).setOnClickListener(this)
        findViewById<Button>(R.id.btn_light).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_histrory).setOnClickListener(this)
        initData()
    }

    private fun initData() {
        captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_zxing)
        // analyzeCallback is a property set at construction, so it is already non-null when
        // onCreate reaches this call.
        captureFragment.setAnalyzeCallback(analyzeCallback)
        val transaction =
            supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_my_container, captureFragment).commit()
    }


    /**
     * Turns a decode success into type 1 with its text and a failure into type 2 with an empty
     * string.
     */
    var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            result(1, result)
        }

        override fun onAnalyzeFailed() {
            result(2, "")
        }
    }

    /**
     * 结果回调
     *
     * @param result_type
     * @param result
     */
    private fun result(result_type: Int, result: String) {
        // 返回二维码结果
        if (!TextUtils.isEmpty(result)) {
            // Both failure paths pass an empty string, so only result_type 1 ever reaches the
            // caller; a failure shows the toast and leaves the scanner open.
            val intent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", result_type)
            bundle.putString("result_string", result)
            intent.putExtras(bundle)
            // Result code 1 equals Activity.RESULT_FIRST_USER, so callers must test for 1 rather
            // than RESULT_OK.
            setResult(1, intent)
            finish()
        } else {
            ToastUtils.showShort(getString(R.string.please_choice_current_code))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Goes on whenever the picker returned data, whatever the result code.
        if (requestCode == REQUEST_IMAGE && data != null) {
            val uri = data.data
            try {
                // ImageUtils turns the content Uri into a file path before decoding, and an
                // exception from either step lands in the catch.
                CodeUtils.analyzeBitmap(
                    ImageUtils.getImageAbsolutePath(this@ScanZxingActivity, uri),
                    object : CodeUtils.AnalyzeCallback {
                        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                            result(1, result)
                        }

                        override fun onAnalyzeFailed() {
                            result(2, "")
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
                // the same prompt as a picture with no code in it
                result(2, "")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.btn_openimg -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_IMAGE)
            }
            R.id.btn_light -> {
                try {
                    if (isOpen == false) {
                        CodeUtils.isLightEnable(true)
                        findViewById<Button>(R.id.btn_light).setText(getString(R.string.flight_off))
                        isOpen = true
                    }else{
                        CodeUtils.isLightEnable(false)
                        findViewById<Button>(R.id.btn_light).setText(getString(R.string.flight_on))
                        isOpen = false
                    }
                } catch (e: Exception) {
                }
            }
            R.id.tv_histrory -> {

                // Starts ZXJournalActivity without waiting for a result, so the scanner stays
                // underneath it.
                startActivity(Intent(this, ZXJournalActivity::class.java))

            }
        }
    }



}
