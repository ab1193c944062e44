/*
 * Models the JSON envelope returned for app configuration: an integer status, a message, and a
 * Data object. Data holds charges, wallet top-up limits, hardware prices, locale values and two
 * nested settings blocks. Gson fills each field by matching its @SerializedName key, so a Java
 * field name can differ from its wire name without affecting parsing. Every numeric field in Data
 * is a boxed Double or Integer, so a key missing from the JSON leaves null rather than zero. Only
 * getWorldPay and getStripeKeys substitute defaults for null; every other getter returns the raw
 * parsed value.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Setters accept any value, including null, and nothing here checks status against message or
 * data.
 */
public class ConfigResponse {

    /**
     * Primitive int, so an absent "status" key leaves 0 rather than null, and a caller cannot tell
     * a missing status from an explicit 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the response carries no "data" object, so callers must check it before reading any
     * configuration value through it.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so an instance belongs to an enclosing ConfigResponse.
     * RecurringAmount, WorldPay and Stripe are inner classes of Data in the same way, which is why
     * getWorldPay can call new WorldPay() directly.
     */
    public class Data {

        /**
         * These two field names are upper case while their JSON keys are lower case; only the key
         * string decides the mapping.
         */
        @SerializedName("sgst")
        @Expose
        private Double SGST;
        @SerializedName("cgst")
        @Expose
        private Double CGST;

        /**
         * Like every Double here, this is null when the key is absent, and unboxing it into a
         * double without a check throws NullPointerException.
         */
        @SerializedName("lowBalance")
        @Expose
        private Double lowBalance;
        /**
         * The three addMoneyOption values are separate fields rather than a list, so a fourth
         * option needs its own field, key and accessor pair.
         */
        @SerializedName("addMoneyOption1")
        @Expose
        private Double addMoneyOption1;

        /**
         * The minimum and maximum are parsed separately, and nothing in this class checks that the
         * minimum does not exceed the maximum; any range test is left to the caller.
         */
        @SerializedName("addMoneyMinAmount")
        @Expose
        private Double addMoneyMinAmount;

        @SerializedName("addMoneyMaxAmount")
        @Expose
        private Double addMoneyMaxAmount;

        @SerializedName("addMoneyOption2")
        @Expose
        private Double addMoneyOption2;

        @SerializedName("addMoneyOption3")
        @Expose
        private Double addMoneyOption3;

        /**
         * Follows the same null rules as the add-money bounds, and is parsed independently of
         * them.
         */
        @SerializedName("autoReloadMinAmount")
        @Expose
        private Double autoReloadMinAmount;

        @SerializedName("autoReloadMaxAmount")
        @Expose
        private Double autoReloadMaxAmount;

        /**
         * The JSON key is spelled "reccuringAmountList" while the field is recurringAmountList.
         * The annotation string must match the server key exactly, so aligning it with the field
         * name would leave the list null. Unlike getStripeKeys, the getter returns null rather
         * than an empty list when the key is absent.
         */
        @SerializedName("reccuringAmountList")
        @Expose
        private ArrayList<RecurringAmount> recurringAmountList;

        @SerializedName("rfidprice")
        @Expose
        private Double rfidPrice;

        @SerializedName("fobprice")
        @Expose
        private Double fobPrice;

        /**
         * Integer rather than int, so an absent key yields null instead of 0.
         */
        @SerializedName("rfidlimitPerOrder")
        @Expose
        private Integer rfidLimitPerOrder;

        @SerializedName("paymentMethod")
        @Expose
        private String paymentMethod;

        @SerializedName("appVersion")
        @Expose
        private String appVersion;

        @SerializedName("countryCode")
        @Expose
        private String countryCode;

        @SerializedName("currencySymbol")
        @Expose
        private String currencySymbol;

        @SerializedName("currencyCode")
        @Expose
        private String currencyCode;

        /**
         * May stay null after parsing; read it through getWorldPay, which never returns null.
         */
        @SerializedName("worldPay")
        @Expose
        private WorldPay worldPay;

