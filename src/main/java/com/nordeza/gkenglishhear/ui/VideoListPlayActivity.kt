/*
 * Shows a course's lessons and sections in a two-type list above a video player, and plays
 * whichever section is picked. Course details arrive either as a serialized bean extra or from a
 * network request by course id. initData flattens them into one list of level-1 lesson rows and
 * level-2 section rows and hands it to the adapter. A section click or an incoming sectionId extra
 * calls requestVideoUrl. Its response either sets up the player, opens the membership popup on
 * code 400, or shows the server message. nowClick, lastClick and nowSectionId are shared by the
 * click handler and the load paths to keep one highlighted row and to skip repeat requests.
 */
package com.nordeza.gkenglishhear.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.nordeza.gkenglishhear.BaseActivity
import com.nordeza.gkenglishhear.MainActivity
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.adapter.BaseHolder
import com.nordeza.gkenglishhear.adapter.MroeBaseAdapter
import com.nordeza.gkenglishhear.pojo.CourseDetailsBean
import com.nordeza.gkenglishhear.pojo.CourseVideoBean
import com.nordeza.gkenglishhear.pojo.LessonListBean
import com.nordeza.gkenglishhear.requestNet.DesCallBack
import com.nordeza.gkenglishhear.requestNet.MainVM
import com.nordeza.gkenglishhear.ui.view.MyJzvdStd
import com.nordeza.gkenglishhear.view.popup.OpenVipPopup

class VideoListPlayActivity : BaseActivity() {
    private var adapter: MroeBaseAdapter<LessonListBean>? = null
    private var courseID = ""
    private var img = ""
    private var nowSectionId = ""
    /**
     * Position of the previously highlighted row; -1 means none, so the click handler skips
     * rebinding it.
     */
    private var lastClick: Int = -1

    /**
     * Adapter position of the highlighted section row. The default 1 is the row right after the
     * first lesson header, which is the first section that initData auto-loads.
     */
    private var nowClick: Int = 1
    /**
     * Set true when a video URL loads and false on a 400 response; nothing in this class reads it.
     */
    var lookStatus = true

