package com.weldatra.sdk.utils.hook;

import android.app.Instrumentation;

/**
 * Stands in for the process's Instrumentation once HookManager has installed it.
 */
class InstrumentationFilter extends Instrumentation {
}
