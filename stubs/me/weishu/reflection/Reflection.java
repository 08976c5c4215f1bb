/*
 * Stand-in for the outside library that lifts the platform's hidden-API restrictions. No registry
 * serves it; on the JVM and under Robolectric nothing is restricted, so there is nothing to lift.
 */
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    /**
     * @return 0, as for success
     */
    public static int unseal(Context context) {
        return 0;
    }
}
