/*
 * Holds the details of one purchase order parsed from a JSON string, plus a receipt, payment type
 * and result that are set later. toJson writes back only the identifying fields together with
 * those three, leaving out the product, price, server name and role fields.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and default to empty strings unless set otherwise.
 */
public class OrderInfo {
    public String iapId           ="";  //Iap Id
    public String orderId         = "";//订单号
    public String productId       = "";//商品统一id
    public String productName     = "";//道具名称
    public String productDes      = "";//道具描述
    public String orderAmount     = "";//金额
    public String serverId        = ""; //游戏区ID
    public String serverName      = ""; //游戏区名称
    public String userId          = ""; //玩家ID
    public String roleName        = "";//角色名字
    public String roleLevel       = ""; //角色等级
    public String vipLevel        = "";//角色vip等级
    public String extendInfo      = ""; //自定义字符串

    public String receipt = "";
    /**
     * Stays "google" unless setPayType replaces it.
     */
    public String payType = "google";
    /**
     * Starts as "-1" until setResult records an outcome.
     */
    public String result = "-1";

    /**
     * Keys are read in order, and a missing one throws JSONException at that point. Fields read
     * before it keep their parsed values, while it and all later fields stay "". For example, with
     * no "serverId" key, iapId, orderId and productId are filled but userId through vipLevel
     * remain empty.
     */
    public OrderInfo(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            iapId      = jsonObject.getString("iapId");
            orderId    = jsonObject.getString("orderId");
            productId  = jsonObject.getString("productId");
            serverId   = jsonObject.getString("serverId");
            userId     = jsonObject.getString("userId");
            extendInfo = jsonObject.getString("extendInfo");
            productName = jsonObject.getString("productName");
            productDes = jsonObject.getString("productDes");
            orderAmount = jsonObject.getString("orderAmount");
            serverName = jsonObject.getString("serverName");
            roleName   = jsonObject.getString("roleName");
            roleLevel = jsonObject.getString("roleLevel");
            vipLevel = jsonObject.getString("vipLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Emits nine keys: six identifiers (iapId, orderId, productId, serverId, userId, extendInfo)
     * plus receipt, payType and result. The parse errors are only printed, so the object is
     * returned even if a put fails.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iapId",iapId);
            jsonObject.put("orderId",orderId);
            jsonObject.put("productId",productId);
            jsonObject.put("serverId",serverId);
            jsonObject.put("userId",userId);
            jsonObject.put("extendInfo",extendInfo);
            jsonObject.put("receipt",receipt);
            jsonObject.put("payType",payType);
            jsonObject.put("result",result);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
