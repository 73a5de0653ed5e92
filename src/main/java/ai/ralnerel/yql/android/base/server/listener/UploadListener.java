package ai.ralnerel.yql.android.base.server.listener;

import ai.ralnerel.yql.android.base.server.bean.UploadResultObj;

/**
 * onFinish hands over what the server answered for the file.
 */
public abstract class UploadListener extends ProgressListener<UploadResultObj> {
    public UploadListener(Object tag) {
        super(tag);
    }
}
