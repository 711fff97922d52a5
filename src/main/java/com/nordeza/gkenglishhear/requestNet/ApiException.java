package com.nordeza.gkenglishhear.requestNet;

/**
 * Error that subscribers see: the server's message for a status other than 200, or a failure
 * mapped by CustomException. The message is also the exception's getMessage().
 */
public class ApiException extends Exception {

    private final String msg;

    public ApiException(int status, String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
