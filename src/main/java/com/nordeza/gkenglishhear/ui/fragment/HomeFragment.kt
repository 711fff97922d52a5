/*
 * Drives the home screen: each resume fetches greetings, banners, clock-in record, study time,
 * statistics and the current book in one request, and setData renders them and decides which
 * clock-in, rest or finish popups to show. A shared countdown timer gets its callback in onStart,
 * runs from onResume and is cancelled in onPause and onDestroy. Its callback uploads study time
 * through the same request path, but only after one render has succeeded. Clicks open web pages in
 * MainActivity through a "url" extra, or open the scanner after a camera permission check, and
 * courseCode turns a scanned code into a video list, a recorded web page or a toast.
 */
package com.nordeza.gkenglishhear.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.nordeza.gkenglishhear.MainActivity
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.pojo.BaseKouyuJson
import com.nordeza.gkenglishhear.pojo.JournalBean
import com.nordeza.gkenglishhear.pojo.KouyuFloatBean
import com.nordeza.gkenglishhear.pojo.KouyuMainBean
import com.nordeza.gkenglishhear.pojo.KouyuMainRequestBean
import com.nordeza.gkenglishhear.pojo.course.CourseCodeBean
import com.nordeza.gkenglishhear.requestNet.DesCallBack
import com.nordeza.gkenglishhear.requestNet.MainVM
import com.nordeza.gkenglishhear.ui.ScanZxingActivity
import com.nordeza.gkenglishhear.ui.VideoListPlayActivity
import com.nordeza.gkenglishhear.ui.view.DragFloatActionButton
import com.nordeza.gkenglishhear.utils.Api
import com.nordeza.gkenglishhear.utils.CountDownStudyTimerUtils
import com.nordeza.gkenglishhear.utils.GlideImageLoader
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.view.GlideRoundTransform
import com.nordeza.gkenglishhear.view.LoadingDialog
import com.nordeza.gkenglishhear.view.SizeLabel
import com.nordeza.gkenglishhear.view.popup.OpenCardPopup
import com.youth.banner.Banner

/**
 * Every click target from initView is handled by onClick. The floating button is the exception: it
 * has no branch there, and once kouyuFloat succeeds with isShow 1 it gets its own link listener
 * instead.
 */
class HomeFragment : BaseNavFragment(), View.OnClickListener {
    /**
     * Set by setData and never cleared, so once the first greetings response has arrived, each
     * later timer tick uploads study time.
     */
    private var isSuccess = false
    private var loading: LoadingDialog? = null
    /**
     * Clock-in count from the last render. A successful clock-in shows studyDay + 1 (6 becomes 7)
     * but never stores it, so a second clock-in before a refresh would show 7 again.
     */
    var studyDay = 0

