/*
 * Binds the IAthThunderEngineApi service interface to its implementation: each createService call
 * builds a new AthThunderEngineImpl, whatever class is passed in.
 */
package tv.athena.live.thunderapi;

import tv.athena.core.axis.ServiceBinder;
import tv.athena.live.thunderimpl.AthThunderEngineImpl;

public final class IAthThunderEngineApi$$AxisBinder implements ServiceBinder {
  @Override
  public Object createService(Class axisClass) {
    return buildAxisPoint((Class<IAthThunderEngineApi>)axisClass);
  }

  public IAthThunderEngineApi buildAxisPoint(Class<IAthThunderEngineApi> axisClass) {
    return new AthThunderEngineImpl();
  }
}
