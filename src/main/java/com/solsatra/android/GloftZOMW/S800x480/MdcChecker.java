/*
 * A Runnable whose run method stores the wrapper's "mdc" feature check in Entropy.mdcEnabled.
 */
package com.solsatra.android.GloftZOMW.S800x480;

final class MdcChecker
  implements Runnable
{
  public MdcChecker()
  {
  }

  @Override
  public final void run()
  {
    Entropy.mdcEnabled = com.solsatra.android.wrapper.GameWrapper.isFeatureEnabled("mdc");
  }
}
