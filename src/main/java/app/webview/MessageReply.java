package app.webview;

/**
 * The way back to the page that posted a message; the bridge only passes it along.
 */
public interface MessageReply {
}
