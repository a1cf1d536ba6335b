/*
 * Lets the user choose the navigation drawer's header wallpaper from a grid of four drawables. The
 * chosen drawable resource id is saved under pref_wallpaper, the key MainActivity reads when it is
 * created. currId tracks the current choice so the grid's view binder can mark the selected tile.
 */
package com.caltevel.habit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetWallpaperActivity extends AppCompatActivity {
    /**
     * Holds a drawable resource id, not a grid position.
     */
    private int currId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("导航壁纸");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final int[] wallpaperIds = {R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4};
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        this.currId = pref.getInt("pref_wallpaper", R.drawable.wallpaper1);

        List<Map<String, Integer>> data = new ArrayList<Map<String, Integer>>();
        // If the stored id matches none of the four, position 0 stays checked while no tile gets
        // the selected background.
        int checkedPosition = 0;
        for (int i = 0; i < wallpaperIds.length; i++) {
            if (currId == wallpaperIds[i]) {
                checkedPosition = i;
            }
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("drawableId", wallpaperIds[i]);
            data.add(map);//填充数据
        }
        //适配器
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.wallpaper_item, new String[]{"drawableId"}, new int[]{android.R.id.icon});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Each row map holds only drawableId, so data arrives as an Integer here.
                // Returning true tells SimpleAdapter the binding is done, so it does not bind the
                // value itself.
                int drawableId = (int) data;
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(drawableId);
                if (drawableId == currId) {
                    imageView.setBackgroundResource(R.drawable.wallpaper_selected);
                }
                return true;
            }
        });

        final GridView gridView = (GridView) findViewById(R.id.wallpaper_grid);
        gridView.setAdapter(adapter);

        gridView.setItemChecked(checkedPosition, true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the click leaves the item checked, every visible tile is first reset to the
                // normal background so that only the clicked one ends up marked. The choice is
                // then saved with apply, which does not wait for the write to finish.
                if (gridView.isItemChecked(position)) {
                    int first = gridView.getFirstVisiblePosition();
                    int last = gridView.getLastVisiblePosition();
                    for (int i = first; i <= last; i++) {
                        // child views are indexed from the first visible position
                        parent.getChildAt(i - first).setBackgroundResource(R.drawable.wallpaper_normal);
                    }
                    pref.edit().putInt("pref_wallpaper", wallpaperIds[position]).apply();
                    view.setBackgroundResource(R.drawable.wallpaper_selected);
                    // Updating currId lets the binder mark the new choice on tiles it binds later,
                    // such as after scrolling.
                    SetWallpaperActivity.this.currId = wallpaperIds[position];
                } else {
                    view.setBackgroundResource(R.drawable.wallpaper_normal);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The toolbar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home){
            finish();
        }else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;


    }
}
