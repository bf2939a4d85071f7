/*
 * Holds the attribute array for CircleImageView and each attribute's index within that array.
 */
package unnamed;

/**
 * Wrapper class for Android {@code class R.styleable} ints
 */
public final class StyleableResources {

  public static final int[] CircleImageView = {
      2130968786,
      2130968787,
      2130968788,
      2130968789
  };
  /**
   * Each index must equal its attribute's position in the CircleImageView array.
   */
  public static final int CircleImageView_civ_border_color = 0;
  public static final int CircleImageView_civ_border_overlay = 1;
  public static final int CircleImageView_civ_border_width = 2;
  public static final int CircleImageView_civ_circle_background_color = 3;
}
