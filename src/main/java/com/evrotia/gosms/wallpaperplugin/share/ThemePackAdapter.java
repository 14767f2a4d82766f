/*
 * Backs a list of theme packs in which row 0 is an add button and each later row shows a pack's
 * thumbnail and an uploaded label. Thumbnails are decoded lazily with ThemeFileUtil.loadThumbnail
 * and kept in bitmapCache by file hashCode. Once 30 are cached, each new decode first recycles
 * cached bitmaps about 30 rows before and after the current one. The framework add and remove go
 * through addTheme and removeTheme, so additions re-sort with ThemeEntryComparator and removals
 * drop the cache entry. clear recycles every cached bitmap but keeps the items.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ThemePackAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * Keyed by File.hashCode(). A failed decode is stored as null, which reads back as a miss, so
     * it is decoded again on the next request.
     */
    private HashMap bitmapCache;

    private Comparator sortComparator;

    /**
     * The same list handed to ArrayAdapter, so super.add, super.remove and sort change what
     * getCount and getItem read here.
     */
    private List items;

    @Override
    public void add(Object object) {
        // The cast throws ClassCastException for anything but a ThemeFile.
        addTheme((ThemeFile) object);
    }

    @Override
    public void remove(Object object) {
        removeTheme((ThemeFile) object);
    }

    public ThemePackAdapter(Context context, List items) {
        super(context, R.layout.theme_list_item, items);
        sortComparator = new ThemeEntryComparator(this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapCache = new HashMap();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ThemeFile getItem(int position) {
        return items != null ? (ThemeFile) items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean needClear = false;
        View view = convertView;
        // needClear marks a freshly inflated row, and only then may the OutOfMemoryError handler
        // below empty the cache.
        if (convertView == null) {
            view = inflater.inflate(R.layout.theme_list_item, null);
            needClear = true;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        ImageView labelView = (ImageView) view.findViewById(R.id.image_label);
        View imageZoneView = view.findViewById(R.id.image_zone);
        View addZoneView = view.findViewById(R.id.add_zone);
        try {
            if (position == 0) { // 第一项为添加按钮
                imageZoneView.setVisibility(View.INVISIBLE); // 隐藏图片域,显示添加按钮域
                addZoneView.setVisibility(View.VISIBLE);
                imageView.setBackgroundDrawable(null);
            } else {
                Bitmap bitmap = loadThumbnail(position);
                imageZoneView.setVisibility(View.VISIBLE); // 显示图片域,隐藏添加按钮域
                addZoneView.setVisibility(View.INVISIBLE);
                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                // The label drawable is set on every bind and only its visibility follows the
                // published flag, so a reused row never keeps a stale label.
                boolean hasUploaded = ((ThemeFile) items.get(position)).published;
                labelView.setBackgroundResource(R.drawable.theme_label_uploaded);
                labelView.setVisibility(hasUploaded ? View.VISIBLE : View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.error("ThemePackAdapter", "Exception on show thumbnail. position=" + position, e);
        } catch (OutOfMemoryError e) {
            Logger.warn("ThemePackAdapter",
                    "OutOfMemoryError on show thumbnail! Excute clear(). position=" + position);
            // On OutOfMemoryError the whole thumbnail cache is dropped, but only for a newly
            // inflated row. Its bitmaps are not recycled, since visible rows may still draw them.
            if (needClear)
                bitmapCache.clear();
        }

        return view;
    }

    // 通过Adapter item position取得对应Adapter中的数据(Bitmap)
    private Bitmap loadThumbnail(int position) {
        File file = ((ThemeFile) items.get(position)).file;
        if (file == null)
            return null;
        Bitmap bitmap = (Bitmap) bitmapCache.get(file.hashCode());
        if (bitmap == null) {
            Logger.verbose("ThemePackAdapter", "getBitmap now: " + file.toString());
            bitmap = ThemeFileUtil.loadThumbnail(file);
            // Example: with 30 entries cached and position 40, rows 10 to 12 and 67 to 69 are
            // recycled if cached. When none of them are cached, the cache grows past 30.
            if (bitmapCache.size() >= 30)
                recycleDistant(position);
            bitmapCache.put(file.hashCode(), bitmap);
        }
        return bitmap;
    }

    @Override
    public void clear() {
        // Unlike the inherited clear, the item list is kept, and only the cached bitmaps are
        // recycled and dropped.
        if (items != null) {
            Bitmap bitmap;
            Set set = bitmapCache.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                bitmap = (Bitmap) bitmapCache.get(iterator.next());
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    // 回收距离当前位置较远的缓存图片
    private void recycleDistant(int position) {
        if (items != null) {
            // Indexes below zero are skipped, so rows near the top only trim the forward window.
            for (int i = position - 30; i < position - 30 + 3; i++) {
                if (i < 0)
                    continue;
                File file = ((ThemeFile) items.get(i)).file;
                if (file == null)
                    continue;
                int hashCode = file.hashCode();
                Bitmap bitmap = (Bitmap) bitmapCache.get(hashCode);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmapCache.remove(hashCode);
                }
            }

            for (int i = position + 30 - 3; i < position + 30; i++) {
                // Indexes past the end are skipped.
                if (i >= items.size())
                    continue;
                File file = ((ThemeFile) items.get(i)).file;
                if (file == null)
                    continue;
                int hashCode = file.hashCode();
                Bitmap bitmap = (Bitmap) bitmapCache.get(hashCode);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmapCache.remove(hashCode);
                }
            }
        }
    }

    // 刷新ListView指定位置的视图
    @SuppressWarnings("deprecation")
    public void refreshThumbnail(View listItem, int position) {
        ImageView imageView = (ImageView) listItem.findViewById(R.id.image_view);
        // Only an image view with no background is filled, so a row already showing a thumbnail is
        // not decoded again.
        if (imageView != null && imageView.getBackground() == null) {
            Logger.verbose("ThemePackAdapter", "refresh thumbnail now. position=" + position);
            Bitmap bitmap = loadThumbnail(position);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    public void removeTheme(ThemeFile themeFile) {
        // super.remove edits the shared items list. The cache entry is then dropped without
        // recycling its bitmap.
        super.remove(themeFile);
        if (themeFile.file != null)
            bitmapCache.remove(themeFile.file.hashCode());
    }

    public void addTheme(ThemeFile themeFile) {
        // Every add re-sorts the whole list, so sortComparator decides the new item's position.
        super.add(themeFile);
        this.sort(sortComparator);
    }
}
