/*
 * Lists filters in a non-clickable list, each row showing the filter's name, an image and a
 * formatted use count. The name and image are looked up by resource name built from the filter id.
 * A selected position is stored but only read back by callers.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.entity.Filter;
import com.tornetro.android.util.StringUtil;

import java.util.List;

public class FilterAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<Filter> mFilterItems;
    private LayoutInflater mInflater;
    /**
     * -1 means nothing selected; the value is only stored and returned, never used when drawing
     * rows.
     */
    private int selectedPos = -1;
    /*-------------------ViewHolder---------------------*/
    static class ViewHolder {
        ImageView imageFilter;
        TextView name;
        TextView numFilter;
    }
    public FilterAdapter(Context context, List<Filter> filterItems) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mFilterItems = filterItems;
    }
    //--------------Layout----------------------------------
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = mInflater.inflate(R.layout.u01_filter_item, null);
            holder = new ViewHolder();
            holder.imageFilter = (ImageView) vi.findViewById(R.id.u01_imgFilter);
            holder.name = (TextView) vi.findViewById(R.id.u01_tvFilterName);
            holder.numFilter = (TextView) vi.findViewById(R.id.u01_tvFilterNum);
            vi.setTag(holder);
            // White is applied only when a row view is first inflated for an even position.
            if(position%2 == 0){
                vi.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        //-------------------Set value to View----------------------
        Filter fil = mFilterItems.get(position);
        // Resource names come from the filter id, so id 3 looks up string "filter_name_3" and
        // drawable "common_filter_3". An id without a string resource gives identifier 0, and
        // getString then throws Resources.NotFoundException.
        int filterNameResId = context.getResources().getIdentifier(new StringBuilder("filter_name_").append(fil.getFilter_id()).toString(),
                "string", context.getPackageName());
        String filterName = context.getString(filterNameResId);
        holder.name.setText(filterName);
        holder.numFilter.setText(StringUtil.getPostCount(fil.getNumber_use()));
        int imgResId = context.getResources().getIdentifier(new StringBuilder("common_filter_").append(fil.getFilter_id()).toString(), "drawable", context.getPackageName());
        holder.imageFilter.setImageResource(imgResId);
        return vi;
    }
    @Override
    public boolean isEnabled(int position) {
        // Every row is reported as disabled, so rows cannot be clicked or selected.
        return false;
    }
    @Override
    public int getCount() {
        return mFilterItems.size();
    }
    @Override
    public Object getItem(int position) {
        return mFilterItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    public void setSelectedPos(int selectedPos){
        this.selectedPos = selectedPos;
    }
    public int getSelectedPos() {
        return selectedPos;
    }
    @Override
    public android.widget.Filter getFilter() {
        return null;
    }
}
