/*
 * Holds the error text used when the Cronet engine is not initialized.
 */
package jaldalix.common.host;

public class CronetMessages {

    public static final String CRONET_NOT_INITIALIZED_MESSAGE = "CronetEngine has not been initialized.";
}
