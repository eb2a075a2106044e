/*
 * Runs the activity on a folder given by system properties, applies the listed menu items, then
 * taps the entries named. It prints the column count, the enabled state of each mode item and one
 * line per visible cell, then saves a screenshot. Menu items are applied before the looper runs,
 * so only the final state is drawn, while each tap name is followed by its own redraw.
 */
package info.belrinor.android.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import info.belrinor.client.model.Node;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: Robolectric hosts the app in place of a device.
 * mvn -q test -Dtest=RunDirectoryList -Dfolder=DIR [-Dqualifiers=xhdpi] [-Dmenu=small,multi_selection] [-Dtap=NAME,NAME]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunDirectoryList {

	@Test
	public void run() throws Exception {
		// The qualifiers must be set before the activity is built so density and screen size come
		// from them; an empty value keeps the defaults.
		RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryListActivity.class)
				.setData(Uri.fromFile(new File(System.getProperty("folder", "."))));
		DirectoryListActivity activity = Robolectric.buildActivity(DirectoryListActivity.class, intent).setup().get();
		// A PopupMenu supplies a Menu object, so the activity's menu methods can be driven without
		// an action bar.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (String name : names("menu")) {
			// Item ids are looked up by resource entry name, so a name such as "small" selects
			// R.id.small.
			activity.onOptionsItemSelected(menu.findItem(activity.getResources().getIdentifier(name, "id", activity.getPackageName())));
		}
		GridView grid = activity.findViewById(R.id.gridview);
		shadowOf(Looper.getMainLooper()).idle();
		for (String name : names("tap")) {
			for (int i = 0; i < grid.getCount(); i++) {
				// Every entry whose label matches is tapped, including duplicates.
				if (((Node) grid.getItemAtPosition(i)).getLabel().equals(name)) {
					// Cells exist only for visible entries, so the list position is turned into a
					// child index by subtracting the first visible position.
					grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, 0);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Preparing the menu after the taps makes the printed flags reflect the final mode.
		activity.onPrepareOptionsMenu(menu);
		System.out.println("columns: " + grid.getNumColumns());
		for (int id : new int[] { R.id.detail, R.id.small, R.id.normal, R.id.large }) {
			System.out.println(activity.getResources().getResourceEntryName(id) + ": "
					+ (menu.findItem(id).isEnabled() ? "enabled" : "disabled"));
		}
		// Only cells that were laid out are printed, so entries scrolled off screen are not
		// listed.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			StringBuilder line = new StringBuilder(((Node) cell.getTag()).getLabel());
			TextView bottom = cell.findViewById(R.id.row_bottomtext);
			if (bottom != null && bottom.getVisibility() == View.VISIBLE) {
				line.append(" | ").append(bottom.getText());
			}
			// This prints "gone" or "invisible" when hidden, otherwise "checked" or "unchecked".
			line.append(" | check box: ").append(show(cell.findViewById(R.id.multi_select), activity));
			line.append(" | icon: ").append(show(cell.findViewById(R.id.row_icon), activity));
			System.out.println(line);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view is drawn at its laid-out size, which the native graphics mode makes
		// possible, and saved relative to the working directory.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static String[] names(String property) {
		String value = System.getProperty(property, "");
		// Names are split on commas as written, so spaces around them become part of the names.
		return value.isEmpty() ? new String[0] : value.split(",");
	}

	private static String show(ImageView view, DirectoryListActivity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return (view.getVisibility() == View.GONE) ? "gone" : "invisible";
		}
		Drawable drawable = view.getDrawable();
		int resId = shadowOf(drawable).getCreatedFromResId();
		// A resource drawable is printed by name. Otherwise it is a decoded thumbnail, printed by
		// its size, such as "4 x 3".
		if (resId > 0) {
			String name = activity.getResources().getResourceEntryName(resId);
			// "select_" is seven characters, so "select_checked" prints as "checked".
			return name.startsWith("select_") ? name.substring(7) : name;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getWidth() + " x " + bitmap.getHeight();
	}
}
