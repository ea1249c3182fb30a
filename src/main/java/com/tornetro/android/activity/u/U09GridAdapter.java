/*
 * Binds a list of pennants to grid cells and opens a detail screen when a cell is tapped. Owned
 * pennants are drawn with their remote image; the others are drawn blank or with a hidden icon.
 * The first constructor turns its three input lists into id lists once, so getView and the click
 * handler test membership by id. The second constructor takes only the list and a listener and
 * leaves those id lists empty, so every cell then draws as not owned and no tap is blocked. Cell
 * sizes are derived from the screen width held by LayoutParamsUtils.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.entity.Pennant;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class U09GridAdapter extends BaseAdapter {

    private Activity mContext;
    LayoutInflater inflater;
    ArrayList<Pennant> mListPennant;
    ArrayList<Pennant> mMyPennant;
    ArrayList<Pennant> mHiddenPennant=new ArrayList<Pennant>();
    ArrayList<Pennant> hiddenPennant=new ArrayList<Pennant>();
    /**
     * Ids of all pennants, of those the viewed user holds, and of hidden ones the user does not
     * hold. Only the last two are read by getView and the click handler.
     */
    ArrayList<Integer> mListPennantIds=new ArrayList<Integer>();
    ArrayList<Integer> mMyPennantIds=new ArrayList<Integer>();
    ArrayList<Integer> mHiddenPennantIds=new ArrayList<Integer>();
    LayoutParamsUtils lpu;
    int dp,width; 
    
    private GridListenner mListener;

	public U09GridAdapter(Activity c,ArrayList<Pennant> listPennant,ArrayList<Pennant> myPennant,ArrayList<Pennant> hiddenPennant){
		this.mContext = c;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListPennant=listPennant;
		mMyPennant=myPennant;
		this.hiddenPennant=hiddenPennant;
		lpu=new LayoutParamsUtils(c);
		dp=lpu.dp;
		// Four columns after reserving 118 dp of spacing. With a width of 720 and dp of 2 this
		// gives (720 - 236) / 4 = 121 pixels per column.
		width=(lpu.width-dp*(116+2))/4;
		for(int i=0;i<mListPennant.size();i++){
			mListPennantIds.add(mListPennant.get(i).getId());
		}
		for(int i=0;i<mMyPennant.size();i++){
			mMyPennantIds.add(mMyPennant.get(i).getId());
		}
		// hidden pennants the user has not earned yet
		for(int i=0;i<this.hiddenPennant.size();i++){
			// Membership here goes through List.contains, so it relies on Pennant.equals rather
			// than on the id comparison used elsewhere.
			if(!mMyPennant.contains(this.hiddenPennant.get(i))){
				mHiddenPennant.add(this.hiddenPennant.get(i));
			}
		}
		for(int i=0;i<mHiddenPennant.size();i++){
			mHiddenPennantIds.add(mHiddenPennant.get(i).getId());
		}
	}

	public U09GridAdapter(Activity context, ArrayList<Pennant> listPennant,
			GridListenner listener) {
		mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListPennant=listPennant;
		mListener=listener;
	}

	@Override
	public int getCount() {
		return mListPennant.size();
	}

	@Override
	public Pennant getItem(int position) {
		return mListPennant.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.u09_item_grid, null);

            holder = new ViewHolder();
            holder.imgItemView = (MeshImageView) view.findViewById(R.id.u09_imgPennant);
            holder.namePennant = (TextView) view.findViewById(R.id.u09_namePennant);
            
            // Sizes are applied only when a view is first inflated; a recycled view keeps the
            // sizes it already has.
            setLayoutParams(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled cell is reset to the placeholder icon and text, so nothing from its
            // previous position shows while this position binds.
            holder.imgItemView.setImageResource(R.drawable.u09_icon_pennant);
            holder.namePennant.setText("name");
            
        }
        
        final Pennant pennant = mListPennant.get(position);
        // An owned pennant loads its image only if a URL is present; otherwise the placeholder
        // stays. Other pennants are cleared and get the hidden icon only when their note is "1".
        if(mMyPennantIds.contains(pennant.getId())){
        	if(pennant.getUrl_image()!=null){
        		holder.imgItemView.loadImage(pennant.getUrl_image(), true);
        	}
        }else{
        	holder.imgItemView.setImageResource(null);
        	if(pennant.getNote().equals("1")){
        		holder.imgItemView.setImageResource(R.drawable.u09_icon_pennant_hidden);
        	}
        }
        
        try {
        	// Names arrive URL-encoded; if decoding fails, the label keeps the text it already
        	// had.
        	holder.namePennant.setText(URLDecoder.decode(pennant.getName(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // A new listener is set on every bind, and it reads mListPennant at click time using the
        // captured position.
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(mContext, "U09", "See Pennant Details", "See Pennant Details","See Pennant Details");
				Intent intent=new Intent(mContext,U10FragmentActivity.class);
				String PennantId=String.valueOf(mListPennant.get(position).getId());
				// Hidden pennants the user lacks are not opened and do not reach the
				// GridListenner. Every other pennant starts U10FragmentActivity with its id as a
				// string extra, then notifies the listener if one is set.
				if(mHiddenPennantIds.contains(Integer.parseInt(PennantId))){
					return;
				}else{
					intent.putExtra("PennantId",PennantId);
					mContext.startActivity(intent);
					if (mListener != null) {
						mListener.cellClick(v, mListPennant.get(position));
					}
				}
			}
		});
        
        return view;
    }
	
	private void setLayoutParams(ViewHolder holder, View view) {
		// Heights follow the column width. With a width of 121 and dp of 2, the cell is 121 x 235,
		// the image is 121 x 135, and the name row is 103 pixels tall.
		AbsListView.LayoutParams lp=new AbsListView.LayoutParams(width, width+dp*(54+3));
		view.findViewById(R.id.itemGridPennant).setLayoutParams(lp);

		holder.imgItemView.setLayoutParams(new LinearLayout.LayoutParams(width, width+dp*(4+3)));
		holder.namePennant.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width-dp*9));
	}

	public void setOnGridListener(GridListenner listener) {
		mListener = listener;
	}

	static class ViewHolder {
        MeshImageView imgItemView;
        TextView namePennant;
    }
	

	public interface GridListenner {
		public void cellClick(View v, Pennant myPennant);
	}

}
