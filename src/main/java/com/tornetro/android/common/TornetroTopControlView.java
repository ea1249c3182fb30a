/*
 * Abstract three-icon bar that switches between grid, list and map modes. A click resets all
 * icons, highlights the pressed one, records the mode and calls the matching hook for the
 * subclass. changeMode updates icons and mode without calling a hook, and setCurrentMode changes
 * only the stored mode.
 */
package com.tornetro.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornetro.android.R;

public abstract class TornetroTopControlView extends LinearLayout
{
  /**
   * Static, so every instance of every subclass writes the same field.
   */
  protected static View currentSelected;
  protected ImageView mMgrid;
  protected ImageView mMlist;
  protected ImageView mMmap;
  protected Context mContext;
  protected View.OnClickListener mOnClickListener;
  /**
   * Starts as grid, yet no icon is highlighted until a select method or changeMode runs.
   */
  private int currentMode = GRID_MODE;

  public static final int GRID_MODE = 1;
  public static final int LIST_MODE = 2;
  public static final int MAP_MODE = 3;

  public TornetroTopControlView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mContext = context;

    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this as root attaches the layout here and returns this, so the lookups below
    // search the bar itself.
    View v = layoutInflater.inflate(R.layout.common_m_mesh_topcontrol_view, this);

    this.mMgrid = ((ImageView)v.findViewById(R.id.common_m_grid));
    this.mMlist = ((ImageView)v.findViewById(R.id.common_m_list));
    this.mMmap = ((ImageView)v.findViewById(R.id.common_m_map));

    this.mOnClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Clearing first leaves only the icon set by the matching select method highlighted.
        TornetroTopControlView.this.resetSelected();

        if (v == TornetroTopControlView.this.mMgrid)
        {
          TornetroTopControlView.this.gridSeclect();
        }
        else if (v == TornetroTopControlView.this.mMlist)
        {
          TornetroTopControlView.this.listSeclect();
        }
        else if (v == TornetroTopControlView.this.mMmap)
        {
          TornetroTopControlView.this.mapSeclect();
        }
      }
    };
    this.mMgrid.setOnClickListener(this.mOnClickListener);
    this.mMlist.setOnClickListener(this.mOnClickListener);
    this.mMmap.setOnClickListener(this.mOnClickListener);
  }

  private void resetSelected()
  {
    this.mMgrid.setImageResource(R.drawable.common_m_grid);
    this.mMlist.setImageResource(R.drawable.common_m_list);
    this.mMmap.setImageResource(R.drawable.common_m_map);
  }

  /**
   * Called directly, it highlights grid without clearing the other icons, then runs doGrid.
   */
  public void gridSeclect()
  {
    this.mMgrid.setImageResource(R.drawable.common_m_grid_selected);
    currentSelected = this.mMlist;

    currentMode = GRID_MODE;
    this.doGrid();
  }

  public void listSeclect()
  {
    this.mMlist.setImageResource(R.drawable.common_m_list_selected);
    currentSelected = this.mMgrid;

    currentMode = LIST_MODE;
    this.doList();
  }

  public void mapSeclect()
  {
    this.mMmap.setImageResource(R.drawable.common_m_map_selected);
    currentSelected = this.mMmap;

    currentMode = MAP_MODE;
    this.doMap();
  }

  /**
   * change mode
   * @param modeCode MODE Code
   */
  public void changeMode(int modeCode)
  {
    resetSelected();

    // An unknown code leaves every icon unhighlighted and currentMode unchanged.
    switch (modeCode)
    {
    case GRID_MODE:
      this.mMgrid.setImageResource(R.drawable.common_m_grid_selected);
      currentSelected = this.mMlist;

      currentMode = GRID_MODE;
      break;
    case LIST_MODE:
      this.mMlist.setImageResource(R.drawable.common_m_list_selected);
      currentSelected = this.mMgrid;

      currentMode = LIST_MODE;

      break;
    case MAP_MODE:
      this.mMmap.setImageResource(R.drawable.common_m_map_selected);
      currentSelected = this.mMmap;

      currentMode = MAP_MODE;
      break;
    default:
      break;
    }
  }

  /**
   * @return the currentMode
   */
  public int getCurrentMode()
  {
    return currentMode;
  }

  /**
   * @param currentMode the currentMode to set
   */
  public void setCurrentMode(int currentMode)
  {
    // Only stores the value; icons are not updated, no hook runs and the value is not
    // range-checked.
    this.currentMode = currentMode;
  }

  /**
   * Hooks run after the icon and mode are set, so a subclass can read getCurrentMode.
   */
  public abstract void doGrid();

  public abstract void doList();

  public abstract void doMap();
}
