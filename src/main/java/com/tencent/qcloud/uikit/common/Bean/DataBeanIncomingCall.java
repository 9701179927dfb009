/*
 * Serializable holder for an Android Context together with a room id, conversion id, room-owner
 * flag and call type, built around the Context and filled in through setters.
 */
package com.tencent.qcloud.uikit.common.Bean;

import android.content.Context;

import java.io.Serializable;

public class DataBeanIncomingCall implements Serializable {
    private Context context;
    private int roomId;
    private String conversionId;
    private boolean isRoomOwner;
    private int callType;

    /**
     * Only the context is taken here; the other fields stay 0, null and false until their setters
     * run.
     */
    public DataBeanIncomingCall(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isRoomOwner() {
        return isRoomOwner;
    }

    public void setRoomOwner(boolean roomOwner) {
        isRoomOwner = roomOwner;
    }

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
