/*
 * Empty marker interface for storage; it declares no methods.
 */
package framework;

public interface Storage {
}
