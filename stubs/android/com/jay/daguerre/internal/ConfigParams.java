// Stand-in for Daguerre's ConfigParams: the one place that holds the app's ImageLoader.
package com.jay.daguerre.internal;

import com.jay.daguerre.provider.ImageLoader;

public class ConfigParams {

    private static final ConfigParams INSTANCE = new ConfigParams();

    private ImageLoader imageLoader;

    private ConfigParams() {
    }

    public static ConfigParams getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
