/*
 * Launches the activity on a temporary folder with a subfolder, a text file and a tiny PNG, then
 * checks the rows shown in detail mode. It also checks the menu's switch to an icon grid, the
 * multi-selection check boxes and the image thumbnails. The helpers read cells by child index, and
 * each action runs the main looper so the adapter's redraw has finished before the asserts.
 */
package info.belrinor.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import info.belrinor.android.list.GridComputer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make the PNG written by the setup real, so it can be decoded for its size and
 * thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectoryListActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DirectoryListActivity activity;
	private GridView grid;

	// A folder with a subfolder, a text file and a 4 x 3 PNG, listed in detail mode.
	@Before
	public void launch() throws Exception {
		tmp.newFolder("docs");
		FileWriter text = new FileWriter(tmp.newFile("notes.txt"));
		text.write("hello world!");
		text.close();
		FileOutputStream png = new FileOutputStream(tmp.newFile("pic.png"));
		// A 4 x 3 picture is used so the dimensions shown can be checked exactly.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		// The mode is a static field that persists between tests, so it is reset before each
		// launch.
		GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_DETAIL;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryListActivity.class)
				.setData(Uri.fromFile(tmp.getRoot()));
		activity = Robolectric.buildActivity(DirectoryListActivity.class, intent).setup().get();
		grid = activity.findViewById(R.id.gridview);
		// This runs the pending layout so the grid's children exist before any cell is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View cell(int position) {
		// Child index equals the list position here only because all three entries fit and the
		// first visible position is 0.
		return grid.getChildAt(position);
	}

	private String text(int position, int id) {
		return ((TextView) cell(position).findViewById(id)).getText().toString();
	}

	private ImageView image(int position, int id) {
		return cell(position).findViewById(id);
	}

	private int resource(int position, int id) {
		// A drawable made from a bitmap rather than a resource reports 0.
		return shadowOf(image(position, id).getDrawable()).getCreatedFromResId();
	}

	/**
	 * This mirrors the real menu cycle: inflate, select, let the redraw run, then prepare, so the
	 * enabled flags reflect the new mode.
	 */
	private Menu select(int itemId) {
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
		shadowOf(Looper.getMainLooper()).idle();
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private void tap(int position) {
		// This goes through the grid's OnItemClickListener, which is the activity.
		grid.performItemClick(cell(position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheFolderAsDetailRows() {
		assertEquals(3, grid.getChildCount());
		assertEquals("docs", text(0, R.id.row_toptext));
		assertEquals("notes.txt", text(1, R.id.row_toptext));
		assertEquals("pic.png", text(2, R.id.row_toptext));
		// The folder's second line holds only its date, with no size.
		assertTrue(text(0, R.id.row_bottomtext).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// "hello world!" is 12 characters, so the size reads "12 B".
		assertTrue(text(1, R.id.row_bottomtext).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d - 12 B"));
		// The PNG's byte size depends on the encoder, so only the size and dimension tail is
		// checked.
		assertTrue(text(2, R.id.row_bottomtext).endsWith(" B - 4 x 3"));
		assertEquals(R.drawable.folder, resource(0, R.id.row_icon));
		assertEquals(R.drawable.mime_empty, resource(1, R.id.row_icon));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void menuSwitchesToIconGridSizedByDensity() {
		Menu menu = select(R.id.normal);
		assertFalse(menu.findItem(R.id.normal).isEnabled());
		assertTrue(menu.findItem(R.id.detail).isEnabled());
		assertTrue(menu.findItem(R.id.small).isEnabled());
		assertTrue(menu.findItem(R.id.large).isEnabled());
		// xhdpi means a density of 320, and normal mode at that density gives a 222-pixel column,
		// as GridComputerTest also expects.
		assertEquals(222, grid.getRequestedColumnWidth());
		assertNotNull(cell(0).findViewById(R.id.layout));
		assertEquals("docs", text(0, R.id.row_toptext_bellow));
		ImageView icon = image(0, R.id.row_icon);
		assertEquals(158, icon.getLayoutParams().width);
		assertEquals(130, icon.getLayoutParams().height);
		assertEquals(R.drawable.folder, resource(0, R.id.row_icon));
	}

	@Test
	public void multiSelectionChecksAndUnchecksTappedEntries() {
		tap(1);
		// Before multi-selection is on, a tap changes nothing and no check box shows.
		assertEquals(View.GONE, image(1, R.id.multi_select).getVisibility());
		select(R.id.multi_selection);
		assertEquals(View.VISIBLE, image(1, R.id.multi_select).getVisibility());
		tap(1);
		assertEquals(R.drawable.select_checked, resource(1, R.id.multi_select));
		// Only the tapped entry is checked; the others stay unchecked.
		assertEquals(R.drawable.select_unchecked, resource(0, R.id.multi_select));
		tap(1);
		assertEquals(R.drawable.select_unchecked, resource(1, R.id.multi_select));
		select(R.id.multi_selection);
		assertEquals(View.GONE, image(1, R.id.multi_select).getVisibility());
	}

	@Test
	public void imagesShowTheirThumbnail() {
		Bitmap detail = ((BitmapDrawable) image(2, R.id.row_icon).getDrawable()).getBitmap();
		assertEquals(4, detail.getWidth());
		assertEquals(3, detail.getHeight());
		select(R.id.small);
		assertTrue(image(2, R.id.row_icon).getDrawable() instanceof BitmapDrawable);
		// The thumbnail replaced the resource icon, so no resource id remains.
		assertEquals(0, resource(2, R.id.row_icon));
		// In icon mode an image cell hides its label below the icon, while the text file keeps its
		// label.
		assertEquals(View.GONE, cell(2).findViewById(R.id.row_toptext_bellow).getVisibility());
		assertEquals(View.VISIBLE, cell(1).findViewById(R.id.row_toptext_bellow).getVisibility());
	}
}
