/*
 * Checked exception, so callers must catch or declare it; each constructor only forwards its
 * arguments to Exception.
 */
package com.cd.ll.game.sdk;

public class SDKCallbackListenerNullException extends Exception {
    public SDKCallbackListenerNullException() {
        super();
    }

    public SDKCallbackListenerNullException(String detailMessage) {
        super(detailMessage);
    }

    public SDKCallbackListenerNullException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Throwable derives the message from the cause's toString, or leaves it null when the cause is
     * null.
     */
    public SDKCallbackListenerNullException(Throwable throwable) {
        super(throwable);
    }
}
