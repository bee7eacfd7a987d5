/*
 * Background thread that carries out one operation requested through ProfileManager.startRequest,
 * stores its result, then frees the manager and signals completion.
 */
package com.solsatra.android.GloftZOMW.S800x480;

final class ProfileWorker extends Thread
{
  private final ProfileManager m;
  private Object[] args;

  public ProfileWorker(ProfileManager manager, Object[] args)
  {
    this.m = manager;
    this.args = args;
  }

  @Override
  public final void run()
  {
    if (GameSettings.enableNetwork) {
      // Switches on the shared opCode, not args[0]: 0 create with args[1] as id, 1 refresh, 2
      // reset, 3 delete, 4 update, 5 merge, 6 set one field. Any other code runs nothing but still
      // signals completion.
      switch (ProfileManager.getOpCode())
      {
      case 0:
        ProfileManager.setResult(ProfileManager.createProfile(this.m, (String)this.args[1]));
        break;
      case 1:
        ProfileManager.setResult(ProfileManager.refreshProfile(this.m));
        break;
      case 2:
        ProfileManager.setResult(ProfileManager.resetProfile(this.m));
        break;
      case 3:
        ProfileManager.setResult(ProfileManager.deleteProfile(this.m));
        break;
      case 4:
        ProfileManager.setResult(ProfileManager.updateProfile(this.m, (DataObject)this.args[1], (String)this.args[2]));
        break;
      case 5:
        ProfileManager.setResult(ProfileManager.mergeProfile(this.m, (DataObject)this.args[1], (String)this.args[2]));
        break;
      case 6:
        ProfileManager.setResult(ProfileManager.setProfileField(this.m, (DataObject)this.args[1], (String)this.args[2]));
      }

      // busy is cleared before done is set, so once pollOpCode sees done a new request can start.
      ProfileManager.clearBusy();
      ProfileManager.markDone();
    }
  }
}
