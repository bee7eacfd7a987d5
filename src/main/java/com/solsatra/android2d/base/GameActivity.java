package com.solsatra.android2d.base;

import com.solsatra.android.GloftZOMW.UpdateChecker;

public final class GameActivity extends UpdateChecker {
}
