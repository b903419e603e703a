// Stand-in for the WindowBuilder helper org.eclipse.wb.swt.ResourceManager: JFace image
// descriptors for the client's actions, beside what SWTResourceManager gives.
package org.eclipse.wb.swt;

import org.eclipse.jface.resource.ImageDescriptor;

public class ResourceManager extends SWTResourceManager {
	public static ImageDescriptor getImageDescriptor(Class<?> clazz, String path) {
		return ImageDescriptor.createFromFile(clazz, path);
	}
}
