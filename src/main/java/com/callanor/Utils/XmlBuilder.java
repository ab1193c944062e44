/*
 * Builds the XML request bodies for card payments as plain strings: a hosted transaction setup,
 * creating a stored payment account from a transaction ID, a card sale and its reversal against
 * that account, and a WorldPay order carrying a Google Pay token. Each builder reads the account
 * credentials and application details from PaymentConfig.WorldPay at the moment it is called, then
 * splices them, fixed codes and the caller's values into one document. The identifiers that link
 * the requests, namely the transaction ID, the payment account ID and the network transaction ID,
 * come in as arguments. Only address fields go through escapeXml, and every other value is
 * inserted as given. Nothing here sends a request or parses a reply.
 */
package com.callanor.Utils;

import com.callanor.Class.Address;
import com.callanor.Class.User;
import com.callanor.PaymentConfig;

import java.util.UUID;

/**
 * Has only static members, so an instance holds no state and every builder works from its
 * arguments plus global configuration.
 */
public class XmlBuilder {
    // Escapes XML markup characters in user-entered element content; null still becomes "null".
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        // The ampersand must be replaced first; doing it later would turn the "&lt;" and "&gt;"
        // produced here into "&amp;lt;" and "&amp;gt;". Quotes are left alone, which is enough
        // only because the result goes into element text and never into an attribute.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Each builder repeats the same Credentials and Application blocks, built from
     * PaymentConfig.WorldPay getters, so a change to those values shows up in the very next
     * document built. The Terminal codes are identical literals in the setup, sale and reversal
     * documents, so a change to one keeps them consistent only if it is made in all three.
     */
    public static class WorldPay {
        /**
         * The amount is formatted by Utils.currencyFormatForPayment, while the ticket and
         * reference numbers are literals, so every setup request carries the same pair. The return
         * address is AppConfig.API_URL, then "auth/callBack?id=", then the static User.userId as
         * it stands at call time; with API_URL ending in a slash and userId 42, the tail reads
         * "/auth/callBack?id=42". The inner TransactionSetup element shares its name with the root
         * and closes before it. address must be non-null, and transactionSetupMethod goes in
         * unescaped.
         */
        public static String transactionSetup(Double amount, String transactionSetupMethod, Address address) {
            String xml = "<TransactionSetup xmlns=\"https://transaction.elementexpress.com\">\n" +
                    "<Credentials>\n" +
                    "<AccountID>" + PaymentConfig.WorldPay.ACCOUNT_ID() + "</AccountID>\n" +
                    "<AccountToken>" + PaymentConfig.WorldPay.ACCOUNT_TOKEN() + "</AccountToken>\n" +
                    "<AcceptorID>" + PaymentConfig.WorldPay.ACCEPTOR_ID() + "</AcceptorID>\n" +
                    "</Credentials>\n" +
                    "<Application>\n" +
                    "<ApplicationID>" + PaymentConfig.WorldPay.APPLICATION_ID() + "</ApplicationID>\n" +
                    "<ApplicationName>" + PaymentConfig.WorldPay.APPLICATION_NAME() + "</ApplicationName>\n" +
                    "<ApplicationVersion>" + PaymentConfig.WorldPay.APPLICATION_VERSION() + "</ApplicationVersion>\n" +
                    "</Application>\n" +
                    "<Terminal>\n" +
                    "<TerminalID>" + PaymentConfig.WorldPay.TERMINAL_ID() + "</TerminalID>\n" +
                    "<CardholderPresentCode>7</CardholderPresentCode>\n" +
                    "<CardInputCode>4</CardInputCode>\n" +
                    "<CardPresentCode>3</CardPresentCode>\n" +
                    "<CVVPresenceCode>1</CVVPresenceCode>\n" +
                    "<MotoECICode>7</MotoECICode>\n" +
                    "<TerminalCapabilityCode>5</TerminalCapabilityCode>\n" +
                    "<TerminalEnvironmentCode>6</TerminalEnvironmentCode>\n" +
                    "<TerminalType>2</TerminalType>\n" +
                    "</Terminal>\n" +
                    "<Transaction>\n" +
                    "<TicketNumber>736584</TicketNumber>\n" +
                    "<ReferenceNumber>2345098723450987</ReferenceNumber>\n" +
                    "<TransactionAmount>" + Utils.currencyFormatForPayment(amount) + "</TransactionAmount> \n" +
                    "<MarketCode>3</MarketCode>" +
                    "<DuplicateCheckDisableFlag>1</DuplicateCheckDisableFlag>" +
                    "</Transaction>\n" +
                    "<Address>\n" +
                    "<BillingAddress1>" + escapeXml(address.addressLine1) + "</BillingAddress1>\n" +
                    "<BillingZipcode>" + escapeXml(address.zipCode) + "</BillingZipcode>\n" +
                    "</Address>\n" +
                    "<TransactionSetup>\n" +
                    "<TransactionSetupMethod>" + transactionSetupMethod + "</TransactionSetupMethod>\n" +
                    "<Embedded>1</Embedded>\n" +
                    "<AutoReturn>1</AutoReturn>\n" +
                    "<ReturnURL>" + AppConfig.API_URL + "auth/callBack?id=" + User.userId + "</ReturnURL>\n" +
                    "</TransactionSetup>\n" +
                    "</TransactionSetup>";
            return xml;
        }

