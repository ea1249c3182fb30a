/*
 * Shows a flat photo list as rows of four square thumbnails, so row r holds photos 4r to 4r+3.
 * getView builds each row and gives every thumbnail its own touch listener. The listener tells a
 * tap from a leftward swipe. A tap passes the photo's index to setClickImage, which opens that
 * photo by its id. A swipe calls capture, which starts M01_1Activity with screen-specific extras
 * and up to 16 thumbnail urls. capture reads state set earlier through the setters, including the
 * start row in capturePosition, so callers set these before a swipe can happen.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M01_1Activity;
import com.tornetro.android.activity.m.M03_1FragmentActivity;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.List;

public class ImageListFakeGrid extends BaseAdapter {

    /**
     * Flat list indexed by photo, not by row; getView, setClickImage and capture all index into it
     * directly.
     */
    private List<Photo> mListPhoto;
    private Context mContext;
    private LayoutInflater inflater;
    private LayoutParamsUtils lpu;
    /**
     * Taken from lpu.dp and used both in the thumbnail width and as the unit for the right margin
     * between thumbnails.
     */
    private int dp;
    /**
     * Side length of every square thumbnail, fixed once in the constructor.
     */
    private int width;
    /**
     * Sent as SCREEN_ID, and the values 306, 310 and 311 decide which extra fields capture adds.
     */
    private int mScreenId;
    private String mUserName;
    /**
     * Stays -1 unless setMode is called; only capture reads it, and only when mScreenId is 306.
     */
    private int mode = -1;
    private String mTagName;
    /**
     * A row number, not a photo index; capture multiplies it by 4 to find the first photo to send.
     */
    private int capturePosition;

    /**
     * Only read by capture, which sends it as "place" when mScreenId is 311.
     */
    String mPlace;

    public ImageListFakeGrid(Context context,
            List<Photo> listPhoto,
            int screenId) {
        mContext = context;
        mListPhoto = listPhoto;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScreenId = screenId;
        lpu = new LayoutParamsUtils(context);
        dp = lpu.dp;
        // Integer division of lpu.width plus ten lpu.dp units by four; for example lpu.width 1080
        // and dp 3 give (1080 + 30) / 4 = 277.
        width = (lpu.width + dp * 10) / 4;
    }

    /**
     * Read only by capture: sent as TAG_NAME for screen 310, and for screen 306 only when mode is
     * above 5.
     */
    public void setmTagName(String mTagName) {
        this.mTagName = mTagName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setmPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public void setMode(int mode) {
        this.mode = mode;

    }

    public int getCapturePosition() {
        return capturePosition;
    }

    /**
     * Takes a row index; a swipe in getView does not change this value, so capture starts from
     * whatever row was last set here.
     */
    public void setCapturePosition(int position) {
        capturePosition = position;
    }

    @Override
    public int getCount() {
        // Rounds the photo count up to whole rows: 10 photos give 10 / 4 + 1 = 3 rows, 8 give 2,
        // and an empty list gives 0.
        return mListPhoto.size() % 4 == 0 ? (mListPhoto.size() / 4)
                : (mListPhoto.size() / 4 + 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself rather than a Photo.
        return position;
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    // Each row shows four photos: a tap opens the photo, a swipe to the left opens the capture screen.
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not consulted, so each row gets a
        // fresh holder and fresh listeners.
        View vi = inflater.inflate(R.layout.item_list_fake_grid, null);
        final ViewHolder holder = new ViewHolder();
        holder.img[0] = (SmartImageView) vi.findViewById(R.id.img0);
        holder.img[1] = (SmartImageView) vi.findViewById(R.id.img1);
        holder.img[2] = (SmartImageView) vi.findViewById(R.id.img2);
        holder.img[3] = (SmartImageView) vi.findViewById(R.id.img3);

        setLayoutParams(holder);
        vi.setTag(holder);

        // Alternates the gray and white backgrounds by column and flips them on odd rows, giving a
        // checkerboard across rows.
        if (position % 2 == 0) {
            holder.img[0].setBackgroundResource(R.drawable.bg_pic_gray);
            holder.img[2].setBackgroundResource(R.drawable.bg_pic_gray);
            holder.img[1].setBackgroundResource(R.drawable.bg_pic_white);
            holder.img[3].setBackgroundResource(R.drawable.bg_pic_white);
        } else {
            holder.img[0].setBackgroundResource(R.drawable.bg_pic_white);
            holder.img[2].setBackgroundResource(R.drawable.bg_pic_white);
            holder.img[1].setBackgroundResource(R.drawable.bg_pic_gray);
            holder.img[3].setBackgroundResource(R.drawable.bg_pic_gray);
        }

        // Index of this row's first photo; the four slots use p to p + 3.
        final int p = position * 4;
        // When the last row has fewer than four photos, get throws IndexOutOfBoundsException, so
        // the catch clears that slot and no listener is attached to it.
        try {
            holder.img[0].setImageUrl(mListPhoto.get(p).getUrl_thumb());
            holder.img[0].setOnTouchListener(new View.OnTouchListener() {
                // Each listener instance keeps its own gesture state, so the four thumbnails never
                // share a start point or click flag.
                int currentx = 0;
                int currenty = 0;
                boolean isClick = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isClick = true;
                            currentx = (int) event.getX();
                            currenty = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Movement under 15 px on both axes still counts as a tap; a larger
                            // move on either axis turns the gesture into a possible swipe.
                            if (Math.abs((int) event.getY() - currenty) < 15
                                    && Math.abs((int) event.getX() - currentx) < 15) {

                                break;
                            }
                            isClick = false;
                            break;
                        // For example, down at (200, 50) and up at (150, 80): the move was over 15
                        // px, 150 + 20 < 200 and the vertical drift of 30 is under 120, so capture
                        // runs.
                        case MotionEvent.ACTION_UP:
                            int x = (int) event.getX();

                            if (isClick) {
                                setClickImage(p);
                            } else {
                                if (x + 20 < currentx) {
                                    if (Math.abs((int) event.getY() - currenty) < 120) {
                                        // Uses capturePosition, not this row's position, to choose
                                        // the photos it sends.
                                        capture();
                                    }

                                }
                            }

                            // Reset here as well as on ACTION_DOWN so a finished swipe leaves the
                            // flag ready for the next tap.
                            isClick = true;
                            break;
                    }
                    // Returning true for every event keeps the whole gesture coming to this
                    // listener, including the ACTION_UP that makes the decision.
                    return true;
                }
            });
        } catch (Exception e) {
            // Resource id 0 clears the image, so a slot past the end of the list shows only its
            // background.
            holder.img[0].setImageResource(0);
        }

        try {
            holder.img[1].setImageUrl(mListPhoto.get(p + 1).getUrl_thumb());
            holder.img[1].setOnTouchListener(new View.OnTouchListener() {
                int currentx = 0;
                int currenty = 0;
                boolean isClick = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isClick = true;
                            currentx = (int) event.getX();
                            currenty = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs((int) event.getY() - currenty) < 15
                                    && Math.abs((int) event.getX() - currentx) < 15) {

                                break;
                            }
                            isClick = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            int x = (int) event.getX();

                            if (isClick) {
                                setClickImage(p + 1);
                            } else {
                                if (x + 20 < currentx) {
                                    if (Math.abs((int) event.getY() - currenty) < 120) {
                                        capture();
                                    }

                                }
                            }

                            isClick = true;
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            holder.img[1].setImageResource(0);
        }

        try {
            holder.img[2].setImageUrl(mListPhoto.get(p + 2).getUrl_thumb());
            holder.img[2].setOnTouchListener(new View.OnTouchListener() {
                int currentx = 0;
                int currenty = 0;
                boolean isClick = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isClick = true;
                            currentx = (int) event.getX();
                            currenty = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs((int) event.getY() - currenty) < 15
                                    && Math.abs((int) event.getX() - currentx) < 15) {

                                break;
                            }
                            isClick = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            int x = (int) event.getX();

                            if (isClick) {
                                setClickImage(p + 2);
                            } else {
                                if (x + 20 < currentx) {
                                    if (Math.abs((int) event.getY() - currenty) < 120) {
                                        capture();
                                    }
                                }
                            }

                            isClick = true;
                            break;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            holder.img[2].setImageResource(0);
        }

        try {
            // The fourth slot follows the same tap and swipe rules, and it also writes debug logs
            // on down and up.
            holder.img[3].setImageUrl(mListPhoto.get(p + 3).getUrl_thumb());
            holder.img[3].setOnTouchListener(new View.OnTouchListener() {
                int currentx = 0;
                int currenty = 0;
                boolean isClick = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            currentx = (int) event.getX();
                            currenty = (int) event.getY();
                            isClick = true;
                            Log.d("Down", (int) event.getX() + "ok"
                                    + (int) event.getY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs((int) event.getY() - currenty) < 15
                                    && Math.abs((int) event.getX() - currentx) < 15) {

                                break;
                            } else {
                                isClick = false;
                                break;
                            }
                        case MotionEvent.ACTION_UP:

                            int x = (int) event.getX();

                            Log.d("UP", "ok");

                            if (isClick) {
                                setClickImage(p + 3);
                            } else {
                                if (x + 20 < currentx) {
                                    if (Math.abs((int) event.getY() - currenty) < 120) {
                                        capture();
                                    }

                                }
                            }
                            isClick = true;
                            break;
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            holder.img[3].setImageResource(0);
        }
        return vi;
    }

    /**
     * A single LayoutParams instance is shared by all four thumbnails; the loop sets slots 0 to 2
     * and the next line sets slot 3.
     */
    private void setLayoutParams(ViewHolder holder) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                width);
        // Only the right side gets a margin, of 2 × dp, which spaces the thumbnails apart.
        lp.setMargins(0, 0, dp * 2, 0);
        for (int i = 0; i < 3; i++) {
            holder.img[i].setLayoutParams(lp);
        }
        holder.img[3].setLayoutParams(lp);
    }

    static class ViewHolder {
        SmartImageView[] img = new SmartImageView[4];
    }

    /**
     * Opens the photo at index p by its photo_id, inside the current activity when possible.
     */
    private void setClickImage(int p) {
        // A BaseFragmentActivity shows M031Fragment through its support fragment manager; any
        // other context starts M03_1FragmentActivity with the same photo_id extra.
        if (mContext instanceof BaseFragmentActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("photo_id", mListPhoto.get(p).getPhoto_id());
            FragmentUtil.navigateTo(
                    ((BaseFragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(),
                    null, bundle);

        } else {
            Intent intent = new Intent();
            intent.setClass(mContext,
                    M03_1FragmentActivity.class);
            intent.putExtra("photo_id", mListPhoto.get(p).getPhoto_id());
            mContext.startActivity(intent);
        }
    }

    public List<Photo> getmListPhoto() {
        return mListPhoto;
    }

    /**
     * Replaces the list that getCount and getView read; the list on screen does not change until
     * notifyDataSetChanged is called.
     */
    public void setmListPhoto(List<Photo> mListPhoto) {
        this.mListPhoto = mListPhoto;
    }

    /**
     * Builds the intent for M01_1Activity; the extras it carries depend on mScreenId, mode,
     * mTagName, mPlace and mUserName as they stand when it runs.
     */
    public void capture() {
        String str = "";
        Intent intent = new Intent();
        intent.setClass(mContext,
                M01_1Activity.class);
        intent.putExtra("SCREEN_ID", mScreenId);
        intent.putExtra("LOGIN_USER_NAME", mUserName);
        // With the default mode of -1, screen 306 sends mode but no TAG_NAME.
        if (mScreenId == 306) {
            intent.putExtra("mode", mode);
            if (mode > 5) {
                intent.putExtra("TAG_NAME", mTagName);
            }
        }
        if (mScreenId == 310) {
            intent.putExtra("TAG_NAME", mTagName);
        }

        if (mScreenId == 311) {
            intent.putExtra("place", mPlace);
        }

        // Pass at most 16 thumbnail urls, starting at the captured row, as a comma-separated list
        if (((this.capturePosition * 4) + 15) < mListPhoto.size()) {
            // Example: capturePosition 2 and 30 photos give a start of 8, and 8 + 15 = 23 < 30, so
            // indices 8 to 23 are sent, 16 urls, each followed by a comma.
            for (int i = (this.capturePosition * 4); i < ((this.capturePosition * 4) + 16); i++) {
                str += mListPhoto.get(i).getUrl_thumb() + ",";
            }
            intent.putExtra("url", str);
            mContext.startActivity(intent);
        } else {
            // Example: capturePosition 2 and 20 photos fail the check above, so indices 8 to 19
            // are sent, 12 urls; a start at or past the end appends none.
            for (int i = (this.capturePosition * 4); i < mListPhoto.size(); i++) {
                str += mListPhoto.get(i).getUrl_thumb() + ",";

            }
            intent.putExtra("url", str);
            mContext.startActivity(intent);
        }

    }

}
