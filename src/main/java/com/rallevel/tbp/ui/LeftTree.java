/*
 * Wraps a JFace TreeViewer that shows a tree of TreeViewerItem nodes. Each node carries an id, a
 * label, arbitrary data and parent/child links. The content provider accepts either a List of root
 * nodes or a node as input. The label provider takes text from the node label and picks an icon
 * from the type and state of the node's data.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class LeftTree extends AbstractMainConsoleActionComposite {

	/**
	 * Protected so extending classes can set the input and work with selection.
	 */
	protected TreeViewer treeViewer;

	public LeftTree(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		treeViewer = new TreeViewer(this, SWT.NONE);
		treeViewer.setLabelProvider(new ViewerLabelProvider());
		treeViewer.setContentProvider(new TreeContentProvider());

	}

	/**
	 * Inner, non-static class, so creating a node needs a LeftTree instance; getParent only works
	 * if setParent was called when the node was linked under its parent.
	 */
	public class TreeViewerItem {
		private String label;
		private String id;
		private Object data;
		/**
		 * Starts as an empty list, so getChildren returns an empty array rather than failing
		 * unless setChilds replaces it.
		 */
		private List<TreeViewerItem> childs = new ArrayList<TreeViewerItem>();
		private TreeViewerItem parent;

		public TreeViewerItem() {

		}

		public TreeViewerItem(String id, String label) {
			this.id = id;
			this.label = label;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public List<TreeViewerItem> getChilds() {
			return childs;
		}

		public void setChilds(List<TreeViewerItem> childs) {
			this.childs = childs;
		}

		public TreeViewerItem getParent() {
			return parent;
		}

		public void setParent(TreeViewerItem parent) {
			this.parent = parent;
		}

	}

	/**
	 * A TakerRequest gets the received-task icon. A Task whose node id starts with "verify_" gets
	 * the review icon. Any other Task gets "_stoped" inserted when it is full or inactive, e.g.
	 * takerCount 5 and maxTaker 5 give "/task_stoped_16.png".
	 */
	private static class ViewerLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			TreeViewerItem tb = (TreeViewerItem) element;
			Object obj = tb.getData();

			String imagePath = "";

			if (obj instanceof TakerRequest) {
				imagePath = "/revtask_16.png";
			}

			if (obj instanceof Task) {// /task_16.png
				Task task = (Task) obj;
				if (tb.getId().startsWith("verify_")) {
					imagePath = "/shenhe.png";
				} else {
					imagePath = "/task" + ((task.takerCount.intValue() >= task.maxTaker.intValue() || !task.activity) ? "_stoped" : "")
							+ "_16.png";
				}
			}

			return SWTResourceManager.getImage(LeftTree.class, imagePath);
		}

		public String getText(Object element) {
			TreeViewerItem tb = (TreeViewerItem) element;
			return tb.getLabel();
		}
	};

	private static class TreeContentProvider implements ITreeContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		/**
		 * A List input yields its elements as roots; any other element must be a TreeViewerItem,
		 * and its child list is returned.
		 */
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof List<?>) {
				return ((List<?>) parentElement).toArray();
			}
			TreeViewerItem item = (TreeViewerItem) parentElement;
			return item.getChilds().toArray();
		}

		public Object getParent(Object element) {
			return ((TreeViewerItem) element).getParent();
		}

		/**
		 * True only when the node has at least one child, which decides whether an expand arrow is
		 * drawn.
		 */
		public boolean hasChildren(Object element) {
			Object[] eles = getChildren(element);
			if (eles != null && eles.length > 0)
				return true;
			return false;
		}
	}
}
