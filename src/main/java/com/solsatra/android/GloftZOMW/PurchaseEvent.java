/*
 * Plain record of one in-app purchase event; toString writes each field as "Name:value; " in a
 * fixed order.
 */
package com.solsatra.android.GloftZOMW;

final class PurchaseEvent
{
    public int age;
    public int eventId;
    public int gender;
    public int iapAction;
    public float pricePaid;
    public int pricePromoPercentage;
    public int quantityPromoPercentage;
    public int screenFrom;
    public int screenTo;
    /**
     * String fields start empty and promotedGame starts as "N/A", so they print that way when
     * never set; storeCertificate and transactionId have no default and print as "null".
     */
    public String countryCode = "";
    public String currencyCode = "";
    public String packName = "";
    public String promotedGame = "N/A";
    public int pnType;
    public int purchaseLocation;
    public String storeCertificate;
    public String transactionId; // 交易id
    public int trialsNumber;

    public final String toString()
    {
        // launch_type is written as the constant 0 because the class has no field for it.
        return "EventID:" + this.eventId + "; CountryCode:" + this.countryCode + "; CurrencyCode:" + this.currencyCode + "; IAP_Action:" + this.iapAction + "; Price_paid:" + this.pricePaid + "; Store_Certificate:" + this.storeCertificate + "; Transaction_id:" + this.transactionId + "; Pack_name:" + this.packName + "; Purchase_location:" + this.purchaseLocation + "; Price_Promo_Percentage:" + this.pricePromoPercentage + "; Quantity_Promo_Percentage:" + this.quantityPromoPercentage + "; Trials_number:" + this.trialsNumber + "; Screen_from:" + this.screenFrom + "; Screen_to:" + this.screenTo + "; Age:" + this.age + "; Gender:" + this.gender + "; Promoted_game:" + this.promotedGame + "; launch_type:" + 0 + "; pn_type:" + this.pnType + "; ";
    }
}
