/*
 * Builds each row of a GridView of Node entries, either as a detail line with a name and metadata
 * or as an icon tile with a label below it. Each getView call reads the static layout settings in
 * GridComputer (mode, resolution class, cell size, colours), so those must be set, normally
 * through GridComputer.setNbColomn, before rows are drawn. The method picks or reuses a layout and
 * sizes the icon and text from those settings. For image files it then hands the icon view and the
 * computed layout params to PreviewThumb. Selection state comes from the owning
 * DirectoryListActivity.
 */
package info.belrinor.android.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.belrinor.android.lib.DirectoryListActivity;
import info.belrinor.android.lib.R;
import info.belrinor.client.model.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class DirectoryListAdapter extends BaseAdapter {
	public ArrayList<Node> mNodes;
	Context c;
	private boolean pref_loaded = false;
	private int display_mode = GridComputer.DISPLAY_MODE_DETAIL;
	int DETAIL_MODE_LR_MARGIN = 40;
	int DETAIl_ICON_TB_MARGIN = 00;
	// Works out to 20; the low-resolution top/bottom margin below works out to -20, since its base
	// is 0.
	int DETAIL_LOW_MODE_LR_MARGIN = DETAIL_MODE_LR_MARGIN - 20;
	int DETAIL_LOW_MODE_TB_MARGIN = DETAIl_ICON_TB_MARGIN - 20;
	int DETAIL_VIEW_MINIMUM_HEIGT_SETTER = 20;

	int ICON_TOP_MARGIN = 15;
	int SMALL_ICON_TOP_MARGIN = 8;
	int ICON_NL_VIEW_HEIGHT_SETTER = 40;
	int ICON_S_VIEW_HEIGHT_SETTER = 20;

	// Recomputed on every getView call and shared by all rows, so their values only hold for the
	// row being built.
	int TEXT_LAYOUT_HEIGHT;
	int TEXT_SIZE;
	int PARENT_PADDING;
	int DETAIL_ICON_HEIGHT;
	int DETAIL_ICON_WIDTH;
	int VIEW_HEIGHT;
	int ICON_HEIGHT;
	int GRIDVIEW_PADDING = 10;
	int DEFAULT_TEXT_SIZE = 12;
	GridView gridView;
	DirectoryListActivity dirActivity;

	// The context must be a DirectoryListActivity, or this cast throws ClassCastException. The
	// node list is kept by reference, so the caller's later edits show once the adapter is
	// notified.
	public DirectoryListAdapter(Context c, ArrayList<Node> objects, GridView gridView) {
		super();
		this.gridView = gridView;
		mNodes = objects;
		this.c = c;
		dirActivity = (DirectoryListActivity) c;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean display_detail = (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_DETAIL);
		boolean display_small = (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_ICON_SMALL);
		// Low is true once setNbColomn has picked the 80 limit, which it does when density is at
		// most 200.
		boolean low = (GridComputer.DISPLAY_LIMIT_SIZE == GridComputer.DISPLAY_LIMIT_SIZE_LOW_RESOLUTION);
		if (display_detail) {

			// A recycled view is kept only if it already has the wanted layout. Detail rows are
			// recognised by containing R.id.line, and among icon views one containing R.id.layout
			// is treated as the high-resolution layout.
			if (v == null || v.findViewById(R.id.line) == null) {
				v = vi.inflate(R.layout.detail_layout, null);
			}
		} else {
			if (v == null) {
				if (low) {
					v = vi.inflate(R.layout.icon_layout, null);
				} else {
					v = vi.inflate(R.layout.high_icon_layout, null);
				}
			} else {

				if (v.findViewById(R.id.line) != null) {
					if (low) {
						v = vi.inflate(R.layout.icon_layout, null);
					} else {
						v = vi.inflate(R.layout.high_icon_layout, null);
					}
				} else {
					if (v.findViewById(R.id.layout) == null && !low) {

						v = vi.inflate(R.layout.high_icon_layout, null);

					} else if (v.findViewById(R.id.layout) != null && low) {
						v = vi.inflate(R.layout.icon_layout, null);
					}
				}
			}
			display_detail = false;
		}


		VIEW_HEIGHT = GridComputer.DISPLAY_VALUE;

		// Detail rows get a fixed height (50 low, 110 high) instead of DISPLAY_VALUE, and that
		// height also sizes the square detail icon.
		if (low) {
			if (display_detail) {
				VIEW_HEIGHT = 50;
			}
			TEXT_LAYOUT_HEIGHT = 15;
			TEXT_SIZE = DEFAULT_TEXT_SIZE;

		} else {
			if (display_detail) {
				VIEW_HEIGHT = 110;
			}

			TEXT_LAYOUT_HEIGHT = 12;
			TEXT_SIZE = DEFAULT_TEXT_SIZE;
		}
		DETAIL_ICON_HEIGHT = VIEW_HEIGHT;
		DETAIL_ICON_WIDTH = VIEW_HEIGHT;


		v.setMinimumHeight(VIEW_HEIGHT);
		Node o = mNodes.get(position);
		if (o != null) {

			// The checkbox shows when multi-selection is on, except for the node at path
			// /recycle_bin (any case). A node labelled recycle bin is made INVISIBLE so it keeps
			// its space, and the remaining cases drop the box with GONE.
			ImageView sel = v.findViewById(R.id.multi_select);
			if (sel != null) {
				if (dirActivity.multi_selection && !o.getPath().toLowerCase().equals("/recycle_bin")) {
					sel.setVisibility(View.VISIBLE);
					if (dirActivity.isSelected(o)) {
						sel.setImageDrawable(c.getResources().getDrawable(R.drawable.select_checked));
					} else {
						sel.setImageDrawable(c.getResources().getDrawable(R.drawable.select_unchecked));
					}
				} else if (o.getLabel().toLowerCase().equals("recycle bin") && dirActivity.multi_selection) {
					sel.setVisibility(View.INVISIBLE);
				} else {
					sel.setVisibility(View.GONE);
				}
			}
			// Tagging the view with its node lets code holding the view recover the Node through
			// getTag.
			v.setTag(o);

			boolean is_image = false;
			// Only these extensions mark an image, and case matters except for jpg.
			if (o.getLabel().endsWith(".jpg") || o.getLabel().endsWith(".JPG") || o.getLabel().endsWith(".png")
					|| o.getLabel().endsWith(".gif")) {
				is_image = true;
			}

			// Preview size follows the mode: 280 for large, 200 for normal, 130 for small and
			// detail; any other mode leaves 0.
			int dim = 0;
			if (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_ICON_LARGE) {
				dim = GridComputer.DISPLAY_LARGE_HIGH_RESOLUTION;
			} else if (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_ICON_NORMAL) {
				dim = GridComputer.DISPLAY_NORMAL_HIGH_RESOLUTION;
			} else if (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_ICON_SMALL
					|| GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_DETAIL) {
				dim = GridComputer.DISPLAY_SMALL_HIGH_RESOLUTION;
			}

			PreviewThumb imPreview = new PreviewThumb(o, dim);

			TextView tt = null;
			TextView bt = null;
			TextView ttb = null;
			ImageView iconView = v.findViewById(R.id.row_icon);

			LinearLayout.LayoutParams lp = null;
			LinearLayout line = null;
			if (display_detail) {
				line = v.findViewById(R.id.line);

				if (GridComputer.DISPLAY_COLOR_BACK == GridComputer.DISPLAY_COLOR_BACK_BLACK) {
					line.setBackgroundColor(Color.parseColor("#222222"));
				} else {
					line.setBackgroundColor(Color.parseColor("#EEEEEE"));
				}
			}

			if (display_detail) {
				tt = v.findViewById(R.id.row_toptext);
				bt = v.findViewById(R.id.row_bottomtext);
				tt.setText(o.getLabel());
				// Under a special parent the path is shown. Otherwise the line joins the formatted
				// date, size and image dimension with " - ". Without a date the text starts with
				// the separator, so a size alone gives " - 3 MB", and an empty result hides the
				// line.
				if (o.getParent().getResourceType().equals(Node.NODE_TYPE_SPECIAL)) {
					bt.setText(o.getPath());
				} else {
					StringBuffer st = new StringBuffer();

					if (o.getLastModified() != null) {
						Calendar cal = new GregorianCalendar();
						SimpleDateFormat sdf = new SimpleDateFormat(c.getString(R.string.date_format));
						sdf.setCalendar(cal);

						cal.setTime(o.getLastModified());
						st.append(sdf.format(o.getLastModified()));
					}
					if (o.getPropertyValue("filesize") != null && !o.getPropertyValue("filesize").equals("")
							&& !o.getPropertyValue("filesize").equals("-")) {
						st.append(" - ");
						st.append(o.getPropertyValue("filesize"));
					}

					if (o.getPropertyValue("is_image") != null && o.getPropertyValue("is_image").equals("1")) {
						st.append(" - ");
						st.append(o.getPropertyValue("readable_dimension"));
					}
					if (st.toString().equals("")) {
						bt.setVisibility(View.GONE);
					} else {
						bt.setText(st.toString());
						bt.setVisibility(View.VISIBLE);
					}

			
				}

			} else {
				ttb = v.findViewById(R.id.row_toptext_bellow);
			}
			if (iconView != null) {
				String iconName = o.getIcon();
				// The last four characters are cut to get a drawable name, so a name shorter than
				// four becomes empty. getIdentifier returns 0 for an unknown name, which falls
				// back to mime_empty.
				iconName = iconName.substring(0, Math.max(0, iconName.length() - 4));
				int resourceId = c.getResources().getIdentifier(iconName, "drawable", c.getPackageName());
				if (resourceId == 0) {
					resourceId = R.drawable.mime_empty;
				}
				if (!display_small && !display_detail) {
					TEXT_LAYOUT_HEIGHT = 30;
				}

				iconView.setImageResource(resourceId);

				if (!display_detail) {
					int width = GridComputer.DISPLAY_VALUE;

					// Normal and large tiles are capped at DISPLAY_LIMIT_SIZE: in high-resolution
					// normal mode DISPLAY_VALUE 200 exceeds 158, so the icon is 158 wide.
					if (!display_small && GridComputer.DISPLAY_VALUE > GridComputer.DISPLAY_LIMIT_SIZE) {
						width = GridComputer.DISPLAY_LIMIT_SIZE;
					}

					ICON_HEIGHT = VIEW_HEIGHT - PARENT_PADDING * 2;
					int height;
					// The icon height leaves room for text. With zero padding, small high gives
					// 130 - (12 + 35) = 83, small low gives 65 - (15 + 20) = 30, and normal high
					// gives 200 - (30 + 40) = 130.
					if (display_small) {

						height = ICON_HEIGHT
								- (TEXT_LAYOUT_HEIGHT + ((low) ? ICON_S_VIEW_HEIGHT_SETTER : ICON_S_VIEW_HEIGHT_SETTER + 15));

					} else {
						height = ICON_HEIGHT - (TEXT_LAYOUT_HEIGHT + ICON_NL_VIEW_HEIGHT_SETTER);
					}

					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, height);
					lp2.setMargins(0, (display_small) ? SMALL_ICON_TOP_MARGIN : ICON_TOP_MARGIN, 0, 0);
					iconView.setLayoutParams(lp2);
				}

				// The label gets whatever height the icon and its top margin leave.
				TEXT_LAYOUT_HEIGHT = VIEW_HEIGHT - ICON_HEIGHT - ((display_small) ? SMALL_ICON_TOP_MARGIN : ICON_TOP_MARGIN);

				if (!display_detail) {
					v.setBackgroundColor(GridComputer.DISPLAY_COLOR_BACK);
					// The caption is hidden only for image files whose status is
					// NODE_STATUS_FRESH.
					if (is_image && o.getStatus() == Node.NODE_STATUS_FRESH) {
						ttb.setVisibility(View.GONE);
					} else {
						ttb.setVisibility(View.VISIBLE);
						ttb.setText(o.getLabel());
						if (!display_small) {

							// Large icons get 20, and small icons keep DEFAULT_TEXT_SIZE.
							if (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_ICON_NORMAL) {
								TEXT_SIZE = 15;
							} else {
								TEXT_SIZE = 20;
							}

						}
						ttb.setTextSize(TEXT_SIZE);
						ttb.setSingleLine(true);
						ttb.setEllipsize(TextUtils.TruncateAt.MIDDLE);
						LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								TEXT_LAYOUT_HEIGHT);
						lp3.setMargins(5, 0, 5, 0);
						lp3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
						ttb.setLayoutParams(lp3);
					}
				} else {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.TOP;
					if (iconView != null) {
						// The detail icon is three quarters of the row height wide, and the side
						// margins centre it in the same total width an image preview takes. At
						// high resolution, 110 gives an icon 82 wide with (110 + 80 - 82) / 2 = 54
						// on each side, 190 in all.
						int layout_dim = DETAIL_ICON_WIDTH * 3 / 4;
						llp = new LinearLayout.LayoutParams(layout_dim, DETAIL_ICON_HEIGHT);

						int lrmargin = (low) ? DETAIL_LOW_MODE_LR_MARGIN : DETAIL_MODE_LR_MARGIN;
						lrmargin = (DETAIL_ICON_WIDTH + lrmargin * 2 - layout_dim) / 2;
						llp.setMargins(lrmargin, 1, lrmargin, 1);
						iconView.setLayoutParams(llp);
					}
					v.setBackgroundColor(Color.TRANSPARENT);
					v.invalidate();
				}
				// Image files pass the icon view, their layout params and the row to PreviewThumb.
				// Detail rows use the full square icon with the plain side margins; tiles use the
				// column width plus 100 by ICON_HEIGHT.
				if (is_image) {

					if (GridComputer.DISPLAY_MODE == GridComputer.DISPLAY_MODE_DETAIL) {

						int margin = (low) ? DETAIL_LOW_MODE_LR_MARGIN : DETAIL_MODE_LR_MARGIN;
						lp = new LinearLayout.LayoutParams(DETAIL_ICON_WIDTH, DETAIL_ICON_HEIGHT);
						lp.setMargins(margin, 1, margin, 1);
						imPreview.openImageWithCache(false, iconView, lp, v, o);
					} else {
						lp = new LinearLayout.LayoutParams(GridComputer.DISPLAY_COLOMN_WIDTH + 100, ICON_HEIGHT);
						imPreview.openImageWithCache(false, iconView, lp, v, o);
					}
				}

			}
		}
		return v;
	}

	// Count and items come straight from the shared node list, so a position must lie within its
	// current size.
	public int getCount() {
		return mNodes.size();
	}

	public Object getItem(int position) {
		return mNodes.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

}
