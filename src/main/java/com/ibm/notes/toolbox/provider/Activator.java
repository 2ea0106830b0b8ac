package com.ibm.notes.toolbox.provider;

import com.ibm.rcp.jface.launcher.SwitcherService;

import java.util.logging.Logger;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Notes provider activator class
 * 
 */
public class Activator extends AbstractUIPlugin {
    /**
     * Return the Notes provider plugin id
     */
    public final static String PLUGIN_ID = Messages.getString("Activator.0"); //$NON-NLS-1$

    // The shared instance
    private static Activator plugin;

    private BundleContext context;
    private ServiceTracker switcherServiceTracker;
    private static final Logger logger =
        Logger.getLogger(Activator.class.getName());

    /**
     * The constructor
     */
    public Activator() {
        // The shared instance is set when the plugin is constructed, so getDefault works even
        // before start runs.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The context is kept so that getSwitcherService can open its tracker. It is null before
        // start and after stop.
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Clearing the shared instance first means getDefault returns null once stopping has
        // begun.
        plugin = null;
        this.context = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Get the {@linkplain SwitcherService} from the services registry.<br>
     * This method caches the service it returns.
     * 
     * @return the {@link SwitcherService} or null if there is none available.
     */
    public SwitcherService getSwitcherService() {
        // The tracker is created once, on the first call, and reused after that. It needs the
        // context set by start.
        if (switcherServiceTracker == null) {
            switcherServiceTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
            switcherServiceTracker.open();
        }
        if (switcherServiceTracker != null) {
            // This is null when no SwitcherService is registered at the moment of the call.
            return (SwitcherService) switcherServiceTracker.getService();
        }
        return null;
    }
    
    /**
     * @return the logger of this plugin
     */
    public final static Logger getLogger() {
        return logger;
    }
}
