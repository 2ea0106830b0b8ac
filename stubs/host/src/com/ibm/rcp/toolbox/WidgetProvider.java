/* Stand-in for the client's toolbox: a provider, which loads and creates its widgets. */
package com.ibm.rcp.toolbox;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class WidgetProvider {

    public abstract Widget loadWidget(String id, String title, String description, String url);

    public abstract Widget createWidget(String id, String title, String button, WidgetPreference[] preferences, Map properties);

    public abstract String getBundleId();

    public abstract String getId();

    public abstract String getTitle();

    public ImageDescriptor getDefaultWidgetThumbnail() {
        return null;
    }
}
