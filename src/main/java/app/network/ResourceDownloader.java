package app.network;

import com.melsaro.app3arabilib.core.Component;

/**
 * Key and name are the same fixed string.
 */
public class ResourceDownloader extends Component {
    @Override
    public String getKey() {
        return "A3ResourceDownloader";
    }

    @Override
    public String getName() {
        return "A3ResourceDownloader";
    }
}
