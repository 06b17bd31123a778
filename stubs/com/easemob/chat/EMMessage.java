// Stand-in of the Easemob chat SDK's message.
package com.easemob.chat;

public class EMMessage {
    public enum Type { TXT }

    private MessageBody body;
    private String from;
    private String to;

    /** A new outgoing message; its sender is the user logged in now. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage();
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
