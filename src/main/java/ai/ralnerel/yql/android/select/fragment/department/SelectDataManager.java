/*
 * Keeps a shared selection tree in which selected departments and users hang under a root node
 * supplied by the caller, following the department hierarchy in the local store. selectDepartment
 * and selectUser each toggle one entry. If the entry is already in the tree, it is removed.
 * Otherwise findParentNode builds the missing ancestor chain up to the nearest node already in the
 * tree, or up to the root; the caller links that chain top-down and attaches the new entry at its
 * bottom. Users whose ids are in constantMembers are not added as user nodes. Removing a user runs
 * cancelDepartment, which can prune department nodes upward once they hold no selected users or
 * child departments.
 */
package ai.ralnerel.yql.android.select.fragment.department;

import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentBean;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import com.scalified.tree.TreeNode;
import com.scalified.tree.multinode.ArrayMultiTreeNode;

import java.util.ArrayList;
import java.util.List;

public class SelectDataManager {

    public static final String TAG = "SelectDataManager";

    /**
     * Toggles a department's selection; items that are not a DepartmentBean are ignored.
     * Deselecting removes the department node and its whole subtree in one call. Selecting adds
     * the department, each of its selectable users not in constantMembers and, through
     * addChildDepartmentToTree, every level of sub-departments below it. The work is store queries
     * and tree searches, and the fragment calls it on an io scheduler.
     */
    public static void selectDepartment(IDisplayBean item, TreeNode<IDisplayBean> root, List<String> constantMembers) {
        if (!(item instanceof DepartmentBean)) {
            return;
        }
        DepartmentBean departmentBean = (DepartmentBean) item;
        TreeNode<IDisplayBean> departmentTreeNode = root.find(departmentBean);
        // The start time is used only for the duration logged at the end.
        long start = System.currentTimeMillis();

        if (departmentTreeNode != null) {
            // 找到该Department的node，有此节点说明该部门已经被选择了，由于又点击了一次，所以该条目状态改变为不选择，并且把此节点删除。
            root.remove(departmentTreeNode);

        } else {
            // 没找到，说明没有该节点，该部门是未选择状态，更改状态为选择状态并且构造树
            List<TreeNode<IDisplayBean>> parentNodes = null;

            departmentTreeNode = new ArrayMultiTreeNode<>(departmentBean);
            // The parent is looked up in the store. When the store returns no parent, parentNodes
            // stays null and the new node goes directly under root.
            Department department = DepartmentStoreHelper.getDepartmentById(departmentBean.getParentId());
            if (department != null) {
                parentNodes = findParentNode(new DepartmentBean(department), root);
            }
            if (parentNodes == null) {
                root.add(departmentTreeNode);
            } else {
                // parentNodes[0] is a node already in the tree, and the remaining entries are new
                // nodes in top-down order, so each is linked under the one before. Example:
                // selecting D under C under top-level B, with none of them in the tree, gives
                // [root, B, C]. The loop adds B to root and C to B, and then D is added under C.
                TreeNode<IDisplayBean> rootNode = parentNodes.get(0);
                int size = parentNodes.size();
                if (size > 1) {
                    for (int i = 1; i < parentNodes.size(); i++) {
                        rootNode.add(parentNodes.get(i));
                        rootNode = parentNodes.get(i);
                    }
                }
                rootNode.add(departmentTreeNode);
            }
            // Each element of this list is cast to DepartmentUserBean, so the store call must
            // return that type.
            List<IDisplayBean> users = UserStoreHelper.getSelectUsersByDepartmentId(departmentBean.getId());
            if (users != null) {
                for (IDisplayBean user : users) {
                    DepartmentUserBean dbUser = (DepartmentUserBean) user;
                    // 过滤已经选中的人员
                    if (constantMembers != null && constantMembers.contains(dbUser.getId())) {
                        continue;
                    }
                    departmentTreeNode.add(new ArrayMultiTreeNode<IDisplayBean>(dbUser));
                }
            }
            // The bean, not the new node, is passed so that the recursion queries the store by
            // this department's id while attaching children to departmentTreeNode.
            addChildDepartmentToTree(item, departmentTreeNode, constantMembers);
        }
        long time = System.currentTimeMillis() - start;
        LogUtil.d(TAG, "total : " + time + " ");
    }

    /**
     * Adds each child department of departmentBean under rootNode with its selectable users, going
     * depth-first through the store. A null child list ends that branch.
     */
    private static void addChildDepartmentToTree(IDisplayBean departmentBean, TreeNode<IDisplayBean> rootNode, List<String> constantMembers) {
        LogUtil.d(TAG, "addChildDepartmentToTree");
        List<IDisplayBean> childDepartments = DepartmentStoreHelper.getDepartmentsByParentId(departmentBean.getId());
        if (childDepartments == null) {
            return;
        }
        for (IDisplayBean childDepartment : childDepartments) {
            DepartmentBean childDepartmentBean = (DepartmentBean) childDepartment;
            TreeNode<IDisplayBean> childDepartmentTreeNode = new ArrayMultiTreeNode<>(childDepartmentBean);
            rootNode.add(childDepartmentTreeNode);
            List<IDisplayBean> users = UserStoreHelper.getSelectUsersByDepartmentId(childDepartment.getId());
            if (users != null) {
                for (IDisplayBean user : users) {
                    DepartmentUserBean dbUser = (DepartmentUserBean) user;
                    // 过滤已经选中的人员
                    if (constantMembers != null && constantMembers.contains(dbUser.getId())) {
                        continue;
                    }
                    childDepartmentTreeNode.add(new ArrayMultiTreeNode<IDisplayBean>(dbUser));
                }
            }
            // The recursion finishes a child's whole subtree before moving to the next sibling,
            // using one stack frame per hierarchy level.
            addChildDepartmentToTree(childDepartment, childDepartmentTreeNode, constantMembers);
        }
    }

