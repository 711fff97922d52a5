// Stands for the views that the removed kotlin-android-extensions plugin generated from
// res/layout/fragment_course.xml: each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_course

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.view.LoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each extension property gives any Fragment typed access to one view of the course screen by its
 * id. Every read calls requireView(), so it throws IllegalStateException before the fragment has a
 * view or after that view is destroyed. Nothing is cached: each access runs a fresh findViewById
 * over the view tree. The !! turns an id missing from the current layout into a
 * NullPointerException instead of a null.
 */
val Fragment.tv_title: TextView get() = requireView().findViewById<TextView>(R.id.tv_title)!!
val Fragment.tv_user_grade: TextView get() = requireView().findViewById<TextView>(R.id.tv_user_grade)!!
val Fragment.subject_course_name: TextView get() = requireView().findViewById<TextView>(R.id.subject_course_name)!!
/**
 * Typed as plain View, so callers get only View members such as visibility and click listeners,
 * and the cast cannot fail.
 */
val Fragment.rl_grade: View get() = requireView().findViewById<View>(R.id.rl_grade)!!
val Fragment.cl_sync_type: View get() = requireView().findViewById<View>(R.id.cl_sync_type)!!
val Fragment.ll_sync_list: View get() = requireView().findViewById<View>(R.id.ll_sync_list)!!
val Fragment.ll_sync: View get() = requireView().findViewById<View>(R.id.ll_sync)!!
val Fragment.ll_course_list: View get() = requireView().findViewById<View>(R.id.ll_course_list)!!
val Fragment.check: View get() = requireView().findViewById<View>(R.id.check)!!
val Fragment.sync_subject_img: ImageView get() = requireView().findViewById<ImageView>(R.id.sync_subject_img)!!
val Fragment.smartRefresh: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!
/**
 * Repeated reads return the same live RecyclerView while the fragment's view lives, so an adapter
 * set through one read stays in place.
 */
val Fragment.rv_course_type: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_course_type)!!
val Fragment.rv_sync_type: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_sync_type)!!
val Fragment.rv_sync_textbook: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_sync_textbook)!!
val Fragment.rv_sync_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_sync_list)!!
val Fragment.rv_course_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_course_list)!!
val Fragment.feed_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.feed_list)!!
/**
 * If the view under this id is not a LoadingLayout, the read fails with ClassCastException at the
 * call site.
 */
val Fragment.loadingLayout: LoadingLayout get() = requireView().findViewById<LoadingLayout>(R.id.loadingLayout)!!
