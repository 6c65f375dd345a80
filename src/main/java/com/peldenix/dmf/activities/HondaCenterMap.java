/*
 * Shows the arena image in a zoomable TouchImageView and marks numbered points on it. onCreate
 * turns resource arrays into lookup maps: each point id's position as a fraction of the image
 * size, its section number, the view types it is drawn in, and a description. The three position
 * buttons call setPosition, which redraws that type's points through drawPoints and builds a
 * matrix that steps through four framings on repeated presses. A touch selects the nearest point
 * of the current type. The list screen opened with request code 11111 can either move to type 1 or
 * highlight a set of points.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.components.TouchImageView;
import com.peldenix.dmf.untils.LocalyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class HondaCenterMap extends BaseActivity implements TouchImageView.OnTouchImage {
	private TouchImageView img;

	/**
	 * Each array holds three rows of five ints, one row per view type. A row is a show type (below
	 * 2 fits the band to the view height once, 2 fits it twice), then the left and right x bounds
	 * and the top and bottom y bounds, in image pixels, that setPosition frames.
	 */
	private static final int[] duck = { 1, 230, 1050, 265, 815, 1, 180, 1100,
			215, 865, 2, 60, 1220, 90, 990 };

	private static final int[] dallas = { 1, 285, 1180, 260, 895, 2, 250, 1260,
			195, 960, 2, 145, 1350, 85, 1085 };

	private static final int[] boston = { 1, 230, 1050, 265, 815, 1, 180, 1100,
			215, 865, 1, 60, 1220, 90, 990 };

	private static final int[] sabres = { 1, 202, 1074, 204, 735, 1, 150, 1126,
			150, 788, 1, 16, 1260, 16, 922 };

	/**
	 * Current view type, -1 until a position button is used; mapDrawId is keyed by the same
	 * values.
	 */
	private int typ = -1;
	/**
	 * Step of the four-position cycle in setPosition, 0 to 3; it is reset to 0 whenever the type
	 * changes.
	 */
	private int id;
	private int[] tab;
	/**
	 * Point id to (x, y) as fractions of the image width and height, so positions hold at any
	 * bitmap resolution.
	 */
	private HashMap<Integer, Pair<Float, Float>> mapCoords;
	private HashMap<Integer, Integer> mapSection;
	private HashMap<Integer, String> mapPoints;
	/**
	 * View type to the point ids drawn and touchable in that type; an id may appear under several
	 * types.
	 */
	private HashMap<Integer, ArrayList<Integer>> mapDrawId;
	/**
	 * Ids highlighted from the list screen's "points" result, drawn with dot2.
	 */
	private HashSet<Integer> selectedPoints;
	/**
	 * Point last touched, drawn with dot3 and the tip label; -1 means none.
	 */
	private int selectedId;
	private Bitmap arena;
	private Bitmap arena1;
	private Bitmap arena2;
	private Bitmap arena3;
	private Bitmap dot1;
	private Bitmap dot2;
	private Bitmap dot3;
	private Bitmap tip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.honda_center_map);

		mapCoords = new HashMap<Integer, Pair<Float, Float>>();
		mapSection = new HashMap<Integer, Integer>();
		mapPoints = new HashMap<Integer, String>();
		mapDrawId = new HashMap<Integer, ArrayList<Integer>>();
		selectedPoints = new HashSet<Integer>();
		selectedId = -1;

		// triples of (draw type, lower id bound, upper id bound), bounds exclusive
		int[] tabDrawPoints = getResources().getIntArray(
				R.array.arena_point_draw);

		// image width and height, then groups of (id, section, x, y)
		int[] tabCoords = getResources().getIntArray(R.array.arena_coords);
		// After the two header values, each group of four is read with i pointing at its last
		// element, so a trailing incomplete group is dropped. Example: {1000, 800, 7, 112, 500,
		// 200} stores id 7 in section 112 at (0.5, 0.25).
		if (tabCoords.length > 4) {
			int w = tabCoords[0];
			int h = tabCoords[1];
			for (int i = 5; i < tabCoords.length; i += 4) {
				int id = tabCoords[i - 3];
				int sec = tabCoords[i - 2];
				int x = tabCoords[i - 1];
				int y = tabCoords[i];
				mapCoords.put(id, new Pair<Float, Float>((float) x / (float) w,
						(float) y / (float) h));
				mapSection.put(id, sec);
				// An id is added to every type whose range strictly contains it, so a point can be
				// drawn in several views; an id listed twice in the coordinates is also added
				// twice.
				for (int d = 0; d < tabDrawPoints.length; d += 3) {
					if (id > tabDrawPoints[d + 1] && id < tabDrawPoints[d + 2]) {
						if (!mapDrawId.containsKey(tabDrawPoints[d])) {
							mapDrawId.put(tabDrawPoints[d],
									new ArrayList<Integer>());
						}
						mapDrawId.get(tabDrawPoints[d]).add(id);
					}
				}
			}
		}

		String[] tabPoints = getResources().getStringArray(R.array.arena_points);
		if (tabPoints != null) {
			// Strings come in threes: a description, then a comma-separated list of the point ids
			// that share it; the third string is not read. A later group overwrites an earlier
			// description for the same id, and entries that are not integers are logged and
			// skipped.
			for (int id = 1, i = 2; i < tabPoints.length; id++, i += 3) {
				String desc = tabPoints[i - 2];
				String val = tabPoints[i - 1];
				if (val.length() > 0) {
					String[] arr = val.split(",");
					for (String txt : arr) {
						if (txt.length() > 0) {
							try {
								mapPoints.put(Integer.parseInt(txt), desc);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		AssetManager mngr = getAssets();
		tab = sabres;
		((TextView) findViewById(R.id.position200)).setText("100");
		((TextView) findViewById(R.id.position300)).setText("200");
		((TextView) findViewById(R.id.position400)).setText("300");
		// One decoded image serves all three position buttons; if the asset cannot be opened, the
		// team logo drawable takes its place so later size calls still have a bitmap.
		try (InputStream in = mngr.open("arena.png")) {
			arena3 = arena2 = arena1 = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			arena3 = arena2 = arena1 = ((BitmapDrawable) getResources()
					.getDrawable(R.drawable.team_logo)).getBitmap();
			e.printStackTrace();
		}

		dot1 = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.aa_big_blue)).getBitmap();
		dot2 = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.aa_big_yellow)).getBitmap();
		tip = ((BitmapDrawable) getResources().getDrawable(R.drawable.tip))
				.getBitmap();
		dot3 = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.aa_big_green)).getBitmap();

		LinearLayout ll = (LinearLayout) findViewById(R.id.mainLayout);
		if (ll != null) {
			img = new TouchImageView(this);
			img.setOnTouchImage(this);
			int w = getWindowManager().getDefaultDisplay().getWidth();
			arena = arena1;
			img.setImage(arena1, w, w);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			ll.addView(img, lp);
		}

		showMenu();

		AdActivity.drawAd(this, "ArenaIntro");

		LocalyticsHelper.getInstance(this).trackScreen(
				LocalyticsHelper.EVENT_ARENA_INTRO_SCREEN);

		// With type -1, setPosition takes its non-framing branch and returns the view's current
		// matrix, so the image starts unframed.
		typ = -1;
		id = -1;
		img.setMatrix(setPosition(typ, arena1));
	}

	/**
	 * Each position button selects view type 0, 1 or 2; pressing the same one again advances its
	 * four-step cycle.
	 */
	public void buttonClickHandler(View view) {
		switch (view.getId()) {
		case R.id.menuButton:
			finish();
			break;
		case R.id.listButton:
			startActivityForResult(new Intent(this, HondaCenterMapList.class),
					11111);
			break;
		case R.id.position200:
			img.setMatrix(setPosition(0, arena1));
			break;
		case R.id.position300:
			img.setMatrix(setPosition(1, arena2));
			break;
		case R.id.position400:
			img.setMatrix(setPosition(2, arena3));
			break;
		}
	}

	/**
	 * Switches to view type _typ and redraws its points, then frames the image. Changing the type
	 * resets id, so the first press starts at step 0, while repeated presses of the same type
	 * advance id through 0, 1, 2, 3 and wrap. A type outside 0 to 2 keeps the current matrix.
	 */
	private Matrix setPosition(int _typ, Bitmap inarena) {
		Matrix res = null;
		if (arena != inarena) {
			arena = inarena;
		}
		if (typ != _typ) {
			typ = _typ;
			id = 0;
		}

		drawPoints();
		if (typ >= 0 && typ <= 2) {
			res = new Matrix();
			int w = img.getWidth();
			int h = img.getHeight();
			float w1, w2, h1, h2;
			int idt = 5 * typ;
			int show_type = tab[idt];
			// The scale makes the band between rows h1 and h2 fill the view height, or twice it
			// for show type 2. Example with sabres type 0 (rows 204 to 735) and a 531-pixel-high
			// view: scale is 531 / 531 = 1, so w1 = 202 and w2 = 1074.
			float scale = (float) ((show_type < 2 ? 1 : 2) * h)
					/ (float) (tab[idt + 4] - tab[idt + 3]);
			res.postScale(scale, scale);
			w1 = scale * tab[1 + idt];
			w2 = scale * tab[2 + idt];
			h1 = scale * tab[3 + idt];
			h2 = scale * tab[4 + idt];
			Log.i("Data", " arenaW = " + arena.getWidth() + " arenaH = "
					+ arena.getHeight() + "w1 = " + w1 + " w2 = " + w2
					+ "  h1 = " + h1 + "  h2 = " + h2 + "   scale" + scale);

			// each call moves on to the next of four view positions
			if (show_type < 2) {
				// The steps centre the x band, put its right edge w2 on the view's right edge,
				// centre it again, then put its left edge w1 on the view's left edge; -h1 keeps
				// row h1 at the top each time. Example: a 480-wide view with w1 = 202 and w2 =
				// 1074 at scale 1 moves x by (480 - 1276) / 2 = -398 on step 0.
				switch (id) {
				case 0:
					id = 1;
					res.postTranslate((w - w1 - w2) / 2, -h1);
					break;
				case 1:
					id = 2;
					res.postTranslate(w - w2, -h1);
					break;
				case 2:
					id = 3;
					res.postTranslate((w - w1 - w2) / 2, -h1);
					break;
				case 3:
					id = 0;
					res.postTranslate(-w1, -h1);
					break;
				}

			} else {
				// At double scale the band is taller than the view, so the steps go round its
				// edges: top with x centred, right with y centred, bottom with x centred, then
				// left with y centred.
				switch (id) {
				case 0:
					res.postTranslate((w - w1 - w2) / 2, -h1);
					id = 1;
					break;
				case 1:
					res.postTranslate(w - w2, (h - h1 - h2) / 2);
					id = 2;
					break;
				case 2:
					res.postTranslate((w - w1 - w2) / 2, h - h2);
					id = 3;
					break;
				case 3:
					res.postTranslate(-w1, (h - h1 - h2) / 2);
					id = 0;
					break;
				}
			}

			Log.i("New Matrix", "w = " + w + " h = " + h + "   " + res.toString());
		} else {
			res = img.getMatrix();
		}

		return res;
	}

	/**
	 * Shows the plain arena when the current type has no point group; otherwise it paints a fresh
	 * copy on each call, so old dots and labels disappear.
	 */
	private void drawPoints() {
		if (!mapDrawId.containsKey(typ)) {
			img.setImageBitmap(arena);
		} else {
			Bitmap bmp = Bitmap.createBitmap(arena.getWidth(), arena
					.getHeight(), Bitmap.Config.RGB_565);
			// Filling with the default background colour first means any transparent parts of the
			// arena image show that colour.
			bmp.eraseColor(getResources().getColor(R.color.DefaultBackground));
			Canvas draw = new Canvas(bmp);
			draw.drawBitmap(arena, 0, 0, null);
			ArrayList<Integer> tabId = mapDrawId.get(typ);
			for (int i = 0; i < tabId.size(); i++) {
				int id = tabId.get(i);
				if (mapCoords.containsKey(id)) {
					// Later assignments win, so a touched point shows dot3 even when it is also
					// highlighted from the list.
					Bitmap dot = dot1;
					if (selectedPoints.contains(id))
						dot = dot2;
					if (id == selectedId)
						dot = dot3;

					float x = mapCoords.get(id).first;
					float y = mapCoords.get(id).second;
					// Subtracting half the dot size centres the dot on the point.
					draw.drawBitmap(dot, bmp.getWidth() * x - dot.getWidth()
							/ 2, bmp.getHeight() * y - dot.getHeight() / 2,
							null);
				}
			}

			// The tip is drawn with its bottom centre on the selected point. It is drawn whenever
			// selectedId has coordinates, even after switching to a type whose group does not
			// contain it.
			if (mapCoords.containsKey(selectedId)) {
				float x = mapCoords.get(selectedId).first;
				float y = mapCoords.get(selectedId).second;
				draw
						.drawBitmap(tip, bmp.getWidth() * x - tip.getWidth()
								/ 2, bmp.getHeight() * y - tip.getHeight(), null);
				String line1 = mapPoints.get(selectedId);
				// mapSection is filled alongside mapCoords, so a selected id with coordinates
				// always has a section.
				String line2 = "Section "
						+ String.valueOf(mapSection.get(selectedId));

				if (line1 == null)
					line1 = "";
				Paint p = new Paint();
				p.setColor(getResources().getColor(R.color.DefaultColor));
				p.setStyle(Paint.Style.FILL);
				p.setStrokeWidth(2);
				p.setAntiAlias(true);
				p.setTextSize(p.getTextSize() * 1.3f);
				Rect line1Rect = new Rect();
				p.getTextBounds(line1, 0, line1.length(), line1Rect);
				Rect line2Rect = new Rect();
				p.getTextBounds(line2, 0, line2.length(), line2Rect);
				// line_h is a quarter of the description's text height; the description's baseline
				// sits 5 line_h above the tip's middle and the section line's baseline 1 line_h
				// below it.
				float line_h = (line1Rect.bottom - line1Rect.top) / 4f;
				draw.drawText(line1, bmp.getWidth() * x
						- (line1Rect.right - line1Rect.left) / 2, bmp.getHeight()
						* y - tip.getHeight() + tip.getHeight() / 2 - 5
						* line_h, p);
				int line2_w = line2Rect.right - line2Rect.left;
				// Only the width used for centring is capped at the tip width minus 2; long text
				// is still drawn at full length. Example: x = 0.5 on a 1000-pixel bitmap with an
				// 80-pixel line gives a start of 460.
				if (line2_w + 2 >= tip.getWidth())
					line2_w = tip.getWidth() - 2;
				draw.drawText(line2, bmp.getWidth() * x - line2_w / 2,
						bmp.getHeight() * y - tip.getHeight()
								+ tip.getHeight() / 2 + line_h, p);
			}

			img.setImageBitmap(bmp);
		}
	}

	/**
	 * x and y are divided by the arena bitmap size, so they are treated as image pixels and
	 * compared with the fractional coordinates. The squared distance is enough to find the nearest
	 * point. There is no maximum radius, so any touch selects some point of the current type, and
	 * ties keep the earlier id in list order. Ids of 0 or below are never selected, and nothing
	 * changes when the type has no group.
	 */
	@Override
	public void onTouchImage(float x, float y) {
		int minId = -1;
		float mindist = 10000000000000l, dist, dx, dy, relX, relY;

		Log.i("onTouchImage", "x=" + x + "  y=" + y);
		relX = x / arena.getWidth();
		relY = y / arena.getHeight();

		ArrayList<Integer> tabId = mapDrawId.get(typ);
		if (tabId == null) {
			return;
		}
		for (int i = 0; i < tabId.size(); i++) {
			int id = tabId.get(i);
			if (mapCoords.containsKey(id)) {
				dx = relX - mapCoords.get(id).first;
				dy = relY - mapCoords.get(id).second;
				dist = dx * dx + dy * dy;
				if (dist < mindist) {
					Log.i("onTouchImage", "id = " + id + "   x="
							+ relX + "  y=" + relY + "   px="
							+ mapCoords.get(id).first + " py="
							+ mapCoords.get(id).second);
					mindist = dist;
					minId = id;
				}
			}
		}
		if (minId > 0) {
			selectedId = minId;
			drawPoints();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "menu" result is passed up and this screen closes, whatever the request code.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}

		if (requestCode == 11111 && resultCode == RESULT_OK) {
			// A section below 1 jumps to view type 1. id is reset first because setPosition resets
			// it only when the type changes, so the view always starts from step 0.
			if (data.hasExtra("section") && data.getIntExtra("section", 1) < 1) {
				id = 0;
				img.setMatrix(setPosition(1, arena2));
			} else if (data.hasExtra("pos") && data.hasExtra("points")) {
				selectedPoints.clear();
				String val = data.getStringExtra("points");
				String[] arr = val.split(",");
				for (String txt : arr) {
					if (txt.length() > 0) {
						try {
							selectedPoints.add(Integer.parseInt(txt));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				drawPoints();
			}
		}
	}
}
