/*
 * Declares no methods; it serves only as a shared type for client options.
 */
package apis;

public interface ClientOptions {
}
