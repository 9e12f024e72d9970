/* Stand-in for the RongCloud IMKit class io.rong.imkit.RongContext: the kit's context, a wrapper over the application context made by RongIM.init. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    static RongContext instance;

    RongContext(Context base) {
        super(base);
    }

    /** The context made by the last RongIM.init, or null before it. */
    public static RongContext getInstance() {
        return instance;
    }
}
