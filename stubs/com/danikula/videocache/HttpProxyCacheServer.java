/* Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served on
 * Maven Central): the real one is a local HTTP proxy that caches video while it plays. This one
 * caches nothing: getProxyUrl returns the URL unchanged, so the player streams from the source,
 * and the cache directory given to the builder is not used. */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
