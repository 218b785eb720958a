package org.valtebex.sas.util.hellocharts.animation;

/**
 * Animating transition between two data states.
 *
 */
public interface ChartDataAnimator {

  /**
   * Default for the duration argument of startAnimation.
   */
  public static final long DEFAULT_ANIMATION_DURATION = 500;

  /**
   * duration uses the same units as DEFAULT_ANIMATION_DURATION.
   */
  public void startAnimation(long duration);

  public void cancelAnimation();

  /**
   * Return true if animation has started and is running now. If it is set to false animation has finished or have not
   * started yet.
   */
  public boolean isAnimationStarted();

  /**
   * Set listener for various animation states.
   *
   * @see ChartAnimationListener
   */
  public void setChartAnimationListener(ChartAnimationListener animationListener);

}
