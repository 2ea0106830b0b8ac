/* Stand-in for the client's toolbox: a widget shown in a view, with its view state memento. */
package com.ibm.rcp.toolbox;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class ViewWidget extends Widget {
    private String viewImageUrl;

    public ViewWidget() {
    }

    public ViewWidget(String id, String title, String description, String url, WidgetProvider provider) {
        super(id, title, description, url, provider);
    }

    public String getViewImageUrl() {
        return viewImageUrl;
    }

    public void setViewImageUrl(String viewImageUrl) {
        this.viewImageUrl = viewImageUrl;
    }

    /** The state a view of this widget starts with: id, title, url, image and preferences. */
    public IMemento toViewStateMemento(String forVisibleInstance, WidgetPreference[] preferences) {
        XMLMemento memento = XMLMemento.createWriteRoot("viewState");
        memento.putString("id", getID());
        memento.putString("title", getTitle());
        memento.putString("url", getUrl());
        memento.putString("viewImageUrl", viewImageUrl);
        memento.putString("instance", forVisibleInstance);
        if (preferences != null) {
            for (WidgetPreference p : preferences) {
                IMemento child = memento.createChild("preference");
                child.putString("name", p.getName());
                child.putString("value", p.getValue());
            }
        }
        return memento;
    }

    public String getSidebarViewImagePath() {
        return null;
    }

    public String getSidebarViewClass() {
        return null;
    }

    public String getViewId() {
        return null;
    }

    public String getPerspectiveId() {
        return null;
    }
}
