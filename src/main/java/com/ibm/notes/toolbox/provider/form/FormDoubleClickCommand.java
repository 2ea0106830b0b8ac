/*
 * Command handler that composes a Notes document for a toolbox widget. It takes the widget from
 * the event trigger or, failing that, from the "item" parameter. It then packs the widget's input
 * and preferences into the map NotesExecution reads, and runs it. A source that is not a Widget,
 * including null, does nothing, and execute returns null on every path.
 */
package com.ibm.notes.toolbox.provider.form;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

public class FormDoubleClickCommand implements IHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		

	}


	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose() {
		

	}


	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event)
			throws ExecutionException {
		
		
		Object source = event.getTrigger();
		if ( source == null ) {
			try {
				Map params = event.getParameters();
				// Reached only when the event has no trigger. An exception here is printed and
				// leaves source null, so nothing runs.
				source = params.get("item");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (source instanceof Widget) {

		
			Widget widget = (Widget) source;
			Map map = new HashMap();
			map.put("data.input",   widget.getInput() );
			WidgetPreference [] prefs = widget.getPreferences();
			if ( prefs != null ) {
				Properties properties= new Properties();
			
			
				for( int i = 0; i < prefs.length; i++){
					// Each preference becomes a property keyed by its name, holding its value
					// after WidgetPreference.transform. NotesExecution adds these as items of the
					// new document.
					properties.put( prefs[i].getName(), WidgetPreference.transform(prefs[i].getValue()) );
					
				}
				map.put("data.preferences", properties);
			}
			
			NotesExecution execution = new NotesExecution(widget);
			
			// setMap gives this NotesExecution its map.
			execution.setMap(map);
			// A null action works here because the widget is already set, so run skips looking it
			// up by action id.
			execution.run(null);
			
		}
		

		return null;
	
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener handlerListener) {
		

	}

}
