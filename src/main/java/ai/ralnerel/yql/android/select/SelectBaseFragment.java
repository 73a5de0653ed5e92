/*
 * Base class for pages hosted in SelectHomeActivity, giving them the host's param, the initially
 * selected ids and the live selection. Every getter returns null when the fragment is not
 * attached. The cast throws ClassCastException if the host is another activity.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import java.util.List;

public abstract class SelectBaseFragment extends BaseFragment {

    public SelectHomeActivity getSelectHomeActivity() {
        if (getActivity() == null) {
            return null;
        }
        return (SelectHomeActivity) getActivity();
    }

    /**
     *  初始选中id
     */
    public List<String> getSelectedIds(){
        if(getSelectHomeActivity() == null){
            return null;
        }
        // The activity's getParam never returns null because it falls back to SelectParam(0). A
        // null here comes from detachment or from getUserIds.
        return getSelectHomeActivity().getParam().getUserIds();
    }

    public List<IDisplayBean> getCurrentUsers(){
        if(getSelectHomeActivity() == null){
            return null;
        }
        // This is the very list SelectHomeActivity clears and refills in refresh, not a copy.
        return getSelectHomeActivity().getCurrentUsers();
    }

    public abstract void refresh();

    /**
     *  获取父Activity参数
     */
    public SelectParam getParam(){
        if(getSelectHomeActivity() == null){
            return null;
        }
        return getSelectHomeActivity().getParam();
    }
}
