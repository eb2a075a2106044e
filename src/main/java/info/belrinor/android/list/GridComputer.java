/*
 * Holds the list's display settings as shared static state and turns them into GridView geometry.
 * setNbColomn reads DISPLAY_MODE and DISPLAY_DENSITY, sets DISPLAY_LIMIT_SIZE, DISPLAY_VALUE,
 * DISPLAY_COLOMN_WIDTH and DISPLAY_TOP_MARGIN, and configures the columns, spacing and padding of
 * the given grid. DirectoryListAdapter reads these fields when building each row, so setNbColomn
 * has to run after the mode or density changes and before rows are redrawn. setEnable greys out
 * the menu entry of the mode in use.
 */
package info.belrinor.android.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.GridView;

import info.belrinor.android.lib.R;

public class GridComputer {
	
	
	public static final float DISPLAY_SIZE_TEXT_BELLOW = 18.0f;
	
	
	/**
	 * Only set in detail mode; icon modes use AUTO_FIT columns instead.
	 */
	public static  int NUMBER_COLUMNS;
	
	public static final int GRID_PADDING = 5;
	
	public static final int GRID_HORIZONTAL_SPACING = 20;
	
	public static final int DISPLAY_LIMIT_SIZE_HIGH_RESOLUTION = 158;
	public static final int DISPLAY_LIMIT_SIZE_LOW_RESOLUTION = 80;
	
	/**
	 * Starts at the high value until setNbColomn replaces it based on density.
	 */
	public static int DISPLAY_LIMIT_SIZE = DISPLAY_LIMIT_SIZE_HIGH_RESOLUTION;
	public static int DISPLAY_TOP_MARGIN = 0;
	
	public static final int DISPLAY_SMALL_HIGH_RESOLUTION = 130;
	public static final int DISPLAY_SMALL_LOW_RESOLUTION = 65;
	public static final int DISPLAY_LIMIT_RESOLUTION = 200;
	public static final int DISPLAY_NORMAL_HIGH_RESOLUTION = 200;
	public static final int DISPLAY_NORMAL_LOW_RESOLUTION = 170;
	public static final int DISPLAY_LARGE_HIGH_RESOLUTION = 280;
	public static final int DISPLAY_LARGE_LOW_RESOLUTION = 300;
	

	public static final int DISPLAY_TOP_MARGIN_HIGH_SMALL = 0; 
	public static final int DISPLAY_TOP_MARGIN_LOW_SMALL = 0;
	public static final int DISPLAY_TOP_MARGIN_HIGH_NORMAL = 10;
	public static final int DISPLAY_TOP_MARGIN_LOW_NORMAL = 40;
	public static final int DISPLAY_TOP_MARGIN_HIGH_LARGE = 15;
	public static final int DISPLAY_TOP_MARGIN_LOW_LARGE = 90;
	
	/**
	 * Base cell size in pixels for the current mode and resolution; the adapter uses it as the
	 * tile height.
	 */
	public static int DISPLAY_VALUE = DISPLAY_SMALL_HIGH_RESOLUTION;
	
	public static final int DISPLAY_MODE_DETAIL = 1;
	public static final int DISPLAY_MODE_DETAIL_COLOMN = 460;
	public static final int DISPLAY_MODE_ICON_SMALL = 3;
	public static final int DISPLAY_MODE_ICON_NORMAL = 4;
	public static final int DISPLAY_MODE_ICON_LARGE = 5;
	
	
	public static int DISPLAY_MODE = DISPLAY_MODE_DETAIL;
	
	/**
	 * Compared against DISPLAY_LIMIT_RESOLUTION as a density threshold. Left at 0, it
	 * selects the low-resolution sizes.
	 */
	public static int DISPLAY_DENSITY ;
	
	
	
	public static int DISPLAY_COLOR_BACK_BLACK = Color.rgb(53, 53, 53);
	public static int DISPLAY_COLOR_BACK_LIGHT = Color.rgb(248, 248, 248);
	
	
	/**
	 * The adapter paints tiles with this colour and picks a dark or light detail line by comparing
	 * it with the black value.
	 */
	public static int DISPLAY_COLOR_BACK = DISPLAY_COLOR_BACK_LIGHT;
	
