/*
 * The file is decoded in two passes: the first reads only its size to choose a power-of-two sample
 * factor, and the second decodes the reduced pixels. The result goes into the shared cache and is
 * applied to the view only when the cell is unchanged.
 */
package info.belrinor.android.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.belrinor.client.model.Node;

/**
 * Loads a node's picture as a thumbnail of about dim pixels, on the caller's thread, through a
 * memory cache shared by all instances and keyed by path and size.
 */
public class PreviewThumb {

	/**
	 * The limit is in bytes, because sizeOf reports each bitmap's byte count, and it is set to an
	 * eighth of the heap's maximum.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private Node node;
	private int dim;

	public PreviewThumb(Node node, int dim) {
		this.node = node;
		this.dim = dim;
	}

	// The bitmap is shown only while the cell v still shows o; a file that does not decode
	// leaves the icon as it was.
	public void openImageWithCache(boolean skipCache, ImageView iconView, LinearLayout.LayoutParams lp, View v, Node o) {
		// The key includes the size, so one file shown at two sizes has two cache entries.
		String key = node.getPath() + "@" + dim;
		// skipCache forces a fresh decode, and the new bitmap replaces the cached one.
		Bitmap bitmap = skipCache ? null : cache.get(key);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(node.getPath(), options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// The factor doubles while both sides stay above twice dim. For a 600-pixel square
			// with dim 130: 600 > 260 gives 2, 300 > 260 gives 4, then 150 stops the loop, giving
			// 150 pixels. A failed bounds read leaves negative sizes, so the loop does not run.
			while (options.outWidth / options.inSampleSize > dim * 2
					&& options.outHeight / options.inSampleSize > dim * 2) {
				options.inSampleSize *= 2;
			}
			bitmap = BitmapFactory.decodeFile(node.getPath(), options);
			if (bitmap == null) {
				return;
			}
			cache.put(key, bitmap);
		}
		// The tag is compared by identity, so a recycled cell that now shows another node is left
		// alone.
		if (v.getTag() == o) {
			iconView.setImageBitmap(bitmap);
			iconView.setLayoutParams(lp);
		}
	}
}
