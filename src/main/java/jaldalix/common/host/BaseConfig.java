package jaldalix.common.host;

import java.util.HashMap;

/** What a module reports to the APM service: its name, the command or version, extra params, and a code and message. */
public class BaseConfig {
    public final String name;
    public final String value;
    public final HashMap<String, String> params;
    public int code;
    public String message;

    public BaseConfig(String name, String value, HashMap<String, String> params) {
        this.name = name;
        this.value = value;
        this.params = params;
    }
}
