/*
 * Builds PurchaseEvent records for payments, SMS screen transitions, single values, age and
 * gender, and promo displays, and hands them to AnalyticsManager as string parameter arrays. Each
 * public track method fills an event and passes it to trackEvent, which picks the parameter layout
 * by event id and tags numbers with INT: or FLOAT:. onScreenChanged keeps the last known layout in
 * previousScreen and turns layout changes into SMS status events through the pairs in ScreenTable.
 * promoPercentage carries the last computed promo discount from one payment call to the next.
 */
package com.solsatra.android.GloftZOMW;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.igp.DownloadConfig;

public final class TrackingEvents
{
  /**
   * Sent as the store certificate of each payment event.
   */
  private static String zeroValue;
  /**
   * Event ids that trackEvent compares against; each one selects a parameter layout.
   */
  public static int eventPayment;
  public static int eventScreenChange;
  public static int eventSingleValue;
  public static int eventSmsStatus;
  public static int eventPromoShown;
  public static int revenueCode;
  /**
   * Last promo discount computed by trackPaymentInfo. It is static, so a failed parse or a call
   * without the TNB promo reuses the earlier value.
   */
  private static int promoPercentage;
  /**
   * iapAction for standard-price payments; promoPriceId below is the iapAction for promo payments.
   */
  private static int standardPriceId;
  private static int promoPriceId;
  /**
   * Last layout id found in ScreenTable, or -1 before any has been seen; onScreenChanged uses it
   * as the from screen.
   */
  private static int previousScreen;
  private static int unusedValue;

  static
  {
    eventPayment = 51806;
    eventSmsStatus = 51909;
    eventSingleValue = 205737;
    eventScreenChange = 187101;
    zeroValue = "0";
    promoPercentage = 0;
    standardPriceId = 204320;
    promoPriceId = 234667;
    unusedValue = 0;
    previousScreen = -1;
    eventPromoShown = 51917;
    revenueCode = 193703;
  }

