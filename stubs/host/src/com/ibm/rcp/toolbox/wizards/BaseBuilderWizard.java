/*
 * Stand-in for the client's toolbox builder wizard. Its pages fill in the widget's title, URL,
 * preferences and data; on finish the provider named by setWidgetProviderId creates the widget,
 * the widget goes into the palette, then commit() runs. It can also run without showing its pages.
 */
package com.ibm.rcp.toolbox.wizards;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.stores.WidgetWizardRegistry;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

public abstract class BaseBuilderWizard extends Wizard {
    private IWorkbenchPart part;
    private ISelection selection;
    private String providerId, title, url;
    private WidgetPreference[] preferences;
    private final Map<String, Boolean> pageSettings = new HashMap<String, Boolean>();
    private final Map widgetData = new HashMap();
    private Widget widget;
    private boolean silent;

    public void init(IWorkbenchPart part, ISelection selection) {
        this.part = part;
        this.selection = selection;
    }

    public IWorkbenchPart getCurentSelectedPart() {
        return part;
    }

    public ISelection getCurrentSelection() {
        return selection;
    }

    public void setWidgetProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPageSetting(String name, boolean value) {
        pageSettings.put(name, value);
    }

    public boolean getPageSettingAsBool(String name) {
        Boolean value = pageSettings.get(name);
        return value != null && value;
    }

    public Map getWidgetData() {
        return widgetData;
    }

    public void setWidgetData(String key, Object value) {
        widgetData.put(key, value);
    }

    public String getWidgetTitle() {
        return title;
    }

    public void setWidgetTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPreferences(WidgetPreference[] preferences) {
        this.preferences = preferences;
    }

    public Widget getWidget() {
        return widget;
    }

    public boolean isRunningSilently() {
        return silent;
    }

    /** Runs the operation in the wizard's dialog, or here when there is none; failures are printed. */
    public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) {
        try {
            if (getContainer() != null) {
                getContainer().run(fork, cancelable, runnable);
            } else {
                runnable.run(new NullProgressMonitor());
            }
        } catch (InvocationTargetException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /** Adds an extension to the extension registry, contributed by the named bundle. */
    public boolean addDynamicExtension(String contributorName, String id, String payload, String point) {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IContributor contributor = ContributorFactoryOSGi.createContributor(Platform.getBundle(contributorName));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>" + payload + "</plugin>";
        return registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), contributor,
            false, id, null, ((ExtensionRegistry) registry).getTemporaryUserToken());
    }

    /** Makes the pages' controls and finishes without showing them. */
    public boolean runSilently(Shell shell) {
        silent = true;
        WizardDialog dialog = new WizardDialog(shell, this);
        dialog.create();
        try {
            for (IWizardPage page : getPages()) {
                if (page.getControl() == null) {
                    page.createControl(dialog.getShell());
                }
            }
            return performFinish();
        } finally {
            dialog.close();
        }
    }

    public boolean performFinish() {
        IWizardPage current = getContainer() == null ? null : getContainer().getCurrentPage();
        if (silent) {
            current = getStartingPage();
        }
        if (current instanceof WizardPageWithDeferredFinish && !((WizardPageWithDeferredFinish) current).leave()) {
            return false;
        }
        if (providerId != null) {
            String id = UUID.randomUUID().toString();
            widget = WidgetWizardRegistry.getInstance().getProvider(providerId).createWidget(id, title, null, preferences, widgetData);
            widget.setID(id);
            widget.setTitle(title);
            widget.setUrl(url);
            PalleteStore.getInstance().addPalleteItem(widget);
        }
        return commit();
    }

    protected boolean commit() {
        return true;
    }
}