        /**
         * Uses the services namespace instead of the transaction namespace used by the setup, sale
         * and reversal documents, and has no Terminal block and no amount. The transaction ID goes
         * in unescaped. The account is created with PaymentAccountType 0 and a reference number
         * that is the same on every call. address must be non-null, or reading
         * address.addressLine1 throws a NullPointerException.
         */
        public static String paymentAccountCreateWithTransID(String transactionId, Address address) {
            String xml = "<PaymentAccountCreateWithTransID xmlns=\"https://services.elementexpress.com\">\n" +
                    "<Credentials>\n" +
                    "<AccountID>" + PaymentConfig.WorldPay.ACCOUNT_ID() + "</AccountID>\n" +
                    "<AccountToken>" + PaymentConfig.WorldPay.ACCOUNT_TOKEN() + "</AccountToken>\n" +
                    "<AcceptorID>" + PaymentConfig.WorldPay.ACCEPTOR_ID() + "</AcceptorID>\n" +
                    "</Credentials>\n" +
                    "<Application>\n" +
                    "<ApplicationID>" + PaymentConfig.WorldPay.APPLICATION_ID() + "</ApplicationID>\n" +
                    "<ApplicationName>" + PaymentConfig.WorldPay.APPLICATION_NAME() + "</ApplicationName>\n" +
                    "<ApplicationVersion>" + PaymentConfig.WorldPay.APPLICATION_VERSION() + "</ApplicationVersion>\n" +
                    "</Application>\n" +
                    "<Transaction>\n" +
                    "<TransactionID>" + transactionId + "</TransactionID>\n" +
                    "</Transaction>\n" +
                    "<Address>\n" +
                    "<BillingAddress1>" + escapeXml(address.addressLine1) + "</BillingAddress1>\n" +
                    "<BillingZipcode>" + escapeXml(address.zipCode) + "</BillingZipcode>\n" +
                    "</Address>\n" +
                    "<PaymentAccount>\n" +
                    "<PaymentAccountType>0</PaymentAccountType>\n" +
                    "<PaymentAccountReferenceNumber>343454645645657</PaymentAccountReferenceNumber>\n" +
                    "</PaymentAccount>\n" +
                    " </PaymentAccountCreateWithTransID>";
            return xml;
        }