	/**
	 * Detail mode divides the screen width by one of these two widths to get its column count.
	 */
	public static  int DETAIL_LIMIT_CELL_WIDTH = 640;
	
	public static int HIGH_DETAIL_LIMIT_CELL_WIDTH = 1200;
	
	
	
	/**
	 * Mirrors the width given to setColumnWidth; the adapter reuses it to size image previews.
	 */
	public static int DISPLAY_COLOMN_WIDTH;
	
	public static void setNbColomn(Context c,GridView gridview) {
		
		if(DISPLAY_MODE != DISPLAY_MODE_DETAIL){
		gridview.setPadding(GridComputer.GRID_PADDING, GridComputer.GRID_PADDING,
				GridComputer.GRID_PADDING, GridComputer.GRID_PADDING);
		}
		// Density strictly above 200 counts as high resolution, so exactly 200 gets the 80 limit.
		DISPLAY_LIMIT_SIZE = (DISPLAY_DENSITY > GridComputer.DISPLAY_LIMIT_RESOLUTION) ? GridComputer.DISPLAY_LIMIT_SIZE_HIGH_RESOLUTION : GridComputer.DISPLAY_LIMIT_SIZE_LOW_RESOLUTION;
		
		WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth(); 
		// Column widths by case: large 310 high and 315 low, where the column equals the value;
		// normal 222 high and 185 low; small 162 high and 85 low.
		if (DISPLAY_MODE == DISPLAY_MODE_ICON_LARGE) {
			if (DISPLAY_DENSITY > DISPLAY_LIMIT_RESOLUTION) {
				DISPLAY_VALUE = DISPLAY_LARGE_HIGH_RESOLUTION;
				gridview.setNumColumns(GridView.AUTO_FIT);
				gridview.setColumnWidth(DISPLAY_VALUE+30);
				DISPLAY_COLOMN_WIDTH = DISPLAY_VALUE+30;
				DISPLAY_TOP_MARGIN = DISPLAY_TOP_MARGIN_HIGH_LARGE;
			}else{
				DISPLAY_VALUE = DISPLAY_LARGE_LOW_RESOLUTION + 15;
				gridview.setNumColumns(GridView.AUTO_FIT);
				gridview.setColumnWidth(DISPLAY_VALUE);
				DISPLAY_COLOMN_WIDTH = DISPLAY_VALUE;
				DISPLAY_TOP_MARGIN = DISPLAY_TOP_MARGIN_LOW_LARGE;
			}
			
			
			
		}else if (DISPLAY_MODE == DISPLAY_MODE_ICON_NORMAL) { 
			if (DISPLAY_DENSITY > DISPLAY_LIMIT_RESOLUTION) {
				DISPLAY_VALUE = DISPLAY_NORMAL_HIGH_RESOLUTION;
				gridview.setNumColumns(GridView.AUTO_FIT);
				gridview.setColumnWidth(DISPLAY_VALUE+22);
				DISPLAY_COLOMN_WIDTH = DISPLAY_VALUE+22;
				DISPLAY_TOP_MARGIN = DISPLAY_TOP_MARGIN_HIGH_NORMAL;
			}else{
				DISPLAY_VALUE = DISPLAY_NORMAL_LOW_RESOLUTION;
				gridview.setNumColumns(GridView.AUTO_FIT);
				gridview.setColumnWidth(DISPLAY_VALUE+15);
				DISPLAY_COLOMN_WIDTH = DISPLAY_VALUE+15;
				DISPLAY_TOP_MARGIN = DISPLAY_TOP_MARGIN_LOW_NORMAL;
	        }
			
	    }else if (DISPLAY_MODE == DISPLAY_MODE_ICON_SMALL) { 
	    	if (DISPLAY_DENSITY > DISPLAY_LIMIT_RESOLUTION) {
	    		DISPLAY_VALUE = DISPLAY_SMALL_HIGH_RESOLUTION;
	    		gridview.setNumColumns(GridView.AUTO_FIT);
	    		gridview.setColumnWidth(DISPLAY_VALUE+32);
	    		DISPLAY_COLOMN_WIDTH = DISPLAY_VALUE+32;
	    		DISPLAY_TOP_MARGIN = DISPLAY_TOP_MARGIN_HIGH_SMALL;
	    	}else{
	    		DISPLAY_VALUE = DISPLAY_SMALL_LOW_RESOLUTION;
	    		gridview.setNumColumns(GridView.AUTO_FIT);
	    		gridview.setColumnWidth(DISPLAY_VALUE+20);
	    		DISPLAY_COLOMN_WIDTH = DISPLAY_VALUE+20;
	    		DISPLAY_TOP_MARGIN = DISPLAY_TOP_MARGIN_LOW_SMALL;
	        }
	    }else if (DISPLAY_MODE == DISPLAY_MODE_DETAIL){
	        if (DISPLAY_DENSITY > DISPLAY_LIMIT_RESOLUTION) {
	            DISPLAY_VALUE = DISPLAY_SMALL_HIGH_RESOLUTION;
	        }else{
	        	DISPLAY_VALUE = DISPLAY_SMALL_LOW_RESOLUTION;
	        }
	    }
		
		
		if (DISPLAY_MODE == DISPLAY_MODE_DETAIL) {
			// Integer division of the screen width in pixels. For example, 1280 with the low limit
			// gives 1280 / 640 = 2 columns with 20 spacing, and 1920 with the high limit gives 1
			// column.
			NUMBER_COLUMNS = width/((DISPLAY_LIMIT_SIZE == DISPLAY_LIMIT_SIZE_LOW_RESOLUTION) ? DETAIL_LIMIT_CELL_WIDTH : HIGH_DETAIL_LIMIT_CELL_WIDTH);
			gridview.setNumColumns(NUMBER_COLUMNS);
			gridview.setVerticalSpacing(0);
			if (NUMBER_COLUMNS > 1 ) {
				gridview.setHorizontalSpacing(GridComputer.GRID_HORIZONTAL_SPACING);
			
			}
				
		}else{
			// This final padding doubles the top to 10 and replaces the uniform 5 set at the
			// start.
			gridview.setVerticalSpacing(GridComputer.GRID_PADDING);
			gridview.setHorizontalSpacing(GridComputer.GRID_PADDING);
			gridview.setPadding(GridComputer.GRID_PADDING, GridComputer.GRID_PADDING*2,GridComputer.GRID_PADDING, GridComputer.GRID_PADDING);
			
			
			
		}
		
		
		
	}


