package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class MyTakeoveredTaskTree extends LeftTree {

	public MyTakeoveredTaskTree(Composite parent, int style) {
		super(parent, style);

		final List<TreeViewerItem> items = new ArrayList<>();
		List<TakerRequest> trs = DataAccesser.getMyTakerRequests();
		for (TakerRequest tr : trs) {
			TreeViewerItem tvi = new TreeViewerItem();
			tvi.setId(tr.id);
			tvi.setLabel(tr.getTask().title);
			tvi.setData(tr);
			items.add(0, tvi);
		}
		treeViewer.setInput(items);
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				TreeViewerItem item = (TreeViewerItem) selection.getFirstElement();
				if (item != null) {
					TakerRequest tr = (TakerRequest) item.getData();
					TakerRequest takerRequest = (TakerRequest) new SocketAccesser(SocketTransmitter.TAKERREQUEST_GET).setAttribute(
							SocketTransmitter.ATTRNAME_ID, tr.id).getResult();
					if (takerRequest != null) {
						TaskViewer tv = new TaskViewer(Main.taskTabs, SWT.NONE);
						tv.initData(takerRequest);
						Main.addItemToMainConsole(item.getLabel(), tv, true,
								SWTResourceManager.getImage(LeftTree.class, "/revtask_16.png"));
					}
				}
			}
		});

		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(
				SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, false) {

			@Override
			public void doEvent(Object object) {
				TakerRequest takerRequest = (TakerRequest) object;
				if (!takerRequest.taker.id.equals(LoginInfo.taskUser.id)) {
					return;
				}

				if (takerRequest.stepnow == TakerRequest.STEP_TAKE) {
					TreeViewerItem tvi = new TreeViewerItem();
					tvi.setId(takerRequest.id);
					tvi.setLabel(takerRequest.getTask().title);
					tvi.setData(takerRequest);
					items.add(0, tvi);
					treeViewer.refresh();
				}
			}
		});

		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(
				SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE, false) {

			@Override
			public void doEvent(Object object) {
				TakerRequest takerRequest = (TakerRequest) object;
				if (!takerRequest.taker.id.equals(LoginInfo.taskUser.id)) {
					return;
				}

				for (TreeViewerItem tvi : items) {
					if (takerRequest.id.equals(((TakerRequest) tvi.getData()).id)) {
						items.remove(tvi);
						treeViewer.refresh();
						return;
					}
				}
			}
		});
		
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(
				SocketTransmitter.CALLBACKID_TASK_DELETE, false) {

			@Override
			public void doEvent(Object object) {
				Task task = (Task) object;
				for (TreeViewerItem tvi : items) {
					if (task.id.equals(((TakerRequest) tvi.getData()).task.id)) {
						items.remove(tvi);
						treeViewer.refresh();
						return;
					}
				}
			}
		});
	}

}
