// Stand-in for com.inqbarna.tablefixheaders (not on Maven Central), written from the app's calls.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Cells of a TableFixHeaders: row -1 is the header row, column -1 the fixed first column. */
public abstract class BaseTableAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    /**
     * This stub's table never calls it, while the library's table recycles views by type.
     */
    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
