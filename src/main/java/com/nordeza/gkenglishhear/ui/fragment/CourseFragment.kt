/*
 * Drives a course-browsing screen made of a grade picker, a row of tabs and a paged course list.
 * The 同步 tab shows a textbook-then-version chooser. Once a version is stored in SPUtils under
 * "syncSaveBook", it instead shows that version's lessons, flattened into header and section rows.
 * The other tabs share one course list, filled page by page through requestTypeData, with the 知识点
 * tab adding a flattened category list whose selection sets the category sent. Grade, current
 * type, page and category id are fields shared by the tab clicks, the refresh layout, the retry
 * handler and the network callbacks, and a grade change resets page and category before reloading.
 */
package com.nordeza.gkenglishhear.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.adapter.BaseHolder
import com.nordeza.gkenglishhear.adapter.BaseRecyclerAdapter
import com.nordeza.gkenglishhear.adapter.MroeBaseAdapter
import com.nordeza.gkenglishhear.adapter.course.CourseListAdapter
import com.nordeza.gkenglishhear.adapter.course.CourseTextbookAdapter
import com.nordeza.gkenglishhear.adapter.course.CourseTextbookVersionAdapter
import com.nordeza.gkenglishhear.adapter.course.CourseTypeAdapter
import com.nordeza.gkenglishhear.adapter.course.MultiFeedAdapter
import com.nordeza.gkenglishhear.pojo.CourseDetailsBean
import com.nordeza.gkenglishhear.pojo.GradeBean
import com.nordeza.gkenglishhear.pojo.LessonListBean
import com.nordeza.gkenglishhear.pojo.course.CourseDataBean
import com.nordeza.gkenglishhear.pojo.course.CourseDataBean.DataBean
import com.nordeza.gkenglishhear.pojo.course.GroupChildBean
import com.nordeza.gkenglishhear.pojo.course.SubjectScreenListBean
import com.nordeza.gkenglishhear.pojo.course.SyncSaveBookBean
import com.nordeza.gkenglishhear.pojo.course.VersionCourseBean.VersionCourse
import com.nordeza.gkenglishhear.pojo.course.VersionCourseBean.VersionCourse.CourseDetail
import com.nordeza.gkenglishhear.requestNet.ApiException
import com.nordeza.gkenglishhear.requestNet.DesCallBack
import com.nordeza.gkenglishhear.requestNet.MainVM
import com.nordeza.gkenglishhear.ui.VideoListPlayActivity
import com.nordeza.gkenglishhear.utils.GradeUtil
import com.nordeza.gkenglishhear.utils.GsonUtils
import com.nordeza.gkenglishhear.utils.LogUtil
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.view.LoadingLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_course.*

/**
 * 资源主页面
 */
class CourseFragment : BaseNavFragment() {
    // Created in initPopupWindow and toggled by rl_grade; each grade cell dismisses it after
    // applying the choice.
    private var popupWindow: PopupWindow? = null//年级选择
    // Assigned in initTitle; checkGrade relies on it being set when it selects position 0.
    private lateinit var titleAdapter: CourseTypeAdapter//标题适配器
    // Tab labels, matched by their text in the click handler; 同步 must stay at index 0 because
    // checkGrade returns to the sync tab by selecting position 0.
    private val titleData = mutableListOf<String>()//标题
    private var textbookAdapter: CourseTextbookAdapter? = null//教材适配器
    private var textbookVersionAdapter: CourseTextbookVersionAdapter? = null//教材版本
    private val textbookVersionData = mutableListOf<CourseDetail>()//教材版本
    private val textbookData = mutableListOf<VersionCourse>()//教材
    // Id of the textbook version whose lessons are shown; set from the stored book or a version
    // click, and passed to jump for every lesson row.
    var courseId: String = ""//课程id
    // Grade id as a string such as "1"; initView shows GradeUtil.names at index grade minus one,
    // so "1" maps to names[0].
    private var grade: String = ""//默认年级小学一年级
    private var lessonListAdapter: MroeBaseAdapter<LessonListBean>? = null
    // Next page to request. Callers pass currentPage++, so the request uses the current value and
    // the field is already one ahead for the next load-more: after page 1 is requested the field
    // holds 2.
    private var currentPage = 1//当前页
    // Stays -1 until a non-sync tab is picked; afterwards it holds 2, 3, 5 or 6, the type sent to
    // getCourseList.
    private var currentType = -1//当前类型 2是知识点
    // Category sent only when currentType is 2; -1 until titles load or one is clicked.
    private var currentFeedId = -1//当前知识点id
    // Flattened sync rows, cleared and rebuilt by setSyncListData on each response.
    private val list: MutableList<LessonListBean> = ArrayList()

