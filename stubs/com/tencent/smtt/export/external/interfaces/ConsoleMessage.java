// Stand-in for Tencent X5's ConsoleMessage (not served here): a page's console line, from
// android.webkit's.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {
    private final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }

    public String message() {
        return message.message();
    }

    public int lineNumber() {
        return message.lineNumber();
    }

    public String sourceId() {
        return message.sourceId();
    }
}
