package com.solsatra.android.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.GloftZOMW.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions named in the intent (EXTRA_PERMISSIONS). When one is refused, a
 * dialog offers to ask again or to go on without it; back only shows a toast.
 */
public class GamePermission
  extends Activity
{
  public static final String EXTRA_PERMISSIONS = "permissions";
  private String[] permissions;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    if (this.permissions == null) {
      this.permissions = new String[0];
    }
    String[] missing = missing();
    if (missing.length == 0 || Build.VERSION.SDK_INT < 23)
    {
      setResult(RESULT_OK);
      finish();
      return;
    }
    requestPermissions(missing, 0);
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults)
  {
    String[] missing = missing();
    if (missing.length == 0)
    {
      setResult(RESULT_OK);
      finish();
      return;
    }
    new AlertDialog.Builder(this)
      .setMessage(R.string.permission_needed)
      .setPositiveButton(R.string.permission_ask_again, new PermissionRequestListener(this, missing))
      .setNegativeButton(R.string.permission_go_on, new FinishOnClickListener(this))
      .setOnKeyListener(new BackKeyToastListener(this, getString(R.string.permission_back)))
      .setCancelable(false)
      .show();
  }
  
  // The asked permissions not granted yet; GameWrapper's flags follow each check.
  private String[] missing()
  {
    List<String> missing = new ArrayList<String>();
    for (String permission : this.permissions) {
      if (!GameWrapper.checkPermission(permission)) {
        missing.add(permission);
      }
    }
    return missing.toArray(new String[missing.size()]);
  }
}