    /**
     * The listeners and the float request are set up once per view creation, while the dashboard
     * data is loaded on every resume.
     */
    override fun initView(view: View?) {
        if (view != null) {
            requireView().findViewById<Button>(R.id.btn_open_card).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_more_book).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tv_select_book).setOnClickListener(this)
            requireView().findViewById<ConstraintLayout>(R.id.cl_book_info).setOnClickListener(this)
            requireView().findViewById<AppCompatImageView>(R.id.iv_scan).setOnClickListener(this)
            requireView().findViewById<DragFloatActionButton>(R.id.image_float)
                .setOnClickListener(this)
            kouyuFloat()
        }
    }

    override fun initData() {}
    override fun onResume() {
        super.onResume()
        // The timer runs from here until onPause cancels it.
        CountDownStudyTimerUtils.getInstance().startTime()
        // Refetches on every return to the screen, with the loading dialog, so the card, counts
        // and popups reflect the server each time.
        requestMainData("indexGetGreetings")
    }

    override fun setRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The timer is a shared singleton, and onPause and onDestroy cancel it. A fresh callback
        // is set each time the fragment starts again; onResume, which follows, starts the timer.
        CountDownStudyTimerUtils.getInstance().setTime {
            if (isSuccess) {
                requestMainData("operationUpStudyTime")
            }
        }
    }

    /**
     * The name is sent as the operation name, and it also picks what is done with the answer. Only
     * study time uploads run without the loading dialog, so they stay silent while the user works;
     * every other name shows it. The dialog is dismissed on success, on a reported error and on
     * failure.
     */
    private fun requestMainData(name: String) {
        if (name != "operationUpStudyTime") {
            showLoading()
        }
        // The stored student cookie authenticates the request and is passed as-is, even when
        // missing.
        val cookie = SPUtils.getInstance(activity?.applicationContext).getString("cookieStudent")
        val bean = KouyuMainRequestBean()
        bean.setOperationName(name)
        // One GraphQL document holds the dashboard query and both mutations, and the operation
        // name selects which one runs. The replace turns the escaped backslash-n pairs into real
        // newlines.
        bean.query =
            "query indexGetGreetings {\\n  indexGetGreetings\\n  indexGetBanner\\n  indexGetClockInRecordInfo\\n  indexGetTodayStudyTime\\n  indexGetTodayStudyStatistics\\n   exerciseCurStudySyncBook { \\n id \\n unit \\n pic \\n unit_id \\n period \\n \\n wordsCount \\n sentenceCount \\n rolePlayCount \\n userHave \\n material { \\n materials \\n } \\n } \\n} mutation operationClockIn {\\n operationClockIn \\n} mutation operationUpStudyTime {\\n operationUpStudyTime \\n} \\n"
                .replace("\\n", "\n")
        // None of the three operations takes arguments, so the variables object is left empty.
        bean.variables = KouyuMainRequestBean.VariablesBean()
        MainVM.getKouyuMainData(cookie, bean, object :
            DesCallBack<BaseKouyuJson<KouyuMainBean>>() {
            override fun success(`object`: BaseKouyuJson<KouyuMainBean>) {
                // A response with errors shows only the first message and stops, even if data is
                // also present.
                if (`object`.errors != null) {
                    ToastUtils.showLong(`object`.errors[0]?.message)
                    dismissLoading()
                    return
                }
                if (`object`.data != null) {
                    // An upload ("operationUpStudyTime") matches no branch, so it changes nothing
                    // on screen.
                    when (name) {
                        "indexGetGreetings" -> {
                            setData(`object`.data)
                        }
                        "operationClockIn" -> {
                            // The safe calls allow for the view having been destroyed while the
                            // request was in flight.
                            view?.findViewById<TextView>(R.id.tv_card_day)
                                ?.setText((studyDay + 1).toString())
                            view?.findViewById<Button>(R.id.btn_open_card)
                                ?.setVisibility(View.GONE)
                        }
                    }
                }
                dismissLoading()
            }

            override fun failed(e: Throwable) {
                dismissLoading()
            }
        })
    }

    /**
     * Fills every card from one response. isSuccess is set before the view check, so uploads are
     * enabled even when the render is skipped.
     */
    fun setData(body: KouyuMainBean) {
        isSuccess = true
        // The lookup is null when the layout lacks this id or the view is already destroyed, and
        // then nothing is rendered.
        if (view?.findViewById<TextView>(R.id.tv_hello_name) == null) return
        requireView().findViewById<TextView>(R.id.tv_hello_name).setText(body.indexGetGreetings)
        val images: MutableList<String> = ArrayList()
        // Banner URLs keep server order, so a banner's position is also its index in
        // indexGetBanner for the click handler below. A null list gives an empty banner.
        if (body.indexGetBanner != null) {
            val size = body.indexGetBanner.size
            for (i in 0 until size) {
                val banner = body.indexGetBanner[i].url
                images.add(banner)
            }
        }
        requireView().findViewById<Banner>(R.id.banner).setImages(images)
            .setImageLoader(GlideImageLoader()).start()
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
            if (body.indexGetBanner[position].clicklink != null) {
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(
                    Bundle().apply {
                        putString(
                            "url",
                            body.indexGetBanner[position].clicklink
                        )
                    })
                startActivity(intent)
            }
        }
        // The same count is saved in studyDay so the clock-in success path can show the next day.
        requireView().findViewById<TextView>(R.id.tv_card_day)
            .setText(body.indexGetClockInRecordInfo.clockInCount.toString())
        studyDay = body.indexGetClockInRecordInfo.clockInCount
        // A day that calls for clock-in resets both reminder flags to false, which arms the rest
        // and finish popups, and then shows the clock-in button and popup 1.
        if (body.indexGetTodayStudyTime.isIsAlterClockIn) {
            SPUtils.getInstance(activity).put("isAlterRest", false)
            SPUtils.getInstance(activity).put("isAlterToDayFinish", false)
            requireView().findViewById<Button>(R.id.btn_open_card).visibility = View.VISIBLE
            setOpenCard(1)
        }
        // The key must exist and be false. Before any clock-in prompt has written it, the rest
        // popup never shows. Once the user taps its button, the flag is true until the next
        // clock-in prompt resets it, so it shows at most once per prompt.
        if (SPUtils.getInstance(activity)
                .contains("isAlterRest") && !SPUtils.getInstance(activity).getBoolean("isAlterRest")
            && body.indexGetTodayStudyTime.isIsAlterRest
        ) {
            setOpenCard(2)
        }
        // Same rule as the rest reminder, with its own flag, for the finished-today popup 3.
        if (SPUtils.getInstance(activity)
                .contains("isAlterToDayFinish") && !SPUtils.getInstance(activity)
                .getBoolean("isAlterToDayFinish") && body.indexGetTodayStudyTime.isIsAlterToDayFinish
        ) {
            setOpenCard(3)
        }
        requireView().findViewById<TextView>(R.id.tv_study_time)
            .setText(body.indexGetTodayStudyTime.alreadyStudyMinuteNum.toString())
        requireView().findViewById<TextView>(R.id.tv_study_sum_time)
            .setText("/" + body.indexGetTodayStudyTime.totalNeedStudyMinuteNum + "min")
        // Percent done in integer arithmetic: 12 of 30 minutes gives 1200 / 30 = 40, and any
        // remainder is cut off.
        requireView().findViewById<ProgressBar>(R.id.progress_time)
            .setProgress(body.indexGetTodayStudyTime.alreadyStudyMinuteNum * 100 / body.indexGetTodayStudyTime.totalNeedStudyMinuteNum)
        requireView().findViewById<TextView>(R.id.tv_study_tips)
            .setText(body.indexGetTodayStudyTime.statusText)
        // The custom size tag is not standard HTML. SizeLabel(24), passed as the tag handler,
        // sizes the number, and the null image getter means no images are loaded.
        val wordCount = "<font color='#5F79F5'><size>" + body.indexGetTodayStudyStatistics.wordsNum + "</size></font>个"
        requireView().findViewById<TextView>(R.id.tv_word_sum)
            .setText(Html.fromHtml(wordCount, null, SizeLabel(24)))
        val sentenceCount = "<font color='#30AE78'><size>" + body.indexGetTodayStudyStatistics.sentenceNum + "</size></font>个"
        requireView().findViewById<TextView>(R.id.tv_sentence_sum)
            .setText(Html.fromHtml(sentenceCount, null, SizeLabel(24)))
        val roleCount = "<font color='#F14D4D'><size>" + body.indexGetTodayStudyStatistics.rolePlayNum + "</size></font>个"
        requireView().findViewById<TextView>(R.id.tv_role_sum)
            .setText(Html.fromHtml(roleCount, null, SizeLabel(24)))
        // The book card and the select-book prompt are shown one at a time: a current book shows
        // the card, and its absence shows the prompt.
        if (body.exerciseCurStudySyncBook != null) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_book_info).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_select_book).visibility = View.GONE
            // Disk caching covers both the source and the transformed image, and
            // GlideRoundTransform(8) rounds the corners.
            Glide.with(this).load(body.exerciseCurStudySyncBook.pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL).apply(
                    RequestOptions().transform(
                        GlideRoundTransform(8)
                    )
                ).into(requireView().findViewById<ImageView>(R.id.iv_book))
            requireView().findViewById<TextView>(R.id.tv_book_name)
                .setText(body.exerciseCurStudySyncBook.unit)
            requireView().findViewById<TextView>(R.id.tv_book_version)
                .setText(body.exerciseCurStudySyncBook.material.materials)
            requireView().findViewById<TextView>(R.id.tv_book_word).text =
                getString(R.string.word_num, body.exerciseCurStudySyncBook.wordsCount)
            requireView().findViewById<TextView>(R.id.tv_book_sentence).text =
                getString(
                    R.string.word_sentence,
                    body.exerciseCurStudySyncBook.sentenceCount
                )
            requireView().findViewById<TextView>(R.id.tv_book_role).text = getString(
                R.string.word_role,
                body.exerciseCurStudySyncBook.rolePlayCount
            )
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_select_book).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_book_info).visibility = View.GONE
        }
    }

    /**
     * Index 1 is the clock-in popup, and its button sends the clock-in mutation. Indexes 2 and 3
     * are the rest and finish reminders, and their button sets the flag that setData checks, so
     * each shows once until the next clock-in prompt.
     */
    private fun setOpenCard(index: Int) {
        OpenCardPopup(activity, index).setBtnClick {
            when (index) {
                1 -> {
                    requestMainData("operationClockIn")
                }
                2 -> {
                    SPUtils.getInstance(activity).put("isAlterRest", true)
                    dismissLoading()
                }
                3 -> {
                    SPUtils.getInstance(activity).put("isAlterToDayFinish", true)
                    dismissLoading()
                }
            }
        }.showPopupWindow()
    }

    override fun onClick(v: View?) {
        // The clock-in button and popup 1 both send the same mutation. On success the button is
        // hidden and the day count goes up.
        when (v?.id) {
            R.id.btn_open_card -> {//打卡
                requestMainData("operationClockIn")
            }
            // Both links open the same book page in MainActivity.
            R.id.tv_more_book, R.id.tv_select_book -> {
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(
                    Bundle().apply {
                        putString(
                            "url",
                            Api.URL_MORE_BOOK
                        )
                    })
                startActivity(intent)
            }

            R.id.iv_scan ->
                verifyCameraPermissions()
            R.id.cl_book_info -> {
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(
                    Bundle().apply {
                        putString(
                            "url",
                            Api.URL_BOOK
                        )
                    })
                startActivity(intent)
            }

        }
    }

    /**
     * Request code for the permission dialog only. The scanner activity is started with request
     * code 1, which onActivityResult matches.
     */
    private val REQUEST_CAMERA = 101
    /**
     * This holds only the camera permission, requested under REQUEST_CAMERA and matched in
     * onRequestPermissionsResult.
     */
    private val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)
    private fun verifyCameraPermissions() {
        // The check is null when the fragment has no activity, and then the tap does nothing.
        val permissionCheck =
            activity?.let { ActivityCompat.checkSelfPermission(it, Manifest.permission.CAMERA) }
        if (permissionCheck != null) {
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // the fragment asks, so the answer reaches its onRequestPermissionsResult
                requestPermissions(
                    PERMISSION_CAMERA, REQUEST_CAMERA
                )
            } else {
                // Request code 1 ties this launch to the branch in onActivityResult.
                startActivityForResult(
                    Intent(activity, ScanZxingActivity::class.java),
                    1
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // the result arrays are empty when the request is cancelled
        if (requestCode == REQUEST_CAMERA && grantResults.isNotEmpty()) {
            // Only the camera was requested, so the first result decides. A denial leaves the user
            // on this screen with no message.
            val permissionCheck = grantResults[0]
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(Intent(activity, ScanZxingActivity::class.java), 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only scanner results carrying "result_string" are acted on. Anything else from request
        // code 1 returns early.
        if (requestCode == 1 && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                if (!bundle.containsKey("result_string")) return
                val zxingCode = bundle.getString("result_string")
                if (zxingCode != null) {
                    courseCode(zxingCode)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Asks the server whether to show the floating button. isShow 1 makes it visible, loads its
     * image at the given w by h size and points its click at the returned url; any other value or
     * a failure hides it.
     */
    private fun kouyuFloat() {
        MainVM.kouyuFloat(object : DesCallBack<KouyuFloatBean>() {
            override fun success(`object`: KouyuFloatBean) {
                // The answer may arrive after the view is destroyed, and then requireView would
                // throw, so it is dropped.
                if (view == null) return
                if (`object`.isShow == 1) {
                    requireView().findViewById<DragFloatActionButton>(R.id.image_float)
                        .visibility = View.VISIBLE
                    Glide.with(this@HomeFragment).load(`object`.img).override(`object`.w, `object`.h)
                        .into(
                            requireView().findViewById<ImageView>(R.id.image_float)
                        )
                    requireView().findViewById<DragFloatActionButton>(R.id.image_float)
                        .setOnClickListener {
                            val intent = Intent(activity, MainActivity::class.java)
                            intent.putExtras(Bundle().apply {
                                putString("url", `object`.url)
                            })
                            startActivity(intent)
                        }
                } else requireView().findViewById<DragFloatActionButton>(R.id.image_float).visibility =
                    View.GONE
            }

            override fun failed(e: Throwable) {
                view?.findViewById<DragFloatActionButton>(R.id.image_float)?.visibility =
                    View.GONE
            }
        })
    }

    /**
     * 商品扫一扫，更多内容接口
     */
    private fun courseCode(code: String) {
        // Only code 200 resolves the scan. Type 1 opens the video list with course and section ids
        // and the "zxing" marker, type 2 opens the returned data as a url, and type 3 only shows a
        // toast. A known code with any other type does nothing.
        MainVM.courseCode(code, object : DesCallBack<CourseCodeBean>() {
            override fun success(`object`: CourseCodeBean) {
                if (200 == `object`.code) {
                    if (1 == `object`.type) {
                        val intent = Intent(activity, VideoListPlayActivity::class.java)
                        intent.putExtras(Bundle().apply {
                            putString("courseId", `object`.courseId)
                            putString("sectionId", `object`.sectionId)
                            putString("sectionName", `object`.data)
                            putString("zxing", "1")
                        })
                        startActivity(intent)
                    } else if (2 == `object`.type) {
                        val intent = Intent(activity, MainActivity::class.java)
                        intent.putExtras(Bundle().apply {
                            putString("url", `object`.data)
                        })
                        startActivity(intent)

                        //记录更多内容足迹
                        val lists = SPUtils.getInstance(activity).journalLists
                        // An earlier type 2 entry with the same name is removed first, so
                        // rescanning moves the page to the front instead of adding a duplicate.
                        // The break right after remove keeps the loop from stepping on after the
                        // list has changed.
                        for (bean in lists) {
                            if (bean.type == 2 && bean.name == `object`.data) {
                                lists.remove(bean)
                                break
                            }
                        }
                        // The newest entry goes to index 0 with the current time, so the list runs
                        // from newest to oldest.
                        lists.add(
                            0,
                            JournalBean("", `object`.data, "", `object`.type, System.currentTimeMillis())
                        )
                        SPUtils.getInstance(activity).putJournalLists(lists)
                    } else if (3 == `object`.type) {
                        //公众号二维码扫一扫，这里先给出提示
                        ToastUtils.showShort("请使用微信客户端扫一扫")
                    }
                } else {
                    // The raw scanned text is appended to the message when present, so the user
                    // can see what was read.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showShort("此二维码中未包含资源信息")
                    } else {
                        ToastUtils.showShort("此二维码中未包含资源信息：$code")
                    }
                }
            }

            override fun failed(e: Throwable) {
                // A network failure shows the exception message, which may be null.
                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is a singleton, so it is cancelled here as well as on pause, leaving no
        // running timer tied to this fragment.
        CountDownStudyTimerUtils.getInstance().cancelTime()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling on pause stops uploads while the screen is not visible, and onResume restarts
        // the timer.
        CountDownStudyTimerUtils.getInstance().cancelTime()
    }
}