    // Backing list handed to CourseListAdapter when it is built.
    private var courseListData: MutableList<DataBean> = ArrayList()//课程数据
    private var courseListAdapter: CourseListAdapter? = null

    // Null until the first visit to the 知识点 tab; the tab handler uses that null to decide whether
    // to build it.
    private var multiFeedAdapter: MultiFeedAdapter? = null//知识点

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * 请求同步教材数据*/
    private fun requestSyncTextbookData() {
        // Loads textbooks for the current grade. On success the textbook list is replaced and the
        // version grid shows the first textbook's courses, matching the clickPosition 0 reset in
        // checkGrade. An empty result leaves both lists as they were.
        MainVM.getVersionCourses(grade, "3", object : DesCallBack<List<VersionCourse>>() {
            override fun success(any: List<VersionCourse>) {
                if (!any.isEmpty()) {
                    textbookAdapter?.setNewData(any)
                    textbookVersionData.clear()
                    textbookVersionAdapter?.setNewData(any[0].courses)
                }
            }

            // Failures are only logged, so the chooser keeps its previous content.
            override fun failed(e: Throwable) {
                LogUtil.e(e.message)
            }
        })
    }

    override fun initView(view: View?) {
        if (view != null) {
            tv_title.text = "资源"
            //展示对应的年级
            grade = SPUtils.getInstance(activity).getString("user_grade")
            grade = if (grade.isEmpty()) ("1") else grade
            tv_user_grade.text = GradeUtil.names[grade.toInt() - 1]
            //是否有同步了的教材
            if (SPUtils.getInstance(activity).contains("syncSaveBook")) {
                //同步列表
                cl_sync_type.visibility = View.GONE
                ll_sync_list.visibility = View.VISIBLE
                //更新教材显示
                val bookBean = GsonUtils.fromJson(
                    SPUtils.getInstance(activity).getString("syncSaveBook"),
                    SyncSaveBookBean::class.java
                )
                Glide.with(this)
                    .load(bookBean.bookLogo)
                    .into(sync_subject_img)
                subject_course_name.text = bookBean.bookName
                // Set here so lesson taps have a course id without any version click in this
                // session.
                courseId = bookBean.course
                requestSyncListData(bookBean.course)
            } else {
                //同步教材
                cl_sync_type.visibility = View.VISIBLE
                ll_sync_list.visibility = View.GONE
            }
            //年级选择弹窗
            initPopupWindow()
        }
    }

