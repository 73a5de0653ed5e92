package ai.ralnerel.yql.android.base.net.response;

import java.io.Serializable;

/**
 * The server's JSON envelope: {code, message, obj, results, hasNext}. Code 200 is success, 401 a
 * bad token.
 *
 * @param <O> type of obj, a single object
 * @param <R> type of results, usually a list
 */
public class Response<O, R> implements Serializable {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;
    private O obj;
    private R results;
    private boolean hasNext;

    public Response() {
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public O getObj() {
        return obj;
    }

    public void setObj(O obj) {
        this.obj = obj;
    }

    public R getResults() {
        return results;
    }

    public void setResults(R results) {
        this.results = results;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
