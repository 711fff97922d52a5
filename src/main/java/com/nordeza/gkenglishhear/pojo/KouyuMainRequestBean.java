/*
 * Request body with an operation name, query text and an empty variables object.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 口语首页 g31k 请求体：{operationName, query, variables}
 */
public class KouyuMainRequestBean {
    /**
     * Private with only a setter; serialization reads it from the field.
     */
    private String operationName;
    public String query;
    public VariablesBean variables;

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    //无参数
    public static class VariablesBean {
    }
}
