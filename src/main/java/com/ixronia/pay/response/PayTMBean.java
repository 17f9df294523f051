/*
 * Serializable bean with a private String field, a getter and a setter for each of fourteen
 * upper-case names. Each setter stores its argument as given, null included, and each getter
 * returns it unchanged.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class PayTMBean implements Serializable {
    /**
     * The field names match the accessor names exactly. Java bean introspection keeps a name whose
     * first two letters are upper case, so getBANKNAME maps to the property "BANKNAME".
     */
    private String BANKNAME;
    private String BANKTXNID;
    private String CHECKSUMHASH;
    private String CURRENCY;
    private String GATEWAYNAME;
    private String MID;
    private String ORDERID;
    private String PAYMENTMODE;
    private String RESPCODE;
    private String RESPMSG;
    private String STATUS;
    /**
     * The amount is kept as text, and nothing here parses, rounds or checks it, so converting it
     * to a number is left to the caller.
     */
    private String TXNAMOUNT;
    /**
     * The date is also raw text, with no format enforced here.
     */
    private String TXNDATE;
    private String TXNID;

    /**
     * Each getter and setter below reads or writes only its own field, with no cross-field checks;
     * a value missing from the source data stays null.
     */
    public String getBANKNAME() {
        return this.BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getBANKTXNID() {
        return this.BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public String getCHECKSUMHASH() {
        return this.CHECKSUMHASH;
    }

    public void setCHECKSUMHASH(String CHECKSUMHASH) {
        this.CHECKSUMHASH = CHECKSUMHASH;
    }

    public String getCURRENCY() {
        return this.CURRENCY;
    }

    public void setCURRENCY(String CURRENCY) {
        this.CURRENCY = CURRENCY;
    }

    public String getGATEWAYNAME() {
        return this.GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }

    public String getMID() {
        return this.MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getORDERID() {
        return this.ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getPAYMENTMODE() {
        return this.PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getRESPCODE() {
        return this.RESPCODE;
    }

    public void setRESPCODE(String RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public String getRESPMSG() {
        return this.RESPMSG;
    }

    public void setRESPMSG(String RESPMSG) {
        this.RESPMSG = RESPMSG;
    }

    public String getSTATUS() {
        return this.STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTXNAMOUNT() {
        return this.TXNAMOUNT;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getTXNDATE() {
        return this.TXNDATE;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public String getTXNID() {
        return this.TXNID;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }
}