        /**
         * The JSON key is "stripe", but the field holds a list with one element per pk and
         * currency-code pair; read it through getStripeKeys to avoid null.
         */
        @SerializedName("stripe")
        @Expose
        private ArrayList<Stripe> stripeKeys;

        /**
         * Both pay-as-you-go amounts follow the same boxed, nullable rule as the other Double
         * fields.
         */
        @SerializedName("payAsYouGoProcessingFee")
        @Expose
        private Double payAsYouGoProcessingFee;

        @SerializedName("payAsYouGoPreAuthorizationAmount")
        @Expose
        private Double payAsYouGoPreAuthorizationAmount;

        public Double getPayAsYouGoProcessingFee() {
            return payAsYouGoProcessingFee;
        }

        public void setPayAsYouGoProcessingFee(Double payAsYouGoProcessingFee) {
            this.payAsYouGoProcessingFee = payAsYouGoProcessingFee;
        }

        public Double getPayAsYouGoPreAuthorizationAmount() {
            return payAsYouGoPreAuthorizationAmount;
        }

        public void setPayAsYouGoPreAuthorizationAmount(Double payAsYouGoPreAuthorizationAmount) {
            this.payAsYouGoPreAuthorizationAmount = payAsYouGoPreAuthorizationAmount;
        }

        public Double getRfidPrice() {
            return rfidPrice;
        }

        public void setRfidPrice(Double rfidPrice) {
            this.rfidPrice = rfidPrice;
        }

        public Double getFobPrice() {
            return fobPrice;
        }

        public void setFobPrice(Double fobPrice) {
            this.fobPrice = fobPrice;
        }

        public Integer getRfidLimitPerOrder() {
            return rfidLimitPerOrder;
        }

        public void setRfidLimitPerOrder(Integer rfidLimitPerOrder) {
            this.rfidLimitPerOrder = rfidLimitPerOrder;
        }

        public Double getAutoReloadMinAmount() {
            return autoReloadMinAmount;
        }

        public void setAutoReloadMinAmount(Double autoReloadMinAmount) {
            this.autoReloadMinAmount = autoReloadMinAmount;
        }

        public Double getAutoReloadMaxAmount() {
            return autoReloadMaxAmount;
        }

        public void setAutoReloadMaxAmount(Double autoReloadMaxAmount) {
            this.autoReloadMaxAmount = autoReloadMaxAmount;
        }

        public ArrayList<RecurringAmount> getRecurringAmountList() {
            return recurringAmountList;
        }

        public void setRecurringAmountList(ArrayList<RecurringAmount> recurringAmountList) {
            this.recurringAmountList = recurringAmountList;
        }

        public Double getAddMoneyMinAmount() {
            return addMoneyMinAmount;
        }

        public void setAddMoneyMinAmount(Double addMoneyMinAmount) {
            this.addMoneyMinAmount = addMoneyMinAmount;
        }

        public Double getAddMoneyMaxAmount() {
            return addMoneyMaxAmount;
        }

        public void setAddMoneyMaxAmount(Double addMoneyMaxAmount) {
            this.addMoneyMaxAmount = addMoneyMaxAmount;
        }

        public Double getAddMoneyOption1() {
            return addMoneyOption1;
        }

        public void setAddMoneyOption1(Double addMoneyOption1) {
            this.addMoneyOption1 = addMoneyOption1;
        }

        public Double getAddMoneyOption2() {
            return addMoneyOption2;
        }

        public void setAddMoneyOption2(Double addMoneyOption2) {
            this.addMoneyOption2 = addMoneyOption2;
        }

        public Double getAddMoneyOption3() {
            return addMoneyOption3;
        }

        public void setAddMoneyOption3(Double addMoneyOption3) {
            this.addMoneyOption3 = addMoneyOption3;
        }

        public Double getLowBalance() {
            return lowBalance;
        }

        public void setLowBalance(Double lowBalance) {
            this.lowBalance = lowBalance;
        }

        public Double getSGST() {
            return SGST;
        }

        public void setSGST(Double SGST) {
            this.SGST = SGST;
        }

        public Double getCGST() {
            return CGST;
        }

