/*
 * Holds one saved payment card as exchanged with the server. Gson maps each field to the JSON key
 * of the same name, except paymentMethod, which uses paymentType. The no-argument constructor sets
 * every field to zero, empty text or a new auto-reload object, with defaultCard true; the copy
 * constructor applies the same defaults to its source's null fields and prefixes
 * AppConfig.CARD_MASK to a non-empty card number. Getters turn nulls back into 0, empty text or
 * false, while setters store whatever they receive, null included.
 */
package com.callanor.API;

import com.callanor.Utils.AppConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("cardId")
    @Expose
    private String cardId;
    @SerializedName("cardNo")
    @Expose
    private String cardNo;
    @SerializedName("expiryMonth")
    @Expose
    private String expiryMonth;
    @SerializedName("expiryYear")
    @Expose
    private String expiryYear;
    @SerializedName("cardName")
    @Expose
    private String cardName;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("defaultCard")
    @Expose
    private Boolean defaultCard;
    @SerializedName("billingZipcode")
    @Expose
    private String billingZipcode;
    @SerializedName("billingAddress1")
    @Expose
    private String billingAddress1;
    @SerializedName("paymentAccountId")
    @Expose
    private String paymentAccountId;
    @SerializedName("networkTransactionId")
    @Expose
    private String networkTransactionId;
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    @SerializedName("customerId")
    @Expose
    private String customerId;
    /**
     * The JSON key is paymentType while the field and its accessors use the name paymentMethod.
     */
    @SerializedName("paymentType")
    @Expose
    private String paymentMethod;
    @SerializedName("paymentGateway")
    @Expose
    private String paymentGateway;
    /**
     * The card's auto-reload settings arrive as a nested object under the autoReload key.
     */
    @SerializedName("autoReload")
    @Expose
    private AutoReloadResponse.Data autoReload;

    /**
     * Gson runs this constructor when it reads a Card, so any field missing from the JSON keeps
     * the default set here.
     */
    public Card() {
        this.id = 0;
        this.cardId = "";
        this.cardNo = "";
        this.expiryMonth = "";
        this.expiryYear = "";
        this.cardName = "";
        this.cardType = "";
        this.defaultCard = true;
        this.billingZipcode = "";
        this.billingAddress1 = "";
        this.paymentAccountId = "";
        this.networkTransactionId = "";
        this.transactionId = "";
        this.customerId = "";
        this.paymentMethod = "";
        this.paymentGateway = "";
        this.autoReload = new AutoReloadResponse.Data();
    }

    /**
     * Reads obj's fields directly, so obj must not be null. A non-null autoReload is handed to
     * Data's copy constructor instead of being shared.
     */
    public Card(Card obj) {
        this.id = obj.id == null ? 0 : obj.id;
        this.cardId = obj.cardId == null ? "" : obj.cardId;
        this.cardNo = obj.cardNo == null ? "" : obj.cardNo;
        this.expiryMonth = obj.expiryMonth == null ? "" : obj.expiryMonth;
        this.expiryYear = obj.expiryYear == null ? "" : obj.expiryYear;
        this.cardName = obj.cardName == null ? "" : obj.cardName;
        this.cardType = obj.cardType == null ? "" : obj.cardType;
        // A null defaultCard becomes true here, whereas getDefaultCard reports null as false.
        this.defaultCard = obj.defaultCard == null ? true : obj.defaultCard;
        this.billingZipcode = obj.billingZipcode == null ? "" : obj.billingZipcode;
        this.billingAddress1 = obj.billingAddress1 == null ? "" : obj.billingAddress1;
        this.paymentAccountId = obj.paymentAccountId == null ? "" : obj.paymentAccountId;
        this.networkTransactionId = obj.networkTransactionId == null ? "" : obj.networkTransactionId;
        this.transactionId = obj.transactionId == null ? "" : obj.transactionId;
        this.customerId = obj.customerId == null ? "" : obj.customerId;
        this.paymentMethod = obj.paymentMethod == null ? "" : obj.paymentMethod;
        this.paymentGateway = obj.paymentGateway == null ? "" : obj.paymentGateway;
        this.autoReload = obj.autoReload == null ? new AutoReloadResponse.Data() : new AutoReloadResponse.Data(obj.autoReload);

        // Example: a cardNo of "1234" becomes AppConfig.CARD_MASK followed by "1234", while an
        // empty or null source number stays empty. The prefix is added on every copy, including a
        // copy of a Card already built by this constructor.
        if (this.cardNo.length() > 0) {
            this.cardNo = AppConfig.CARD_MASK + this.cardNo;
        }
    }

    /**
     * An explicit JSON null or a null setter argument can leave a field null, so each getter maps
     * null to 0, empty text or false instead of returning it.
     */
    public Integer getId() {
        return id == null ? 0 : id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCardId() {
        return cardId == null ? "" : cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo == null ? "" : cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpiryMonth() {
        return expiryMonth == null ? "" : expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear == null ? "" : expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCardName() {
        return cardName == null ? "" : cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Unlike both constructors, which treat a missing value as true, this getter treats null as
     * false.
     */
    public Boolean getDefaultCard() {
        return defaultCard == null ? false : defaultCard;
    }

    public void setDefaultCard(Boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getBillingZipcode() {
        return billingZipcode == null ? "" : billingZipcode;
    }

    public void setBillingZipcode(String billingZipcode) {
        this.billingZipcode = billingZipcode;
    }

    public String getBillingAddress1() {
        return billingAddress1 == null ? "" : billingAddress1;
    }

    public void setBillingAddress1(String billingAddress1) {
        this.billingAddress1 = billingAddress1;
    }

    public String getPaymentAccountId() {
        return paymentAccountId == null ? "" : paymentAccountId;
    }

    public void setPaymentAccountId(String paymentAccountId) {
        this.paymentAccountId = paymentAccountId;
    }

    public String getNetworkTransactionId() {
        return networkTransactionId == null ? "" : networkTransactionId;
    }

    public void setNetworkTransactionId(String networkTransactionId) {
        this.networkTransactionId = networkTransactionId;
    }

    public String getTransactionId() {
        return transactionId == null ? "" : transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCustomerId() {
        return customerId == null ? "" : customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPaymentMethod() {
        return paymentMethod == null ? "" : paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentGateway() {
        return paymentGateway == null ? "" : paymentGateway;
    }

    public void setPaymentGateway(String paymentGateway) {
        this.paymentGateway = paymentGateway;
    }

    /**
     * Returns a new Data object on every call, never the stored instance, so replacing the
     * settings has to go through setAutoReload.
     */
    public AutoReloadResponse.Data getAutoReload() {
        return autoReload == null ? new AutoReloadResponse.Data() : new AutoReloadResponse.Data(autoReload);
    }

    /**
     * Stores the given reference as is; if it is null, getAutoReload then returns an empty Data.
     */
    public void setAutoReload(AutoReloadResponse.Data autoReload) {
        this.autoReload = autoReload;
    }

}
