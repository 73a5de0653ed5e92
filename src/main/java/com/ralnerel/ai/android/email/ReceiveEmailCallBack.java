/*
 * Callback that receives one parsed EmailMessage at a time.
 */
package com.ralnerel.ai.android.email;

import ai.ralnerel.yql.android.base.bean.email.EmailMessage;

public interface ReceiveEmailCallBack {
    /**
     * 收邮箱邮件
     */
    void onSuccess(EmailMessage emailMessage);
}
