// Stand-in for Crashlytics crash reporting, which is not served here. Nothing is reported.
package com.crashlytics.android;

public class Crashlytics {
}
