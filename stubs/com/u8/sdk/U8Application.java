package com.u8.sdk;

import android.app.Application;

/**
 * Stands in for the U8 framework's application class (the framework isn't served by any
 * registry). The game's application extends it; it adds nothing to Application here.
 */
public class U8Application extends Application {
}
