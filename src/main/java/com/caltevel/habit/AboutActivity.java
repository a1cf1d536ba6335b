/*
 * Reuses the help page's toolbar and up-arrow handling with the about layout.
 */
package com.caltevel.habit;

/**
 * 关于页面：应用名称和版本
 */
public class AboutActivity extends HelpActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }
}
