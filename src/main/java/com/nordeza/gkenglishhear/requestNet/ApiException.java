package com.nordeza.gkenglishhear.requestNet;

/**
 * Error that subscribers see: the server's status and message, or a failure mapped by
 * CustomException. The message is also the exception's getMessage().
 */
public class ApiException extends Exception {

    private final int status;
    private final String msg;

    public ApiException(int status, String msg) {
        super(msg);
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
