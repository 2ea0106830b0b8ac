/* Stand-in for the client's search UI: a dialog that asks for the name of a new search scope. */
package com.ibm.rcp.search.ui.controls;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddScopeDialog extends MessageDialog {
    private String value;
    private Text text;

    public AddScopeDialog(Shell shell, String title, Image image, String message, int kind, String[] buttons,
            int defaultIndex, String initialValue) {
        super(shell, title, image, message, kind, defaultIndex, buttons);
        value = initialValue;
    }

    protected Control createCustomArea(Composite parent) {
        text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.setText(value == null ? "" : value);
        text.addModifyListener(e -> value = text.getText());
        return text;
    }

    public String getValue() {
        return value;
    }
}
