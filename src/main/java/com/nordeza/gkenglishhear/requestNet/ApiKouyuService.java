/*
 * Retrofit declaration of one POST call. The caller supplies the authorization header value and a
 * KouyuMainRequestBean sent as the body, and gets back an Observable of BaseKouyuJson holding
 * KouyuMainBean.
 */
package com.nordeza.gkenglishhear.requestNet;

import com.nordeza.gkenglishhear.pojo.BaseKouyuJson;
import com.nordeza.gkenglishhear.pojo.KouyuMainBean;
import com.nordeza.gkenglishhear.pojo.KouyuMainRequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiKouyuService {
    @POST("g31k/")
    Observable<BaseKouyuJson<KouyuMainBean>> getKouyuMainData(@Header("authorization") String authorization, @Body KouyuMainRequestBean body);
}
