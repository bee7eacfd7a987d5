package com.solsatra.android2d.ad;

import com.solsatra.android.GloftZOMW.DemoUnlockUtils;

public final class GameCore extends DemoUnlockUtils
{
}
