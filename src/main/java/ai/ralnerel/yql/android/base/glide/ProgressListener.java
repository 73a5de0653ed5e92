/*
 * Single-method interface taking an integer percentage, so a lambda can implement it.
 */
package ai.ralnerel.yql.android.base.glide;

public interface ProgressListener {

    void onProgress(int percentage);

}
