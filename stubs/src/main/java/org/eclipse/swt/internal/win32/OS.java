// Stand-in for SWT's Windows-only org.eclipse.swt.internal.win32.OS: the window calls the client
// makes (topmost, extended style) have no meaning on GTK, so they do nothing here.
package org.eclipse.swt.internal.win32;

public class OS {
	public static final int GWL_EXSTYLE = -20;
	public static final long HWND_TOPMOST = -1;
	public static final long HWND_NOTOPMOST = -2;

	public static boolean SetWindowPos(long hWnd, long hWndInsertAfter, int x, int y, int cx, int cy, int uFlags) {
		return true;
	}

	public static int SetWindowLong(long hWnd, int nIndex, int dwNewLong) {
		return 0;
	}
}
