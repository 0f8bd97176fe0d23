/*
 * Keeps one lazily created shared InstanceManager that hands out the shared AccessManager and
 * caches that reference on first request. isLoaded reports whether getInstance has created the
 * instance yet.
 */
package com.elratro.corpu.manager;

public class InstanceManager {
    private static InstanceManager onlyInstance = null;

    private AccessManager theAccessManager = null;
    private InstanceManager theInstanceManager;
    
    protected InstanceManager() {
    }
    
    /**
     * The first call stores AccessManager.getInstance(); later calls return that same stored
     * reference.
     */
    public AccessManager getAccessManager() {
        if (theAccessManager == null) {
            theAccessManager = AccessManager.getInstance();
        }
        
        return theAccessManager;
    }
    
    public static synchronized InstanceManager getInstance() {
        if (onlyInstance == null) {
            onlyInstance = new InstanceManager();
        }

        return onlyInstance;
    }

    public InstanceManager getInstanceManager() {
        if (theInstanceManager == null) {
            theInstanceManager = InstanceManager.getInstance();
        }

        return theInstanceManager;
    }

    /**
     * Only reads the static field and never creates the instance itself.
     */
    public static boolean isLoaded() {
        if (onlyInstance == null) {
            return false;
        } else {
            return true;
        }
    }
}
