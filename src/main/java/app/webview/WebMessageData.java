package app.webview;

/**
 * A message a page posts to a WebMessageListener; the bridge only passes it along.
 */
public final class WebMessageData {
}