        /**
         * Names the card by the payment account ID inside ExtendedParameters rather than by card
         * data, and sends no address. Its ticket number 875354 and its reference number are the
         * same literals that creditCardReversal uses, so editing either pair in only one of the
         * two methods breaks that match. The network transaction ID goes in unescaped. A few tags
         * run together without a newline, which XML parsing ignores.
         */
        public static String creditCardSale(String paymentAccountId, String networkTransactionId, Double amount) {
            String xml = "<CreditCardSale xmlns=\"https://transaction.elementexpress.com\">\n" +
                    "<Credentials>\n" +
                    "<AccountID>" + PaymentConfig.WorldPay.ACCOUNT_ID() + "</AccountID>\n" +
                    "<AccountToken>" + PaymentConfig.WorldPay.ACCOUNT_TOKEN() + "</AccountToken>\n" +
                    "<AcceptorID>" + PaymentConfig.WorldPay.ACCEPTOR_ID() + "</AcceptorID>\n" +
                    "</Credentials>\n" +
                    "<Application>\n" +
                    "<ApplicationID>" + PaymentConfig.WorldPay.APPLICATION_ID() + "</ApplicationID>\n" +
                    "<ApplicationName>" + PaymentConfig.WorldPay.APPLICATION_NAME() + "</ApplicationName>\n" +
                    "<ApplicationVersion>" + PaymentConfig.WorldPay.APPLICATION_VERSION() + "</ApplicationVersion>\n" +
                    "</Application>\n" +
                    "<Terminal>\n" +
                    "<TerminalID>" + PaymentConfig.WorldPay.TERMINAL_ID() + "</TerminalID>\n" +
                    "<CardholderPresentCode>7</CardholderPresentCode>\n" +
                    "<CardInputCode>4</CardInputCode>\n" +
                    "<CardPresentCode>3</CardPresentCode>\n" +
                    "<CVVPresenceCode>1</CVVPresenceCode>\n" +
                    "<MotoECICode>7</MotoECICode>" +
                    "<TerminalCapabilityCode>5</TerminalCapabilityCode>\n" +
                    "<TerminalEnvironmentCode>6</TerminalEnvironmentCode>\n" +
                    "<TerminalType>2</TerminalType>\n" +
                    "</Terminal>\n" +
                    "<ExtendedParameters>\n" +
                    "<PaymentAccount>\n" +
                    "<PaymentAccountID>" + paymentAccountId + "</PaymentAccountID>\n" +
                    "</PaymentAccount>\n" +
                    "</ExtendedParameters>\n" +
                    "<Transaction>\n" +
                    "<TicketNumber>875354</TicketNumber>\n" +
                    "<ReferenceNumber>5545098723756487</ReferenceNumber>\n" +
                    "<TransactionAmount>" + Utils.currencyFormatForPayment(amount) + "</TransactionAmount>\n" +
                    "<MarketCode>3</MarketCode>\n" +
                    "<DuplicateCheckDisableFlag>1</DuplicateCheckDisableFlag>" +
                    "<PaymentType>2</PaymentType>\n" +
                    "<SubmissionType>1</SubmissionType>\n" +
                    "<NetworkTransactionID>" + networkTransactionId + "</NetworkTransactionID>\n" +
                    "</Transaction>\n" +
                    "</CreditCardSale>";
            return xml;
        }