    private fun initPopupWindow() {
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.layout_popup_grade, null, false)
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        val recy_grade = view.findViewById<RecyclerView>(R.id.recy_grade)
        // Grades are laid out three per row.
        recy_grade.layoutManager = GridLayoutManager(activity, 3)
        val data = GradeUtil.getAllGradeBean() //list
        recy_grade.adapter = object : BaseRecyclerAdapter<GradeBean?>(data) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.layout_item_grade
            }

            override fun convert(
                viewHolder: BaseVH?,
                viewType: Int,
                data: GradeBean?,
                position: Int
            ) {
                (viewHolder!!.getView(R.id.tv_grade_gs) as TextView).text = data?.name
                // Picking a grade saves it and resets paging and the category id. The next title
                // response then requests its first entry, and checkGrade reloads everything for
                // the new grade.
                viewHolder.itemView.setOnClickListener {
                    tv_user_grade.text = data?.name
                    SPUtils.getInstance(activity).put("user_grade", data?.id.toString())
                    grade = data?.id.toString()
                    currentPage = 1
                    currentFeedId = -1
                    checkGrade()
                    popupWindow?.dismiss()
                }
            }

        }
        //点击事件
        rl_grade.setOnClickListener {
            // popupWindow was assigned earlier in the same call, so it is non-null here; a tap
            // while it is open closes it.
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            } else {
                // Shown near the top-right of the window, 80dp down from the top.
                popupWindow!!.showAtLocation(
                    rl_grade,
                    Gravity.TOP or Gravity.RIGHT,
                    0,
                    SizeUtils.dp2px(80f)
                );
                popupWindow!!.isFocusable = true;
                popupWindow!!.update();
            }
        }
    }

    // Returns the screen to the sync tab and textbook chooser for the new grade. The tab and
    // textbook selections go back to index 0, and textbooks and knowledge-point titles are
    // requested again. The stored book is removed, so a later initView shows the chooser instead
    // of a book from the previous grade.
    private fun checkGrade() {
        titleAdapter.changePosition(0)//点回同步
        textbookAdapter?.clickPosition = 0
        ll_sync.visibility = View.VISIBLE
        ll_course_list.visibility = View.GONE
        cl_sync_type.visibility = View.VISIBLE
        ll_sync_list.visibility = View.GONE
        //同步请求
        requestSyncTextbookData()
        // Because the caller reset currentPage to 1, a non-empty title response also requests page
        // 1 of its first category.
        requestFeedListData()
        if (SPUtils.getInstance(activity).contains("syncSaveBook")) {
            SPUtils.getInstance(activity).remove("syncSaveBook")
        }
    }

    // Adapters are created before the first request, so requestSyncTextbookData has a
    // textbookAdapter to fill.
    override fun initData() {
        initTitle()
        initTypeAndTextbook()
        initSyncListAdapter()
        //网络请求
        requestSyncTextbookData()
        //同步更改
        check.setOnClickListener {
            // Changing textbook goes back to the chooser and forgets the stored book, so the next
            // launch also opens the chooser.
            cl_sync_type.visibility = View.VISIBLE
            ll_sync_list.visibility = View.GONE
            SPUtils.getInstance(activity).remove("syncSaveBook")
        }
        //下拉刷新和上拉加载
        initSmartRefresh()
    }

    /** 刷新和加载 */
    private fun initSmartRefresh() {
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the page held in currentPage and advances it; type 2 also
                // sends currentFeedId.
                if (currentType != 2) {
                    requestTypeData(currentType.toString(), currentPage++.toString())
                } else {
                    requestTypeData(
                        currentType.toString(),
                        currentPage++.toString(),
                        currentFeedId.toString()
                    )
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1, so requestTypeData replaces the list instead of
                // appending and leaves the field at 2.
                currentPage = 1
                if (currentType != 2) {
                    requestTypeData(currentType.toString(), currentPage++.toString())
                } else {
                    requestTypeData(
                        currentType.toString(),
                        currentPage++.toString(),
                        currentFeedId.toString()
                    )
                }
            }
        })
    }

    override fun setRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_course, container, false)
    }

    /**
     * 标题类型
     */
    private fun initTitle() {
        titleData.add("同步")
        titleData.add("知识点")
        titleData.add("专题")
        titleData.add("趣味")
        titleData.add("免费")
        titleAdapter = CourseTypeAdapter(titleData)
        val manager = LinearLayoutManager(activity!!)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_course_type.layoutManager = manager
        rv_course_type.adapter = titleAdapter
        //标题点击事件
        titleAdapter.setOnItemChildClickListener { adapter, view, position ->
            //控制点太快
            if (isFastClick(800)) {
                // When isFastClick(800) reports a fast click, the tap is rejected with a toast
                // before any state changes.
                ToastUtils.showShort("点太快啦，让我休息一下哦...")
                return@setOnItemChildClickListener
            }
            // Tapping the selected tab again does nothing, so it neither reloads nor resets the
            // page.
            if (titleAdapter.selectePosition == position) {
                return@setOnItemChildClickListener
            }
            //每次点击都要重置
            currentPage = 1
            // Paging restarts for the new tab, and every branch below therefore requests page 1.
            titleAdapter.changePosition(position)//点击状态
            // Only 同步 shows the sync module; every other tab shares ll_course_list.
            ll_sync.visibility = if (titleData[position] == "同步") View.VISIBLE else View.GONE//同步模块
            ll_course_list.visibility =
                if (ll_sync.visibility == View.VISIBLE) View.GONE else View.VISIBLE//其他页面
            //别的页面还未初始化
            if (titleData[position] != "同步" && courseListAdapter == null) {
                // The course list adapter is built on the first visit to any non-sync tab and
                // reused afterwards.
                initTypeListAdapter()
            }
            // The category list is shown only on the 知识点 tab.
            if (titleData[position] != "知识点") {
                feed_list.visibility = View.GONE
            }
            when (titleData[position]) {
                "专题" -> {
                    currentType = 3
                    requestTypeData("3", currentPage++.toString())
                }
                "免费" -> {
                    currentType = 6
                    requestTypeData("6", currentPage++.toString())
                }
                "趣味" -> {
                    currentType = 5
                    requestTypeData("5", currentPage++.toString())
                }
                "知识点" -> {
                    currentType = 2
                    feed_list.visibility = View.VISIBLE
                    // First visit: building the adapter requests the titles, and their success
                    // loads page 1 of the first category. Later visits reload the current category
                    // directly.
                    if (multiFeedAdapter == null) {
                        if (courseListAdapter != null) {
                            showLoadingLayout()
                        } else {
                            showSuccessLayout()
                        }
                        initMultiFeedAdapter()
                    } else {
                        requestTypeData(
                            "2",
                            currentPage++.toString(),
                            currentFeedId.toString()
                        )
                    }
                }
            }
        }
    }

    private fun initTypeAndTextbook() {
        rv_sync_type.layoutManager = LinearLayoutManager(activity!!)
        textbookAdapter = CourseTextbookAdapter(textbookData)
        rv_sync_type.adapter = textbookAdapter
        //点击事件
        textbookAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //控制点太快
            if (isFastClick(800)) {
                return@setOnItemChildClickListener
            }
            // Tapping the selected textbook does nothing; otherwise it becomes selected and the
            // version grid is refilled with its courses.
            if (textbookAdapter?.clickPosition == position) {
                return@setOnItemChildClickListener
            } else {
                textbookAdapter?.clickPosition = position
                textbookAdapter?.let {
                    textbookVersionAdapter?.setNewData(it.data[position].courses)
                }
            }
        }
        //教材版本
        rv_sync_textbook.layoutManager = GridLayoutManager(activity!!, 2)
        // Versions are shown two per row.
        textbookVersionAdapter = CourseTextbookVersionAdapter(textbookVersionData)
        rv_sync_textbook.adapter = textbookVersionAdapter
        //点击事件
        textbookVersionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //控制点太快
            if (isFastClick(800)) {
                return@setOnItemChildClickListener
            }
            // A version tap loads its lessons and shows its picture and name. It is then stored as
            // JSON under "syncSaveBook" in the shape initView reads back, and the screen switches
            // to the lesson list.
            textbookVersionAdapter?.let { versionAdapter ->
                //版本同步
                requestSyncListData((versionAdapter.data[position].id.toString()))
                Glide.with(this)
                    .load(versionAdapter.data[position].version_pic)
                    .into(sync_subject_img)
                subject_course_name.text = versionAdapter.data[position].name
                courseId = versionAdapter.data[position].id.toString()
                val bookBean = SyncSaveBookBean(
                    versionAdapter.data[position].id.toString(),
                    versionAdapter.data[position].version_pic,
                    versionAdapter.data[position].name
                )
                SPUtils.getInstance(activity).put("syncSaveBook", GsonUtils.toJson(bookBean))
                cl_sync_type.visibility = View.GONE
                ll_sync_list.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 同步列表请求
     */
    private fun requestSyncListData(courseVersionId: String) {
        // Fetches the lessons of one textbook version; success rebuilds the sync list, while
        // failure only shows a toast and keeps the old rows.
        MainVM.requestVideoDetail(
            courseVersionId,
            object : DesCallBack<CourseDetailsBean>() {
                override fun success(any: CourseDetailsBean) {
                    setSyncListData(any)
                }

                override fun failed(e: Throwable) {
                    ToastUtils.showShort("获取视频信息失败")
                }
            })
    }

    /**
     * 同步任务适配器
     */
    private fun initSyncListAdapter() {
        // getItemViewType returns 0 for rows with level "1" and 1 for all others; getLayoutId
        // lists two layouts in that order.
        lessonListAdapter = object : MroeBaseAdapter<LessonListBean>(activity, 2) {
            override fun getLayoutId(): IntArray {
                return intArrayOf(R.layout.item_lesson_1, R.layout.item_lesson_2)
            }

            override fun getItemViewType(position: Int): Int {
                //父标题
                return if ("1" == lessonListAdapter!!.dataList[position].level) {
                    0
                } else {
                    //子标题
                    1
                }
            }

            override fun onBindItemHolder(holder: BaseHolder?, position: Int) {
                val bean = lessonListAdapter!!.dataList[position]
                if ("1" == bean.level) {
                    holder!!.setText(R.id.item_tv, bean.name)
                } else {
                    holder!!.setText(R.id.item_tv, bean.section_name)
                    // A free value of "1" hides item_free; any other value, null included, shows
                    // it.
                    if ("1" == bean.free) {
                        holder.getView(R.id.item_free).visibility = View.GONE
                    } else {
                        holder.getView(R.id.item_free).visibility = View.VISIBLE
                    }
                    //点击跳转
                    holder.setClickListener(R.id.item_ll, View.OnClickListener {
                        // Only section rows get a click handler. position counts header rows too,
                        // so the first section under the first lesson is passed as 1.
                        jump(
                            courseId,
                            bean.section_id,
                            bean.section_name,
                            position
                        )
                    })
                }
            }
        }
        rv_sync_list.adapter = lessonListAdapter
    }

    /**
     * 同步列表
     */
    private fun setSyncListData(bean: CourseDetailsBean) {
        // The buffer is cleared first. When the lesson list is null or empty, setDataList is not
        // reached and the adapter keeps its previous rows.
        list.clear()
        if (bean.lesson != null && bean.lesson.size > 0) {
            // Each lesson becomes a level "1" header followed by its sections as level "2" rows,
            // in server order.
            for (lesson in bean.lesson) {
                val lessonListBean = LessonListBean()
                lessonListBean.id = "" + lesson.id
                lessonListBean.name = lesson.name
                lessonListBean.level = "1"
                list.add(lessonListBean)
                if (lesson.child != null) {
                    val childAllCount = lesson.child.size
                    for (j in 0 until childAllCount) {
                        val beans = LessonListBean()
                        // num is zero-padded to two digits: j 0 gives "01", j 8 gives "09", j 9
                        // gives "10".
                        if (j < 9) {
                            beans.num = "0" + (j + 1)
                        } else {
                            beans.num = "" + (j + 1)
                        }
                        beans.resourceType = lesson.child[j].resourceType
                        beans.has_question = lesson.child[j].has_question
                        beans.unitTestAddress = lesson.child[j].unitTestAddress
                        beans.section_name = lesson.child[j].section_name
                        beans.section_id = lesson.child[j].section_id
                        beans.free = lesson.child[j].free
                        beans.studyProgress = lesson.child[j].studyProgress
                        beans.resourceType = lesson.child[j].resourceType
                        beans.commentSubjectKey = lesson.child[j].commentSubjectKey
                        beans.level = "2"
                        list.add(beans)
                    }
                }
            }
            lessonListAdapter?.setDataList(list)
        }
    }

    private fun initTypeListAdapter() {
        // Reads from courseListData, which requestTypeData later replaces or extends through
        // setNewData and addData.
        courseListAdapter = CourseListAdapter(courseListData)
        //子字段按钮
        courseListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //控制点太快
            if (isFastClick(1000)) {
                return@setOnItemChildClickListener
            }
            // Taps open the player with only the course id, so jump adds no section extras.
            if (courseListAdapter != null) {
                jump(courseListAdapter?.data?.get(position)?.id.toString())
            }
        }
        rv_course_list.layoutManager = LinearLayoutManager(activity)
        rv_course_list.adapter = courseListAdapter
    }

    /** 知识点页面 */
    private fun initMultiFeedAdapter() {
        // Must exist before initKnowledgePoint attaches it and the title response fills it through
        // setmGroupChild.
        multiFeedAdapter = MultiFeedAdapter()
        //标题选择
        multiFeedAdapter?.setOnItemClickListener { v: View, position: Int ->
            val groupChildList = multiFeedAdapter!!.datas
            // Reselecting the current title does nothing. A new title becomes currentFeedId and is
            // highlighted before page 1 of its courses is requested.
            if (multiFeedAdapter!!.selectedPosition == position) {
                return@setOnItemClickListener
            } else {
                currentFeedId = groupChildList[position].getId()
                currentPage = 1
                refreshFeedDate(
                    multiFeedAdapter,
                    position,
                    groupChildList[position].getId().toString()
                )
                requestTypeData(
                    "2",
                    currentPage++.toString(),
                    groupChildList[position].getId().toString()
                )
            }
        }
        initKnowledgePoint()
    }

    /**
     * 知识点列表数据点击刷新
     * position  点击位置
     * date      知识点id
     * */
    fun refreshFeedDate(
        adapter: MultiFeedAdapter?,
        position: Int,
        date: String?

    ) {
        if (adapter == null) return
        val data = adapter.datas
        // The clicked item records its own index, and the adapter moves its highlight there.
        data[position].setPosition(position)
        adapter.changePosition(position)
    }

    private fun initKnowledgePoint() {
        //多选标题
        feed_list.adapter = multiFeedAdapter
        feed_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

        })
        //请求标题数据
        requestFeedListData()
    }

    /** 知识点的标题 */
    private fun requestFeedListData() {
        // Loads category titles for the current grade and shows them flattened. The first entry
        // becomes the selection only while currentPage is 1, so a title reload after paging has
        // started keeps the current course list.
        MainVM.categoryChildAll(grade, "3", object : DesCallBack<List<SubjectScreenListBean>>() {
            override fun success(any: List<SubjectScreenListBean>) {
                initFeedLeft(any)
                // After a grade change currentPage is 1, so currentFeedId becomes the first
                // title's id and page 1 of its courses is requested.
                if (currentPage == 1 && !any.isEmpty()) {
                    currentFeedId = any[0].id
                    //刷新标题后紧跟着刷新数据
                    requestTypeData("2", currentPage++.toString(), any[0].id.toString())
                }
            }

            override fun failed(e: Throwable) {
                // A non-ApiException passes a null message to the error layout.
                showErrorLayout((e as? ApiException)?.getMsg())
                // Retry asks for the titles again.
                loadingLayout?.setOnReloadListener(LoadingLayout.OnReloadListener {
                    showLoadingLayout()
                    requestFeedListData()
                })
            }
        })
    }

    /** 处理包含知识点的标题数据 */
    private fun initFeedLeft(data: List<SubjectScreenListBean>) {
        // Depth-first flattening over three levels tagged "1", "2" and "3". A subject whose
        // children are A and B, with A having one child, yields subject, A, A's child, B.
        val list = ArrayList<GroupChildBean>()
        for (item in data) {
            list.add(GroupChildBean(item.id, item.name, "1"))
            if (item.child.size > 0) {
                for (childItem in item.child) {
                    list.add(GroupChildBean(childItem.id, childItem.name, "2"))
                    if (childItem.child.size > 0) {
                        for (lastItem in childItem.child) {
                            list.add(GroupChildBean(lastItem.id, lastItem.name, "3"))
                        }
                    }
                }
            }
        }
        setmGroupChild(list)
    }

    private fun setmGroupChild(mGroupChild: ArrayList<GroupChildBean>) {
        // Does nothing until multiFeedAdapter exists.
        multiFeedAdapter?.setNewDta(mGroupChild)
    }


    /**
     * 课程列表数据请求
     * @param type 课程类型 2知识点 3专题 5趣味 6免费
     * @param currentPage 当前页
     * @param categoryId 知识点分类id
     */
    private fun requestTypeData(
        type: String,
        currentPage: String,
        categoryId: String = ""
    ) {
        // Only page 1 switches to the loading layout; later pages leave the current list visible.
        if (currentPage == "1") {
            showLoadingLayout()
        }
        // currentPage here is the String parameter, which shadows the field; the callbacks use it
        // to tell page 1 from later pages.
        MainVM.getCourseList(grade, "3",
            type, currentPage, categoryId,
            SPUtils.getInstance(activity).userId,
            SPUtils.getInstance(activity).auth_token, object : DesCallBack<CourseDataBean>() {
                override fun success(any: CourseDataBean) {
                    smartRefresh.finishRefresh(true)
                    // Reaching last_page stops further load-more, for example page "3" with
                    // last_page 3. Otherwise the no-more-data state is cleared, so a refreshed
                    // list can page again.
                    if (currentPage.toInt() == any.last_page) {
                        smartRefresh.finishLoadMoreWithNoMoreData()
                    } else {
                        smartRefresh.resetNoMoreData()
                        smartRefresh.finishLoadMore(true)
                    }
                    // Page 1 replaces the list and picks the empty or success layout from its
                    // size; later pages append.
                    if (currentPage == "1") {
                        if (any.data.size == 0) {
                            showEmptyLayout()
                        } else {
                            showSuccessLayout()
                        }
                        courseListAdapter?.setNewData(any.data)
                    } else {
                        courseListAdapter?.addData(any.data)
                    }
                }

                override fun failed(e: Throwable) {
                    // Both refresh and load-more end with a failure flag, whichever one started
                    // the request.
                    smartRefresh?.finishRefresh(false)
                    smartRefresh?.finishLoadMore(false)
                    // The failed page is asked for again by the next load-more or retry.
                    this@CourseFragment.currentPage = currentPage.toInt()
                    // The error layout appears just for page 1, and an ApiException's message as a
                    // toast for every page.
                    if (e is ApiException) {
                        if (currentPage == "1") {
                            showErrorLayout((e).getMsg())
                        }
                        ToastUtils.showShort((e).getMsg())
                    } else if (currentPage == "1") {
                        showErrorLayout(null)
                    }
                }
            })
    }

    fun jump(
        courseId: String,
        sectionId: String = "",
        name: String = "",
        position: Int = 0
    ) {
        val bundle = Bundle()
        // Without a section id only courseId is sent, as for course list taps; with one, its name
        // and list position are sent too.
        if (sectionId.isNotEmpty()) {
            bundle.putString("sectionId", sectionId)
            bundle.putString("sectionName", name)
            bundle.putInt("position", position)
        }
        bundle.putString("courseId", courseId)
        val intent = Intent(activity, VideoListPlayActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    /**
     * 显示加载中布局
     */
    fun showLoadingLayout() {
        // Shows the loading state and installs the retry handler, replacing any handler set by
        // requestFeedListData's failure.
        loadingLayout.setStatus(4)
        // Retry repeats the failed request with the current type and page, adding currentFeedId
        // when the type is knowledge points.
        loadingLayout.setOnReloadListener(LoadingLayout.OnReloadListener {
            showLoadingLayout()
            if (currentType != 2) {
                requestTypeData(currentType.toString(), currentPage++.toString())
            } else {
                requestTypeData(
                    currentType.toString(),
                    currentPage++.toString(),
                    currentFeedId.toString()
                )
            }
        })
    }

    /**
     * 显示空布局
     */
    fun showEmptyLayout() {
        // Each status helper below does nothing when loadingLayout is null.
        if (loadingLayout != null) {
            loadingLayout.setStatus(1)
        }
    }

    /**
     * 显示错误布局
     *
     * @param wrongMsg 错误信息
     */
    fun showErrorLayout(wrongMsg: String?) {
        if (loadingLayout != null) {
            loadingLayout.setStatus(2)
            // wrongMsg may be null, as from requestFeedListData or a non-ApiException failure.
            loadingLayout.setErrorText(wrongMsg)
        }
    }

    /**
     * 显示无网络布局
     */
    fun showNoNetworkLayout() {
        if (loadingLayout != null) {
            loadingLayout.setStatus(3)
        }
    }

    /**
     * 显示加载成功页面
     */
    fun showSuccessLayout() {
        if (loadingLayout != null) {
            loadingLayout.setStatus(0)
        }
    }
}
