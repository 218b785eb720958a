/*
 * Animates a pie chart's rotation from a start value to a target value, with cancel, a running
 * check and a start/finish listener.
 */
package org.valtebex.sas.util.hellocharts.animation;

public interface PieChartRotationAnimator {

  public static final int FAST_ANIMATION_DURATION = 200;

  public void startAnimation(float startRotation, float targetRotation);

  public void cancelAnimation();

  public boolean isAnimationStarted();

  public void setChartAnimationListener(ChartAnimationListener animationListener);

}
