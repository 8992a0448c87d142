/*
 * Empty marker interface for sprites; it declares no methods.
 */
package framework;

public interface Sprite {
}
