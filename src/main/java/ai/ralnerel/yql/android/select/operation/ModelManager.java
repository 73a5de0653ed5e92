/*
 * Picks the operation model for a select screen from the SelectParam in the intent, falling back
 * to CreateGroupModel.
 */
package ai.ralnerel.yql.android.select.operation;

import ai.ralnerel.yql.android.select.SelectParam;

import android.content.Intent;

public class ModelManager {

    public AbsModel getOperation(Intent intent) {
        // A null intent or a missing param gives a CreateGroupModel with no param set.
        if (intent == null) {
            return new CreateGroupModel();
        }
        SelectParam selectParam = intent.getParcelableExtra("key_select_param");
        if (selectParam == null) {
            return new CreateGroupModel();
        }
        AbsModel model = null;
        // Types 0, 1 and 4 map to the create, add and encryption models, 2 and 3 share the delete
        // model, and any other value falls back to create while still getting the param.
        switch (selectParam.getType()) {
            case 0:
                model = new CreateGroupModel();
                break;
            case 1:
                model = new GroupAddMemberModel();
                break;
            case 2:
            case 3:
                model = new GroupDelMemberModel();
                break;
            case 4:
                model = new EncryptionChatModel();
                break;
        }
        if (model == null) {
            model = new CreateGroupModel();
        }
        model.setParam(selectParam);
        return model;
    }
}