	/**
	 * Disables the item for the current mode and enables the other three. The menu must hold
	 * detail, small, normal and large items, and any other mode leaves them unchanged.
	 */
	public static void setEnable(Menu menu) {
		if (DISPLAY_MODE == DISPLAY_MODE_DETAIL) {
			menu.findItem(R.id.detail).setEnabled(false);
			menu.findItem(R.id.small).setEnabled(true);
			menu.findItem(R.id.normal).setEnabled(true);
			menu.findItem(R.id.large).setEnabled(true);
		} else if (DISPLAY_MODE == DISPLAY_MODE_ICON_SMALL) {
			menu.findItem(R.id.detail).setEnabled(true);
			menu.findItem(R.id.small).setEnabled(false);
			menu.findItem(R.id.normal).setEnabled(true);
			menu.findItem(R.id.large).setEnabled(true);
		} else if (DISPLAY_MODE == DISPLAY_MODE_ICON_NORMAL) {
			menu.findItem(R.id.detail).setEnabled(true);
			menu.findItem(R.id.small).setEnabled(true);
			menu.findItem(R.id.normal).setEnabled(false);
			menu.findItem(R.id.large).setEnabled(true);
		} else if (DISPLAY_MODE == DISPLAY_MODE_ICON_LARGE) {
			menu.findItem(R.id.detail).setEnabled(true);
			menu.findItem(R.id.small).setEnabled(true);
			menu.findItem(R.id.normal).setEnabled(true);
			menu.findItem(R.id.large).setEnabled(false);
		}
		
	}
	
	

}
