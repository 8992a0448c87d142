/*
 * Empty marker interface for audio; it declares no methods.
 */
package framework;

public interface Audio {
}
