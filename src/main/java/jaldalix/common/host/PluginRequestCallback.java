package jaldalix.common.host;

import com.volcengine.zeus.download.PluginDownloadBean;

import java.util.List;

/** Receives the plugins the plugin server offers (null when the request failed). */
public interface PluginRequestCallback {
    void onPluginsFetched(List<? extends PluginDownloadBean> plugins);
}