        /**
         * A reversal carries the billing address as well as the payment account ID. The amount
         * passes through the same currency formatter as the sale, and ReversalType is fixed at 0
         * (a system reversal) with the sale's own ticket and reference numbers, so that it matches
         * the sale it reverses.
         */
        public static String creditCardReversal(String paymentAccountId, Double amount, Address address) {
            // Unlike the sale, it adds a second PaymentAccount block after Transaction, with
            // PaymentAccountType 0 and a fixed reference number of its own, while the account ID
            // stays inside ExtendedParameters. address must be non-null, or reading
            // address.addressLine1 throws a NullPointerException.
            String xml = "<CreditCardReversal xmlns=\"https://transaction.elementexpress.com\">\n" +
                    "<Credentials>\n" +
                    "<AccountID>" + PaymentConfig.WorldPay.ACCOUNT_ID() + "</AccountID>\n" +
                    "<AccountToken>" + PaymentConfig.WorldPay.ACCOUNT_TOKEN() + "</AccountToken>\n" +
                    "<AcceptorID>" + PaymentConfig.WorldPay.ACCEPTOR_ID() + "</AcceptorID>\n" +
                    "</Credentials>\n" +
                    "<Application>\n" +
                    "<ApplicationID>" + PaymentConfig.WorldPay.APPLICATION_ID() + "</ApplicationID>\n" +
                    "<ApplicationName>" + PaymentConfig.WorldPay.APPLICATION_NAME() + "</ApplicationName>\n" +
                    "<ApplicationVersion>" + PaymentConfig.WorldPay.APPLICATION_VERSION() + "</ApplicationVersion>\n" +
                    "</Application>\n" +
                    "<Terminal>\n" +
                    "<TerminalID>" + PaymentConfig.WorldPay.TERMINAL_ID() + "</TerminalID>\n" +
                    " <CardholderPresentCode>7</CardholderPresentCode>\n" +
                    "<CardInputCode>4</CardInputCode>\n" +
                    "<CardPresentCode>3</CardPresentCode>\n" +
                    "<CVVPresenceCode>1</CVVPresenceCode>\n" +
                    "<MotoECICode>7</MotoECICode>\n" +
                    "<TerminalCapabilityCode>5</TerminalCapabilityCode>\n" +
                    "<TerminalEnvironmentCode>6</TerminalEnvironmentCode>\n" +
                    "<TerminalType>2</TerminalType>\n" +
                    "</Terminal>\n" +
                    " <Address>\n" +
                    "<BillingAddress1>" + escapeXml(address.addressLine1) + "</BillingAddress1>\n" +
                    "<BillingZipcode>" + escapeXml(address.zipCode) + "</BillingZipcode>\n" +
                    "</Address>\n" +
                    "<ExtendedParameters>\n" +
                    "<PaymentAccount>\n" +
                    "<PaymentAccountID>" + paymentAccountId + "</PaymentAccountID>\n" +
                    "</PaymentAccount>\n" +
                    "</ExtendedParameters>\n" +
                    "<Transaction>\n" +
                    "<TicketNumber>875354</TicketNumber>\n" +
                    "<ReferenceNumber>5545098723756487</ReferenceNumber>\n" +
                    "<TransactionAmount>" + Utils.currencyFormatForPayment(amount) + "</TransactionAmount>\n" +
                    "<MarketCode>3</MarketCode>\n" +
                    "<ReversalType>0</ReversalType>\n" +
                    "</Transaction>\n" +
                    "<PaymentAccount>\n" +
                    "<PaymentAccountType>0</PaymentAccountType>\n" +
                    "<PaymentAccountReferenceNumber>23435456767678</PaymentAccountReferenceNumber>\n" +
                    "</PaymentAccount>\n" +
                    "</CreditCardReversal>";
            return xml;
        }

        /**
         * The protocol version, signature and signed message are placed into the document
         * unescaped, so each must already be free of XML markup characters. With exponent="2" the
         * amount is a whole number of minor units, for example 25.50 is "2550". Each order gets an
         * order code of its own.
         */
        public static String paymentService(String signature, String protocolVersion, String signedMessage, Double amount) {
            // Math.round on amount * 100 absorbs binary fractions: for example, 19.99 * 100 is
            // 1998.9999999999998 as a double and rounds to 1999. amount must be non-null, because
            // unboxing a null Double throws. The order code is a fresh random UUID per call, so
            // two calls with equal arguments still produce different orders. The currency is fixed
            // at USD, the merchant code and shopper address are literals, and the order content is
            // an empty CDATA section.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<!DOCTYPE paymentService PUBLIC \"-//WorldPay/DTD WorldPay PaymentService v1//EN\" \"http://dtd.worldpay.com/paymentService_v1.dtd\">\n" +
                    "<paymentService xmlns=\"https://services.elementexpress.com\" version=\"1.4\" merchantCode=\"YOUR_MERCHANT_CODE\">\n" +
                    "<submit>\n" +
                    "<order orderCode=\"" + UUID.randomUUID() + "\" shopperLanguageCode=\"en\">\n" +
                    "<description>GOOGLE_PAY_TEST_ORDER</description>\n" +
                    "<amount value=\"" + Math.round(amount * 100) + "\" currencyCode=\"USD\" exponent=\"2\"/>\n" +
                    "<orderContent>\n" +
                    "<![CDATA[]]>\n" +
                    "</orderContent>\n" +
                    "<paymentDetails>\n" +
                    "<PAYWITHGOOGLE-SSL>\n" +
                    "<protocolVersion>" + protocolVersion + "</protocolVersion>\n" +
                    "<signature>" + signature + "</signature>\n" +
                    "<signedMessage>" + signedMessage + "</signedMessage>\n" +
                    "</PAYWITHGOOGLE-SSL>\n" +
                    "</paymentDetails>\n" +
                    "<shopper>\n" +
                    "<shopperEmailAddress>shopper@mail.example</shopperEmailAddress>\n" +
                    "</shopper>\n" +
                    "</order>\n" +
                    "</submit>\n" +
                    "</paymentService>";
            return xml;
        }
    }

}
