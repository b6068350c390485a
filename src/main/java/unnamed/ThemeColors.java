package unnamed;

import com.dalretra.app.R;

/**
 * Background resources of the current colour theme (light unless applyDark() was called).
 * A value of 0 means not set yet.
 */
public class ThemeColors {

	public static int titleBackground;
	public static int background;
	public static int selectedBg;
	public static int normalBg;

	private static boolean dark = false;

	/** Loads the current theme's values when they are not set yet. */
	public static void init() {
		if (titleBackground == 0 || background == 0 || selectedBg == 0 || normalBg == 0) {
			load();
		}
	}

	/** Sets every value from the current theme. */
	public static void load() {
		if (dark) {
			titleBackground = R.color.theme_dark_title;
			background = R.color.theme_dark_background;
			selectedBg = R.color.theme_dark_selected;
			normalBg = R.color.theme_dark_normal;
		} else {
			titleBackground = R.color.theme_light_title;
			background = R.color.theme_light_background;
			selectedBg = R.color.theme_light_selected;
			normalBg = R.color.theme_light_normal;
		}
	}

	/** Clears every value, so the next init() loads them again. */
	public static void resetColors() {
		titleBackground = 0;
		background = 0;
		selectedBg = 0;
		normalBg = 0;
	}

	public static void applyDark() {
		dark = true;
		load();
	}

	public static void applyLight() {
		dark = false;
		load();
	}
}
