package com.rallevel.tbp.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MessageUtil {
    
    public static void alert(Shell shell, String title, String message){
        MessageDialog md = new MessageDialog(shell, title, null, message, MessageDialog.NONE, new String[] {"确定"}, 0);
        md.open();
    }
    
    public static void asyncAlert(final String title, final String message){
        
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                alert(Display.getDefault().getActiveShell(),title,message);
            }
        });
    }
    
    public static boolean confirm(Shell shell, String title, String message){
        MessageDialog md = new MessageDialog(shell, title, null, message, MessageDialog.NONE, new String[] {"确定","取消"}, 0);
        int result = md.open();
        if(result == 0){
            return true;
        }
        return false;
    }
    
    public static InputDialog inputMessage(Shell parentShell,
            String dialogTitle,
            String dialogMessage,
            String initialValue,
            IInputValidator validator){
        return new InputMessage(parentShell,
                dialogTitle,
                dialogMessage,
                initialValue,
                validator);
    }
    
    private static class InputMessage extends InputDialog{
        public InputMessage(Shell parentShell,
                String dialogTitle,
                String dialogMessage,
                String initialValue,
                IInputValidator validator) {
            super(parentShell,
                    dialogTitle,
                    dialogMessage,
                    initialValue,
                    validator);
        }
        
        protected void createButtonsForButtonBar(Composite parent) {
            Button button = createButton(parent, IDialogConstants.OK_ID, "确认", true);
            button.setEnabled(false);
            createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
            // 同父类：输入框取得焦点并填入初始值（填入时按校验结果启用确认按钮）
            getText().setFocus();
            if (getValue() != null) {
                getText().setText(getValue());
                getText().selectAll();
            }
        }
    }
    

}
