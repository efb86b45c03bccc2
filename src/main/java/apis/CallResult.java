/*
 * Declares no methods; it is only a type that results can share.
 */
package apis;

public interface CallResult {
}
