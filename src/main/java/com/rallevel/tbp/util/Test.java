package com.rallevel.tbp.util;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.rallevel.tbp.socket.SocketCallbackListener;
import com.rallevel.tbp.socket.SocketClient;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

public class Test {
	
	public void test(){
		SocketTransmitter socketTransmitter=new SocketTransmitter();
		socketTransmitter.setActionType(SocketTransmitter.TASK_LIST_TAKEABLE);
		// LoginInfo.taskUser must be set before this runs.
		socketTransmitter.setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id);
		socketTransmitter.setCallbackId("aaaa");
		// The callback id "aaaa" matches getId, which ties the reply to this listener. Sending
		// under the lock that the wait releases, the reply cannot notify before the wait begins.
		synchronized(this){
			SocketClient.send(socketTransmitter, new SocketCallbackListener(){
				@Override
				public void onEvent(Object data) {
					synchronized(Test.this){
						System.out.println(data);
						Test.this.notify();
					}
				}
				@Override
				public void onError(String errorMessage) {
					synchronized(Test.this){
						System.out.println(errorMessage);
						Test.this.notify();
					}
				}
				@Override
				public boolean isAutoRemove() {
					return true;
				}
				@Override
				public String getId() {
					return "aaaa";
				}
			
			});
			// Blocks until onEvent or onError calls notify on the same object.
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("ok");
	}
	
	public static void main(String[] args) throws UnknownHostException,
			ClassNotFoundException, IOException, InterruptedException {
		String localCacheStore=Test.class.getProtectionDomain().getCodeSource().getLocation().getFile();
		// The disk store is a "data" folder beside the classpath root directory.
		localCacheStore=new File(localCacheStore).getParent()+"/data";
		System.out.println(localCacheStore);
		CacheManager manager = CacheManager.create();
		// Only 1 element is kept in memory with LRU eviction, so the other nine puts overflow to
		// disk. The store is eternal, and diskPersistent is true, so entries survive shutdown.
		Cache memoryOnlyCache = new Cache("test", 1,
				MemoryStoreEvictionPolicy.LRU, true, localCacheStore, true, 0, 0,
				true, 120, null);
		manager.addCache(memoryOnlyCache);
		for(int i=0;i<10;i++){
		Element ele = new Element("key"+i, "value"+i);
		memoryOnlyCache.put(ele);
		}
		manager.shutdown();
		manager = CacheManager.create();
		memoryOnlyCache = new Cache("test", 1,
				MemoryStoreEvictionPolicy.LRU, true, localCacheStore, true, 0, 0,
				true, 120, null);
		manager.addCache(memoryOnlyCache);
		// Reads back an entry from the disk store through a new cache of the same name.
		System.out.println(memoryOnlyCache.get("key9"));
		manager.shutdown();
	}
}
