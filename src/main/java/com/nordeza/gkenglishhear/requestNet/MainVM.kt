/*
 * Wraps each backend request in a single call. Each function takes the observable returned by a
 * service on ApiClient.getInstance() and applies an RxStreamHelper transformer, which runs the
 * request on an IO thread and delivers on the main thread. It then subscribes a Destiny built from
 * the caller's DesCallBack. Twelve of the fourteen functions use io_Main, which unwraps the
 * BaseJson envelope to its data. sendRegCode and getKouyuMainData use io_MainV2, which passes the
 * response body through as received. No state is kept between calls, and every function returns
 * immediately with its result arriving asynchronously.
 */
package com.nordeza.gkenglishhear.requestNet

import com.nordeza.gkenglishhear.pojo.AppNewVersionBean
import com.nordeza.gkenglishhear.pojo.BaseKouyuJson
import com.nordeza.gkenglishhear.pojo.CardManagerBean
import com.nordeza.gkenglishhear.pojo.CourseDetailsBean
import com.nordeza.gkenglishhear.pojo.CourseVideoBean
import com.nordeza.gkenglishhear.pojo.KouyuFloatBean
import com.nordeza.gkenglishhear.pojo.KouyuMainBean
import com.nordeza.gkenglishhear.pojo.KouyuMainRequestBean
import com.nordeza.gkenglishhear.pojo.SendSmsCodeBean
import com.nordeza.gkenglishhear.pojo.course.CourseCodeBean
import com.nordeza.gkenglishhear.pojo.course.CourseDataBean
import com.nordeza.gkenglishhear.pojo.course.SubjectScreenListBean
import com.nordeza.gkenglishhear.pojo.course.VersionCourseBean
import com.nordeza.gkenglishhear.utils.Api
import com.nordeza.gkenglishhear.utils.StringUtils

object MainVM {

    /**
     * The callback is typed Any, so it receives whatever data the envelope carries, with no typed
     * model.
     */
    fun destroyUser(mobile: String, code: String, appid: String, callback: DesCallBack<Any>) {
        ApiClient.getInstance().apiService.destroyUser(mobile, code, appid)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    /**
     * The four-argument service overload is used only when vimageCode is non-empty according to
     * StringUtils.isNotEmpty; otherwise the three-argument overload is called. Both branches send
     * Api.SMSCODE and the fixed value "op_app_repeal". Because io_MainV2 is used, the
     * SendSmsCodeBean reaches the callback without the status check that io_Main performs.
     */
    fun sendRegCode(mobile: String, vimageCode: String, callback: DesCallBack<SendSmsCodeBean>) {
        if (StringUtils.isNotEmpty(vimageCode)) {

            ApiClient.getInstance().apiService.smsSendVCodeToMobile(
                Api.SMSCODE,
                mobile,
                "op_app_repeal",
                vimageCode
            )
                .compose(RxStreamHelper().io_MainV2())
                .subscribe(Destiny(callback))
        } else {
            ApiClient.getInstance().apiService.smsSendVCodeToMobile(
                Api.SMSCODE,
                mobile,
                "op_app_repeal",
            )
                .compose(RxStreamHelper().io_MainV2())
                .subscribe(Destiny(callback))
        }

    }

    fun getCardManagerList(token: String, userId: String, callback: DesCallBack<CardManagerBean>) {
        ApiClient.getInstance().apiService.getCardManagerList(token, userId)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }


    fun getQiNiuToken(callback: DesCallBack<Map<String, String>>) {
        ApiClient.getInstance().apiService.getQiNiuToken()
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    /**
     * The images list is handed to the service as given; an empty list is passed through rather
     * than skipped.
     */
    fun adviceIndex(
        content: String,
        images: MutableList<String>,
        userId: String,
        token: String,
        callback: DesCallBack<Any>
    ) {
        ApiClient.getInstance().apiService.adviceIndex(content, images, userId, token)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    /**
     * This is the only request routed through kouyuApiService. Because it uses io_MainV2, the
     * callback receives the whole BaseKouyuJson envelope and must inspect its status itself.
     */
    fun getKouyuMainData(
        token: String,
        bean: KouyuMainRequestBean,
        callback: DesCallBack<BaseKouyuJson<KouyuMainBean>>
    ) {
        ApiClient.getInstance().kouyuApiService.getKouyuMainData(token, bean)
            .compose(RxStreamHelper().io_MainV2())
            .subscribe(Destiny(callback))
    }

    fun requestVideoDetail(courseId: String, callback: DesCallBack<CourseDetailsBean>) {
        ApiClient.getInstance().apiService.requestVideoDetail(courseId)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun requestVideoUrl(
        courseId: String,
        sectionId: String,
        callback: DesCallBack<CourseVideoBean>
    ) {
        ApiClient.getInstance().apiService.requestVideoUrl(courseId, sectionId)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun appVersionNew(callback: DesCallBack<AppNewVersionBean>){
        ApiClient.getInstance().apiService.appVersionNew()
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun getVersionCourses(grade:String, subjectId:String,callback: DesCallBack<MutableList<VersionCourseBean.VersionCourse>>){
        ApiClient.getInstance().apiService.getVersionCourses(grade, subjectId)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun categoryChildAll(grade:String, subjectId:String,callback: DesCallBack<MutableList<SubjectScreenListBean>>){
        // The third argument is always the literal "2"; callers cannot change it.
        ApiClient.getInstance().apiService.categoryChildAll(grade, subjectId,"2")
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun getCourseList(grade:String, subjectId:String,type:String,page:String,categoryId:String,
                      userId:String,token:String,callback: DesCallBack<CourseDataBean>){
        // The service receives categoryId before page, the reverse of this function's parameter
        // order. Callers should keep to this function's order, and anyone editing this line must
        // keep the swap.
        ApiClient.getInstance().apiService.getCourseList(grade,subjectId,type,categoryId,page,userId,token)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun courseCode(code:String,callback: DesCallBack<CourseCodeBean>){
        ApiClient.getInstance().apiService.courseCode(code)
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

    fun kouyuFloat(callback: DesCallBack<KouyuFloatBean>){
        ApiClient.getInstance().apiService.kouyuFloat()
            .compose(RxStreamHelper().io_Main())
            .subscribe(Destiny(callback))
    }

}
