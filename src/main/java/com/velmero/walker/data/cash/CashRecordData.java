/*
 * Describes one withdrawal record as Gson reads it: ids of the record, app and user, the payment
 * number, status, amount and three time fields. Every value stays a String exactly as received,
 * including the amount and the timestamps, so any sorting, arithmetic or date handling has to
 * parse them first. The getters and setters only read and write the public fields with no
 * validation, and a key missing from the JSON leaves its field null.
 */
package com.velmero.walker.data.cash;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class CashRecordData implements INoProGuard {

    public String id;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("payment_no")
    public String paymentNo;

    /**
     * Kept as raw text; nothing in this class assigns meaning to its values or checks them.
     */
    @SerializedName("status")
    public String status;

    @SerializedName("payment_time")
    public String paymentTime;

    @SerializedName("payment")
    public String payment;//提现金额

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;

    public String getAppId() {
        return appId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getPayment() {
        return payment;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
