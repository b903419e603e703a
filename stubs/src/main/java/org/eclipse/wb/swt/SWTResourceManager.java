// Stand-in for the WindowBuilder helper org.eclipse.wb.swt.SWTResourceManager (no served package
// holds it): images, colors and fonts the client asks for, each made once and kept.
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static Map<String, Image> images = new HashMap<String, Image>();
	private static Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static Map<String, Font> fonts = new HashMap<String, Font>();

	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public static Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			InputStream in = clazz.getResourceAsStream(path);
			// A missing resource, or one that is not an image, gives null in this stub, where
			// WindowBuilder's SWTResourceManager returns its placeholder missing image.
			if (in == null) {
				return null;
			}
			try {
				image = new Image(Display.getCurrent(), in);
			} catch (RuntimeException e) {
				return null;// 不是图片
			}
			images.put(key, image);
		}
		return image;
	}

	public static Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(Display.getCurrent(), new FontData(name, height, style));
			fonts.put(key, font);
		}
		return font;
	}
}
