/*
 * Writes real PNGs to a temporary folder and calls openImageWithCache directly, with a view whose
 * tag decides whether the result is applied. It checks the subsampled size, cache reuse and
 * bypass, and that an icon stays as it was when nothing is decoded or the cell shows another node.
 * Each test's temporary path is unique, so the shared static cache cannot return a bitmap from
 * another test.
 */
package info.belrinor.android.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.belrinor.android.lib.R;
import info.belrinor.client.model.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewThumbTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same instance is passed every time, so an identity check shows whether it was applied.
	 */
	private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(130, 130);

	private Node picture(int size) throws Exception {
		// TemporaryFolder.newFile fails if the file already exists, so this helper can run only
		// once per test.
		File file = tmp.newFile("pic.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new Node("file", file.getName(), file.getAbsolutePath());
	}

	private ImageView open(boolean skipCache, Node node, Object shown) {
		ImageView icon = new ImageView(context);
		// The icon starts with a known resource, so an untouched icon can be recognized
		// afterwards.
		icon.setImageResource(R.drawable.mime_empty);
		View cell = new View(context);
		cell.setTag(shown);
		new PreviewThumb(node, 130).openImageWithCache(skipCache, icon, lp, cell, node);
		return icon;
	}

	private Bitmap bitmap(ImageView icon) {
		return ((BitmapDrawable) icon.getDrawable()).getBitmap();
	}

	@Test
	public void decodesSubsampledThenServesTheCache() throws Exception {
		Node node = picture(600);
		ImageView first = open(false, node, node);
		// A 600-pixel picture at a size of 130 is subsampled by 4 to 150 pixels.
		assertEquals(150, bitmap(first).getWidth());
		assertSame(lp, first.getLayoutParams());
		assertSame(bitmap(first), bitmap(open(false, node, node)));
		// skipCache decodes again, giving a new bitmap object.
		assertNotSame(bitmap(first), bitmap(open(true, node, node)));
	}

	@Test
	public void leavesTheIconWhenNothingToShow() throws Exception {
		// The file is not a picture, so the second decode returns null and nothing is cached or
		// shown.
		File text = tmp.newFile("notes.png.txt");
		FileWriter writer = new FileWriter(text);
		writer.write("not a picture");
		writer.close();
		Node notes = new Node("file", text.getName(), text.getAbsolutePath());
		Node picture = picture(40);
		// The second icon's picture decodes, but the cell is tagged with a different node, so the
		// result is not applied.
		for (ImageView icon : new ImageView[] { open(false, notes, notes), open(false, picture, notes) }) {
			assertEquals(R.drawable.mime_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertNotSame(lp, icon.getLayoutParams());
		}
	}
}
