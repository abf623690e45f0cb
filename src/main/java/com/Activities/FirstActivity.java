package com.Activities;

import com.EvdeRio.BaseActivity;

/**
 * The screen that every row tap opens (see ActivityState). BaseActivity builds it from the
 * view_type extra.
 */
public class FirstActivity extends BaseActivity {
}
