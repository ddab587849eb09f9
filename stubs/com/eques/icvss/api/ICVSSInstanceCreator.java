// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.api;

import com.eques.icvss.core.iface.ICVSSRoleType;

/**
 * Creates the one client instance. The stand-in keeps it so close() can shut it down.
 */
public final class ICVSSInstanceCreator {

    private static ICVSSUserInstance current;

    private ICVSSInstanceCreator() {
    }

    public static synchronized ICVSSUserInstance createUserInstance(ICVSSRoleType roleType, ICVSSListener listener) {
        if (current != null) {
            current.shutdown();
        }
        current = new ICVSSUserInstance(roleType, listener);
        return current;
    }

    /** The instance now in use (null before the first one), so a test can make a cat eye ring. */
    public static synchronized ICVSSUserInstance current() {
        return current;
    }

    public static synchronized void close() {
        if (current != null) {
            current.shutdown();
            current = null;
        }
    }
}
