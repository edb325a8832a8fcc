/*
 * Collects ad request details through chained setters and packs them into an android.os.Message
 * whose what is 2, with the values in a Bundle. Strings that were never set go in as null and ints
 * as 0. The dialog keys are written only when showDialog is true.
 */
package com.selvavia.ad;

import android.os.Bundle;
import android.os.Message;

public class MessageBuilder {

    private String protocol;
    private String clientVideoType;
    private String clientPkg;
    private String dialogTitle;
    private String dialogReasonConfirm;
    private boolean showDialog;
    private int clientPid;
    private int clientTaskId;
    private int clientOrient;

    public MessageBuilder setClientPid(int clientPid) {
        this.clientPid = clientPid;
        return this;
    }

    public MessageBuilder setClientTaskId(int clientTaskId) {
        this.clientTaskId = clientTaskId;
        return this;
    }

    public MessageBuilder setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public MessageBuilder setDialogReasonConfirm(String dialogReasonConfirm) {
        this.dialogReasonConfirm = dialogReasonConfirm;
        return this;
    }

    public MessageBuilder setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public MessageBuilder setClientVideoType(String clientVideoType) {
        this.clientVideoType = clientVideoType;
        return this;
    }

    public MessageBuilder setClientOrient(int clientOrient) {
        this.clientOrient = clientOrient;
        return this;
    }

    public MessageBuilder setClientPkg(String clientPkg) {
        this.clientPkg = clientPkg;
        return this;
    }

    public MessageBuilder setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public Message toMessage() {
        Bundle data = new Bundle();
        // Bundle keys are matched by exact string, so whatever reads this message must use these
        // same names, including this spelling.
        data.putString("ad_protocal", protocol);
        data.putString("clientVideoType", clientVideoType);
        data.putInt("clientPid", clientPid);
        data.putString("clientPkg", clientPkg);
        data.putInt("clientTaskId", clientTaskId);
        data.putInt("clientOrient", clientOrient);

        // When showDialog is false, the dialog title and confirm text are left out of the bundle
        // even if they were set.
        if (showDialog) {
            data.putBoolean("show_dialog", true);
            data.putString("dialog_title", dialogTitle);
            data.putString("dialog_reason_confirm", dialogReasonConfirm);
        }

        // Message.obtain takes a pooled Message; with a null Handler it carries no target and is
        // identified only by what = 2.
        Message msg = Message.obtain(null, 2);
        msg.setData(data);
        return msg;
    }

}
