/*
 * Maps layout ids to tracking screen ids in one flat int array, which TrackingEvents reads two
 * entries at a time. Even indexes hold a layout id or a plain number such as 444444, and the
 * following odd index holds the screen id reported for it. Several layouts share 209745, so a move
 * between them counts as no screen change.
 */
package com.solsatra.android.GloftZOMW;

public final class ScreenTable
{
  // pairs of layout id and tracking screen id
  public static final int[] screenTable = { R.layout.layout_sms_buy_menu, 205774, R.layout.layout_carrier_selection, 205777,
      R.layout.layout_country_selection, 205776, R.layout.layout_note_recovery, 207846, R.layout.layout_main_menu,
      207845, 444444, 216526, 666666, 216525, 555555, 216528, R.layout.layout_sms_sent_sucess_igp, 209745,
      R.layout.layout_demo_ended, 200027, R.layout.layout_legal, 209276, R.layout.layout_unlocked_silent, 209745,
      R.layout.layout_unlocked, 209745, R.layout.layout_sms_sending, 205775, R.layout.layout_sms_sent_failed,
      241225 };
  public static final String[] unusedStringsA = null;
  public static final String[] unusedStringsB = null;
  public static final String[] unusedStringsC = null;
}
