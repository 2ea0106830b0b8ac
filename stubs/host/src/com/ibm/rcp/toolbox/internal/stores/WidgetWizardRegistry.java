/*
 * Stand-in for the client's toolbox: the widget wizard contributions and the providers, read from
 * the extension points com.ibm.rcp.toolbox.widgetWizards and com.ibm.rcp.toolbox.widgetProviders.
 */
package com.ibm.rcp.toolbox.internal.stores;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

public class WidgetWizardRegistry {
    private static final WidgetWizardRegistry INSTANCE = new WidgetWizardRegistry();

    public static WidgetWizardRegistry getInstance() {
        return INSTANCE;
    }

    private static Object create(String point, String attribute, String value) {
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
            if (value.equals(e.getAttribute(attribute))) {
                try {
                    return e.createExecutableExtension("class");
                } catch (CoreException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return null;
    }

    public WidgetWizardContribution getWidgetWizard(String id) {
        return (WidgetWizardContribution) create("com.ibm.rcp.toolbox.widgetWizards", "id", id);
    }

    public WidgetProvider getProvider(String id) {
        return (WidgetProvider) create("com.ibm.rcp.toolbox.widgetProviders", "id", id);
    }
}
