package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 口语 g31k 接口返回：出错时 errors 非空。
 */
public class BaseKouyuJson<T> {
    public List<ErrorsBean> errors;
    public T data;

    public static class ErrorsBean {
        public String message;
    }
}
