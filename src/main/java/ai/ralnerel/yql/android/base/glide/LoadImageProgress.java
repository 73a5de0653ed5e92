/*
 * Callbacks for progress percentage, load start and load finish, driven by
 * loadRoundImageWithProgress.
 */
package ai.ralnerel.yql.android.base.glide;

public interface LoadImageProgress {

    /**
     * 加载过程回调
     */
    void onProgress(int percentage);

    void onStart();

    void onFinish();

}
