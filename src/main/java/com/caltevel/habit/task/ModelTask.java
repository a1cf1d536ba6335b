/*
 * Runs a supplied job through AsyncTask while a view is blocked. Before the job, on the main
 * thread, the mask is shown and the view is disabled. The callback's doInBackground then runs on a
 * worker thread. Its result goes to the callback's onPostExecute on the main thread, after which
 * the mask is hidden and the view is enabled again.
 */
package com.caltevel.habit.task;

import android.os.AsyncTask;
import android.view.View;

/**
 * 异步任务类，用于在非主线程中处理一些工作
 * 可以使用泛型来确定对象类型以及一些封装
 */
public class ModelTask<T> extends AsyncTask<String, Integer, T> {

    // 操作蒙层，在后台执行操作时会阻止用户进行操作避免不必要的修改
    private View mMask;

    // 与之绑定的视图，后台执行时绑定的视图被禁止使用
    private View mView;

    // 任务执行的操作具体内容
    private DoInBackground<T> mBackground;

    public ModelTask(View view, View mask, DoInBackground<T> background) {
        mMask = mask;
        mView = view;
        mBackground = background;
    }

    @Override
    protected void onPreExecute() {
        mMask.setVisibility(View.VISIBLE);
        mView.setEnabled(false);
    }

    @Override
    protected T doInBackground(String... params) {
        return mBackground.doInBackground(params);
    }

    @Override
    protected void onPostExecute(T t) {
        mBackground.onPostExecute(t);
        // Runs after the callback so that the view stays locked until the result has been handled.
        mMask.setVisibility(View.INVISIBLE);
        mView.setEnabled(true);
    }

    /**
     * 实现的主要方法
     *
     * @param <T> AsyncTask 的模板参数
     */
    public static interface DoInBackground<T> {

        /**
         * 在后台线程中执行的内容
         *
         * @param params
         * @return
         */
        T doInBackground(String... params);

        /**
         * 在任务结束后执行的内容
         *
         * @param t
         */
        void onPostExecute(T t);
    }

}