  /**
   * Turns a PurchaseEvent into the parameter array for its event id and adds it to
   * AnalyticsManager. An id not handled below leaves params null, so nothing is sent. Exceptions
   * and UnsatisfiedLinkError are printed and swallowed rather than passed to the caller.
   */
  private static void trackEvent(PurchaseEvent paramPurchaseEvent)
  {
    int i = 0;
    new StringBuilder(" Add tracking event ").append(paramPurchaseEvent.eventId);
    try
    {
      // With no AnalyticsManager instance, the event is dropped without notice.
      if (AnalyticsManager.getInstance() != null)
      {
        String[] params = null;
        if (paramPurchaseEvent.eventId == eventPayment)
        {
          String[] arrayOfString1 = ScreenTable.unusedStringsA;
          boolean bool = DownloadConfig.freemiumEnabled;
          // Eleven values in a fixed order, with numbers tagged INT: or FLOAT:. storeCertificate
          // goes through "" +, so a null is sent as the text null.
          params = new String[] { paramPurchaseEvent.countryCode, paramPurchaseEvent.currencyCode,
              "INT:" + paramPurchaseEvent.iapAction, paramPurchaseEvent.packName,
              "FLOAT:" + paramPurchaseEvent.pricePaid, "INT:" + paramPurchaseEvent.pricePromoPercentage,
              paramPurchaseEvent.promotedGame, "INT:" + paramPurchaseEvent.purchaseLocation,
              "INT:" + paramPurchaseEvent.quantityPromoPercentage, "" + paramPurchaseEvent.storeCertificate,
              paramPurchaseEvent.transactionId };
        }
        else if (paramPurchaseEvent.eventId == eventSingleValue)
        {
          params = new String[] { "INT:" + paramPurchaseEvent.trialsNumber };
        }
        else if (paramPurchaseEvent.eventId == eventSmsStatus)
        {
          String[] arrayOfString2 = ScreenTable.unusedStringsB;
          // Without freemium or igp25 mode, only the from and to screens are sent. Otherwise the
          // layout depends on whether an SMS activity is pending and whether freemium is on.
          if ((!DownloadConfig.freemiumEnabled) && (!SMS.igp25Mode))
          {
            params = new String[] { "INT:" + paramPurchaseEvent.screenFrom, "INT:" + paramPurchaseEvent.screenTo };
          }
          else if (SMS.activityPending)
          {
            if (DownloadConfig.freemiumEnabled)
              params = new String[] { "INT:" + SMS.buyOptionB, SMS.digpTypeName, SMS.lastGameCode,
                  "INT:" + SMS.buyOptionA, SMS.requestId, "INT:" + paramPurchaseEvent.screenFrom,
                  "INT:" + paramPurchaseEvent.screenTo };
            else
              params = new String[] { SMS.digpTypeName, SMS.lastGameCode, "INT:" + paramPurchaseEvent.screenFrom,
                  "INT:" + paramPurchaseEvent.screenTo };
          }
          else if (DownloadConfig.freemiumEnabled)
          {
            // With no pending activity, INT:0 and N/A fill the same seven slots as the pending
            // freemium case, so the screen values keep their positions. The non-freemium cases
            // likewise both use four slots.
            params = new String[] { "INT:0", "N/A", "N/A", "INT:0", "INT:0", "INT:" + paramPurchaseEvent.screenFrom,
                "INT:" + paramPurchaseEvent.screenTo };
          }
          else
          {
            params = new String[] { "N/A", "N/A", "INT:" + paramPurchaseEvent.screenFrom,
                "INT:" + paramPurchaseEvent.screenTo };
          }
        }
        else if (paramPurchaseEvent.eventId == eventScreenChange)
        {
          // Age and gender as set by trackScreenVisit.
          params = new String[] { "INT:" + paramPurchaseEvent.age, "INT:" + paramPurchaseEvent.gender };
        }
        else if (paramPurchaseEvent.eventId == eventPromoShown)
        {
          String[] arrayOfString3 = ScreenTable.unusedStringsC;
          params = new String[] { "INT:" + paramPurchaseEvent.pnType };
        }
        if (params != null)
        {
          for (; i < params.length; i++)
            new StringBuilder(" params[").append(i).append("] = ").append(params[i]);
          AnalyticsManager.getInstance().addEvent(paramPurchaseEvent.eventId, params);
        }
      }
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
    {
      localUnsatisfiedLinkError.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Sends age and gender under eventScreenChange. Ages under 13 become 0, and gender codes 0, 1
   * and 2 become tracking ids; any other gender value passes through unchanged. For example, age
   * 12 and gender 1 send INT:0 and INT:212301.
   */
  public static void trackScreenVisit(int paramInt1, int paramInt2)
  {
    PurchaseEvent localPurchaseEvent = new PurchaseEvent();
    int j = eventScreenChange;
    localPurchaseEvent.eventId = j;
    if (paramInt1 < 13)
      paramInt1 = 0;
    localPurchaseEvent.age = paramInt1;
    if (paramInt2 == 0)
      paramInt2 = 214607;
    if (paramInt2 == 1)
      paramInt2 = 212301;
    if (paramInt2 == 2)
      paramInt2 = 212302;
    localPurchaseEvent.gender = paramInt2;
    trackEvent(localPurchaseEvent);
  }

  /**
   * Sends an SMS status event for a move from one tracking screen id to another.
   */
  private static void trackSmsStatus(int paramInt1, int paramInt2)
  {
    PurchaseEvent localPurchaseEvent = new PurchaseEvent();
    int i = eventSmsStatus;
    localPurchaseEvent.eventId = i;
    localPurchaseEvent.screenFrom = paramInt1;
    localPurchaseEvent.screenTo = paramInt2;
    trackEvent(localPurchaseEvent);
  }

  /**
   * Sends one integer as trialsNumber under eventSingleValue.
   */
  public static void trackSingleValue(int paramInt)
  {
    PurchaseEvent localPurchaseEvent = new PurchaseEvent();
    int i = eventSingleValue;
    localPurchaseEvent.eventId = i;
    localPurchaseEvent.trialsNumber = paramInt;
    trackEvent(localPurchaseEvent);
  }

  /**
   * Takes the layout now being shown and looks up the tracking ids for it and for previousScreen.
   * When the ids differ and the new one is an SMS flow screen, it sends a status event from the
   * old screen to the new one.
   */
  public static void onScreenChanged(int paramInt)
  {
    int j = getScreenForLayout(paramInt);
    // In unlock mode, moving from note recovery to the code input layout sets previousScreen to
    // 111111. That value is not in ScreenTable, so the from id reads -1. The input layout is not
    // in the table either, so previousScreen stays 111111 after this call.
    if ((UnlockController.isUnlockMode) && (paramInt == R.layout.layout_input_code) && (previousScreen == R.layout.layout_note_recovery))
      previousScreen = 111111;
    int k = getScreenForLayout(previousScreen);
    // Only moves into these SMS flow screen ids are reported, plus 216528 while an SMS activity is
    // pending. For example, going from layout_sms_buy_menu to layout_sms_sending sends 205774 to
    // 205775.
    if ((k != j) && ((j == 205774) || (j == 205775) || (j == 205777) || (j == 205776) || (j == 209745) || (j == 241225)
        || ((SMS.activityPending) && (j == 216528))))
    {
      // If either side is unknown (-1), an error is logged through a thrown and caught exception,
      // and no event is sent.
      if ((k != -1) && (j != -1))
      {
        trackSmsStatus(k, j);
      }
      else
      {
        try
        {
          throw new Exception("SMSGLOT3 ERROR SCREEN INVALID: m_PrevisousScreen " + previousScreen + " nextLayout " + paramInt + " screen_form " + k + " screen_to " + j);
        }
        catch (Exception localException)
        {
          AppLog.logError(localException);
        }
      }
    }
    // Layouts missing from ScreenTable leave previousScreen unchanged, so the next known screen is
    // compared with the last known one.
    if (isKnownScreen(paramInt))
      previousScreen = paramInt;
  }

  /**
   * Scans only the even (layout) slots of ScreenTable for the given id.
   */
  private static boolean isKnownScreen(int paramInt)
  {
    for (int j = 0; ; j += 2)
    {
      if (j >= ScreenTable.screenTable.length)
        return false;
      if (ScreenTable.screenTable[j] == paramInt)
        return true;
    }
  }

  /**
   * Returns the screen id paired with the first matching layout, or -1 when none matches; for
   * example, layout_note_recovery gives 207846.
   */
  private static int getScreenForLayout(int paramInt)
  {
    int i = -1;
    for (int j = 0; ; j += 2)
    {
      if (j >= ScreenTable.screenTable.length)
        return i;
      if (ScreenTable.screenTable[j] == paramInt)
      {
        i = ScreenTable.screenTable[(j + 1)];
        return i;
      }
    }
  }

  /**
   * Creates an anonymous analytics account from the client id, the IGP code, a name made of
   * "anonymous:" plus the last price text, and the result of a.e().
   */
  public static void trackAnonymousName()
  {
    String str2 = UnlockController.lastPriceText;
    new StringBuilder(" SMSModel.getClientID() ").append(GameWrapper.getClientID());
    String str3 = GameWrapper.getClientID();
    String str4 = UnlockController.getIgpCode();
    String str5 = "anonymous:" + str2;
    String str6 = android.support.v4.content.a.e();
    AnalyticsManager.createAnonymousAccount(str3, str4, str5, str6);
  }

  /**
   * Sends a standard-price payment event with country, currency from profile field 16, price,
   * unlock code, package name and revenueCode as the purchase location. With the TNB promo on, it
   * first works out the promo discount from the standard and promo prices.
   */
  public static void trackPaymentInfo()
  {
    PurchaseEvent localPurchaseEvent = new PurchaseEvent();
    int i = eventPayment;
    localPurchaseEvent.eventId = i;
    String str1 = javax.microedition.midlet.d.a(Start.instance, "microedition.locale.usercountry");
    localPurchaseEvent.countryCode = str1;
    String str2 = UnlockController.getProfileField(16);
    localPurchaseEvent.currencyCode = str2;
    int j = standardPriceId;
    localPurchaseEvent.iapAction = j;
    float f = UnlockController.getPriceFloat();
    localPurchaseEvent.pricePaid = f;
    String str3 = zeroValue;
    localPurchaseEvent.storeCertificate = str3;
    String str4 = UnlockController.defaultUnlockCode;
    localPurchaseEvent.transactionId = str4;
    String str5 = UnlockController.getPackageName();
    localPurchaseEvent.packName = str5;
    int k = revenueCode;
    localPurchaseEvent.purchaseLocation = k;
    if (UnlockController.useTnbPromo)
    {
      String str6 = UnlockController.profileManager.getStandardProfile().getPropertyValue(10, 0);
      String str7 = UnlockController.profileManager.getPromoProfile().getPropertyValue(10, 0);
      // Commas become dots so that prices written with a decimal comma, such as 1,99, parse as
      // floats.
      String str8 = str6.replace(",", ".");
      String str9 = str7.replace(",", ".");
      AppLog.logInfo(" formattedPriceStandard = " + str8 + "  formattedPricePromo " + str9);
      if (str9 != null)
      try
      {
        float f5 = Float.parseFloat(str8);
        // The discount is 100 minus the promo price as a percent of the standard price. Standard
        // 2.00 and promo 1.50 give 100 - 75 = 25, and the int cast truncates any fraction. A
        // standard price of 0 does not throw: the division gives an infinity, which the cast
        // clamps.
        float f6 = 100.0F - 100.0F * Float.parseFloat(str9) / f5;
        promoPercentage = (int)f6;
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
      AppLog.logInfo(" m_Price_Promo_Percentage = " + promoPercentage);
    }
    // Without the TNB promo, this sends the value left by an earlier call, or 0 if none.
    int m = promoPercentage;
    localPurchaseEvent.pricePromoPercentage = m;
    localPurchaseEvent.quantityPromoPercentage = 0;
    trackEvent(localPurchaseEvent);
  }

  /**
   * Sends a promo-price payment event for the promoted game in SMS.lastGameCode, with location
   * 216526, both discounts at 0 and the DIGP package name.
   */
  public static void trackPaymentPromo()
  {
    PurchaseEvent localPurchaseEvent = new PurchaseEvent();
    int i = eventPayment;
    localPurchaseEvent.eventId = i;
    String str1 = javax.microedition.midlet.d.a(Start.instance, "microedition.locale.usercountry");
    localPurchaseEvent.countryCode = str1;
    String str2 = UnlockController.getProfileField(16);
    localPurchaseEvent.currencyCode = str2;
    int j = promoPriceId;
    localPurchaseEvent.iapAction = j;
    try
    {
      String str3;
      // Under the TNB promo the price comes from the DIGP profile, otherwise from profile field
      // 10. Commas become dots and spaces are trimmed before parsing, and a bad value leaves
      // pricePaid unset here.
      if (UnlockController.useTnbPromo)
        str3 = UnlockController.profileManager.digpProfile.getPropertyValue(10, 0);
      else
        str3 = UnlockController.getProfileField(10);
      String str4 = str3.replaceAll(",", ".").trim();
      float f = Float.valueOf(str4).floatValue();
      localPurchaseEvent.pricePaid = f;
    }
    catch (NumberFormatException localNumberFormatException)
    {
    }
    localPurchaseEvent.storeCertificate = zeroValue;
    String str5 = UnlockController.defaultUnlockCode;
    localPurchaseEvent.transactionId = str5;
    String str6 = UnlockController.getDigpPackageName();
    localPurchaseEvent.packName = str6;
    localPurchaseEvent.purchaseLocation = 216526;
    localPurchaseEvent.pricePromoPercentage = 0;
    localPurchaseEvent.quantityPromoPercentage = 0;
    String str7 = SMS.lastGameCode;
    localPurchaseEvent.promotedGame = str7;
    trackEvent(localPurchaseEvent);
  }

  /**
   * Sends the promo-shown event with the fixed pnType 216501.
   */
  public static void trackPromoShown()
  {
    PurchaseEvent localPurchaseEvent = new PurchaseEvent();
    int i = eventPromoShown;
    localPurchaseEvent.eventId = i;
    localPurchaseEvent.pnType = 216501;
    trackEvent(localPurchaseEvent);
  }

  /**
   * Pauses analytics when an AnalyticsManager instance exists, and does nothing otherwise.
   */
  public static void pauseTracking()
  {
    if (AnalyticsManager.getInstance() == null)
      return;
    AnalyticsManager.getInstance().pause();
  }

  /**
   * Resumes analytics when an AnalyticsManager instance exists, and does nothing otherwise.
   */
  public static void resumeTracking()
  {
    if (AnalyticsManager.getInstance() == null)
      return;
    AnalyticsManager.getInstance().resume();
  }
}
