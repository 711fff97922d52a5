package com.nordeza.gkenglishhear.pojo;

/**
 * 页面 fileDownload 传来的下载信息
 */
public class JsFileDownload {
    public String fileUrl;
    public String fileName;
    public String fileSuffixName; //后缀，如 ".pdf"
    public String fileSize;
}
