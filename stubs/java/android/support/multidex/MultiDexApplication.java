/*
 * Stand-in for the support library's MultiDexApplication (no registry here serves it). On this
 * host every class is on one class path, so it is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
