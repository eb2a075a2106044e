/*
 * Lists one folder's entries as Node objects and shows them in the grid through
 * DirectoryListAdapter. Display settings live in GridComputer's static fields, so the mode and
 * density set here are the same values the adapter and every later activity see. onCreate stores
 * the density, sizes the grid, builds the node list and only then attaches the adapter. Menu
 * choices rewrite the mode or flip multi_selection, then resize the grid and make the adapter
 * redraw. Taps toggle nodes in the selection list while multi-selection is on.
 */
package info.belrinor.android.lib;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import info.belrinor.android.list.DirectoryListAdapter;
import info.belrinor.android.list.GridComputer;
import info.belrinor.client.model.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The start: lists a folder (the Intent's file: Uri, else the external storage) in a grid, and
 * switches the display mode and the multi-selection from the options menu.
 */
public class DirectoryListActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Public, and tests set it directly without going through the menu.
	 */
	public boolean multi_selection = false;
	/**
	 * Node does not override equals, so contains and remove match by identity: a node rebuilt for
	 * the same file counts as a different entry.
	 */
	private ArrayList<Node> selection = new ArrayList<Node>();
	private GridView grid;
	private DirectoryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory_list);
		// This must come before setNbColomn, because the column sizes computed there depend on the
		// density.
		GridComputer.DISPLAY_DENSITY = getResources().getDisplayMetrics().densityDpi;
		grid = findViewById(R.id.gridview);
		GridComputer.setNbColomn(this, grid);
		Uri data = getIntent().getData();
		// A Uri with no data falls back to the external storage root; only the Uri's path is used,
		// whatever its scheme.
		File folder = (data != null) ? new File(data.getPath()) : Environment.getExternalStorageDirectory();
		adapter = new DirectoryListAdapter(this, listNodes(folder), grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	// The folder's own node is every child's parent. A folder that can't be listed gives no nodes.
	private ArrayList<Node> listNodes(File folder) {
		ArrayList<Node> nodes = new ArrayList<Node>();
		// This node is never added to the list; it only serves as the parent of each entry.
		Node parent = new Node("folder", folder.getName(), folder.getAbsolutePath());
		File[] files = folder.listFiles();
		// listFiles returns null when the path is not a folder or cannot be read, which gives an
		// empty grid rather than an error.
		if (files == null) {
			return nodes;
		}
		// File sorts by pathname, so folders and files are mixed in one order, and on a
		// case-sensitive filesystem "Zeta" comes before "alpha".
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			Node node = new Node(f.isDirectory() ? "folder" : "file", name, f.getAbsolutePath());
			node.setParent(parent);
			node.setLastModified(new Date(f.lastModified()));
			if (f.isDirectory()) {
				node.setIcon("folder.png");
			} else {
				// The icon name comes from the last extension: "pic.png" gives "png.png",
				// "a.tar.gz" gives "gz.png", and a name with no dot gives ".png".
				int dot = name.lastIndexOf('.');
				node.setIcon(((dot < 0) ? "" : name.substring(dot + 1)) + ".png");
				// A 12-byte file gives "12 B".
				node.setProperty("filesize", Formatter.formatShortFileSize(this, f.length()));
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// Only the header is read, so no pixels are allocated. For a file that is not a
				// decodable image, outWidth stays at or below zero, and the entry gets no image
				// properties.
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
				if (bounds.outWidth > 0) {
					node.setProperty("is_image", "1");
					node.setProperty("readable_dimension", bounds.outWidth + " x " + bounds.outHeight);
				}
			}
			nodes.add(node);
		}
		return nodes;
	}

	public boolean isSelected(Node node) {
		return selection.contains(node);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.directory_entry_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This disables the menu item of the mode now in use, so the current mode cannot be chosen
		// again.
		GridComputer.setEnable(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.detail:
			GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_DETAIL;
			break;
		case R.id.small:
			GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_ICON_SMALL;
			break;
		case R.id.normal:
			GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_ICON_NORMAL;
			break;
		case R.id.large:
			GridComputer.DISPLAY_MODE = GridComputer.DISPLAY_MODE_ICON_LARGE;
			break;
		case R.id.multi_selection:
			multi_selection = !multi_selection;
			break;
		default:
			// Unknown items go to the framework, and the grid is not recomputed for them.
			return super.onOptionsItemSelected(item);
		}
		// The column width depends on the mode, so it is recomputed before the redraw. The
		// multi-selection toggle passes here too, so the check boxes appear or disappear at once.
		GridComputer.setNbColomn(this, grid);
		adapter.notifyDataSetChanged();
		return true;
	}

	// Only multi-selection reacts to a tap: the entry goes into the selection or out of it.
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (multi_selection) {
			Node node = (Node) adapter.getItem(position);
			// remove returns false when the node was absent, so a single call both tests
			// membership and unchecks.
			if (!selection.remove(node)) {
				selection.add(node);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