    /**
     * Returns the chain needed to attach a node under item. Index 0 is always a node already in
     * the tree, either an existing ancestor or root itself; later entries are new, unattached
     * nodes in top-down order, ending with item's own node. If item is already in the tree, the
     * list holds only that node. Returns null only for a null item.
     */
    private static List<TreeNode<IDisplayBean>> findParentNode(DepartmentBean item, TreeNode<IDisplayBean> root) {
        LogUtil.d(TAG, "findParentNode");
        if (item == null) {
            return null;
        }
        List<TreeNode<IDisplayBean>> parentNodes = null;
        TreeNode<IDisplayBean> parentNode = root.find(item);
        parentNodes = new ArrayList<>();
        if (parentNode != null) {
            parentNodes.add(parentNode);
        } else {
            parentNodes.add(0, new ArrayMultiTreeNode<IDisplayBean>(item));
        }
        // Walks up the store's parent links and prepends each ancestor. It stops at the first
        // ancestor already in the tree, or at a department with no parent in the store, in which
        // case root is placed at the head.
        while (parentNode == null) {
            Department department = DepartmentStoreHelper.getDepartmentById(item.getParentId());
            if (department != null) {
                DepartmentBean parentItem = new DepartmentBean(department);
                parentNode = root.find(parentItem);
                if (parentNode == null) {
                    parentNodes.add(0, new ArrayMultiTreeNode<IDisplayBean>(parentItem));
                } else {
                    parentNodes.add(0, parentNode);
                }
                item = parentItem;
            } else {
                parentNodes.add(0, root);
                break;
            }
        }
        return parentNodes;
    }

    /**
     * Toggles one user. Removing the user also passes the user's store department to
     * cancelDepartment, which prunes emptied ancestors. Adding builds the ancestor chain the same
     * way selectDepartment does and hangs the user under its department node. Non-user items, and
     * users or departments missing from the store, are ignored.
     */
    public static void selectUser(IDisplayBean item, TreeNode<IDisplayBean> root, List<String> constantMembers) {
        if (!(item instanceof DepartmentUserBean)) {
            return;
        }
        DepartmentUserBean user = (DepartmentUserBean) item;
        TreeNode<IDisplayBean> userNode = root.find(user);

        if (userNode != null) {
            // 删除节点
            root.remove(userNode);
            User currentUser = UserStoreHelper.getUser(userNode.data().getId());
            if (currentUser == null) {
                return;
            }
            Department department = DepartmentStoreHelper.getDepartmentById(currentUser.getDepartmentId());
            if (department == null) {
                return;
            }
            DepartmentBean item1 = new DepartmentBean(department);
            cancelDepartment(item1, root);
        } else {
            // 没有该节点
            User currentUser = UserStoreHelper.getUser(user.getId());
            if (currentUser == null) {
                return;
            }
            Department department = DepartmentStoreHelper.getDepartmentById(currentUser.getDepartmentId());
            if (department == null) {
                return;
            }
            List<TreeNode<IDisplayBean>> parentNodes = findParentNode(new DepartmentBean(department), root);
            // rootNode falls back to root only if findParentNode returns null, which it does only
            // for a null item.
            TreeNode<IDisplayBean> rootNode = root;
            if (parentNodes != null) {
                rootNode = parentNodes.get(0);
                int size = parentNodes.size();
                if (size > 1) {
                    for (int i = 1; i < parentNodes.size(); i++) {
                        rootNode.add(parentNodes.get(i));
                        rootNode = parentNodes.get(i);
                    }
                }
            }
            if (constantMembers != null && constantMembers.contains(user.getId())) {
                return;
            }
            rootNode.add(new ArrayMultiTreeNode<IDisplayBean>(user));
        }
    }

    /**
     * Removes item's node when none of its selectable users and none of its child departments are
     * still found in the tree. It then repeats the check for the parent department, so emptied
     * ancestors are pruned bottom-up. A department with no selectable users returns at once and is
     * not pruned here.
     */
    private static void cancelDepartment(DepartmentBean item, TreeNode<IDisplayBean> root) {
        List<IDisplayBean> users = UserStoreHelper.getSelectUsersByDepartmentId(item.getId());
        if (users == null || users.size() == 0) {
            return;
        }
        boolean remove = true;
        for (IDisplayBean user : users) {
            User currentUser = (User) user;
            TreeNode<IDisplayBean> currentUserTreeNode = root.find(new DepartmentUserBean(currentUser));
            if (currentUserTreeNode != null) {
                remove = false;
                break;
            }
        }
        List<IDisplayBean> departments = DepartmentStoreHelper.getDepartmentsByParentId(item.getId());
        for (IDisplayBean department : departments) {
            TreeNode<IDisplayBean> departmentTreeNode = root.find((DepartmentBean) department);
            if (departmentTreeNode != null) {
                remove = false;
                break;
            }
        }
        // Reached only when the user loop and the child-department loop both found nothing in the
        // tree.
        if (remove) {
            root.remove(root.find(item));
            Department department = DepartmentStoreHelper.getDepartmentById(item.getParentId());
            if (department != null) {
                cancelDepartment(new DepartmentBean(department), root);
            }
        }
    }
}
