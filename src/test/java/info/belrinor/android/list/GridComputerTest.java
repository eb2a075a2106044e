/*
 * Drives GridComputer's static settings by hand and checks the sizes it computes: icon and column
 * widths for each mode and density, column counts in detail mode by screen width, the thumbnail
 * size limit by density, and which menu item is disabled. Each case sets the mode and density
 * before calling setNbColomn, because the results live in static fields that the next case
 * overwrites.
 */
package info.belrinor.android.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Menu;
import android.widget.GridView;
import android.widget.PopupMenu;

import info.belrinor.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridComputerTest {

	private Context context = RuntimeEnvironment.getApplication();
	/**
	 * A bare GridView that is never attached to an activity, so only the values set on it are
	 * checked.
	 */
	private GridView grid = new GridView(context);

	private void compute(int mode, int density) {
		GridComputer.DISPLAY_MODE = mode;
		GridComputer.DISPLAY_DENSITY = density;
		GridComputer.setNbColomn(context, grid);
	}

	private void assertIconSizes(int mode, int density, int value, int columnWidth, int topMargin) {
		compute(mode, density);
		// The computed values are read back from GridComputer's static fields as well as from the
		// grid.
		assertEquals(value, GridComputer.DISPLAY_VALUE);
		assertEquals(columnWidth, GridComputer.DISPLAY_COLOMN_WIDTH);
		assertEquals(columnWidth, grid.getRequestedColumnWidth());
		assertEquals(topMargin, GridComputer.DISPLAY_TOP_MARGIN);
		// The top padding is always twice GRID_PADDING, whatever the mode.
		assertEquals(GridComputer.GRID_PADDING * 2, grid.getPaddingTop());
	}

	@Test
	public void iconSizesFollowModeAndDensity() {
		// Doubling the density does not double the sizes: large mode shrinks from 315 to 280 at
		// 320, and the top margin drops at the higher density in every mode.
		assertIconSizes(GridComputer.DISPLAY_MODE_ICON_SMALL, 160, 65, 85, 0);
		assertIconSizes(GridComputer.DISPLAY_MODE_ICON_SMALL, 320, 130, 162, 0);
		assertIconSizes(GridComputer.DISPLAY_MODE_ICON_NORMAL, 160, 170, 185, 40);
		assertIconSizes(GridComputer.DISPLAY_MODE_ICON_NORMAL, 320, 200, 222, 10);
		assertIconSizes(GridComputer.DISPLAY_MODE_ICON_LARGE, 160, 315, 315, 90);
		assertIconSizes(GridComputer.DISPLAY_MODE_ICON_LARGE, 320, 280, 310, 15);
	}

	@Test
	public void detailColumnsFollowScreenWidthAndDensity() {
		// A 1280dp-wide mdpi screen fits two detail columns, and the grid gets the standard
		// horizontal spacing.
		RuntimeEnvironment.setQualifiers("w1280dp-mdpi");
		compute(GridComputer.DISPLAY_MODE_DETAIL, 160);
		assertEquals(GridComputer.DISPLAY_SMALL_LOW_RESOLUTION, GridComputer.DISPLAY_VALUE);
		assertEquals(2, GridComputer.NUMBER_COLUMNS);
		assertEquals(GridComputer.GRID_HORIZONTAL_SPACING, grid.getRequestedHorizontalSpacing());

		RuntimeEnvironment.setQualifiers("w640dp-xhdpi");
		// The preset spacing of 3 survives a one-column layout, so the spacing is changed only
		// when there are several columns.
		grid.setHorizontalSpacing(3);
		compute(GridComputer.DISPLAY_MODE_DETAIL, 320);
		assertEquals(GridComputer.DISPLAY_SMALL_HIGH_RESOLUTION, GridComputer.DISPLAY_VALUE);
		assertEquals(1, GridComputer.NUMBER_COLUMNS);
		assertEquals(3, grid.getRequestedHorizontalSpacing());
	}

	@Test
	public void resolutionLimitFollowsTheDensity() {
		compute(GridComputer.DISPLAY_MODE_ICON_NORMAL, 160);
		assertEquals(GridComputer.DISPLAY_LIMIT_SIZE_LOW_RESOLUTION, GridComputer.DISPLAY_LIMIT_SIZE);
		compute(GridComputer.DISPLAY_MODE_ICON_NORMAL, 320);
		assertEquals(GridComputer.DISPLAY_LIMIT_SIZE_HIGH_RESOLUTION, GridComputer.DISPLAY_LIMIT_SIZE);
		// A density of 200 still uses the low-resolution limit, so the switch comes somewhere
		// above 200 and at or below 320.
		compute(GridComputer.DISPLAY_MODE_ICON_SMALL, 200);
		assertEquals(GridComputer.DISPLAY_LIMIT_SIZE_LOW_RESOLUTION, GridComputer.DISPLAY_LIMIT_SIZE);
	}

	@Test
	public void setEnableDisablesTheCurrentModeOnly() {
		PopupMenu popup = new PopupMenu(context, null);
		popup.inflate(R.menu.directory_entry_menu);
		Menu menu = popup.getMenu();
		int[] modes = { GridComputer.DISPLAY_MODE_DETAIL, GridComputer.DISPLAY_MODE_ICON_SMALL,
				GridComputer.DISPLAY_MODE_ICON_NORMAL, GridComputer.DISPLAY_MODE_ICON_LARGE };
		int[] items = { R.id.detail, R.id.small, R.id.normal, R.id.large };
		for (int m = 0; m < modes.length; m++) {
			GridComputer.DISPLAY_MODE = modes[m];
			GridComputer.setEnable(menu);
			for (int i = 0; i < items.length; i++) {
				// For each mode, only the item at the same index is disabled and the other three
				// stay enabled.
				assertEquals(i != m, menu.findItem(items[i]).isEnabled());
			}
		}
	}
}
