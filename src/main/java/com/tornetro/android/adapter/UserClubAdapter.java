/*
 * Lists a user's clubs, each row showing "#" plus the tag name and a join-type marker. Join types
 * 1 to 3 set a text label, types 4 and 5 set a drawable on the right, and any other value leaves
 * the marker empty. Tapping a row logs an analytics event through GAUtil and opens T02Fragment
 * with SCREEN_ID 98 and the club name. The context must be a FragmentActivity, because the click
 * handler casts it to get the fragment manager.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.entity.UserClub;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.FragmentUtil;

import java.util.List;

public class UserClubAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<UserClub> mUserClubList;

    public UserClubAdapter(Context context, List<UserClub> userClubList) {
        this.mContext = context;
        this.mUserClubList = userClubList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mUserClubList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = layoutInflater.inflate(R.layout.u22_user_club_item_list, null);
        }

        // No holder is kept in the view's tag, so both views are looked up again on every call,
        // including for reused rows.
        ViewHolder holder = new ViewHolder();
        holder.tvTagName = (TextView) v.findViewById(R.id.u22_tv_tag_name);
        holder.tvJoinType = (TextView) v.findViewById(R.id.u22_tv_join_type);

        // A reused row may still carry the previous club's label or drawable; for example, a row
        // that showed the type 4 icon and is rebound to a type 1 club would keep the icon without
        // this reset.
        clearViewHolder(holder);

        final UserClub club = mUserClubList.get(position);

        holder.tvTagName.setText("#" + club.getTag_name());

        String strJoinType = "";
        int joinType = club.getType_join();
        switch (joinType) {
        case 1:
            strJoinType = mContext.getString(R.string.u22_joining);
            holder.tvJoinType.setText(strJoinType);
            break;

        case 2:
            strJoinType = mContext.getString(R.string.u22_frequent_tag);
            holder.tvJoinType.setText(strJoinType);
            break;

        case 3:
            strJoinType = mContext.getString(R.string.u22_favorite_tag);
            holder.tvJoinType.setText(strJoinType);
            break;

        case 4:
            holder.tvJoinType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_btn_vanguard_active, 0);
            break;

        case 5:
            holder.tvJoinType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_btn_master_active, 0);
            break;

        default:
            break;
        }

        // The listener captures this row's club object, so a tap opens the club bound at the time
        // of the last getView call.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAUtil.sendEvent(mContext, "U22",
                        "See Tag Club Details",
                        "See Tag Club Details",
                        "See Tag Club Details");
                Bundle bundle = new Bundle();
                bundle.putInt("SCREEN_ID", 98);
                bundle.putString("club_name", club.getTag_name());
                FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new T02Fragment(), null, bundle);
            }
        });
        return v;
    }

    private class ViewHolder {
        public TextView tvTagName;
        public TextView tvJoinType;
    }

    /**
     * Only swaps the list reference; getCount and getView use the new list from their next call
     * on.
     */
    public void setUserClubList(List<UserClub> userClubList) {
        this.mUserClubList = userClubList;
    }

    private void clearViewHolder(ViewHolder viewHolder) {
        viewHolder.tvTagName.setText("");
        viewHolder.tvJoinType.setText("");
        viewHolder.tvJoinType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
