package ai.ralnerel.yql.android.base.ui;

/**
 * presenter基类
 */
public interface BasePresenter {

}