    /**
     * Rows in display order, each lesson header followed by its sections; initData appends to it
     * without clearing.
     */
    private val list: MutableList<LessonListBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //全屏布局并使用浅色状态栏
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_video_list)
        // The adapter must exist before either load path reaches initData, which fills the list
        // only through adapter?.let.
        initAdapter()
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("courseId")) {
                val courseId = bundle.getString("courseId", "")
                requestSyncListData(courseId)
            } else {
                // Without a courseId extra the bean extra is required; the cast throws if it is
                // absent or of another type.
                val videoDetailBean = bundle.getSerializable("bean") as CourseDetailsBean
                nowSectionId = bundle.getString("sectionId", "")
                initData(videoDetailBean)
            }
            // In the courseId branch this runs before the details response arrives, so initData
            // then finds nowSectionId set and skips auto-loading the first section (in the bean
            // branch it is set before initData).
            if (bundle.containsKey("sectionId")) {
                nowSectionId = bundle.getString("sectionId", "")
                // position should be the section's index in the flattened list so the highlight
                // lands on that row; getInt gives 0 when it is absent, and header rows never show
                // a highlight.
                nowClick = bundle.getInt("position")
                // Type 1 starts playback as soon as the URL arrives. Without a courseId extra the
                // course id comes from the bean.
                requestVideoUrl(
                    bundle.getString("courseId", courseID),
                    nowSectionId,
                    bundle.getString("sectionName", ""),
                    1
                )
            }
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    private fun initAdapter() {
        adapter = object : MroeBaseAdapter<LessonListBean>(this, 2) {
            override fun getItemViewType(position: Int): Int {
                //一级条目为类型0，其余为类型1
                return if ("1" != adapter!!.dataList[position].level) {
                    1
                } else {
                    0
                }
            }

            override fun getLayoutId(): IntArray {
                return intArrayOf(R.layout.item_lesson_1, R.layout.item_lesson_2)
            }

            // Header rows show only the lesson name; section rows add the highlight colour, the
            // free marker and the click handler.
            override fun onBindItemHolder(holder: BaseHolder?, position: Int) {
                val item: LessonListBean = adapter!!.dataList[position]

                if ("1" == item.level) {
                    holder!!.setText(R.id.item_tv, item.name)
                } else {

                    holder!!.setText(R.id.item_tv, item.section_name)
                    // The highlight is decided at bind time from nowClick, so a change to nowClick
                    // shows only after the old and new rows are rebound.
                    if (nowClick == position) {
                        holder.getTextView(R.id.item_tv).setTextColor(Color.parseColor("#398FF9"))
                    } else {
                        holder.getTextView(R.id.item_tv).setTextColor(Color.parseColor("#333333"))
                    }
                    // free equal to "1" hides the marker; any other value, including null, shows
                    // it.
                    if ("1" == item.free) {
                        holder.getView(R.id.item_free).visibility = View.GONE
                    } else {
                        holder.getView(R.id.item_free).visibility = View.VISIBLE
                    }

                    holder.setClickListener(R.id.item_ll) {
                        // Tapping the section that is already loaded does nothing, so the video is
                        // neither requested again nor restarted.
                        if (nowSectionId == item.section_id) {
                            return@setClickListener
                        }
                        // Example: with row 1 highlighted, tapping row 3 sets lastClick to 1 and
                        // nowClick to 3, and both rows are rebound so only row 3 stays blue.
                        lastClick = nowClick
                        nowClick = position
                        notifyItemChanged(nowClick)

                        if (lastClick != -1) {
                            notifyItemChanged(lastClick)
                        }
                        nowSectionId = item.section_id
                        // Uses the courseID stored by initData, and type 1 so that playback starts
                        // as soon as the URL arrives.
                        requestVideoUrl(courseID, item.section_id, item.section_name, 1)
                    }

                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_video).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_video).adapter = adapter
    }

    //获取课程详情
    private fun requestSyncListData(courseId: String) {
        // On success the details go through initData; on failure only a toast is shown and the
        // list stays empty.
        MainVM.requestVideoDetail(courseId, object : DesCallBack<CourseDetailsBean>() {
            override fun success(any: CourseDetailsBean) {

                initData(any)
            }

            override fun failed(e: Throwable) {
                ToastUtils.showShort("获取视频信息失败")
            }
        })
    }

    private fun initData(bean: CourseDetailsBean) {
        // courseID is kept for later section clicks, and img is kept for the poster set in
        // requestVideoUrl.
        courseID = "${bean.course.id}"
        img = bean.course.title_pic
        bean.lesson?.let { lesson ->
            if (lesson.isNotEmpty()) {
                // Each lesson becomes a level "1" header row followed by its sections as level "2"
                // rows; a lesson with a null child list adds only its header.
                lesson.forEach {
                    val bean = LessonListBean()
                    bean.id = "" + it.id
                    bean.name = it.name
                    bean.level = "1"
                    list.add(bean)
                    it.child?.let { sections ->
                        val size = sections.size
                        for (i in 0 until size) {

                            val position = i + 1
                            val sectionBean = LessonListBean()
                            // num is zero-padded to two digits: i = 0 gives "01", i = 8 gives
                            // "09", and i = 9 gives "10".
                            if (i < 9) {
                                sectionBean.num = "0$position"
                            } else {
                                sectionBean.num = "$position"
                            }

                            sectionBean.resourceType = sections[i].resourceType
                            sectionBean.has_question = sections[i].has_question
                            sectionBean.unitTestAddress = sections[i].unitTestAddress
                            sectionBean.section_name = sections[i].section_name
                            sectionBean.section_id = sections[i].section_id
                            sectionBean.free = sections[i].free
                            sectionBean.studyProgress = sections[i].studyProgress
                            sectionBean.resourceType = sections[i].resourceType
                            sectionBean.commentSubjectKey = sections[i].commentSubjectKey

                            sectionBean.level = "2"
                            list.add(sectionBean)
                        }
                    }
                }
            }
        }


        // With no incoming sectionId, the first section of the first lesson, if any, is loaded
        // with type 0.
        // The player is prepared with the lesson name as its title but does not start.
        adapter?.let {
            it.setDataList(list)
            // The firstOrNull and isNotEmpty checks keep the [0] indexing below from running on an
            // empty lesson list or on a first lesson with no sections.
            if (nowSectionId.isEmpty() && bean.lesson?.firstOrNull()?.child?.isNotEmpty() == true) {
                nowSectionId = bean.lesson[0].child[0].section_id
                requestVideoUrl(
                    courseID,
                    bean.lesson[0].child[0].section_id,
                    bean.lesson[0].name,
                    0
                )
            }
        }

    }

    //请求课程视频url
    fun requestVideoUrl(courseId: String, sectionId: String, name: String, type: Int) {
        MainVM.requestVideoUrl(courseId, sectionId, object : DesCallBack<CourseVideoBean>() {
            override fun success(any: CourseVideoBean) {
                // Success needs code "200" and a non-null qiniuVideo list, and only the first
                // entry's src is played.
                if ("200" == any.code && any.resource.qiniuVideo != null) {
                    lookStatus = true
                    findViewById<MyJzvdStd>(R.id.jzvdStd).setUp(
                        any.resource.qiniuVideo[0].src,
                        name,
                        Jzvd.SCREEN_NORMAL
                    )
                    // The poster is the course title picture that initData stored in img.
                    Glide.with(this@VideoListPlayActivity).load(img)
                        .into(findViewById<MyJzvdStd>(R.id.jzvdStd).posterImageView)
                    // Type 0 only prepares the player; any other type also starts it.
                    if (type != 0) {
                        findViewById<MyJzvdStd>(R.id.jzvdStd).startVideo()
                    }
                } else if ("400" == any.code) {
                    // Code 400 marks the section as not viewable and offers the membership popup
                    // instead of playing.
                    lookStatus = false
                    addShoppingCart()
                } else {
                    ToastUtils.showShort(any.msg)
                }
            }

            override fun failed(t: Throwable) {
                ToastUtils.showShort(t.message)
            }

        })

    }

    //购买
    fun addShoppingCart() {
        val customPopupView =
            OpenVipPopup(this)
                .setBtnClick {

                    // The button opens MainActivity with a url extra, the same key the journal
                    // screen uses to open an entry.
                    val intent = Intent(this, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", "https://www.learning.example/kouyu/vip")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
        customPopupView.showPopupWindow()

    }

    override fun onBackPressed() {
        // When Jzvd.backPress returns true the player has consumed the press, so the activity is
        // not finished.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing all players on pause stops playback while the screen is in the background.
        Jzvd.releaseAllVideos()
    }

}
