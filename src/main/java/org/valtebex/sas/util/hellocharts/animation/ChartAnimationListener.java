/*
 * Callbacks for the start and the end of a chart animation.
 */
package org.valtebex.sas.util.hellocharts.animation;

import java.util.EventListener;

public interface ChartAnimationListener extends EventListener {

  public void onAnimationStarted();

  public void onAnimationFinished();

}
