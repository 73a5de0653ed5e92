package ai.ralnerel.yql.android.base.server.exception;

import ai.ralnerel.yql.android.base.net.response.Response;

/**
 * A transfer that the server refused; the message is the server's.
 */
public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }

    public TaskException(Response response) {
        super(response.getMessage());
    }
}
