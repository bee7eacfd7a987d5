package com.solsatra.android2d.update;

import com.solsatra.android.GloftZOMW.UpdateChecker;

/**
 * The update status of this game version as the menus read and write it (getStatus, setStatus of
 * UpdateChecker): 0 none, 1 and 4 optional, 2, 3 and 5 forced.
 */
public final class UpdateState extends UpdateChecker {
}
