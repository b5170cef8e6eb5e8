package vn.lanvetra.hellolingo.api.Response;

/**
 * The answer to load_config
 */

public class ConfigResponse extends OResponse {
}
