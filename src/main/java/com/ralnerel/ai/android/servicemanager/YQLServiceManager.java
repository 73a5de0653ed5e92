/*
 * Process-wide singleton that creates and hands out the collection and email managers. install
 * must run before the getters, which return null until then.
 */
package com.ralnerel.ai.android.servicemanager;

import android.content.Context;

import com.ralnerel.ai.android.servicemanager.collection.CollectionManager;
import com.ralnerel.ai.android.servicemanager.collection.CollectionManagerImpl;
import com.ralnerel.ai.android.servicemanager.email.EmailManager;
import com.ralnerel.ai.android.servicemanager.email.EmailManagerImpl;

public class YQLServiceManager {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that happen once across threads.
     */
    private static class YQLServiceManagerHolder {
        private static YQLServiceManager serviceManager = new YQLServiceManager();
    }

    private YQLServiceManager() {
    }

    public static YQLServiceManager getInstance() {
        return YQLServiceManagerHolder.serviceManager;
    }

    private CollectionManager collectionManager;
    private EmailManager emailManager;

    private Context context;

    /**
     * Calling install again replaces both managers with new instances; the collection manager
     * receives the application name as its id.
     */
    public void install(Context context, String applicationName) {
        this.context = context;
        collectionManager = new CollectionManagerImpl();
        collectionManager.init(applicationName);
        emailManager = new EmailManagerImpl();
    }

    public CollectionManager getCollectionManager() {
        return collectionManager;
    }

    public EmailManager getEmailManager(){
        return emailManager;
    }
}
