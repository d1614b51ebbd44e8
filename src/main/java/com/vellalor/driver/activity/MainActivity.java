package com.vellalor.driver.activity;

import android.app.Activity;

/**
 * The launcher screen, which the new-order notification opens.
 */
public class MainActivity extends Activity {
}
