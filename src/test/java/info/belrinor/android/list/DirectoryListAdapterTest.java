/*
 * Builds adapters directly over hand-made nodes inside a launched activity. It checks the detail
 * row's second line, check box visibility for recycle bin entries, the icon label for a name that
 * only contains an image extension, and whether a recycled cell is reused after the mode or
 * density changes. The static GridComputer fields are set before each step, because the adapter
 * reads them.
 */
package info.belrinor.android.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import info.belrinor.android.lib.DirectoryListActivity;
import info.belrinor.android.lib.R;
import info.belrinor.client.model.Node;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectoryListAdapterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DirectoryListActivity activity;
	private GridView grid;
	/**
	 * The ordinary parent shared by most nodes built below.
	 */
	private Node folder = new Node("folder", "home", "/home");

	@Before
	public void launch() {
		// The mode must be set before launch, because the activity sizes the grid from it.
		GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_DETAIL;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryListActivity.class)
				.setData(Uri.fromFile(tmp.getRoot()));
		activity = Robolectric.buildActivity(DirectoryListActivity.class, intent).setup().get();
		grid = activity.findViewById(R.id.gridview);
	}

	private Node node(Node parent, String label, String path) {
		Node node = new Node("file", label, path);
		node.setParent(parent);
		// Every helper node gets the same icon, so the tests vary only the label, path, parent and
		// properties.
		node.setIcon("txt.png");
		return node;
	}

	private DirectoryListAdapter adapter(Node... nodes) {
		// The nodes are copied into a new ArrayList, so the adapter never holds the fixed-size
		// list that Arrays.asList returns.
		return new DirectoryListAdapter(activity, new ArrayList<Node>(Arrays.asList(nodes)), grid);
	}

	private TextView bottomText(View row) {
		return row.findViewById(R.id.row_bottomtext);
	}

	@Test
	public void secondLineFollowsParentAndProperties() {
		// A parent of the special type makes the second line show the entry's path, even though a
		// size is set.
		Node entry = node(new Node(Node.NODE_TYPE_SPECIAL, "shared", "/shared"), "a.txt", "/docs/a.txt");
		entry.setProperty("filesize", "3 kB");
		assertEquals("/docs/a.txt", bottomText(adapter(entry).getView(0, null, grid)).getText().toString());

		Node dash = node(folder, "b.txt", "/home/b.txt");
		// A size of "-" or an empty size hides the second line entirely.
		dash.setProperty("filesize", "-");
		Node empty = node(folder, "c.txt", "/home/c.txt");
		empty.setProperty("filesize", "");
		Node sized = node(folder, "d.txt", "/home/d.txt");
		sized.setProperty("filesize", "3 kB");
		DirectoryListAdapter adapter = adapter(dash, empty, sized);
		assertEquals(View.GONE, bottomText(adapter.getView(0, null, grid)).getVisibility());
		assertEquals(View.GONE, bottomText(adapter.getView(1, null, grid)).getVisibility());
		TextView size = bottomText(adapter.getView(2, null, grid));
		assertEquals(View.VISIBLE, size.getVisibility());
		// The expected text starts with the separator and has nothing before it.
		assertEquals(" - 3 kB", size.getText().toString());
	}

	@Test
	public void recycleBinNeverGetsACheckBox() {
		activity.multi_selection = true;
		// One node is matched by its label and one by its path. The label match keeps the check
		// box's space (INVISIBLE), while the path match removes it (GONE).
		DirectoryListAdapter adapter = adapter(node(folder, "Recycle Bin", "/recycle_bin"),
				node(folder, "trash", "/RECYCLE_BIN"), node(folder, "e.txt", "/home/e.txt"));
		assertEquals(View.INVISIBLE, adapter.getView(0, null, grid).findViewById(R.id.multi_select).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, grid).findViewById(R.id.multi_select).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(2, null, grid).findViewById(R.id.multi_select).getVisibility());
	}

	@Test
	public void onlyAnImageExtensionHidesTheIconLabel() {
		GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_ICON_NORMAL;
		GridComputer.setNbColomn(activity, grid);
		// The name ends in ".txt", so the ".png" in the middle does not count and the label stays
		// visible.
		View cell = adapter(node(folder, "old.png.txt", "/home/old.png.txt")).getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.row_toptext_bellow).getVisibility());
	}

	@Test
	public void recycledCellsFollowTheResolution() {
		DirectoryListAdapter adapter = adapter(node(folder, "f.txt", "/home/f.txt"));
		View detail = adapter.getView(0, null, grid);
		// With mode and density unchanged, the recycled view is returned as is.
		assertSame(detail, adapter.getView(0, detail, grid));

		GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_ICON_NORMAL;
		GridComputer.DISPLAY_DENSITY = 160;
		GridComputer.setNbColomn(activity, grid);
		// Switching to icon mode gives a fresh view, because the detail row cannot be reused.
		View low = adapter.getView(0, detail, grid);
		assertNotSame(detail, low);
		assertNull(low.findViewById(R.id.layout));
		assertSame(low, adapter.getView(0, low, grid));

		GridComputer.DISPLAY_DENSITY = 320;
		GridComputer.setNbColomn(activity, grid);
		View high = adapter.getView(0, low, grid);
		assertNotSame(low, high);
		// At density 320 the cell's root view is the one with id layout, so a low-density cell is
		// rebuilt rather than reused.
		assertEquals(high, high.findViewById(R.id.layout));
		assertSame(high, adapter.getView(0, high, grid));

		GridComputer.DISPLAY_DENSITY = 160;
		GridComputer.setNbColomn(activity, grid);
		// Going back to 160 drops that layout again, so a high-density cell is not reused at low
		// density.
		assertNull(adapter.getView(0, high, grid).findViewById(R.id.layout));
	}
}
