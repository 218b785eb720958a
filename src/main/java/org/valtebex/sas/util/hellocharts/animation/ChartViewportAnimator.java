package org.valtebex.sas.util.hellocharts.animation;

import lecho.lib.hellocharts.model.Viewport;

/**
 * Animating transition between two viewport states, used to animate zoom and scroll/move.
 *
 */
public interface ChartViewportAnimator {

  /**
   * Short duration for quick zoom or scroll changes. It uses the same units as the duration
   * argument below.
   */
  public static final int FAST_ANIMATION_DURATION = 300;

  /**
   * This form takes no duration argument; the three-argument form sets it explicitly.
   */
  public void startAnimation(Viewport startViewport, Viewport targetViewport);

  public void startAnimation(Viewport startViewport, Viewport targetViewport, long duration);

  public void cancelAnimation();

  /**
   * Return true if animation has started and is running now. If it is set to false animation has finished or have not
   * started yet.
   *
   */
  public boolean isAnimationStarted();

  /**
   * Set listener for various animation states.
   *
   * @see ChartAnimationListener
   */
  public void setChartAnimationListener(ChartAnimationListener animationListener);

}
