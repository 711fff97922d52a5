/*
 * Declares the app's HTTP calls for Retrofit, each returning an RxJava Observable of a response
 * bean, most of them wrapped in BaseJson. Relative paths resolve against the base URL the Retrofit
 * instance was built with. An absolute URL in the annotation, or a @Url argument, replaces that
 * base URL. Form-encoded calls send each @Field as a form parameter. Retrofit omits a field whose
 * argument is null, so a caller passing null sends no key at all rather than an empty value.
 */
package com.nordeza.gkenglishhear.requestNet;

import com.nordeza.gkenglishhear.pojo.AppNewVersionBean;
import com.nordeza.gkenglishhear.pojo.BaseJson;
import com.nordeza.gkenglishhear.pojo.CardManagerBean;
import com.nordeza.gkenglishhear.pojo.CourseDetailsBean;
import com.nordeza.gkenglishhear.pojo.CourseVideoBean;
import com.nordeza.gkenglishhear.pojo.KouyuFloatBean;
import com.nordeza.gkenglishhear.pojo.SendSmsCodeBean;
import com.nordeza.gkenglishhear.pojo.course.CourseCodeBean;
import com.nordeza.gkenglishhear.pojo.course.CourseDataBean;
import com.nordeza.gkenglishhear.pojo.course.SubjectScreenListBean;
import com.nordeza.gkenglishhear.pojo.course.VersionCourseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Several calls take userId and token as plain form fields rather than headers, so each caller
 * must supply them itself. The two smsSendVCodeToMobile overloads both post to the caller-given
 * URL and differ only by the extra vimageCode field. adviceIndex sends one images[] parameter per
 * list element, so an empty list sends none. requestVideoDetail substitutes its argument into the
 * recordCourse path segment.
 */
public interface ApiService {

    //获取七牛token
    @GET("https://www.app-host.example/upload/token4app")
    Observable<BaseJson<Map<String, String>>> getQiNiuToken();

    //版本更新
    @POST("appVersion/checkUpdate")
    Observable<BaseJson<AppNewVersionBean>> appVersionNew();

    // 获取验证码
    @FormUrlEncoded
    @POST
    Observable<SendSmsCodeBean> smsSendVCodeToMobile(@Url String url, @Field("mobilePhoneNumber") String mobilePhoneNumber, @Field("op") String op);

    // 获取验证码，附带图形验证码
    @FormUrlEncoded
    @POST
    Observable<SendSmsCodeBean> smsSendVCodeToMobile(@Url String url, @Field("mobilePhoneNumber") String mobilePhoneNumber, @Field("op") String op, @Field("vimageCode") String vimageCode);

    //用户反馈
    @FormUrlEncoded
    @POST("advice/index")
    Observable<BaseJson> adviceIndex(@Field("content") String content, @Field("images[]") List<String> image,
                                     @Field("userId") String userId, @Field("token") String token);

    //卡包管理

    @FormUrlEncoded
    @POST("home/myCard")
    Observable<BaseJson<CardManagerBean>> getCardManagerList(@Field("token") String token, @Field("userId") String userId);


    //注销账号
    @FormUrlEncoded
    @POST("user/destoryUser")
    Observable<BaseJson> destroyUser(@Field("mobile") String mobile, @Field("code") String code, @Field("destoryAppId") String destoryAppId);

    //课程详情
    @POST("recordCourse/one/{user}")
    Observable<BaseJson<CourseDetailsBean>> requestVideoDetail(@Path("user") String user);

    //根据code获取课程信息
    @FormUrlEncoded
    @POST("course/code")
    Observable<BaseJson<CourseCodeBean>> courseCode(@Field("code") String code);

    //获取课程列表
    @FormUrlEncoded
    @POST("course/list")
    Observable<BaseJson<CourseDataBean>> getCourseList(@Field("grade") String grade, @Field("subject") String subject,
                                                       @Field("type") String type, @Field("category_id") String category_id, @Field("page") String page,
                                                       @Field("userId") String userId, @Field("token") String token);

    /**
     * Sends grade, subject and type as form strings and expects a BaseJson holding a list of
     * SubjectScreenListBean. getCourseList takes the same three fields plus category_id, page,
     * userId and token. getVersionCourses likewise returns the VersionCourse list without the
     * VersionCourseBean wrapper.
     */
    @FormUrlEncoded
    @POST("course/categoryChildAll")
    Observable<BaseJson<List<SubjectScreenListBean>>> categoryChildAll(@Field("grade") String grade,
                                                                       @Field("subject") String subject,
                                                                       @Field("type") String type);

    //请求课程播放地址
    @FormUrlEncoded
    @POST("course/getResource")
    Observable<BaseJson<CourseVideoBean>> requestVideoUrl(@Field("courseId") String courseId, @Field("sectionId") String sectionId);

    //请求口语浮标信息
    @GET("getkouyufloat")
    Observable<BaseJson<KouyuFloatBean>> kouyuFloat();

    /**
     * 获取课程版本集合
     */
    @FormUrlEncoded
    @POST("course/getVersionCourses")
    Observable<BaseJson<List<VersionCourseBean.VersionCourse>>> getVersionCourses(@Field("gradeId") String gradeId,
                                                                                  @Field("subjectId") String subjectId);


}
