package app.ui;

/**
 * Settings a client is built with.
 */
public class ClientConfig {
}
