package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.DataAccesser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class MyPublishedTaskTree extends LeftTree{
	
	public MyPublishedTaskTree(Composite parent, int style) {
		super(parent, style);
		List<TreeViewerItem> items = new ArrayList<TreeViewerItem>();
		//读取任务
		List<Task> tasks = DataAccesser.getMyTasksByPublisher();
		for(Task task:tasks){
			TreeViewerItem tvi = new TreeViewerItem();
			tvi.setId(task.getId());
			tvi.setLabel(task.getTitle());
			tvi.setData(task);
			TreeViewerItem action = new TreeViewerItem("verify_"+task.getId(),"接单管理");
			action.setData(task);
			tvi.getChilds().add(action);
			items.add(0,tvi);
		}
		treeViewer.setInput(items);
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				TreeViewerItem item = (TreeViewerItem)selection.getFirstElement();
				if(item!=null){
					Task t = (Task)item.getData();
					Task task = (Task)new SocketAccesser(SocketTransmitter.TASK_GET).setAttribute(SocketTransmitter.ATTRNAME_ID, t.id).getResult();
					if(task==null){
						return;
					}
					if(item.getId().startsWith("verify_")){
						TaskVerifyViewer tvf = new TaskVerifyViewer(Main.taskTabs,SWT.NONE);
						tvf.initData(task);
						Main.addItemToMainConsole(item.getLabel()+":"+task.title, tvf,true,SWTResourceManager.getImage(LeftTree.class,"/revtask_16.png"));
					}else{
						TaskEditor te = new TaskEditor(Main.taskTabs,SWT.NONE);
						te.initData(task);
						Main.addItemToMainConsole(item.getLabel(), te,true,SWTResourceManager.getImage(LeftTree.class,"/task"+(task.takerCount<task.maxTaker && task.activity?"":"_stoped")+"_16.png"));
					}
				}
			}
		});
		
		
		//task保存事件
		SocketClient.addStaticCallback(this,new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_SAVE,false){
			@Override
			public void doEvent(Object object) {
				Task task = (Task)object;
				TreeViewerItem tvi = null;
				TreeViewerItem action = null;
				for(TreeViewerItem item:items){
					if(((Task)item.getData()).getId().equals(task.id)){
						tvi = item;
						break;
					}
				}
				if(tvi ==null){
					tvi = new TreeViewerItem();
					items.add(0,tvi);
					action = new TreeViewerItem("verify_"+task.getId(),"接单管理");
					tvi.getChilds().add(action);
				}else{
					action = tvi.getChilds().get(0);
				}
				tvi.setId(task.getId());
				tvi.setLabel(task.getTitle());
				tvi.setData(task);
				action.setData(task);
				treeViewer.refresh();
			}
		});
		
		//task状态
		SocketClient.addStaticCallback(this,new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_STATUS,false){
					@Override
					public void doEvent(Object object) {
						Task task = (Task)object;
						for(TreeViewerItem item:items){
							Task dtask = (Task)item.getData();
							if(task.id.equals(dtask.id)){
								item.setData(task);
								if(Main.mainTabFolderItems.containsKey(task.id)){
									CTabItem citem = Main.mainTabFolderItems.get(task.id);
									citem.setImage(SWTResourceManager.getImage(LeftTree.class,"/task"+(task.takerCount>=task.maxTaker || !task.activity?"_stoped":"")+"_16.png"));
								}
								treeViewer.refresh();
								break;
							}
						}
					}
				});
		
		//task删除
		SocketClient.addStaticCallback(this,new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_DELETE,false){
					@Override
					public void doEvent(Object object) {
						Task task = (Task)object;
						for(TreeViewerItem item:items){
							Task dtask = (Task)item.getData();
							if(task.id.equals(dtask.id)){
								items.remove(item);
								treeViewer.refresh();
								break;
							}
						}
					}
				});
	}

	
}
