/* Stand-in for XXPermissions' callback (com.hjq.permissions, not served). */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: Android will no longer ask the user for one of these permissions. */
    void onDenied(List<String> permissions, boolean never);
}
