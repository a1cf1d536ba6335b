package com.caltevel.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltevel.habit.model.IDable;

import java.util.List;

/**
 * 通用列表适配器，每行由布局文件生成，再交给 ViewBinder 填充数据
 *
 * @param <T> 列表中数据的类型
 */
public class ListAdapter<T> extends BaseAdapter {

    private List<T> list;
    private int layout;
    private ViewBinder binder;
    private LayoutInflater inflater;

    public ListAdapter(Context context, List<T> list, int layout, ViewBinder binder) {
        this.list = list;
        this.layout = layout;
        this.binder = binder;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the very list that is shown, so callers change it and then call
     * notifyDataSetChanged.
     */
    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * An item with an id (IDable) gives its own id, any other item its position.
     */
    @Override
    public long getItemId(int position) {
        T t = list.get(position);
        return t instanceof IDable ? ((IDable) t).getId() : position;
    }

    /**
     * Stable ids let ListView.getCheckedItemIds() return the checked items' ids.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(layout, parent, false);
        }
        binder.bindView(list.get(position), view, position);
        return view;
    }

    /**
     * 将数据填充到一行的视图中
     */
    public interface ViewBinder {
        void bindView(Object data, View view, int position);
    }
}
