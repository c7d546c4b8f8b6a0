// Stand-in for the device cloud SDK's call result: a small working replacement written for this project, not the maker's code.
package com.valdanix.dto;

/** The outcome of a device cloud call: rc 0 with ret on success, rc 1 with err on failure. */
public class Result<T> {
    public static final int OK = 0;
    public static final int FAIL = 1;

    private int rc;
    private String err;
    private T ret;

    public Result() {
    }

    public Result(int rc, String err, T ret) {
        this.rc = rc;
        this.err = err;
        this.ret = ret;
    }

    public static <T> Result<T> ok(T ret) {
        return new Result<>(OK, null, ret);
    }

    public static <T> Result<T> fail(String err) {
        return new Result<>(FAIL, err, null);
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public T getRet() {
        return ret;
    }

    public void setRet(T ret) {
        this.ret = ret;
    }
}
