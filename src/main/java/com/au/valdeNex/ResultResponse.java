/*
 * Holds a JSON response mapped by Gson. Each field is filled from the key named in its annotation,
 * so Java names differ from wire names: reportIds comes from reportCode and userId comes from
 * userHash. Keys absent from the JSON leave their fields null, and the Boolean wrappers let status
 * and isTestUser be null too.
 */
package com.au.valdeNex;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("reportCode")
    public String reportIds;

    @SerializedName("status")
    public Boolean status;

    @SerializedName("userHash")
    public String userId;

    @SerializedName("message")
    public String message;


    @SerializedName("endPoint")
    public String endPoint;

    @SerializedName("residentName")
    public String residentName;

    @SerializedName("deeplinkUrl")
    public String deeplinkUrl;

    @SerializedName("methodName")
    public String methodName;

    @SerializedName("className")
    public String className;

    @SerializedName("params")
    public Params params;

    @SerializedName("isTestUser")
    public Boolean isTestUser;

    @SerializedName("methodType")
    public String methodType;

    @SerializedName("targetUrl")
    public String targetUrl;

    /**
     * Maps the nested "params" object, using the same key renaming as the outer fields.
     */
    public class Params {
        @SerializedName("reportCode")
        public String reportIds;

        @SerializedName("userHash")
        public String userId;

        @SerializedName("fbTokenID")
        public String fbTokenID;

        @SerializedName("devicePlatform")
        public String devicePlatform;

    }

}
