/*
 * A Runnable that shows the start layout through UnlockController when run.
 */
package com.solsatra.android.GloftZOMW;

final class ClientRestartTask
  implements Runnable
{
  public final void run()
  {
    UnlockController.showStartLayout();
  }
}