        public void setCGST(Double CGST) {
            this.CGST = CGST;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        /**
         * Returns a fresh WorldPay with every field null when none was parsed. The fallback is not
         * stored in worldPay, so each such call builds a new object and any values set on it are
         * lost. Call setWorldPay to keep an instance.
         */
        public WorldPay getWorldPay() {
            if(worldPay == null)
                return new WorldPay();
            return worldPay;
        }

        public void setWorldPay(WorldPay worldPay) {
            this.worldPay = worldPay;
        }

        /**
         * Returns a new empty list when stripeKeys is null, so callers can loop without a null
         * check. That empty list is never assigned to the field, so adding to it leaves this Data
         * unchanged. Once stripeKeys is set, the field itself is returned and changes to it are
         * shared.
         */
        public ArrayList<Stripe> getStripeKeys() {
            if(stripeKeys == null)
                return new ArrayList<>();
            return stripeKeys;
        }

        public void setStripeKeys(ArrayList<Stripe> stripeKeys) {
            this.stripeKeys = stripeKeys;
        }

        /**
         * One entry of recurringAmountList; amount is null when the element lacks the key.
         */
        public class RecurringAmount {
            @SerializedName("amount")
            @Expose
            private Double amount;

            public Double getAmount() {
                return amount;
            }

            public void setAmount(Double amount) {
                this.amount = amount;
            }
        }

        /**
         * A block of String settings; every field is null unless present in the JSON, including on
         * the default instance that getWorldPay creates.
         */
        public class WorldPay {
            @SerializedName("accountId")
            @Expose
            private String accountId;
            @SerializedName("accountToken")
            @Expose
            private String accountToken;
            @SerializedName("acceptorId")
            @Expose
            private String acceptorId;
            @SerializedName("hostedPaymentApi")
            @Expose
            private String hostedPaymentApi;
            @SerializedName("terminalId")
            @Expose
            private String terminalId;
            @SerializedName("applicationId")
            @Expose
            private String applicationId;

            @SerializedName("applicationName")
            @Expose
            private String applicationName;

            @SerializedName("applicationVersion")
            @Expose
            private String applicationVersion;

            @SerializedName("apiUrl")
            @Expose
            private String apiUrl;

            @SerializedName("serviceApiUrl")
            @Expose
            private String serviceApiUrl;

            public String getApplicationVersion() {
                return applicationVersion;
            }

            public void setApplicationVersion(String applicationVersion) {
                this.applicationVersion = applicationVersion;
            }

            public String getAccountId() {
                return accountId;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public String getAccountToken() {
                return accountToken;
            }

            public void setAccountToken(String accountToken) {
                this.accountToken = accountToken;
            }

            public String getApiUrl() {
                return apiUrl;
            }

            public void setApiUrl(String apiUrl) {
                this.apiUrl = apiUrl;
            }

            public String getTerminalId() {
                return terminalId;
            }

            public void setTerminalId(String terminalId) {
                this.terminalId = terminalId;
            }

            public String getAcceptorId() {
                return acceptorId;
            }

            public void setAcceptorId(String acceptorId) {
                this.acceptorId = acceptorId;
            }

            public String getApplicationId() {
                return applicationId;
            }

            public void setApplicationId(String applicationId) {
                this.applicationId = applicationId;
            }

            public String getHostedPaymentApi() {
                return hostedPaymentApi;
            }

            public void setHostedPaymentApi(String hostedPaymentApi) {
                this.hostedPaymentApi = hostedPaymentApi;
            }

            public String getApplicationName() {
                return applicationName;
            }

            public void setApplicationName(String applicationName) {
                this.applicationName = applicationName;
            }

            public String getServiceApiUrl() {
                return serviceApiUrl;
            }

            public void setServiceApiUrl(String serviceApiUrl) {
                this.serviceApiUrl = serviceApiUrl;
            }
        }

        /**
         * One element of the "stripe" array, pairing a pk value with a currency code; each field
         * is null when its key is absent.
         */
        public class Stripe {
            @SerializedName("pk")
            @Expose
            private String pk;

            @SerializedName("currencyCode")
            @Expose
            private String currencyCode;

            public String getPk() {
                return pk;
            }

            public void setPk(String pk) {
                this.pk = pk;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }
        }
    }
}
