/* Stand-in for the client's toolbox: a widget (tool) of the palette, with its preferences. */
package com.ibm.rcp.toolbox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;

public class Widget {
    private String id, title, description, url;
    private WidgetPreference[] preferences;
    protected WidgetProvider provider;

    public Widget() {
    }

    public Widget(String id, String title, String description, String url, WidgetProvider provider) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.provider = provider;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WidgetProvider getProvider() {
        return provider;
    }

    public WidgetPreference[] getPreferences() {
        return preferences;
    }

    public void setPreferences(WidgetPreference[] preferences) {
        this.preferences = preferences;
    }

    public WidgetPreference getPreference(String name) {
        if (preferences != null) {
            for (WidgetPreference p : preferences) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The widget's input with its own preferences. */
    public Object getInput() {
        return getInput(getPreferences() == null ? new WidgetPreference[0] : getPreferences());
    }

    public Object getInput(WidgetPreference[] preferences) {
        return getUrl();
    }

    public List getActionTypes() {
        List types = new ArrayList();
        types.add(getDefaultActionType());
        return types;
    }

    public WidgetActionType getDefaultActionType() {
        return WidgetActionType.OPEN_IN_TAB;
    }

    public boolean loadData(Element element) {
        return true;
    }

    public void saveData(IMemento memento) {
    }
}
