/*
 * No-op listener for places that need one but should not react.
 */
package org.valtebex.sas.util.hellocharts.animation;

public class DummyChartAnimationListener implements ChartAnimationListener {

  public void onAnimationStarted() {
    // Dummy 
  }

  public void onAnimationFinished() {
    // Dummy
  }

}
